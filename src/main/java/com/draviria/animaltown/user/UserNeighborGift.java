/*
 * Places one gift per neighbor gift asset on random free tiles and reports each to the server.
 * createNeighborGifts first seeds the id counter from the server's highest asset id. For each
 * asset it picks a free tile, builds a UserAsset in the asset's first state, registers it in the
 * renderer's id map, places it, sends an ADD action and adds it to the neighbor gift list. It
 * stops as soon as no free tile is left, so the returned list can be shorter than the asset list.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.List;

public class UserNeighborGift extends UserAsset {

	/**
	 * Last id handed out; getNextUserAssetId increments before returning, so this value itself is
	 * never reused.
	 */
	private static long maxUserAssetId;

	public static List<UserAsset> createNeighborGifts() {
		setMaxUserAssetId(User.userDataWrapper.maxUserAssetIdOnServer);
		List<Asset> assets = AssetHelper.getNeighborGiftAssets();
		List<UserAsset> userAssets = new ArrayList<UserAsset>();
		UserAsset userAsset;
		for(Asset asset : assets) {
			TileActor tileActor = TileActor.getRandomFreeTile();
			if(tileActor == null) {
				// No free tiles left
				break;
			}
			int isoX = tileActor.isoX;
			int isoY = tileActor.isoY;
			userAsset = new UserAsset(getNextUserAssetId(), asset.getFirstState().id, asset.getFirstState(), isoX, isoY, Utility.getCurrentEpochTimeOnServer(), Utility.getCurrentEpochTimeOnServer() - 1, false, 0, false, 0, 0, 1, null);
			userAssets.add(userAsset);
			UserAssetRenderer.userAssetIdMap.put(userAsset.id, userAsset);
			PlaceableActor placeableActor = userAsset.place();
			ServerApi.takeAction(ServerAction.ADD, placeableActor, null, true);
			UserAssetRenderer.neighborGiftUserAssetList.add(userAsset);
		}
		return userAssets;
	}

	public static void setMaxUserAssetId(long maxUserAssetIdOnServer) {
		// With no server value and a user id of "42", the counter starts at 42000000, so the first
		// new id is 42000001; the user id must parse as a long or parseLong throws
		// NumberFormatException.
		if (maxUserAssetIdOnServer == 0) {
			// Derive the id range from the user id when the server has none yet
			maxUserAssetId = Long.parseLong(User.getUserId()) * 1000000L;
		} else {
			maxUserAssetId = maxUserAssetIdOnServer;
		}
	}

	/**
	 * Synchronized so that two callers incrementing at once cannot receive the same id.
	 */
	public static synchronized long getNextUserAssetId() {
		maxUserAssetId++;
		return maxUserAssetId;
	}
}
