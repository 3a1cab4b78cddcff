/*
 * Maps a row of the "activities" table to an activity with an id, an action name used to build
 * callout icon paths, a helper action, a description and an optional helper position. findActivity
 * caches standard activities in a static map keyed by Config.ActivityName, so each is read from
 * the database at most once per process. Equality and hashing use only the id, and the is* checks
 * compare it case-insensitively against enum names. Icon texture assets are built lazily and kept
 * per instance.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "activities")
public class Activity extends BaseDaoEnabled<Activity, String>
{
    @DatabaseField(id = true, columnName = "activity_id")
    public String id;

    @DatabaseField
    public String action;

    @DatabaseField
    public String helperAction;

    @DatabaseField
    public String description;

    private static String DEFAULT_ACTIVITY_ACTION = "default";
    public static String UPGRADE = "upgrade";
    /**
     * A null lookup result is stored too, since the check below is containsKey, so a missing
     * activity is queried only once.
     */
    private static Map<Config.ActivityName, Activity> standardActivitiesMap = new HashMap<Config.ActivityName, Activity>();
    private GameAssetManager.TextureAsset actionIconTextureAsset = null;
    private GameAssetManager.TextureAsset speedPopUpTextureAsset = null;
    @DatabaseField
    private String helperPosition;

    /**
     * Null or unrecognised stored strings fall back to Config.DEFAULT_HELPER_POSITION; valueOf is
     * case-sensitive, so only exact "FRONT" or "BACK" match.
     */
    public HelperPosition getHelperPosition()
    {
        HelperPosition p = null;
        if(helperPosition != null) {
            try {
                p = HelperPosition.valueOf(helperPosition);
            } catch(IllegalArgumentException e) {
                // unknown values fall back to the default below
            }
        }

        if(p != null) {
            return p;
        }
        return Config.DEFAULT_HELPER_POSITION;
    }

    /**
     * Used by ORMLite when loading rows and attaches the activity DAO; the four-argument
     * constructor attaches none.
     */
    public Activity()
    {
        setDao(AssetHelper.getActivityDao());
    }

    public Activity(String id, String action, String helperAction, String description)
    {
        this.id = id;
        this.action = action;
        this.helperAction = helperAction;
        this.description = description;
    }

    public static Activity findActivity(Config.ActivityName str)
    {
        if (!standardActivitiesMap.containsKey(str))
        {
            // The lookup key is the lower-cased enum name, so HARVEST is fetched as "harvest".
            standardActivitiesMap.put(str, AssetHelper.getActivity(Utility.toLowerCase(str.name())));
        }
        return standardActivitiesMap.get(str);
    }


    public boolean isAuto()
    {
        // Case-insensitive, so a stored id of "auto" matches AUTO.
        return id.equalsIgnoreCase(Config.ActivityName.AUTO.name());
    }

    public boolean isLimitedHarvest()
    {
	    return id.equalsIgnoreCase(Config.ActivityName.LIMITEDHARVEST.name());
    }

    public boolean isExplore()
    {
        return id.equalsIgnoreCase(Config.ActivityName.EXPLORE.name());
    }

    public boolean isHarvest()
    {
        return id.equalsIgnoreCase(Config.ActivityName.HARVEST.name());
    }
    
    public boolean isUpgrade()
    {
        return id.equalsIgnoreCase(Config.ActivityName.UPGRADE.name());
    }

    public GameAssetManager.TextureAsset getActionIconTextureAsset()
    {
        // With action "feed" the first path ends in "/new_callout_feed.png", and the
        // default-action callout is passed as the second path.
        if (actionIconTextureAsset == null)
            actionIconTextureAsset = GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_ACTIVITIES + "/new_callout_" + getAction() + ".png", Config.ASSET_FOLDER_ACTIVITIES + "/new_callout_" + DEFAULT_ACTIVITY_ACTION + ".png", 0, 0,
                Config.ACTIVITY_ICON_WIDTH, Config.ACTIVITY_ICON_HEIGHT, false);
        return actionIconTextureAsset;
    }
    
    public GameAssetManager.TextureAsset getSpeedPopupActionIconTextureAsset()
    {
        // Uses a 128 by 128 region from the speed-up popup folder, with the default callout from
        // the activities folder as the second path.
        if (speedPopUpTextureAsset == null)
            speedPopUpTextureAsset = GameAssetManager.TextureAsset.get(Config.SPEEDUP_POPUP_FOLDER + "/new_callout_" + getAction() + ".png", Config.ASSET_FOLDER_ACTIVITIES + "/new_callout_" + DEFAULT_ACTIVITY_ACTION + ".png", 0, 0,
            128, 128, false);
        return speedPopUpTextureAsset;
    }

    @Override
    public String toString()
    {
        return "Activity: {id: " + id + "}";
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hashes only the id, matching equals(), so activities with the same id collide in the
        // static map and other hash collections.
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Activity))
            return false;
        Activity other = (Activity) obj;
        // Two activities with null ids are equal, and a null id never equals a non-null one.
        if (id == null)
        {
            if (other.id != null)
                return false;
        }
        else if (!id.equals(other.id))
            return false;
        return true;
    }

    public boolean isNextActivity(AssetState bean)
    {
        // The state's activity must be non-null, because equals is called on it.
        Activity currentActivity = bean.getActivity();
        return currentActivity.equals(this);
    }

    public String getAction()
    {
        // A null action becomes "default", which keeps the icon paths built above well formed.
        return null == action ? DEFAULT_ACTIVITY_ACTION : action;
    }

	public enum HelperPosition {
		FRONT,
		BACK
	}
}
