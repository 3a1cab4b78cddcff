/*
 * Shows a sale for one resource chosen by a game parameter. The popup has an "original" image, a
 * red arrow, a "more" image and a percentage badge, and its main button just closes it. Two static
 * entry points fetch the "tapjoy_sale" popup definition and replace "XX" in its title with the
 * sale percentage: addTapoySalePopUp hands it to PopupGroup's scheduler, while get builds and adds
 * the popup at once. check calls get only when SaleSystem reports the sale as on.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.SaleSystem;

import java.util.ArrayList;
import java.util.List;

public class TapjoySalePopup extends BaseResourceSalePopUp {
    private int salePercentage = 30;
    private static final String origin = "tapjoy_sale";

    public static String SALE_ASSETS_PATH = "ui/sale/";
    public static String TAPJOY_SALE_POPUP_ID = "tapjoy_sale";

    public TapjoySalePopup(PopupDefinition popDef) {
        // initializeContent runs after the superclass constructor, so infoTile is already there to
        // take the images.
        super(WidgetId.TAPJOY_SALE_POPUP, popDef, false);
        initializeContent();
    }

    protected void initializeContent() {
        // Needs TAPJOY_SALE_RESOURCE to be set; without it backedRes is null and the path building
        // below throws.
        backedRes = getTapjoySaleResource();
        // Paths come from the resource's absolute name; for a name n they are
        // "ui/sale/sale_n_original.png" and "ui/sale/sale_n_more.png".
        String moneyOriginalTexturePath = SALE_ASSETS_PATH + "sale_" + backedRes.getAbsoluteName() + "_original.png";
        String moneyNoOfHundredsTexturePath = SALE_ASSETS_PATH + "sale_" + backedRes.getAbsoluteName() + "_more.png";

        // Both textures are taken from (0,0): a 128x128 region for the original image and a
        // 256x128 region for the "more" image.
        TextureAssetImage moneyOriginalImg = new TextureAssetImage(GameAssetManager.TextureAsset.get(moneyOriginalTexturePath, 0, 0, 128, 128, false));
        moneyOriginalImg.x = 33;
        moneyOriginalImg.y = -9;

        TextureAssetImage moneyNoOfHundredsImg = new TextureAssetImage(GameAssetManager.TextureAsset.get(moneyNoOfHundredsTexturePath, 0, 0, 256, 128, false));
        moneyNoOfHundredsImg.x = 235;
        // Sits 29 above the original image: -9 + 29 = 20.
        moneyNoOfHundredsImg.y = moneyOriginalImg.y + 29;

        TextureAssetImage redArrowImg = new TextureAssetImage(UiAsset.RED_ARROW);
        redArrowImg.x = 143;
        redArrowImg.y = 115;

        //adding sale  icon group
        Group bulkPackSaleGroup = IconSaleGroup.getIconSaleGroup(getTapjoySalePercentage(), "%\nMORE", LabelStyleName.BOLD_14_THICK_BROWN, 15);
        // The badge goes half a sale-icon width right of the "more" image's left edge (minus 3).
        // Vertically it is centred on that image's top edge, raised 10.
        bulkPackSaleGroup.x = moneyNoOfHundredsImg.x + UiAsset.SALE_ICON.getWidth() / 2 - 3;
        bulkPackSaleGroup.y = moneyNoOfHundredsImg.y + moneyNoOfHundredsImg.height - (UiAsset.SALE_ICON.getHeight()) / 2 + 10;
        infoTile.addActor(moneyOriginalImg);
        infoTile.addActor(redArrowImg);
        infoTile.addActor(moneyNoOfHundredsImg);
        infoTile.addActor(bulkPackSaleGroup);

    }

    /**
     * The button cell gets 17 bottom padding, and the button's first inner cell gets 5.
     */
    protected void addMainTextButton() {
        ((Cell) ((Button) addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.VISIT_TAPJOY, "VISIT TAPJOY",
                KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true).bottom().expandY().padBottom(17).getWidget()).getCells().get(0)).padBottom(5);
    }

    public void click(WidgetId id) {
        // The base popup handles shared ids first; this class adds only VISIT_TAPJOY, which just
        // stashes the popup.
        super.click(id);
        switch (id) {
            case VISIT_TAPJOY:
                stash(false);
                break;
        }
    }

    /**
     * Does nothing.
     */
    public void endTimer(){

    }

    public static void addTapoySalePopUp() {
        PopupDefinition popupDefinition = AssetHelper.getInstance(PopupDefinition.class, TAPJOY_SALE_POPUP_ID);
        if (popupDefinition != null) {
            // replaceAll treats "XX" as a regex, which matches literally; with percentage 40, a
            // title "Get XX% more" becomes "Get 40% more".
            popupDefinition.title = popupDefinition.title.replaceAll("XX", "" + getTapjoySalePercentage());
            List popupList = new ArrayList();
            popupList.add(popupDefinition);
            PopupGroup.getInstance().schedulePopUp(TapjoySalePopup.class, popupList);
        }
    }

    /**
     * Returns true whenever the sale is on, even if get finds no definition and adds no popup.
     */
    public static boolean check(){
        if(!SaleSystem.isTapjoySaleOn()) {
            return false;
        }
        get();
        return true;
    }

    public static void get() {
        PopupDefinition popupDefinition = AssetHelper.getInstance(PopupDefinition.class, TAPJOY_SALE_POPUP_ID);
        if (popupDefinition != null) {
            popupDefinition.title = popupDefinition.title.replaceAll("XX", "" + getTapjoySalePercentage());
            PopUp tapjoySalePopup = new TapjoySalePopup(popupDefinition);
            PopupGroup.addPopUp(tapjoySalePopup);
        }
    }

    /**
     * Returns null when the parameter is missing; the constructor needs a non-null result.
     */
    private static DbResource.Resource getTapjoySaleResource() {
        GameParameter paramValue = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_SALE_RESOURCE.getKey());
        if (paramValue != null)
            return DbResource.findByResourceId(paramValue.value);
        return null;
    }

    /**
     * Uses 40 when the parameter is missing; a non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    private static int getTapjoySalePercentage() {
        GameParameter paramValue = AssetHelper.getGameParameter(GameParameter.GameParam.TAPJOY_SALE_PERCENTAGE.getKey());
        if (paramValue != null)
            return Integer.parseInt(paramValue.value);
        return 40;
    }
}
