/*
 * Builds one bundle tile: a short "quantity name" title above an image tile, for either an Asset
 * or a DbResource. Each constructor records its source and builds the tile at once. A resource's
 * image comes from its nearest ceiling Plan. When no plan is found, the tile is shown without an
 * image.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.VerticalContainer;

public class BundleItem extends VerticalContainer {
    private Asset asset;
    private String title;
    private int quantity;
    private DbResource resource;

    public BundleItem(Asset asset, int quantity) {
        this.asset = asset;
        this.quantity = quantity;
        initVerticalContainer();
    }

    public BundleItem(DbResource resource, int quantity) {
        this.asset = null;
        this.resource = resource;
        this.quantity = quantity;
        initVerticalContainer();
    }

    private void initVerticalContainer() {
        width = UiAsset.SALE_ITEM_TILE.getWidth();
        // The item is 20 taller than the image tile it holds.
        height = UiAsset.SALE_ITEM_TILE.getHeight() + 20;

        if (asset != null) {
            // Names longer than 7 characters are cut to their first 8 characters plus "..", with
            // no plural. For example, 3 of "Sunflower" gives "3 Sunflowe..".
            if (asset.name.length() > 7) {
                title = quantity + " " + asset.name.substring(0, 8) + "..";
            }
            else {
                // Shorter names get an "s" only for quantities above one: 2 of "Cow" gives "2
                // Cows", and 1 gives "1 Cow".
                if (quantity > 1) {
                    title = quantity + " " + asset.name + "s";
                }
                else {
                    title = quantity + " " + asset.name;
                }
            }
        }
        else {
            if (resource != null) {
                title = quantity + " " + resource.getName();
            }
        }

        Label bundleTitle = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE.getName(), Label.LabelStyle.class));
        add(bundleTitle);
        Container imageCont = new Container();
        // The holiday flag picks the SALE_ITEM_TILEH texture instead of the normal tile.
        if(GameParameter.holiday == false) {
            imageCont = new Container((UiAsset.SALE_ITEM_TILE));
        }
        else{
            imageCont = new Container((UiAsset.SALE_ITEM_TILEH));
        }

        TextureAssetImage assetImage = getImage();

        // getImage finds no image for a resource without an exclusive plan
        if (assetImage == null) {
            add(imageCont);
            return;
        }
        if (asset == null) {
            assetImage.y = -50;
        }
        else {
            // Centres the scaled image vertically in the tile. For example, a tile 100 high and an
            // image 100 high at scale 0.6 (60 high) give y = 20.
            assetImage.y = (UiAsset.SALE_ITEM_TILE.getHeight() - (assetImage.height * assetImage.scaleY)) / 2;
            assetImage.x = 10;
        }
        imageCont.addActor(assetImage);
        add(imageCont);
    }

    private TextureAssetImage getImage() {
        TextureAssetImage bundleImage = null;
        if (asset != null) {
            bundleImage = new TextureAssetImage(asset.getMarketTextureAsset());
            bundleImage.scaleY = bundleImage.scaleX = 0.6f;
        }
        else {
            if (resource != null) {
                // Picks the plan for this resource whose size is the nearest at or above the
                // quantity.
                Plan ceilPlan = Plan.getNearestCeilPlan(resource, quantity);
                if (ceilPlan == null) {
                    // No exclusive plan for the resource: the tile is shown without an image.
                    return null;
                }
                // The region name uses the id minus one, while the second name uses the id itself;
                // for example, plan id 5 gives "plan-5" and "plan-4".
                String planAssetName = "plan-" + (ceilPlan.id - 1);
                PackedAsset plan = PackedAsset.get("resources_shop", "plan-" + ceilPlan.id, planAssetName, 256, 256);
                bundleImage = new TextureAssetImage(plan);
                bundleImage.scaleY = bundleImage.scaleX = 0.75f;
            }
        }
        return bundleImage;
    }
}
