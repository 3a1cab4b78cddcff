/*
 * Contract for anything a slot machine can award: two textures, a quantity, a name and an x offset
 * for display, plus a per-slot update hook.
 */
package com.draviria.animaltown.db.minigame;

import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.DbResource;

import java.util.Map;

public interface SlotReward {
    GameAssetManager.TextureAsset getImage();

    GameAssetManager.TextureAsset getImage2();

    int getQuanity();

    String getName();

    float getX();

    void update(int slot, Map<DbResource.Resource, Integer> increment, SlotMachine slotMachine);


}
