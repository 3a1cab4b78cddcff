/*
 * Shows a texture asset in the market, passing Asset.getDefaultMarketAsset() as its fallback, and
 * re-applies fit scaling after every layout pass.
 */
package com.draviria.animaltown.assets;

import com.badlogic.gdx.utils.Scaling;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.db.Asset;

public class MarketTextureAssetImage extends TextureAssetImage {

    public MarketTextureAssetImage(GameAssetManager.TextureAsset asset) {
        super(asset, Asset.getDefaultMarketAsset(), true);
    }

    @Override
    public void layout() {
        super.layout();
        this.setScaling(Scaling.fit);
    }
}
