/*
 * Full-screen intro popup for the lost-cargo sale, with two static helpers. checkandActivate runs
 * only while the sale is on and the lost-cargo asset exists. It always initializes the HUD icon,
 * then schedules this popup at most once per saleProgressiveTimer, measured from a timestamp kept
 * in user preferences. removeUnusedLostCargos runs only while the sale is off. It deletes
 * lost-cargo assets still in their first state and not in transition, sending a DELETE action for
 * each one. The popup's search button moves the camera to the first lost cargo in the renderer's
 * list.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.actors.LostCargoActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.LostCargoSaleHudIcon;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LostCargoSalePopUp extends PopUp {

    protected Container content;
    protected VerticalContainer itemContainer;

    /**
     * This id is used to load the market image and, in checkandActivate, to check that the asset
     * exists.
     */
    private static String DEFAULT_LOST_CARGO_ASSET_ID ="lost_cargo";
    /**
     * Holds the server time, as a string, at which the popup was last scheduled.
     */
    public static String LOST_CARGO_POPUP_PREFERENCE_KEY  = "lostCargoPopupSeen";

    public LostCargoSalePopUp() {
        this(WidgetId.LOST_CARGO_INTRO_POPUP);
    }

    public LostCargoSalePopUp(WidgetId id) {
        super(UiAsset.BACKGROUND_FULLSCREEN, id);

        // initializeLayout creates the content container that initializeContent fills, so this
        // order is required.
        initializeLayout();
        initializeContent();
    }

    protected void initializeLayout() {

        initTitleAndCloseButton(UiText.LOST_CARGO_INTRO_POPUP_TITLE.getText(), (int) height - Config.scale(70), (int) width + Config.scale(10),
                UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_36_CUSTOM_BROWN);
        // The panda image path switches folders based on Config.HIGH_RESOLUTION.
        String assetPath = (Config.HIGH_RESOLUTION ? "ui_highres" : "ui").concat("/announcers/panda.png");
        add(content = new Container(UiAsset.SHOP_SCROLL_WINDOW)).top().padTop(Config.scale(-5)).right().padRight(Config.scale(20));
        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.PLANT_BUTTON,
                UiText.SEARCH.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true)
                .right().padRight(Config.scale(215)).bottom().padBottom(Config.scale(13));
        // Unlike the reward popup, the search button here is disabled when the count is 0. A
        // missing preference leaves it enabled.
        String countStr = User.getUserPreferences().getString(LostCargoActor.LOST_CARGO_COUNT_PREFERENCE_KEY);
        if(countStr != null && Integer.parseInt((countStr)) == 0 ){
            Button saleButton = (Button) findActor(WidgetId.PLANT_BUTTON.getName());
            Image grayout = new TextureAssetImage(UiAsset.BUTTON_XLARGE_GRAYOUT);
            grayout.scaleX = 0.75f;
            grayout.scaleY = 0.9f;
            saleButton.addActor(grayout);
            saleButton.touchable = false;
        }
        Image sale_panda = new TextureAssetImage(GameAssetManager.TextureAsset.get(assetPath, false));
        sale_panda.scaleY = 0.85f;
        sale_panda.scaleX = 0.85f;
        sale_panda.x = Config.scale(40);
        // A negative y places the panda partly below the popup's bottom edge.
        sale_panda.y = -Config.scale(80);

        addActor(sale_panda);
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    protected void initializeContent() {

        final Label label = new Label(UiText.LOST_CARGO_INTRO_TEXT_HEADER.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        label.setAlignment(4, 1);
        content.add(label).padLeft(Config.scale(114)).padTop(Config.scale(6));
        content.row();

        Label label2 = new Label(UiText.LOST_CARGO_INTRO_TEXT_FOOTER.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        label2.setAlignment(4, 1);
        content.add(label2).padLeft(Config.scale(114)).padTop(Config.scale(-2));
        Asset asset=AssetHelper.getAsset(DEFAULT_LOST_CARGO_ASSET_ID);
        Image igold=new TextureAssetImage(asset.getMarketTextureAsset());
        Container container=new Container();
        igold.scaleX = 1.0f;
        igold.scaleY = 1.2f;
        // Config.scale(00) is zero, so only the left padding moves the image.
        container.add(igold).bottom().padBottom(Config.scale(00)).padLeft(Config.scale(175));
        container.addImage(UiAsset.ARROW_ICON).padLeft(Config.scale(20));
        container.addImage(UiAsset.LOST_CARGO_SALE_ITEMS).padLeft(Config.scale(20)).right().expand();
        content.row();
        content.add(container).padTop(Config.scale(13)).center();
        content.row();
        content.addCustomLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW),true).padLeft(Config.scale(147)).center().padBottom(Config.scale(15));;


    }

    @Override
    public void click(WidgetId id) {
        switch (id){
            case CLOSE_BUTTON:
                stash(false);
                KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.SALE_NONCONVERT);
                break;
            case PLANT_BUTTON:
                stash(false);
                 // Goes to the first entry in the list, not to the nearest one.
                 if(UserAssetRenderer.lostCargoAssetList.size()>0){
                    UserAsset puser=UserAssetRenderer.lostCargoAssetList.get(0);
                    if(puser != null){
                        TileActor actor = TileActor.getTileActorAt(puser.x, puser.y);
                        KiwiGame.gameStage.moveCameraToTileActor(actor);
                    }
                }
                break;
        }
    }

    public static void checkandActivate(){
        // The time is read before the early returns and is also what gets stored when the popup is
        // scheduled.
        Long time = Utility.getCurrentEpochTimeOnServer();
        boolean ison = SaleSystem.isLostCargoOn();
        if(!ison) return;
        Asset asset=AssetHelper.getAsset(DEFAULT_LOST_CARGO_ASSET_ID);
        if(asset==null)
            return;
        // A missing preference defaults to "0", so the first call schedules the popup once the
        // server time reaches saleProgressiveTimer. For example, with lastShown 1000 and a timer
        // of 3600, calls before 4600 return without scheduling.
        Long lastShown = Long.parseLong(User.getPreference(LOST_CARGO_POPUP_PREFERENCE_KEY,"0"));
        // The HUD icon is initialized on every call that passes the sale and asset checks, even
        // when the popup itself is held back by the timer.
        KiwiGame.uiStage.initializeHudInUIThread(LostCargoSaleHudIcon.class);
        if( time < lastShown  + GameParameter.saleProgressiveTimer )
            return;
        List<WidgetId> widgets=new ArrayList<WidgetId>();
        widgets.add(WidgetId.LOST_CARGO_INTRO_POPUP);
        PopupGroup.getInstance().schedulePopUp(LostCargoSalePopUp.class,widgets);
        // The timestamp is saved when the popup is scheduled, not when it is displayed.
        User.setPreference(LOST_CARGO_POPUP_PREFERENCE_KEY, Long.toString(time));
    }

    public static void removeUnusedLostCargos(){
        if(SaleSystem.isLostCargoOn()) return;
        List<UserAsset> userAssets = new ArrayList<UserAsset>();
        // Matches are collected into userAssets and removed from the list only after the loop, so
        // the list is not changed while the for-each loop walks it.
        synchronized(LostCargoSalePopUp.class){
            if(UserAssetRenderer.lostCargoAssetList.size() > 0){
                for(UserAsset puser: UserAssetRenderer.lostCargoAssetList){
                    // Cargo that is in transition, or has moved past its first state, is kept.
                    if(puser.isInTransition() || !puser.getState().isFirstState())
                        continue;
                    userAssets.add(puser);
                    // The actor is taken off the stage when present. The asset is then removed and
                    // a DELETE action is sent with a fresh resource difference map.
                    if(puser.associatedActor != null){
                        KiwiGame.gameStage.removeActor(puser.associatedActor);
                    }
                    puser.remove();
                    Map<DbResource.Resource, Integer> userResources = User.getNewResourceDifferenceMap();
                    ServerApi.takeAction(ServerAction.DELETE,puser,userResources,true);
                }
            }
            for(UserAsset ua: userAssets){
                UserAssetRenderer.lostCargoAssetList.remove(ua);
            }
        }
    }
}
