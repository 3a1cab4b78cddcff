/*
 * Adapts an Asset row into a slot reward, giving the slot screen the asset's market texture, its
 * name, a quantity and a fixed x offset; per-spin updates do nothing for this reward type.
 */
package com.draviria.animaltown.db.minigame;

import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.AssetConfig;

import java.util.Map;

public class AssetSlotReward implements SlotReward {

    public Asset asset;

    /**
     * Set only through the three-argument constructor and left null otherwise.
     */
    SlotPayout payout;
    public int quantity;
    GameAssetManager.TextureAsset image;

    public AssetSlotReward(Asset asset, int quantity) {
        this.asset = asset;
        this.quantity = quantity;
    }

    public AssetSlotReward(SlotPayout payout, Asset asset, int quantity) {
        this(asset, quantity);
        this.payout = payout;
    }

    @Override
    public GameAssetManager.TextureAsset getImage() {
        // Loads the market texture once and keeps it, so the width override to scale(180) happens
        // on the first call and later calls, including getImage2, return that same object.
        if(image==null) {
            image = asset.getMarketTextureAsset();
            image.width = (int)AssetConfig.scale(180);
        }
        return image;
    }

    @Override
    public GameAssetManager.TextureAsset getImage2() {
        return getImage();
    }

    @Override
    public int getQuanity() {
        return quantity;
    }

    @Override
    public String getName() {
        return asset.name;
    }

    @Override
    public float getX() {
        return AssetConfig.scale(-50);
    }

    @Override
    public void update(int slot, Map<DbResource.Resource, Integer> increment, SlotMachine slotMachine) {}
}
