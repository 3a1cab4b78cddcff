/*
 * LevelReward is an ORMLite row from "level_rewards" that grants a quantity of one resource for
 * one level, and it supplies a hash string for VerifiableDaoEnabled.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;

@DatabaseTable(tableName = "level_rewards")
public class LevelReward extends VerifiableDaoEnabled<LevelReward, Integer> {
    @DatabaseField(columnName = "level_reward_id", id = true)
    public int id;

    @DatabaseField(columnName = "level_id", foreign = true)
    private Level level;

    @DatabaseField(columnName = "resource_id", foreign = true)
    public DbResource resource;

    @DatabaseField
    public int quantity;

    public LevelReward() {
    }

    LevelReward(int id, Level level, DbResource resource, int quantity) {
        this.id = id;
        this.level = level;
        this.resource = resource;
        this.quantity = quantity;
    }

    /**
     * Each call replaces the field with the record fetched by its id, then returns that record's
     * resource.
     */
    public DbResource.Resource getResource() {
        // Reload the full resource record by its id before use
        resource = AssetHelper.getDbResource(resource.id);
        return resource.getResource();
    }

    @Override
    public String getMD5HashString() {
        // Concatenates id, level id, the resource's string form and quantity with no separators,
        // so the level must be set and non-null.
        return "" + id + level.id + resource + quantity;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

}
