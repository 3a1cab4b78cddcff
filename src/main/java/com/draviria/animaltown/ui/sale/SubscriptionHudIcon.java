/*
 * Puts a HUD icon for the subscription sale in place, handing SaleHUDIcon its own id, the bundle
 * sale popup id, the icon asset and the subscription feature's end time. A click opens a new
 * bundle sale popup tagged "settings_hud_icon".
 */
package com.draviria.animaltown.ui.sale;

import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

public class SubscriptionHudIcon extends SaleHUDIcon {

    public SubscriptionHudIcon() {
        // The end time is read once, at construction.
        super(WidgetId.SUBSCRIPTION_HUD_ICON, WidgetId.SUBSCRIPTION_BUNDLE_SALE_POPUP, UiAsset.SUBS_HUD, SaleSystem.FeatureClass.subscription.getEndTime());
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SUBSCRIPTION_HUD_ICON:
                PopupGroup.addPopUp(new SubscriptionBundleSalePopup("settings_hud_icon"));
                break;
        }
    }
}
