/*
 * Defines the ORMLite entity for the "citizens" table, keyed by citizen_id, and keeps a static
 * registry of the CitizenActors spawned for each citizen. initialize creates an actor, places it
 * on the game stage and registers it. remove unregisters an actor and drops a citizen once its set
 * is empty; count, isUnlocked and disposeOnFinish read or clear that same registry. Asset links
 * come from AssetHelper, and the producer asset and market texture are looked up lazily and cached
 * per instance. equals and hashCode use only id, so separate instances with the same id share one
 * registry entry.
 */
package com.draviria.animaltown.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.ActionActor;
import com.draviria.animaltown.actors.CitizenActor;
import com.draviria.animaltown.actors.CitizenProducerActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.SpriteAsset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.user.UserAsset;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@DatabaseTable(tableName = "citizens")
public class Citizen extends BaseDaoEnabled<Citizen, String> {

    @DatabaseField(columnName = "citizen_id", id = true)
    public String id;
    @DatabaseField
    private String name;

    @DatabaseField
    public String imageZipMd5;
    @DatabaseField(columnName = "num_tiles_x")
    public int numTilesX = 1;
    @DatabaseField(columnName = "num_tiles_y")
    public int numTilesY = 1;

	// TODO: Each citizen may participate in more than one assets to be able to generate new geme actors. Change this.
    public static Citizen getCitizen(Asset asset) {
    	AssetCitizen assetCitizen = AssetHelper.getAssetCitizen(asset);
        if(assetCitizen != null)
    	    return assetCitizen.getCitizen();
        return null;
    }

    /**
     * Cache for getProducerAsset; it stays null while no linked asset matches, so the search runs
     * again on each call.
     */
    private Asset producerAsset;
    /**
     * Picks the first linked asset, in link order, whose category matches any entry of
     * CITIZEN_PRODUCER_CATEGORY; the break at the inner loop only leaves the category loop, so the
     * check below is needed to stop scanning links.
     */
    public Asset getProducerAsset() {
    	if(producerAsset == null) {
	    	List<AssetCitizen> assetCitizens = AssetHelper.getAssetCitizens(this);
	    	for (AssetCitizen assetCitizen : assetCitizens) {
	    		for (Config.AssetCategoryName categoryName : Config.CITIZEN_PRODUCER_CATEGORY) {
	    			if(assetCitizen.getAsset().getAssetCategory().equals(categoryName, false)) {
	    				producerAsset = assetCitizen.getAsset();
	    				break;
	    			}
				}
	    		if(producerAsset != null)
	    			break;
	    	}
    	}
    	return producerAsset;
    }

    /**
     * Unions the actors of every linked asset, and the set removes actors that appear under more
     * than one asset; returns null, not an empty set, when there are no links, so callers must
     * check for null.
     */
    public Set<PlaceableActor> getAllAssociatedActors() {
    	List<AssetCitizen> assetCitizens = AssetHelper.getAssetCitizens(this);
    	if(assetCitizens != null && !assetCitizens.isEmpty()) {
	    	Set<PlaceableActor> set = new HashSet<PlaceableActor>();
	    	for (AssetCitizen assetCitizen : assetCitizens) {
				set.addAll(UserAsset.getActors(assetCitizen.getAsset(), false));
			}
	    	return set;
    	}
		return null;
    }

    /**
     * Shared by all Citizen instances; the key is id-based, and each value holds the actors
     * currently alive for that citizen.
     */
    private static Map<Citizen, Set<CitizenActor>> allCitizens = new HashMap<Citizen, Set<CitizenActor>>();

    /**
     * Removing the last actor deletes the key, which makes isUnlocked return false again.
     */
    public void remove(CitizenActor citizenActor) {
    	if(allCitizens.containsKey(this)) {
    		allCitizens.get(this).remove(citizenActor);
    		if(allCitizens.get(this).isEmpty())
    			allCitizens.remove(this);
    	}
    }

    /**
     * Sums the actors across all citizens, e.g. two citizens with 2 and 3 actors give 5.
     */
    public static int count() {
    	int count = 0;
    	Set<Citizen> keySet = allCitizens.keySet();
    	for (Citizen citizen : keySet) {
    		count += allCitizens.get(citizen).size();
		}
    	return count;
    }

    /**
     * A citizen counts as unlocked only while it has a registry entry, that is, while it has at
     * least one registered actor, since empty sets are removed.
     */
    public boolean isUnlocked() {
    	return allCitizens.containsKey(this); 
    }
    
    /**
     * Needs a WAVING animation; without one, no actor is created or registered and null is
     * returned. The tile footprint is copied onto the actor before it is added to the stage, and
     * the actor is registered only after that.
     */
    public CitizenActor initialize(CitizenProducerActor citizenProducer, TileActor tile) {
    	SpriteAnimation spriteAnimation = SpriteAnimation.getAnimation(this, ActionActor.ActionType.valueOf(ActionActor.ActionActorState.WAVING));
        if(spriteAnimation != null) {
        	CitizenActor citizenActor = new CitizenActor(this, spriteAnimation.getAsset(false), SpriteAsset.getLoadingAsset(), tile, citizenProducer, false);
            citizenActor.tilesX = numTilesX;
            citizenActor.tilesY = numTilesY;
            KiwiGame.gameStage.addPlaceableActor(citizenActor, true);
            if(!allCitizens.containsKey(this))
            	allCitizens.put(this, new HashSet<CitizenActor>());
            allCitizens.get(this).add(citizenActor);            
            return citizenActor;
        }
        return null;
    }

    private GameAssetManager.TextureAsset marketTextureAsset;
    /**
     * Builds the path "citizens/<id>_market.png" with the default market image as fallback and the
     * fixed region arguments shown, then caches the result.
     */
    public GameAssetManager.TextureAsset getMarketTextureAsset() {
        if (marketTextureAsset == null) {
            String path = "citizens/" + id + "_market.png";
            marketTextureAsset = GameAssetManager.TextureAsset.get(path, Config.DEFAULT_MARKET_ITEM_IMAGE_PATH, 0, 0, 180, 180, false);
        }
        return marketTextureAsset;
    }
    
    /**
     * Relies on a producer asset existing; if getProducerAsset returns null, this call throws
     * NullPointerException.
     */
    public GameAssetManager.TextureAsset getProducerAssetMarketTextureAsset() {
    	return getProducerAsset().getMarketTextureAsset();
    }
    
    public static void disposeOnFinish() {
		allCitizens.clear();
	}

	/**
	 * Returns the live registry as a raw Map, so any change made through it alters the shared
	 * state.
	 */
	public static Map getAllCitizens() {
		return allCitizens;
	}

	/**
	 * Maps a missing hash to an empty string so callers need not check for null.
	 */
	public String getImageMd5() {
		return imageZipMd5 == null ? "" : imageZipMd5;
	}

	public String getName() {
		return name;
	}
	 @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof Citizen))
			return false;
		Citizen other = (Citizen) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}
    
}
