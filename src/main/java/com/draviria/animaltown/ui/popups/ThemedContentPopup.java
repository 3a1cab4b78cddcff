/*
 * Builds its whole layout once, in the constructor, from the bundle it is given, and routes its
 * two buttons. Closing stashes the popup with true. The market button stashes it with false, then
 * adds the market popup to PopupGroup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;

/**
 * Fullscreen promotion of a live content bundle: its name, its art and the date it ends, with a
 * button that opens the market, where the bundle's items are sold while it is live.
 */
public class ThemedContentPopup extends PopUp {

    private ContentBundle bundle;

    public ThemedContentPopup(ContentBundle bundle) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.THEMED_CONTENT_POPUP);
        this.bundle = bundle;
        // The bundle must be assigned before this call, because the layout reads its name, id and
        // expiry text.
        initializeLayout();
    }

    private void initializeLayout() {
        initTitleAndCloseButton(bundle.name, 400, (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_48_CUSTOM_BROWN);

        // Art follows ui/themed_content/<bundleId>_popup.png, with the xmas bundle's art as
        // fallback, as the HUD tile does.
        TextureAssetImage bundleImage = new TextureAssetImage(
                GameAssetManager.TextureAsset.get("ui/themed_content/" + bundle.id + "_popup.png", false),
                GameAssetManager.TextureAsset.get("ui/themed_content/bc_xmas_popup.png", false),
                true);
        // Untouchable, so the image takes no touch events over the popup's table.
        bundleImage.touchable = false;
        // Centres the art on the popup; for example, a 600-wide image on a 960-wide popup gets x =
        // (960 - 600) / 2 = 180.
        bundleImage.x = (width - bundleImage.getAsset().getWidth()) / 2;
        bundleImage.y = (height - bundleImage.getAsset().getHeight()) / 2;
        addActor(bundleImage);

        Label expiryLabel = new Label("Available until " + bundle.getExpiryText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW));
        expiryLabel.setAlignment(4, 1);
        // Bottom alignment with expandY pushes the label to the bottom of the free height; row()
        // then puts the button on the line below it.
        add(expiryLabel).bottom().expandY().padBottom(10);
        row();
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.GO_TO_SHOP_BUTTON, UiText.GO_TO_MARKET.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().padBottom(23);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash(true);
                break;
            case GO_TO_SHOP_BUTTON:
                stash(false);
                // Opens the market instance held by the UI stage; no new market popup is built
                // here.
                PopupGroup.addPopUp(KiwiGame.uiStage.market);
                break;
            // Any other widget id is ignored.
            default:
                break;
        }
    }
}
