/*
 * Puts a HUD icon on screen for a timed plan bundle sale, and reacts to clicks by the plan's sale
 * status. Creating the icon marks the plan ACTIVE, the timer's end marks it EXPIRED, and each
 * frame a PURCHASED status forces endTimer. A click opens the bundle popup while the sale is
 * active. An expired starter pack opens a last-chance popup, and any other expired or purchased
 * bundle removes the icon.
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;

public class BundleSaleHUDIcon extends SaleHUDIcon {

    private Plan planBundle;
    private long endEpochTime;
    private long currentEpochTime;

    public BundleSaleHUDIcon(Plan planBundle, long endEpochTime) {
        super(WidgetId.BUNDLE_SALE_HUD_ICON, WidgetId.BUNDLE_SALE_POPUP, UiAsset.SALE_TREASURE_CHEST, endEpochTime);
        this.planBundle = planBundle;
        // Marking the plan ACTIVE here overwrites any status it held before.
        this.planBundle.setSaleStatus(Plan.SaleStatus.ACTIVE);
        this.endEpochTime = endEpochTime;
    }

    @Override
    public void click(WidgetId widgetId) {
        switch(widgetId) {
            case BUNDLE_SALE_HUD_ICON:
                switch (planBundle.getSaleStatus()) {
                    case ACTIVE:
                        PopupGroup.addPopUp(new BundleSalePopUp(planBundle, currentEpochTime, endEpochTime));
                        break;
                    case EXPIRED:
                        // Only plans whose names start with "starter_pack" get a last-chance offer
                        // after expiry.
                        if(planBundle.name.startsWith("starter_pack")) {
                            PopupGroup.addPopUp(new LastChanceBundleSalePopup(planBundle, currentEpochTime, endEpochTime));
                        }
                        else {
                            KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
                        }
                        break;
                    case PURCHASED:
                        KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
                        break;
                }
                break;
        }
    }

    @Override
    public void endTimer() {
        super.endTimer();
        // The superclass handles its timer end first, then the plan is marked expired.
        planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // endTimer replaces PURCHASED with EXPIRED, so this branch runs once for each purchase.
        if (Plan.SaleStatus.PURCHASED.equals(planBundle.getSaleStatus())) {
            endTimer();
        }
    }

    public Plan getPlan() {
        return planBundle;
    }
}
