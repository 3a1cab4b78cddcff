package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of daily_bonus_items: the resource reward for one day of the daily bonus, ordered by day.
 */
@DatabaseTable(tableName = "daily_bonus_items")
public class DailyBonusItem extends BaseDaoEnabled<DailyBonusItem, Integer> {

	@DatabaseField(id = true, columnName = "daily_bonus_item_id")
	public int id;

	@DatabaseField(columnName = "day")
	public int day;

	/**
	 * Resource name, e.g. "silver".
	 */
	@DatabaseField
	public String resource;

	@DatabaseField
	public int quantity;

	public DailyBonusItem() {
	}
}
