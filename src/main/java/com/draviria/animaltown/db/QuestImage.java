package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of quest_images: a downloadable image set "quests/<category>.zip"; a changed md5 queues it
 * again.
 */
@DatabaseTable(tableName = "quest_images")
public class QuestImage extends BaseDaoEnabled<QuestImage, Integer> {

	@DatabaseField(id = true, columnName = "quest_image_id")
	public int id;

	@DatabaseField
	public String imageZipMd5;

	@DatabaseField(columnName = "quest_image_category")
	public String questImageCategory;

	public QuestImage() {
	}
}
