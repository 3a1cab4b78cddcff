/*
 * Golden seed reward popup that adds a PLANT_BUTTON at the bottom right and fills the content area
 * with the golden seed reward text. The button's usability depends on the sale state read while
 * the layout is built. With no golden seed sale running, it gets a gray overlay and stops
 * receiving touches. The layout is built before the content.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

public class GoldenSeedRewardPopup extends RewardPopup {
    private Container content;
    private IGameItem rewardItem;
    private int rewardQuantity;

    public GoldenSeedRewardPopup(IGameItem rewardItem, int rewardQuantity, WidgetId id) {
        super(rewardItem, rewardQuantity, id);
        // Called from this constructor after RewardPopup's constructor has finished, so subclass
        // constructors run only once both steps are done.
        initializeLayout();
        initializeContent();
    }

    @Override
    protected void initializeLayout() {
        // Builds the parent layout first, then anchors the button to the bottom right with scaled
        // padding.
        super.initializeLayout();
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.PLANT_BUTTON, UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), false).right().padRight(Config.scale(114.0)).bottom().padBottom(Config.scale(20.0));

        // Gray out and disable the plant button when no golden seed sale is running
        if (!SaleSystem.isGoldenSeedSaleOn()) {
            // Looks up the button just added by its widget name.
            Button newButton = (Button)findActor(WidgetId.PLANT_BUTTON.getName());
            TextureAssetImage grayOutImage = new TextureAssetImage(UiAsset.BUTTON_XLARGE_GRAYOUT);
            // The extra-large gray image is shrunk to 0.75 width and 0.9 height, then added as a
            // child of the button so it draws over it and moves with it.
            grayOutImage.scaleX = 0.75f;
            grayOutImage.scaleY = 0.9f;
            newButton.addActor(grayOutImage);
            // Only touch input is disabled; the button stays visible beneath the overlay.
            newButton.touchable = false;
        }
    }

    /**
     * Passes the golden seed reward text to RewardPopup's content builder.
     */
    protected void initializeContent() {
        super.initializeContent(UiText.GOLDEN_SEED_REWARD_TEXT.getText());
    }
}
