package com.draviria.animaltown.location;

import com.badlogic.gdx.graphics.Color;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.IActivityTask;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.util.List;

/**
 * A town the player can be in. Content of a location other than DEFAULT carries the id prefix
 * "loc_<name>_" (assets, categories, helpers, their image files); content without such a prefix
 * belongs to DEFAULT. Resources are the same in every location. Colours and pack names are
 * chosen here. Must not read Config while constructing: Config's static init creates DEFAULT.
 */
public enum GameLocation {
	DEFAULT("", new Color(0.36f, 0.58f, 0.22f, 1f)),
	SNOW("loc_snow_", new Color(0.88f, 0.93f, 0.98f, 1f));

	private static final String LOCATION_PREFIX = "loc_";

	private final String prefix;

	/**
	 * Clear colour behind the town.
	 */
	public final Color backgroundColor;

	private GameLocation(String prefix, Color backgroundColor) {
		this.prefix = prefix;
		this.backgroundColor = backgroundColor;
	}

	/**
	 * Prefix of this location's ids and file names: "" for DEFAULT, e.g. "loc_snow_" otherwise.
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * The prefix without its last underscore, e.g. "loc_snow"; "" for DEFAULT.
	 */
	public String getPrefixWithoutUnderScore() {
		if (prefix.endsWith("_")) {
			return prefix.substring(0, prefix.length() - 1);
		}
		return prefix;
	}

	/**
	 * Lower case name
	 */
	public String getName() {
		return Utility.toLowerCase(name());
	}

	/**
	 * Pack holding this location's own resource images.
	 */
	public String getPackFileName() {
		return getPrefix() + "resource";
	}

	/**
	 * Atlas shown while switching to this location.
	 */
	public String getLoadingScreenPackFileName() {
		return "misc/" + getPrefix() + "loadingscreen.txt";
	}

	/**
	 * File name of an image in this location's version, e.g. "LoadingScreen.jpg" gives
	 * "loc_snow_LoadingScreen.jpg"; unchanged for DEFAULT.
	 */
	public String getImageAssetPath(String fileName) {
		return getPrefix() + fileName;
	}

	public DbResource.Resource getLocationResource(DbResource.Resource resource) {
		return resource;
	}

	public DbResource.Resource getBaseResource(DbResource.Resource resource) {
		return resource;
	}

	/**
	 * The location whose prefix the id carries; DEFAULT when it carries none.
	 */
	private static GameLocation getLocationOfId(String id) {
		if (id != null && Utility.toLowerCase(id).startsWith(LOCATION_PREFIX)) {
			String lowerId = Utility.toLowerCase(id);
			for (GameLocation location : values()) {
				if (location != DEFAULT && lowerId.startsWith(location.getPrefix())) {
					return location;
				}
			}
		}
		return DEFAULT;
	}

	/**
	 * An id is supported where its prefix says it belongs.
	 */
	public boolean isSupported(String id) {
		return getLocationOfId(id) == this;
	}

	/**
	 * Only tasks on assets and categories are bound to a location; the others (resources, widgets,
	 * game events, social, ...) can be done anywhere.
	 */
	public boolean isSupported(String id, ActivityTaskType activityTaskType) {
		if (isLocationBound(activityTaskType)) {
			return isSupported(id);
		}
		return true;
	}

	private static boolean isLocationBound(ActivityTaskType activityTaskType) {
		switch (activityTaskType) {
			case ASSET_ACTIVITY:
			case ASSET_STATE:
			case EXPANSION:
			case SPEED_UP:
			case CATEGORY_ACTIVITY:
			case CATEGORY_STATE:
			case ASSET_INSPECT:
			case SINK_ACTIVITY:
				return true;
			default:
				return false;
		}
	}

	public boolean isSupported(Asset asset) {
		return isSupported(asset.id);
	}

	public boolean isSupported(AssetCategory assetCategory) {
		return isSupported(assetCategory.id);
	}

	public boolean isSupported(Helper helper) {
		return isSupported(helper.id);
	}

	/**
	 * This location's version of a category ("loc_snow_houses" for "houses"), or the category
	 * itself when there is none.
	 */
	public AssetCategory getAssetCategory(AssetCategory assetCategory) {
		if (isSupported(assetCategory)) {
			return assetCategory;
		}
		AssetCategory locationCategory = AssetHelper.getAssetCategory(getPrefix() + removeLocationPrefix(assetCategory.id));
		return locationCategory != null ? locationCategory : assetCategory;
	}

	/**
	 * Whether the category is this location's version of the named category.
	 */
	public boolean equals(AssetCategory assetCategory, Config.AssetCategoryName categoryName) {
		return assetCategory.id.equalsIgnoreCase(getPrefix() + categoryName.name());
	}

	/**
	 * The id without any location prefix, e.g. "loc_snow_houses" gives "houses".
	 */
	public static String removeLocationPrefix(String id) {
		GameLocation location = getLocationOfId(id);
		if (location == DEFAULT) {
			return id;
		}
		return id.substring(location.getPrefix().length());
	}

	/**
	 * The location a portal asset leads to: the one named in its id without the location prefix,
	 * e.g. "portal_snow" leads to SNOW and "loc_snow_portal_default" back to DEFAULT.
	 */
	public static GameLocation getPortalLocation(Asset asset) {
		String portalId = Utility.toLowerCase(removeLocationPrefix(asset.id));
		for (GameLocation location : values()) {
			if (portalId.endsWith("_" + location.getName())) {
				return location;
			}
		}
		return DEFAULT;
	}

	/**
	 * The location a task target belongs to; DEFAULT for targets not bound to a location.
	 */
	public static GameLocation getSupportedGameLocation(String targetId, ActivityTaskType activityTaskType) {
		if (isLocationBound(activityTaskType)) {
			return getLocationOfId(targetId);
		}
		return DEFAULT;
	}

	/**
	 * The first location other than DEFAULT that one of the quest's tasks belongs to, else
	 * DEFAULT.
	 */
	public static GameLocation getSupportedGameLocation(Quest quest) {
		List<QuestTask> questTasks = quest.getQuestTasks();
		if (questTasks != null) {
			for (QuestTask questTask : questTasks) {
				ActivityTaskType activityTaskType = questTask.getActivityTaskType();
				IActivityTask activityTask = questTask.activityTask;
				if (activityTask == null) {
					activityTask = activityTaskType.getActivityTask(questTask.taskActivity);
				}
				if (activityTask != null) {
					GameLocation location = getSupportedGameLocation(activityTask.getTargetId(), activityTaskType);
					if (location != DEFAULT) {
						return location;
					}
				}
			}
		}
		return DEFAULT;
	}
}
