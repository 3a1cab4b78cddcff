/*
 * Golden seed reward popup that builds everything through GoldenSeedRewardPopup, then applies one
 * sale-dependent step. The sale state is read once, at construction.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.crafting.IGameItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

public class GoldenSeedRewardExtend extends GoldenSeedRewardPopup {
    private Container content;
    private IGameItem rewardItem;
    private int rewardQuantity;

    public GoldenSeedRewardExtend(IGameItem rewardItem, int rewardQuantity, WidgetId id) {
        super(rewardItem, rewardQuantity, id);
        // Called only after the parent's layout, content and PLANT_BUTTON already exist.
        setText();
    }
    
    private void setText() {
        // While a golden seed sale is running, adds a PLANT_BUTTON with the same text, style and
        // placement as the one added in initializeLayout.
        if (SaleSystem.isGoldenSeedSaleOn()) {
            // Same call as the parent's button except for the final argument, which is true here.
            addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.PLANT_BUTTON, UiText.PLANT_MORE.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).right().padRight(Config.scale(114.0)).bottom().padBottom(Config.scale(20.0));
        }
    }

    
}
