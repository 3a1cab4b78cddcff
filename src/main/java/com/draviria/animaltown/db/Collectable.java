/*
 * Defines the ORMLite entity for the "collectables" table, which also serves as an IGameItem. It
 * resolves doober and inventory images lazily and requests a zip download when an image file is
 * absent. Whether its bundle is live changes the description and exchange count it reports.
 * Changes to the user's quantity are delegated to User, and an on-demand social gift built from
 * AssetHelper data is cached once found.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Doober;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.HashMap;
import java.util.Map;

@DatabaseTable(tableName = "collectables")
public class Collectable extends BaseDaoEnabled<Collectable, String> implements IGameItem {

    /**
     * Collectable that can be purchased using the specified resource.
     */
    public static DbResource.Resource exchangeResource = DbResource.Resource.GOLD;

    @DatabaseField(columnName = "collectable_id", id = true)
    public String id;
    @DatabaseField
    public String name;
    @DatabaseField
    private String description;
    @DatabaseField(columnName = "bundle_id")
    public String bundleid;
    @DatabaseField(columnName = "exchange_count")
    private int exchangeCount;
    /**
     * Lazily filled texture caches; once set, they are not resolved again.
     */
    private GameAssetManager.TextureAsset dooberAsset = null;
    private GameAssetManager.TextureAsset specialItemAsset = null;
    @DatabaseField
    public String imageZipMd5 = null;
    @DatabaseField(columnName = "max_count")
    public int maxCount = 99;
    private String defaultimagePathInventory = Config.ASSET_FOLDER_SPECIAL_ITEMS + "/placeholder_market.png";
    private String defaultimagePathDoobers = Config.ASSET_FOLDER_DOOBERS + "/placeholder_last.png";
    private SocialGift receivableSocialGift = null;
    
    /**
     * No-argument constructor for ORMLite to build instances when it reads rows.
     */
    public Collectable() {

    }

    Collectable(String id, String name, String description, int exchangeCount) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.exchangeCount = exchangeCount;
    }

    public static Collectable findById(String id) {
        return AssetHelper.getCollectableById(id);
    }

    /**
     * Adds payoutIndex as the quantity to the user's count and returns a doober showing the count
     * that User reports, or null when that count is not positive.
     */
    public Doober throwAround(TileActor tileActor, int payoutIndex) {
        int count = User.addCollectableCount(this, payoutIndex, null, null);
        return count > 0 ? Doober.getDoober(getDooberTextureAsset(), this, count) : null;
    }

    
    @Override
	public GameAssetManager.TextureAsset getDooberTextureAsset() {
    	// The path is "<doobers folder>/<lowercased id>_doober.png"; a missing file triggers a
    	// download request, and the placeholder doober image serves as fallback.
    	if (dooberAsset == null) {
            String path = Config.ASSET_FOLDER_DOOBERS + "/" + Utility.toLowerCase(id) + "_doober.png";
            if (!GameAssetManager.TextureAsset.exists(path)) {
                checkAndInitiateDownload(path);
            }
            dooberAsset = GameAssetManager.TextureAsset.get(path, defaultimagePathDoobers, true);
        }
        return dooberAsset;
	}
    

    @Override
    public GameAssetManager.TextureAsset getSpecialItemAsset() {
        if (specialItemAsset == null) {
            // Same pattern as the doober image, using the "_inventory.png" suffix, the inventory
            // placeholder and the fixed region arguments shown.
            String path = Config.ASSET_FOLDER_SPECIAL_ITEMS + "/" + Utility.toLowerCase(id) + "_inventory.png";
            if (!GameAssetManager.TextureAsset.exists(path)) {
                checkAndInitiateDownload(path);
            }
            specialItemAsset = GameAssetManager.TextureAsset.get(path, defaultimagePathInventory, 0, 0, 256, 256, true);
        }
        return specialItemAsset;
    }
    
    
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

    public boolean isSocialReceivable(){		 
		 return (getSocialReceivableGift()!=null?true:false) ;
		 
	 }

    /**
     * Re-checks that the file is missing, then requests both the per-item zip and all.zip from the
     * special-items folder, even when the missing file is a doober image. For example, the id
     * "Apple" requests "<special items folder>/apple.zip".
     */
    private void checkAndInitiateDownload(String filePath) {

        if (!GameAssetManager.TextureAsset.exists(filePath)) {
            GameAssetManager.GameFileHandleResolver.downloadMissingFile(Config.ASSET_FOLDER_SPECIAL_ITEMS + "/" + Utility.toLowerCase(id) + ".zip");
            GameAssetManager.GameFileHandleResolver.downloadMissingFile(Config.ASSET_FOLDER_SPECIAL_ITEMS + "/all.zip");
        }

    }
    @Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Compares exact classes, so instances of a subclass are never equal to a Collectable.
		if (getClass() != obj.getClass())
			return false;
		Collectable other = (Collectable) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
    
    /**
     * Builds a gift from id, onDemandQuantity and the request expiry, but only when the source
     * gift is visible ON_DEMAND and its quantity is not -1. A non-null result is cached, so these
     * conditions are not checked again; a null result is not cached.
     */
    public SocialGift getSocialReceivableGift(){
		 if(receivableSocialGift == null){
			 SocialGift socialGift = AssetHelper.SocialHelper.getSocialGift(this);
			 if(socialGift != null && socialGift.isVisible(SocialGift.GiftVisibility.ON_DEMAND) && socialGift.quantity != -1){
				 receivableSocialGift = new SocialGift(id, socialGift.onDemandQuantity, SocialGift.SocialGiftType.COLLECTABLE , AssetHelper.SocialHelper.getGiftRequestExpiryTime());
			 }
		 }
		 return receivableSocialGift;
	 }

    @Override
    public GameItemType getGameItemType() {
        return IGameItem.GameItemType.COLLECTABLE;
    }

    @Override
    public String getDescription() {
        // A null or empty bundle id returns the stored description; a bundle that is no longer
        // live substitutes the expired text.
        if (bundleid != null && !bundleid.equals("")) {
            if (ContentBundle.isLiveBundle(bundleid)) {
                return description;
            } else {
                /**
                 * Bundle is no longer live
                 */
                return UiText.COLLECTABLE_EXPIRED_TEXT.getText();
            }
        }
        return description;
    }

    /**
     * For an expired bundle, only a zero count is replaced: 0 becomes
     * EXPIRED_COLLECTABLE_EXCHANGE_COUNT, while 5 stays 5.
     */
    public int getExchangeCount() {
        if (bundleid != null && !bundleid.equals("")) {
            if (ContentBundle.isLiveBundle(bundleid)) {
                return exchangeCount;
            } else {
                if (exchangeCount == 0) {
                    return Config.EXPIRED_COLLECTABLE_EXCHANGE_COUNT;
                }
            }
        }

        return exchangeCount;
    }

    @Override
    public int getUserCurrentQuantity() {
        return User.getCollectableCount(id);
    }

    @Override
    public Map<DbResource.Resource, Integer> addToUserGameItem(int quantity, Map<DbResource.Resource, Integer> levelDelta, JamPopup.JamPopupSource source, String sourceId) {
        // Analytics parameters: the sink category is added only when there is a source, and
        // asset_id is always added, even when sourceId is null.
        Map<String, String> params = new HashMap<String, String>();
        if (source != null) {
            params.put("collectable_sink_category", source.getName());
        }

        params.put("asset_id", sourceId);

        User.addCollectableCount(this, quantity, levelDelta, params);
        return levelDelta;
    }

    /**
     * Matches by suffix, e.g. "gold_collectable" gives true; a null argument throws
     * NullPointerException.
     */
    public static boolean isCollectable(String purchase_type) {
        if (purchase_type.endsWith("collectable")) {
            return true;
        }
        return false;
    }

    @Override
    public Map<DbResource.Resource, Integer> reduceFromUserGameItem(int quantity, Map<DbResource.Resource, Integer> levelDelta, boolean includeRestoredQuantity) {
        // A NegativeCountException is caught and printed, so callers get levelDelta back in either
        // case.
        try {
            User.reduceCollectableCount(this, quantity, includeRestoredQuantity);
        } catch (User.NegativeCountException e) {
            e.printStackTrace();
        }
        return levelDelta;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getName() {
        return this.name;
    }

    /**
     * Returns the raw exchangeCount, not the bundle-adjusted value from getExchangeCount.
     */
    @Override
    public int getPurchaseCost() {
        return this.exchangeCount;
    }

	public String getImageMd5() {
		return imageZipMd5 == null ? "" : imageZipMd5;
	}
}
