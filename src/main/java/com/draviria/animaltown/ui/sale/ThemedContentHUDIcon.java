/*
 * Builds a HUD tile for the first live content bundle, showing the bundle's image and its expiry
 * text. The constructor picks the bundle once; the image falls back to a fixed texture, and the
 * label uses the skin style named by the bundle's description, or "floatingtext_default" when that
 * lookup throws. A tap checks server time against the bundle's window, then either removes this
 * icon from the HUD or opens a ThemedContentPopup for the bundle.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ThemedContentPopup;
import com.draviria.animaltown.util.Utility;

public class ThemedContentHUDIcon extends Container implements IClickListener {

    /**
     * Fixed at construction; a null result from getFirstLiveBundle makes the constructor throw at
     * liveBundle.id.
     */
    public ContentBundle liveBundle;

    public ThemedContentHUDIcon() {
        super(new UiAsset(GameAssetManager.TextureAsset.get("ui/themed_content/bc_generic_HUDtile.png", false)), WidgetId.THEMED_CONTENT_HUD_ICON);
        liveBundle = ContentBundle.getFirstLiveBundle();
        // Loads the bundle-specific HUD image, with a fixed texture as the fallback.
        TextureAssetImage bundleImage = new TextureAssetImage(
                                            GameAssetManager.TextureAsset.get("ui/themed_content/" + liveBundle.id + "_HUD.png", false),
                                            GameAssetManager.TextureAsset.get("ui/themed_content/bc_xmas_HUD.png", false),
                                            true);
        // The image ignores touches, so taps reach this container and its listener.
        bundleImage.touchable = false;
        addActor(bundleImage);
        // A missing skin style can surface as either IllegalArgumentException or
        // GdxRuntimeException, and both fall back to "floatingtext_default".
        try {
            addCustomLabel(liveBundle.getExpiryText(), KiwiGame.getSkin().getStyle(liveBundle.description, Label.LabelStyle.class), true).padTop(30).center().expand();
        } catch (IllegalArgumentException e) {
            addCustomLabel(liveBundle.getExpiryText(), KiwiGame.getSkin().getStyle("floatingtext_default", Label.LabelStyle.class), true).padTop(30).center().expand();
        } catch (GdxRuntimeException e){
            addCustomLabel(liveBundle.getExpiryText(), KiwiGame.getSkin().getStyle("floatingtext_default", Label.LabelStyle.class), true).padTop(30).center().expand();
        }

        // The icon is its own listener, so its taps come back to click below.
        setListener(this);
    }

    @Override
    public void click(WidgetId id) {
        switch (id) {
            case THEMED_CONTENT_HUD_ICON:
                long time = Utility.getCurrentEpochTimeOnServer();
                // Before startTime or at or after expiryTime the icon removes itself and no popup
                // opens; with start 1000 and expiry 2000, time 2000 removes it and 1999 opens the
                // popup.
                if(time - liveBundle.startTime < 0 || time - liveBundle.expiryTime >= 0) {
                    KiwiGame.uiStage.removeFromHudIcons(WidgetId.THEMED_CONTENT_HUD_ICON);
                    return;
                }
                PopupGroup.addPopUp(new ThemedContentPopup(liveBundle));
        }
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    /**
     * Returns the inherited id, THEMED_CONTENT_HUD_ICON as set in the constructor, which the HUD
     * uses to remove this icon.
     */
    public WidgetId getWidgetId() {
        return widgetId;
    }
}
