/*
 * Maps each row of the resources table, keyed by resource_id, onto the nested Resource enum, and
 * serves that enum's data through the IGameItem interface. getResource converts the row id with
 * Utility.toUpperCase, looks up the constant with Resource.valueOf and caches it, and most item
 * calls forward to that constant. The enum lazily builds and caches textures, UI assets and its
 * location and base resources. It picks shared asset packs for a base resource and the current
 * location's pack otherwise. The outer disposeOnFinish is meant for application finish: it drops
 * cached textures and the location-derived links of every constant.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.AssetDimensions;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * row in resource table. Beware that there is a enum named {@link Resource}.
 */
@DatabaseTable(tableName = "resources")
public class DbResource extends BaseDaoEnabled<DbResource, String> implements IGameItem {
    /**
     * No-argument constructor needed by ORMLite, which instantiates rows by reflection before
     * filling the annotated fields.
     */
    public DbResource() {
    }

    @DatabaseField
    private String description;

    /**
     * Primary key; after Utility.toUpperCase it must equal a Resource constant name, or
     * getResource fails with the IllegalArgumentException thrown by valueOf.
     */
    @DatabaseField(id = true, columnName = "resource_id")
    public String id;

    @DatabaseField
    public String name;

    @DatabaseField
    public int version;

    /**
     * Package-private constructor for building rows in code; it leaves version at 0 and the cached
     * resource unset.
     */
    DbResource(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    /**
     * Resolves the constant on the first call and keeps it in resource, so later calls skip the
     * string conversion and lookup.
     */
    public Resource getResource() {
        if (resource == null) {
            resource = Resource.valueOf(Utility.toUpperCase(id));
        }

        return resource;
    }

    /**
     * Cache for getResource; it has no DatabaseField annotation, so ORMLite neither reads nor
     * writes it.
     */
    private Resource resource;

    public static DbResource findById(String id) {
        return AssetHelper.getDbResource(id);
    }

    /**
     * Same mapping as getResource but without a row or cache: the id goes through
     * Utility.toUpperCase and valueOf, which throws IllegalArgumentException for an unknown name.
     */
    public static Resource findByResourceId(String resoruceID) {
        return Resource.valueOf(Utility.toUpperCase(resoruceID));
    }

    /**
     * In application finish call this, so that no reference to texture can be kept.
     */
    public static void disposeOnFinish() {
        // Calls each constant's private disposeOnFinish; every one of those calls also clears
        // locationResource and baseResource on all constants, so afterwards they are recomputed
        // from Config.CURRENT_LOCATION on next use.
        Resource[] resources = Resource.values();
        for (Resource resource : resources) {
            resource.disposeOnFinish();
        }
    }

	/*
     * Api for IGameItem
	 */

    public GameAssetManager.TextureAsset getDooberTextureAsset() {
        return getResource().getDooberTextureAsset();
    }

    /**
     * Resources have no special item asset, so every row answers null.
     */
    public GameAssetManager.TextureAsset getSpecialItemAsset() {
        return null;
    }

    public IGameItem.GameItemType getGameItemType() {
        return IGameItem.GameItemType.RESOURCE;
    }

    public int getUserCurrentQuantity() {
        return User.getResourceCount(getResource());
    }

    /**
     * Does not change the user's stock: it writes quantity into the caller's map under this
     * resource and returns that same map, replacing any earlier entry rather than adding to it,
     * e.g. calls with 5 then 3 leave 3.
     */
    public Map<Resource, Integer> addToUserGameItem(int quantity, Map<Resource, Integer> resourceQuantityMap, JamPopup.JamPopupSource jamPopupSource, String jamDescription) {
        resourceQuantityMap.put(getResource(), quantity);
        return resourceQuantityMap;
    }

    /**
     * Mirror of addToUserGameItem that stores the negated quantity, e.g. 10 becomes -10, again
     * replacing any earlier entry for this resource.
     */
    public Map<Resource, Integer> reduceFromUserGameItem(int quantity, Map<Resource, Integer> resourceQuantityMap, boolean giveExp) {
        resourceQuantityMap.put(getResource(), -quantity);
        return resourceQuantityMap;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPurchaseCost() {
        return 1;
    }

    /**
     * XP and HAPPINESS fall to the default and share GOLD's SNLGOLD image.
     */
    public static UiAsset getButtonImage2(Resource resource) {
        switch (resource) {
            case CHEER:
                return UiAsset.CHEER_BUTTON;
            case SILVER:
                return UiAsset.SNLSILVER;
            case GOLD:
                return UiAsset.SNLGOLD;
            case AXE:
                return UiAsset.SNLAXE;
            default:
                return UiAsset.SNLGOLD;
        }
    }

    /**
     * SILVER and GOLD share GOLD_BUTTON here, and XP and HAPPINESS fall to the same default.
     */
    public static UiAsset getButtonImage(Resource resource) {
        switch (resource) {
            case CHEER:
                return UiAsset.CHEER_BUTTON;
            case SILVER:
                return UiAsset.GOLD_BUTTON;
            case GOLD:
                return UiAsset.GOLD_BUTTON;
            case AXE:
                return UiAsset.AXE_BUTTON;
            default:
                return UiAsset.GOLD_BUTTON;
        }
    }

    /**
     * Returns null for XP and HAPPINESS, so callers must check the result before use.
     */
    public static WidgetId getWidgetId(Resource resource) {
        switch (resource) {
            case CHEER:
                return WidgetId.CHEER_BUTTON;
            case SILVER:
                return WidgetId.SILVER_BUTTON;
            case GOLD:
                return WidgetId.GOLD_BUTTON;
            case AXE:
                return WidgetId.AXE_BUTTON;
            default:
                return null;
        }
    }

    /**
     * Compares against the enum constant names, not the display name field, ignoring case:
     * "Silver" gives true but "coin" gives false, and null gives false because
     * equalsIgnoreCase(null) is false.
     */
    public static boolean isResource(String resourceName) {
        for (com.draviria.animaltown.db.DbResource.Resource resource : Resource.values()) {
            if (resource.name().equalsIgnoreCase(resourceName))
                return true;
        }

        return false;
    }

    /**
     * Enumeration of various resources in the game.
     */
    public enum Resource {
        /**
         * Constants with an explicit name and description use them for display, e.g. SILVER shows
         * "coin" and "Coins"; the int is the sort priority kept in priority.
         */
        SILVER("coin", "Coins", 4),
        GOLD(2),
        CHEER(3),
        AXE("axe", "Axes", 1),
        XP(5),
        HAPPINESS(6),
        ;

        private GameAssetManager.TextureAsset dooberAsset = null;

        private AssetDimensions dimensions = null;

        private GameAssetManager.TextureAsset marketRewardIcon = null;

        private UiAsset shopHeaderAsset;

        private Resource locationResource;

        private Resource baseResource;

        private GameAssetManager.TextureAsset largeResourceIcon = null;

        private String name;

        private String description;

        public int priority;

        /**
         * Exclusive shop plans for this resource, fetched once by getMarketAsset and then reused
         * for every limit.
         */
        private List<Plan> plans;

        /**
         * Market assets keyed by the limit passed to getMarketAsset, so each limit is worked out
         * once.
         */
        private Map<Integer, GameAssetManager.TextureAsset> resourceLimitAssets = new HashMap<Integer, GameAssetManager.TextureAsset>();

        private Resource(String name, String description, int sortPriority) {
            this.name = name;
            this.description = description;
            this.priority = sortPriority;
        }

        private Resource(int sortPriority) {
            // name() already works here because Enum's own constructor has set it, so both name
            // and description become the lower-cased constant name, e.g. "gold" for GOLD.
            this.name = getAbsoluteName();
            this.description = name;
            this.priority = sortPriority;
        }

        /**
         * Computed once from Config.CURRENT_LOCATION and cached; disposeOnFinish clears it so a
         * later location can supply a different one.
         */
        public Resource getLocationResource() {
            if (locationResource == null) {
                locationResource = Config.CURRENT_LOCATION.getLocationResource(this);
            }
            return locationResource;
        }

        /**
         * Same lazy cache as getLocationResource; isBaseResource compares against this value,
         * which decides the asset pack for the asset getters below.
         */
        public Resource getBaseResource() {
            if (baseResource == null) {
                baseResource = Config.CURRENT_LOCATION.getBaseResource(this);
            }
            return baseResource;
        }

        public String getPlanName() {
            return "exclusive_" + getAbsoluteName();
        }

        /**
         * Counts plans from the start of the list while each gives this resource a quantity below
         * limit, stops at the first that does not, and caps the count at 4 to name the image
         * "count-name". E.g. limit 500 with plan quantities 100, 300, 1000 gives count 2 and
         * "2-gold"; an empty list gives "0-gold". A base resource reads the "resource" pack,
         * others the current location's pack.
         */
        public GameAssetManager.TextureAsset getMarketAsset(int limit) {
            if (!resourceLimitAssets.containsKey(limit)) {
                if (plans == null) {
                    plans = Shop.getExclusivePlanList(getPlanName());
                }
                int count = 0;
                for (Plan plan : plans) {
                    if (plan.getResourceQuantity(this) < limit) {
                        count++;
                        continue;
                    } else {
                        break;
                    }
                }
                if (count > 4) {
                    count = 4;
                }
                if (isBaseResource()) {
                    resourceLimitAssets.put(limit, PackedAsset.get("resource", "" + count + "-" + getAbsoluteName()));
                } else {
                    resourceLimitAssets.put(limit, PackedAsset.get(Config.CURRENT_LOCATION.getPackFileName(), "" + count + "-" + getAbsoluteName()));
                }
            }
            return resourceLimitAssets.get(limit);
        }

        public String getAbsoluteName() {
            return Utility.toLowerCase(name());
        }

        /**
         * Lower-cased description, e.g. "coins" for SILVER and "gold" for GOLD.
         */
        public String getName() {
            if (description != null) {
                return Utility.toLowerCase(description);
            }
            return getAbsoluteName();
        }

        /**
         * Capitalises the first character of name and lower-cases the rest, e.g. "coin" becomes
         * "Coin" for SILVER.
         */
        public String getCamelName() {
            if (name != null) {
                return Utility.toUpperCase(name.substring(0, 1)) + Utility.toLowerCase(name.substring(1));
            }
            return getAbsoluteName();
        }

        /**
         * Returns description unchanged, so SILVER gives "Coins" while GOLD gives the lower-case
         * "gold".
         */
        public String getCamelNamePlural() {
            if (description != null) {
                return description;
            }
            return getAbsoluteName();
        }

        /**
         * True when the current location maps this resource onto itself; asset getters then use
         * shared packs instead of the location's pack.
         */
        private boolean isBaseResource() {
            return this == getBaseResource();
        }

        /**
         * Cached after the first call; e.g. GOLD as a base resource gets the image
         * "shop-golddisplay" from pack category_shop.
         */
        public UiAsset getShopHeaderAsset() {
            if (shopHeaderAsset == null) {
                if (isBaseResource()) {
                    shopHeaderAsset = new UiAsset("category_shop", "shop-" + getAbsoluteName() + "display");
                } else {
                    shopHeaderAsset = new UiAsset(Config.CURRENT_LOCATION.getPackFileName(), "shop-" + getAbsoluteName() + "display");
                }
            }
            return shopHeaderAsset;
        }

        /**
         * Built anew on each call: a base resource reads the a-hud pack and others the location
         * pack, with widgetType deriving the file name from "a-<name>Data".
         */
        public UiAsset getHudAsset(UiAsset.UiAssetType widgetType) {
            String targetPack = isBaseResource() ? "a-hud" : Config.CURRENT_LOCATION.getPackFileName();
            String file = widgetType.getFileName("a-" + getAbsoluteName() + "Data");
            return new UiAsset(targetPack, file);
        }

        /**
         * Loads a 64 by 64 packed image from resources_shop for a base resource or from the
         * location pack otherwise; nothing is cached here.
         */
        public PackedAsset getMarketTabAsset(UiAsset.UiAssetType type) {
            String category = isBaseResource() ? "resources_shop" : Config.CURRENT_LOCATION.getPackFileName();
            String image = type.getFileName("" + getAbsoluteName() + "-button-large");
            return PackedAsset.get(category, image, 64, 64);
        }

        /**
         * Cached texture at <name>_last.png in Config.ASSET_FOLDER_DOOBERS, with
         * placeholder_last.png passed as the second path and a 64 by 64 region.
         */
        public GameAssetManager.TextureAsset getDooberTextureAsset() {
            if (dooberAsset == null) {
                dooberAsset = GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/" + Utility.toLowerCase(name()) + "_last.png",
                        Config.ASSET_FOLDER_DOOBERS + "/placeholder_last.png", 0, 0, 64, 64, true);
            }
            return dooberAsset;
        }

        /**
         * Its size comes from getIconDimensions, so Config.RESOURCE_ICON_DIMENSIONS needs an entry
         * for this constant before the first call.
         */
        public GameAssetManager.TextureAsset getLargeResourceIcon() {
            if (largeResourceIcon == null) {
                largeResourceIcon = GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_RESOURCES + "/"
                                + Utility.toLowerCase(name()) + "_button_large.png",
                        0, 0, getIconDimensions().width, getIconDimensions().height, false);
            }
            return largeResourceIcon;
        }

        public AssetDimensions getIconDimensions() {
            if (dimensions == null) {
                dimensions = Config.RESOURCE_ICON_DIMENSIONS.get(this);
            }
            return dimensions;
        }

        public GameAssetManager.TextureAsset getMarketRewardIcon() {
            if (marketRewardIcon == null) {
                marketRewardIcon = PackedAsset.get("category_shop", "shop-" + Utility.toLowerCase(name()) + "-small");
            }
            return marketRewardIcon;
        }

        /**
         * Quantities above 1 load the <name>_multi.png texture on every call without caching; 1 or
         * less, including 0 and negatives, reuse the cached doober texture.
         */
        public GameAssetManager.TextureAsset getLargeIcon(int quantity) {
            if (quantity > 1) {
                return GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_DOOBERS + "/"
                        + Utility.toLowerCase(name()) + "_multi.png", Config.ASSET_FOLDER_DOOBERS + "/placeholder_last.png", 0, 0, 64, 64, true);
            }
            return getDooberTextureAsset();
        }

        /**
         * Clears only this constant's market reward and doober textures; largeResourceIcon,
         * shopHeaderAsset, plans and the market asset cache stay, while the location and base
         * links of all constants are cleared on each call.
         */
        private void disposeOnFinish() {
            marketRewardIcon = null;
            dooberAsset = null;
            for (Resource r : Resource.values()) {
                r.locationResource = null;
                r.baseResource = null;
            }
        }

        public int getUserCurrentQuantity() {
            return User.getResourceCount(this);
        }

        public int getPriority() {
            return priority;
        }

        public int setPriority(int newPriority) {
            return priority;
        }
    }
}
