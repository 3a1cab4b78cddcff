package com.draviria.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of misc_downloads: a file to fetch into subFolderName once the user reaches minLevel. A
 * changed dummyVersion queues it again.
 */
@DatabaseTable(tableName = "misc_downloads")
public class MiscDownload extends BaseDaoEnabled<MiscDownload, Integer> {

	@DatabaseField(columnName = "misc_download_id", id = true)
	public int id;

	@DatabaseField
	public String urlTail;

	@DatabaseField
	public String finalFileName;

	@DatabaseField
	public String subFolderName;

	@DatabaseField
	public int minLevel;

	@DatabaseField
	public int dummyVersion;

	public MiscDownload() {
	}
}
