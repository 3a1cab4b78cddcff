/*
 * Holds one animal helper's position, outfit state and the userAssetId it works on, where -1 means
 * unassigned. assign copies an asset's id in, free resets it to -1, and isFree compares against
 * -1.
 */
package com.draviria.animaltown.user;

public class UserAnimalHelper {
	
	public long id;
	public String helperId;
	public int xpos;
	public int ypos;
	public int activeOutfitId = 1;
	/**
	 * The default purchased list "1" matches the default active outfit 1.
	 */
	public String purchasedOutfits = "1";
	/*
	 * -1 means helper is available for hire
	 */
	public long userAssetId;
	private static final int FREE_HELPER_USER_ASSET_ID = -1;

	
	/**
	 * Leaves userAssetId at 0, not -1, so isFree returns false until free() is called.
	 */
	public UserAnimalHelper() {
	}
	
	
	public UserAnimalHelper(long id, String helperId, int xpos, int ypos,int activeOutfitId, String purchasedOutfits, long userAssetId) {
		super();
		this.id = id;
		this.helperId = helperId;
		this.xpos = xpos;
		this.ypos = ypos;
		this.userAssetId = userAssetId;
		this.activeOutfitId=activeOutfitId;
		this.purchasedOutfits=purchasedOutfits;
	}
	
	/**
	 * Same caveat: userAssetId stays 0, so the helper is not free.
	 */
	public UserAnimalHelper(long id){
		this.id = id;
	}
	
	public boolean isFree() {
		return (this.userAssetId == FREE_HELPER_USER_ASSET_ID);
	}
	
	public void assign(UserAsset asset) {
		this.userAssetId = asset.id;
	}

	public void free() {
		this.userAssetId = FREE_HELPER_USER_ASSET_ID;
	}

	public int getActiveOutfit() {
		return activeOutfitId;
	}

	public String getPurchasedOutfits() {
		return purchasedOutfits;
	}
}
