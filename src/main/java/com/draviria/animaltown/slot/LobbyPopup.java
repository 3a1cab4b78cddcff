/*
 * Maps a slot resource type to the UI assets for its padded chest image, its buy-button cost icon
 * and its spin-now icon. Each method returns null for any resource other than SILVER, GOLD, CHEER
 * and AXE, so callers must handle a missing asset.
 */
package com.draviria.animaltown.slot;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;

public class LobbyPopup {

    /**
     * Chosen by a switch on the resource; for example, GOLD gives GOLD_SLOT_CHEST_PADDED.
     */
    public static UiAsset getSlotPaddedImage(DbResource.Resource resource) {
        switch (resource) {
            case SILVER:
                return UiAsset.SILVER_SLOT_CHEST_PADDED;
            case GOLD:
                return UiAsset.GOLD_SLOT_CHEST_PADDED;
            case CHEER:
                return UiAsset.CHEER_SLOT_CHEST_PADDED;
            case AXE:
                return UiAsset.AXE_SLOT_CHEST_PADDED;
            default:
                return null;
        }
    }

    /**
     * SILVER and CHEER share the coin cost icon here, so only GOLD and AXE get their own.
     */
    public static UiAsset getBuyButtonAsset(DbResource.Resource resource) {
        switch (resource) {
            case SILVER:
                return UiAsset.SHOP_COIN_COST;
            case GOLD:
                return UiAsset.SHOP_GOLD_COST;
            case CHEER:
                return UiAsset.SHOP_COIN_COST;// TODO: change to hammer
            case AXE:
                return UiAsset.SHOP_AXE_COST;
            default:
                return null;
        }
    }

    /**
     * CHEER reuses the silver spin icon, so SILVER and CHEER look the same on this button.
     */
    public static UiAsset getSpinNowAsset(DbResource.Resource resource) {
        switch (resource) {
            case SILVER:
                return UiAsset.SILVER_SPIN_NOW_ICON;
            case GOLD:
                return UiAsset.GOLD_SPIN_NOW_ICON;
            case CHEER:
                return UiAsset.SILVER_SPIN_NOW_ICON;// TODO: change to hammer
            case AXE:
                return UiAsset.AXE_SPIN_NOW_ICON;
            default:
                return null;
        }
    }

}
