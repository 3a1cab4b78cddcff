/*
 * Declares one view over resources and collectables: identity, display text and textures, the
 * user's current count, the purchase cost, and calls that add to or take from the user's holding.
 */
package com.draviria.animaltown.crafting;

import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;

import java.util.Map;

/**
 * Something the user holds a count of and can pay or be paid with: a resource or a collectable.
 */
public interface IGameItem {

	public enum GameItemType {
		RESOURCE,
		COLLECTABLE
	}

	public GameItemType getGameItemType();

	public String getId();

	public String getName();

	public String getDescription();

	public GameAssetManager.TextureAsset getDooberTextureAsset();

	public GameAssetManager.TextureAsset getSpecialItemAsset();

	public int getUserCurrentQuantity();

	public int getPurchaseCost();

	/**
	 * Takes the amount to add, a resource map, the popup source and a source id. It returns a map
	 * of the same type as the one passed in.
	 */
	public Map<DbResource.Resource, Integer> addToUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourceQuantityMap, JamPopup.JamPopupSource jamPopupSource, String sourceId);

	/**
	 * The giveExp flag is passed through to the implementation along with the amount and the
	 * resource map.
	 */
	public Map<DbResource.Resource, Integer> reduceFromUserGameItem(int quantity, Map<DbResource.Resource, Integer> resourceQuantityMap, boolean giveExp);
}
