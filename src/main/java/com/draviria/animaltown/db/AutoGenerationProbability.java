/*
 * Maps one row of auto_generation_probabilities, which links an asset id to a float weight.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Row of auto_generation_probabilities: the weight with which a debris asset is generated.
 */
@DatabaseTable(tableName = "auto_generation_probabilities")
public class AutoGenerationProbability extends BaseDaoEnabled<AutoGenerationProbability, Integer> {

	@DatabaseField(id = true, columnName = "auto_generation_probability_id")
	public int id;

	/**
	 * A foreign field without auto-refresh is loaded holding only the asset id.
	 */
	@DatabaseField(columnName = "asset_id", foreign = true)
	private Asset asset;

	@DatabaseField
	private float probability;

	public AutoGenerationProbability() {
	}

	/**
	 * Returns the weight as it is stored, without scaling.
	 */
	public float getProbability() {
		return probability;
	}
}
