/*
 * Wraps a resource type and amount as a slot reward whose textures both come from LobbyPopup's
 * padded slot image for that resource; unlike the asset variant, the texture is looked up again on
 * every call rather than cached.
 */
package com.draviria.animaltown.db.minigame;

import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.slot.LobbyPopup;
import com.draviria.animaltown.ui.AssetConfig;

import java.util.Map;

public class ResourceSlotReward implements SlotReward {

    public DbResource.Resource resource;
    public int quantity;

    SlotPayout payout;

    public ResourceSlotReward(DbResource.Resource resource, int quantity) {
        this.resource = resource;
        this.quantity = quantity;
        // Loads the texture as soon as the object is built, so it has to run after resource is
        // assigned; the payout from the other constructor is still null here.
        getImage().load();
    }

    public ResourceSlotReward(SlotPayout payout, DbResource.Resource resource, int quantity) {
        this(resource, quantity);
        this.payout = payout;
    }

    @Override
    public GameAssetManager.TextureAsset getImage() {
        return LobbyPopup.getSlotPaddedImage(resource).getAsset();
    }

    @Override
    public GameAssetManager.TextureAsset getImage2() {
        return LobbyPopup.getSlotPaddedImage(resource).getAsset();
    }

    @Override
    public int getQuanity() {
        return quantity;
    }

    @Override
    public String getName() {
        return resource.getName();
    }

    @Override
    public float getX() {
        return AssetConfig.scale(-50);
    }

    @Override
    public void update(int slot, Map<DbResource.Resource, Integer> increment, SlotMachine slotMachine) {}

}
