/*
 * Builds and drives the in-game HUD: a bottom row with a name plate and four resource buttons, a
 * right-hand column of menu buttons, and a vertical menu that slides up out of that column. Each
 * container registers this object as its click listener, so every button press lands in
 * click(WidgetId), which opens the matching popup, mode or location switch. The static flags
 * VERTICAL_HUD_STATUS and VERTICAL_HUD_MOVING are set by showVerticalHUD and hideVerticalHUD and
 * cleared by completed(Action); while they say the menu is moving, draw shows or hides each menu
 * button by its height on screen. Visiting a neighbor swaps the right column for a visit column
 * and hides the resource buttons, and onReturningHome undoes that, so it expects
 * onVisitingNeighbor to have run first.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.UserAssetRenderer;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.HudBase;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ProgressBar;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiTimer;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.social.AllNeighborsVisitedPopUp;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.ui.social.SocialInviteFriendsNewsWidget;
import com.draviria.animaltown.ui.social.SocialWidget;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.data.SocialNeighbor;

import java.util.Iterator;
import java.util.List;

public class ActiveModeHud extends HudBase implements IClickListener, OnActionCompleted {

    /**
     * Both labels are assigned inside NamePlate.addNamePlateAndStats, which runs when the name
     * plate is built at the start of initializeButtons; before that they are null.
     */
    Label xpButton, happinessLabel;
    TextButton silverButton, goldButton, axeButton;
    Skin skin;
    Cell<Container> namePlateCell;
    public NamePlate namePlate;
    public VerticalContainer verticalHUD;
    public VerticalContainer marketAndVHUDContainer;
    public BackButtonContainer backButton;
    VerticalContainer socialVisitContainer;
    /**
     * Static and shared by all instances: the next-neighbor button reads its size and first
     * element, and disposeOnFinish sets it back to null, so it must be assigned before that button
     * is clicked.
     */
    public static List<SocialNeighbor> remainingNeighborsToVisit;
    UiTimer neighborTownHarvestTimer;
    VerticalContainer neighborTownTimerContainer;
    ImageButton newsButton, settingsButton, storageButton, editButton, marketButton, verticalHUDToggleButton, socialButton;
    Cell<Button> silverButtonCell, goldButtonCell, axeButtonCell, marketButtonCell, socialHUDButtonCell, verticalHUDtoggleButtonCell, recordHUDButtonCell;
    Cell<Button> cheerButtonCell;
    Label socialNotifications;
    private SocialWidget socialWidget;
    public static int linenumber;

    TextButton cheerButton;


    /**
     * VERTICAL_HUD_STATUS holds one of these two values, and draw compares it with them to decide
     * which way buttons are switched while the menu moves.
     */
    private static int VERTICAL_HUD_SHOWING = 1;
    private static int VERTICAL_HUD_HIDING = 0;
    private static int VERTICAL_HUD_STATUS = 1;
    /**
     * Set to true by showVerticalHUD and hideVerticalHUD and cleared only in completed(Action);
     * while true, draw checks the visibility of every vertical menu button on each frame.
     */
    private static boolean VERTICAL_HUD_MOVING = false;
    /**
     * Cells of the vertical menu, captured once in initializeVerticalHUD; draw walks them in this
     * order.
     */
    private List<Cell> verticalHudCells;

    /**
     * The buttons must exist before the vertical menu is built, because the menu code and the
     * slide methods read marketButton.height and marketAndVHUDContainer.
     */
    public ActiveModeHud(int width, int height, Skin skin) {
        super(width, height);
        this.skin = skin;
        initializeButtons();
        initializeVerticalHUD();
        this.x = Config.HUD_BASE_X;
        this.y = Config.HUD_BASE_Y;
        setListener(this);
    }

    /**
     * Both parts must hold: recording is allowed by Config and the XP level is at least
     * thresholdLevel; for example level 4 with threshold 5 gives false.
     */
    public boolean videoRecordButtonPresent(int thresholdLevel) {
        return Config.canRecord() && User.getLevel(DbResource.Resource.XP) >= thresholdLevel;
    }

    /**
     * The order of the add calls fixes the cell indices used by getCellByWidgetId: name plate 0,
     * silver 1, gold 2, cheer 3, axe 4, right column 5, so inserting a cell before these shifts
     * every lookup.
     */
    private void initializeButtons() {
        namePlate = new NamePlate();
        add(namePlate);
        TextButton.TextButtonStyle style = skin.getStyle(Config.SKIN_HUD_RESOURCE, TextButton.TextButtonStyle.class);
        // getLocationResource picks the current location's variant of the base resource, and the
        // button art comes from that variant.
        DbResource.Resource resource = DbResource.Resource.SILVER.getLocationResource();
        silverButtonCell = addTextButton(resource.getHudAsset(UiAsset.UiAssetType.ACTIVATED),
                resource.getHudAsset(UiAsset.UiAssetType.HIGHLIGHTED), WidgetId.SILVER_BUTTON, "", style, false);
        silverButton = (TextButton) silverButtonCell.getWidget();

        resource = DbResource.Resource.GOLD.getLocationResource();
        goldButtonCell = addTextButton(resource.getHudAsset(UiAsset.UiAssetType.ACTIVATED),
                resource.getHudAsset(UiAsset.UiAssetType.HIGHLIGHTED), WidgetId.GOLD_BUTTON, "", style, false);
        goldButton = (TextButton) goldButtonCell.getWidget();


        resource = DbResource.Resource.CHEER.getLocationResource();
        cheerButtonCell = addTextButton(resource.getHudAsset(UiAsset.UiAssetType.ACTIVATED),
                resource.getHudAsset(UiAsset.UiAssetType.HIGHLIGHTED), WidgetId.CHEER_BUTTON, "", style, false);
        cheerButton = (TextButton) cheerButtonCell.getWidget();

        resource = DbResource.Resource.AXE.getLocationResource();
        axeButtonCell = addTextButton(resource.getHudAsset(UiAsset.UiAssetType.ACTIVATED),
                resource.getHudAsset(UiAsset.UiAssetType.HIGHLIGHTED), WidgetId.AXE_BUTTON, "", style, false);
        axeButton = (TextButton) axeButtonCell.getWidget();


        marketAndVHUDContainer = new VerticalContainer();
        add(marketAndVHUDContainer).expandX().right();

        marketAndVHUDContainer.setListener(this);
        verticalHUDtoggleButtonCell = marketAndVHUDContainer.addImageButton(UiAsset.HUD_MENU_OPEN_BUTTON, UiAsset.HUD_MENU_OPEN_BUTTON_H, WidgetId.HUD_VERTICAL_TOGGLE_BUTTON);

        // only show the button if the user can record videos AND level over threshold
        int currentThresholdLevel = KiwiGame.deviceApp.getIntFromPrefs(Config.INTRO_POPUP_THRESHOLD_LEVEL_KEY, 5);
        if(videoRecordButtonPresent(currentThresholdLevel)) {
            recordHUDButtonCell = marketAndVHUDContainer.addImageButton(UiAsset.RECORD_NEW_HUD_BUTTON,
                    UiAsset.RECORD_NEW_HUD_BUTTON_H, UiAsset.RECORD_NEW_HUD_BUTTON_H, WidgetId.HUD_RECORD_BUTTON);
            EventLogger.KIWI_GAME.info("Norratia: Added record button to HUD");
        } else {
            // Only one reason is logged: a level below the threshold is checked first, and the
            // recording flags are logged only when the level is high enough.
            if(User.getLevel(DbResource.Resource.XP) < currentThresholdLevel)
                EventLogger.KIWI_GAME.info("Norratia : not adding record button because current level "+User.getLevel(DbResource.Resource.XP)+" is below threshold level "+
                        currentThresholdLevel);
            else if(!Config.canRecord())
                EventLogger.KIWI_GAME.info("Norratia, recording: "+Config.RECORDING_ENABLED+" norratia_enabled: "+Config.NORRATIA_ENABLED);
        }

        if (Config.SOCIAL_ENABLED) {
            socialHUDButtonCell = marketAndVHUDContainer.addImageButton(UiAsset.SOCIAL_NEW_HUD_BUTTON, UiAsset.SOCIAL_NEW_HUD_BUTTON_H, WidgetId.HUD_SOCIAL_BUTTON);
            // Counts above 9 are capped in the badge text: 12 shows as "9+", while 3 shows as "3".
            String notificationText = User.socialNotificationCount > 9 ? "9+" : "" + User.socialNotificationCount;
            socialNotifications = new Label(notificationText, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_WHITE));
            // The badge is placed at a fixed offset inside the social button, as a child actor
            // rather than a table cell, so layout does not move it.
            socialNotifications.x = 50;
            socialNotifications.y = 45;
            socialHUDButtonCell.getWidget().addActor(socialNotifications);
        }

        // The close-button art is registered here because showVerticalHUD later swaps it onto the
        // toggle button.
        setRequiredAsset(UiAsset.HUD_MENU_CLOSE_BUTTON.getAsset());
        verticalHUDToggleButton = (ImageButton) verticalHUDtoggleButtonCell.getWidget();

        // Outside the default location the column gets a switch-location button; in the default
        // location a back button is added instead, as a loose actor at scaled (0, 330) rather than
        // a cell, and it handles its own clicks.
        if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
            marketAndVHUDContainer.addImageButton(UiAsset.MENU_SWITCH_LOCATION, UiAsset.MENU_SWITCH_LOCATION_H, WidgetId.HUD_SWITCH_LOCATION_BUTTON);
        } else {
            this.backButton = new BackButtonContainer(WidgetId.BACK_BUTTON);
            this.backButton.x = AssetConfig.scale(0);
            this.backButton.y = AssetConfig.scale(330);
            marketAndVHUDContainer.addActor(backButton);
            backButton.setListener(backButton);
        }

        // marketButton.height is used as the base offset by every slide computation and by the
        // visibility test in draw.
        marketButtonCell = marketAndVHUDContainer.addImageButton(UiAsset.HUD_SHOP_BUTTON, UiAsset.HUD_SHOP_BUTTON_H, WidgetId.HUD_MARKET_BUTTON);
        marketButton = (ImageButton) marketButtonCell.getWidget();

        // Every top-level cell expands vertically and aligns to the bottom, which keeps the row
        // and the column aligned along the bottom edge.
        for (Cell cell : getCells()) {
            cell.expandY().bottom();
        }

        // Pads the first inner cell of each resource button so its count text sits clear of the
        // icon art.
        TextButton silverImg = (TextButton) silverButtonCell.getWidget();
        ((Cell)silverImg.getCells().get(0)).padBottom(3).padLeft(22);
        ((Cell)goldButton.getCells().get(0)).padBottom(3).padLeft(30);

        TextButton cheerImg = (TextButton) cheerButtonCell.getWidget();
        ((Cell)cheerImg.getCells().get(0)).padBottom(3).padLeft(8).padLeft(20);
        ((Cell)axeButton.getCells().get(0)).padBottom(3).padLeft(22);
    }

    /**
     * With social enabled, the social button lives in the right column and not in this menu, so
     * the menu is built 65 units shorter to fit one fewer button.
     */
    private void initializeVerticalHUD() {
        if (Config.SOCIAL_ENABLED) {
            verticalHUD = new VerticalContainer(Config.VERTICAL_HUD_WIDTH, Config.VERTICAL_HUD_HEIGHT - 65);
        } else {
            verticalHUD = new VerticalContainer(Config.VERTICAL_HUD_WIDTH, Config.VERTICAL_HUD_HEIGHT);
        }
        verticalHUD.setListener(this);
        editButton = (ImageButton) verticalHUD.addImageButton(UiAsset.MENU_EDIT_DATA, UiAsset.MENU_EDIT_DATA_H, WidgetId.HUD_EDIT_BUTTON).getWidget();
        storageButton = (ImageButton) verticalHUD.addImageButton(UiAsset.MENU_STORAGE_DATA, UiAsset.MENU_STORAGE_DATA_H, WidgetId.HUD_STORAGE_BUTTON).getWidget();
        // A negative top pad pulls each button up over the one above it; the same is done for
        // every menu button after the first.
        storageButton.padTop(-3);
        if (!Config.SOCIAL_ENABLED) {
            socialButton = (ImageButton) verticalHUD.addImageButton(UiAsset.MENU_SOCIAL_DATA, UiAsset.MENU_SOCIAL_DATA_H, WidgetId.HUD_SOCIAL_BUTTON).getWidget();
            socialButton.padTop(-3);
        }
        settingsButton = (ImageButton) verticalHUD.addImageButton(UiAsset.MENU_SETTINGS_DATA, UiAsset.MENU_SETTINGS_DATA_H, WidgetId.HUD_SETTINGS_BUTTON).getWidget();
        settingsButton.padTop(-3);
        // All menu buttons start invisible and the menu starts deactivated; showVerticalHUD
        // activates it on first use, and draw reveals the buttons as they rise past the market
        // button.
        verticalHudCells = verticalHUD.getAllCells();
        for (Cell cell : verticalHudCells) {
            Button cellButton = (Button) cell.getWidget();
            cellButton.visible = false;
        }
        verticalHUD.top();
        verticalHUD.deactivate();
    }

    /**
     * Does nothing for a null id or an id with no matching widget, so callers can pass ids of
     * buttons that were never added, such as the optional record button.
     */
    public void setTouchable(WidgetId widget, boolean touchAble) {
        if(widget == null || getWidget(widget.getName()) == null)
            return;
        getWidget(widget.getName()).touchable = touchAble;
    }
    /**
     * The record button exists only when videoRecordButtonPresent was true at construction;
     * otherwise the call is ignored.
     */
    public void setRecordButtonChecked(boolean isChecked){
        if(recordHUDButtonCell != null)
            recordHUDButtonCell.getWidget().setChecked(isChecked);
    }

    public void onLevelUp() {
    }


    /**
     * A null check on the name plate makes this callable at any point, since the name plate is
     * created in initializeButtons.
     */
    public void onLoginSuccess() {
        if (namePlate != null) {
            namePlate.nameLabel.setText(User.getUserTownName() + "\'s Home");
        }
    }

    /**
     * Any open vertical menu is closed first. When away from the default location with a record
     * button, the HUD slides one market-button height further down than HUD_BASE_MINUSY; otherwise
     * the base class slide is used.
     */
    @Override
    public void slideDown() {
        if (!verticalHUD.isHidden()) {
            hideVerticalHUD();
        }

        int currentThresholdLevel = KiwiGame.deviceApp.getIntFromPrefs(Config.INTRO_POPUP_THRESHOLD_LEVEL_KEY, 5);
        if (Config.CURRENT_LOCATION != GameLocation.DEFAULT && videoRecordButtonPresent(currentThresholdLevel)) {
            super.slideDown(Config.HUD_BASE_X, (Config.HUD_BASE_MINUSY - marketButton.height), Config.HUD_HIDE_DURATION);
        } else {
            super.slideDown();
        }
    }

    /**
     * The HUD moves only away from the default location with a record button: opening the menu
     * slides it down by the market button height, and closing it slides it back up.
     */
    public void toggleVerticalHUD() {
        if (Config.DEBUG) Gdx.app.debug(getClass().getName(), "toggle vertical hud");
        int currentThresholdLevel = KiwiGame.deviceApp.getIntFromPrefs(Config.INTRO_POPUP_THRESHOLD_LEVEL_KEY, 5);
        if (verticalHUD.isHidden()) {
            showVerticalHUD();
            if (Config.CURRENT_LOCATION != GameLocation.DEFAULT && videoRecordButtonPresent(currentThresholdLevel)) {
                super.slideDown(Config.HUD_BASE_X, -marketButton.height, Config.HUD_HIDE_DURATION);
            }
        } else {
            hideVerticalHUD();
            if (Config.CURRENT_LOCATION != GameLocation.DEFAULT && videoRecordButtonPresent(currentThresholdLevel)) {
                super.slideUp();
            }
        }
    }

    /**
     * Sets the shared flags before starting the move so draw begins hiding buttons on the next
     * frame. The toggle art goes back to the open icon, and the menu moves to its full height plus
     * one market-button height below zero, fully out of view.
     */
    public void hideVerticalHUD() {
        VERTICAL_HUD_STATUS = VERTICAL_HUD_HIDING;
        VERTICAL_HUD_MOVING = true;
        if (Config.DEBUG) Gdx.app.debug(getClass().getName(), "hide vertical hud");
        verticalHUDToggleButton.getStyle().regionUp = UiAsset.HUD_MENU_OPEN_BUTTON.getTextureRegion();
        verticalHUDToggleButton.getStyle().regionDown = UiAsset.HUD_MENU_OPEN_BUTTON_H.getTextureRegion();
        verticalHUD.action(MoveTo.$(verticalHUD.x, -verticalHUD.height - marketButton.height, Config.HUD_HIDE_DURATION));
        verticalHUD.setHidden(true);
    }

    /**
     * On first use the menu is placed just below the column, at the column's x in this HUD's
     * parent space (column x plus HUD x), and then activated. It then rises to the column height
     * minus 18, or one market-button height lower in the record case; for example, a column 300
     * high with an 80 high market button gives a target y of 282 or 202.
     */
    public void showVerticalHUD() {
        VERTICAL_HUD_STATUS = VERTICAL_HUD_SHOWING;
        VERTICAL_HUD_MOVING = true;
        if (Config.DEBUG) Gdx.app.debug(getClass().getName(), "show vertical hud");
        if (!verticalHUD.visible) {
            verticalHUD.x = (marketAndVHUDContainer.x + x);
            verticalHUD.y = -verticalHUD.height + marketButton.height;
            verticalHUD.activate();
        }
        verticalHUDToggleButton.getStyle().regionUp = UiAsset.HUD_MENU_CLOSE_BUTTON.getTextureRegion();
        verticalHUDToggleButton.getStyle().regionDown = UiAsset.HUD_MENU_CLOSE_BUTTON_H.getTextureRegion();
        int currentThresholdLevel = KiwiGame.deviceApp.getIntFromPrefs(Config.INTRO_POPUP_THRESHOLD_LEVEL_KEY, 5);
        if (Config.CURRENT_LOCATION != GameLocation.DEFAULT && videoRecordButtonPresent(currentThresholdLevel)) {
            verticalHUD.action(MoveTo.$(verticalHUD.x, marketAndVHUDContainer.height - 18 - marketButton.height, Config.HUD_HIDE_DURATION));
        }
        else{
            verticalHUD.action(MoveTo.$(verticalHUD.x, marketAndVHUDContainer.height - 18, Config.HUD_HIDE_DURATION));
        }
        verticalHUD.setHidden(false);
    }

    /**
     * Created on first request and reused, so flags set on it, such as isFromActiveModHud, persist
     * between openings.
     */
    public SocialWidget getSocialWidget() {
        if (socialWidget == null) {
            socialWidget = new SocialWidget();
        }
        return socialWidget;
    }

    /**
     * Each container built here sends its clicks to this method, so every HUD button id is handled
     * in this one switch; ids not listed are ignored.
     */
    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case HUD_SWITCH_LOCATION_BUTTON:
                KiwiGame.deviceApp.switchLocation(GameLocation.DEFAULT);
                break;
            case HUD_VERTICAL_TOGGLE_BUTTON:
                toggleVerticalHUD();
                break;
            case HUD_MARKET_BUTTON:
                // The HUD is slid away and inventory mode stopped before the market popup opens,
                // so neither stays on screen behind it.
                slideDown();
                KiwiGame.gameStage.stopInventoryMode();
                PopupGroup.addPopUp(KiwiGame.uiStage.market);
                break;
            case HUD_EDIT_BUTTON:
                KiwiGame.gameStage.startEditMode();
                break;
            case HUD_STORAGE_BUTTON:
                slideDown();
                KiwiGame.uiStage.initializeInventoryCombined(true);
                break;
            case HUD_SOCIAL_BUTTON:
                // With social enabled, the friends popup opens only at or above the minimum level
                // and in the default location; otherwise a logged-in player is offered an invite,
                // and anyone else gets the connect flow.
                if (Config.SOCIAL_ENABLED) {
                    if(User.getLevel(DbResource.Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL && Config.CURRENT_LOCATION==GameLocation.DEFAULT){
                        getSocialWidget().isFromActiveModHud = true;
                        PopupGroup.addPopUp(getSocialWidget());
                    }else if (SocialNetwork.isLoggedIn(SocialNetworkName.FACEBOOK))
                        PopupGroup.addPopUp(new SocialInviteFriendsNewsWidget(SocialNetworkName.FACEBOOK));
                    else
                        SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
                } else {
                    slideDown();
                    SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
                }

                break;
            case HUD_SETTINGS_BUTTON:
                slideDown();
                PopUpCallOuts.showSettings();
                break;
            case SILVER_BUTTON:
            case GOLD_BUTTON:
            case CHEER_BUTTON:
            case AXE_BUTTON:
                // The market is added first and then told which resource shop to show, using the
                // clicked button's id.
                PopupGroup.addPopUp(KiwiGame.uiStage.market);
                KiwiGame.uiStage.market.initResourceShop(widgetId);
                break;
            case HUD_RETURN_HOME_BUTTON:
                KiwiGame.deviceApp.returnHome();
                break;
            case HUD_NEIGHBOR_SOCIAL_BUTTON:
                slideDown();
                getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_FRIENDS);
                break;
            case HUD_NEXT_NEIGHBOR_BUTTON:
                // Always visits the first neighbor in the list; if the list is empty, the
                // all-visited popup is shown instead.
                if (remainingNeighborsToVisit.size() > 0) {
                    KiwiGame.deviceApp.visitNeighbour(remainingNeighborsToVisit.get(0));
                } else {
                    PopupGroup.addPopUp(new AllNeighborsVisitedPopUp());
                }
                break;
        }
    }

    /**
     * The four button counts use the current location's resource variants, while happiness is read
     * as the base resource. The name plate refresh runs last so its XP text matches the new
     * counts.
     */
    public void updateResources() {
        silverButton.setText("" + User.getResourceCount(DbResource.Resource.SILVER.getLocationResource()));
        goldButton.setText("" + User.getResourceCount(DbResource.Resource.GOLD.getLocationResource()));
        cheerButton.setText("" + User.getResourceCount(DbResource.Resource.CHEER.getLocationResource()));
        axeButton.setText("" + User.getResourceCount(DbResource.Resource.AXE.getLocationResource()));
        happinessLabel.setText(Integer.toString(User.getResourceCount(DbResource.Resource.HAPPINESS)));
        namePlate.updateHappinessImage();
        namePlate.updateXPProgressBar();
    }

    /**
     * socialNotifications is created only when social was enabled at construction, so this applies
     * only to that setup; it uses the same 9+ cap as initializeButtons.
     */
    public void updateSocialHud() {
        String notificationText = User.socialNotificationCount > 9 ? "9+" : "" + User.socialNotificationCount;
        socialNotifications.setText(notificationText);
    }

    /**
     * Maps a resource button id to its base resource; any other id gives null.
     */
    public static DbResource.Resource getResource(WidgetId widgetId) {
        switch (widgetId) {
            case XP_BUTTON:
                return DbResource.Resource.XP;
            case SILVER_BUTTON:
                return DbResource.Resource.SILVER;
            case GOLD_BUTTON:
                return DbResource.Resource.GOLD;
            case CHEER_BUTTON:
                return DbResource.Resource.CHEER;
            case AXE_BUTTON:
                return DbResource.Resource.AXE;
        }
        return null;
    }

    /**
     * The resource is reduced to its base first, so a location variant finds the same button; XP
     * and HAPPINESS both map to the XP id, whose cell is the name plate.
     */
    public static WidgetId getResourceButton(DbResource.Resource resource){
        DbResource.Resource baseResource = Config.CURRENT_LOCATION.getBaseResource(resource);
        switch (baseResource) {
            case XP:
            case HAPPINESS: return WidgetId.XP_BUTTON;
            case SILVER: return WidgetId.SILVER_BUTTON;
            case GOLD: return WidgetId.GOLD_BUTTON;
            case CHEER: return WidgetId.CHEER_BUTTON;
            case AXE: return WidgetId.AXE_BUTTON;
        }
        return null;
    }

    /**
     * The indices follow the add order in initializeButtons; any id not handled here gives null.
     */
    public Cell getCellByWidgetId(WidgetId widgetId) {
        switch (widgetId) {
            case XP_BUTTON:
                return getCells().get(0);
            case SILVER_BUTTON:
                return getCells().get(1);
            case GOLD_BUTTON:
                return getCells().get(2);
            case CHEER_BUTTON:
                return getCells().get(3);
            case AXE_BUTTON:
                return getCells().get(4);
            default:
                // the widget with ordinal 139 sits in the market and menu column
                if (widgetId.ordinal() == 139)
                    return getCells().get(5);
        }
        return null;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        // The HUD is made touchable again on each frame once no forced guided task is running;
        // while a forced task runs, touchable is left as other code set it.
        super.draw(batch, parentAlpha);
        //If blocking task isn't going on then make hud touchable
        if (visible && KiwiGame.uiStage.getGuidedTaskGroup() != null
                && !KiwiGame.uiStage.getGuidedTaskGroup().hasForcedTask())
            touchable = true;
        // While moving up, a button is shown once its bottom (button y plus menu y) rises above
        // the market button height. While moving down, it is hidden once that point falls below
        // the market height plus 40; for example, with a height of 80 a button at 60 stays hidden
        // on the way up and is hidden on the way down.
        if (VERTICAL_HUD_MOVING) {
            for (int i = 0; i < (verticalHudCells.size()); i++) {
                Button cellButton = (Button) verticalHudCells.get(i).getWidget();
                if (VERTICAL_HUD_STATUS == VERTICAL_HUD_SHOWING && (cellButton.y + verticalHUD.y) > marketButton.height) {
                    cellButton.visible = true;
                }
                if (VERTICAL_HUD_STATUS == VERTICAL_HUD_HIDING && (cellButton.y + verticalHUD.y) < (marketButton.height + 40)) {
                    cellButton.visible = false;
                }
            }
        }
    }

    /**
     * The visit column is built once and reused. It replaces the right column in that column's own
     * cell, then the four resource buttons are hidden and made untouchable so the visitor cannot
     * open the market for them.
     */
    public void onVisitingNeighbor() {
        if (socialVisitContainer == null) {
            initializeNeighborTown();
        }
        // getCell returns null if the right column is not currently in a cell, for example when a
        // visit is already in progress, and then the swap is skipped.
        Cell cell = getCell(marketAndVHUDContainer);
        if (cell != null)
            cell.setWidget(socialVisitContainer);
        silverButton.visible = false;
        silverButton.touchable = false;
        goldButton.visible = false;
        goldButton.touchable = false;
        cheerButton.visible = false;
        cheerButton.touchable = false;
        axeButton.visible = false;
        axeButton.touchable = false;
        namePlate.onVisitingNeighbor();
    }

    public void initializeNeighborTown() {
        socialVisitContainer = new VerticalContainer();
        socialVisitContainer.setListener(this);
        socialVisitContainer.addImageButton(UiAsset.NEIGHBOR_HUD_NEXT_TOWN, UiAsset.NEIGHBOR_HUD_NEXT_TOWN_H, WidgetId.HUD_NEXT_NEIGHBOR_BUTTON);
        socialVisitContainer.addImageButton(UiAsset.NEIGHBOR_HUD_SOCIAL_BUTTON, UiAsset.NEIGHBOR_HUD_SOCIAL_BUTTON_H, WidgetId.HUD_NEIGHBOR_SOCIAL_BUTTON);
        // Return-home reuses the switch-location art but sends its own id, which click maps to
        // returnHome.
        socialVisitContainer.addImageButton(UiAsset.MENU_SWITCH_LOCATION, UiAsset.MENU_SWITCH_LOCATION_H, WidgetId.HUD_RETURN_HOME_BUTTON);

        // The timer container is only built here; checkAndActivateHarvestTimer adds it to the HUD
        // and onReturningHome removes it.
        neighborTownTimerContainer = new VerticalContainer(UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER_BG);
        neighborTownTimerContainer.addCustomLabel(UiText.NEIGHBOR_TOWN_HARVEST_TEXT.getText(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_BLACK), true).center().expand();
        neighborTownHarvestTimer = new UiTimer(UiAsset.NEIGHBOR_TOWN_HARVEST_TIMER, Utility.getCurrentEpochTime() + 1000L, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), 18);
        neighborTownTimerContainer.add(neighborTownHarvestTimer).padTop(-10).bottom().padBottom(10);
        // Centers the timer in a span 1.2 times the viewport width, then shifts it 25 units left.
        neighborTownTimerContainer.x = ((int) (Config.UI_VIEWPORT_WIDTH * 1.2) - neighborTownTimerContainer.width) / 2 - 25;
    }

    /**
     * An empty gift list leaves the timer as it is. Any gift whose next activity is not automatic
     * removes the timer and ends the scan. Otherwise the expiry is server time plus the shortest
     * remaining time in seconds; for example, 90000 ms and 45000 ms give 90 and 45, so the expiry
     * is now plus 45.
     */
    public void checkAndActivateHarvestTimer() {
        if (UserAssetRenderer.neighborGiftUserAssetList.isEmpty())
            return;
        long minTimeSec = Long.MAX_VALUE;
        for (UserAsset userAsset : UserAssetRenderer.neighborGiftUserAssetList) {
            if (!userAsset.getNextActivity().isAuto()) {
                // Requires neighborTownTimerContainer, which exists only after
                // initializeNeighborTown has run.
                neighborTownTimerContainer.remove();
                return;
            }
            long remainingTimeAsseTSec = userAsset.associatedActor.getRemainingActivityDuration() / 1000;
            if (minTimeSec > remainingTimeAsseTSec) {
                minTimeSec = remainingTimeAsseTSec;
            }
        }
        neighborTownHarvestTimer.setExpiryTime(Utility.getCurrentEpochTimeOnServer() + minTimeSec);
        addActor(neighborTownTimerContainer);
    }

    /**
     * Reverses onVisitingNeighbor: the right column goes back into the visit column's cell, the
     * harvest timer is removed, and the resource buttons and name plate become visible and
     * touchable again.
     */
    public void onReturningHome() {
        namePlate.onReturningHome();
        getCell(socialVisitContainer).setWidget(marketAndVHUDContainer);
        neighborTownTimerContainer.remove();
        silverButton.visible = true;
        namePlate.touchable = true;
        silverButton.touchable = true;
        goldButton.visible = true;
        goldButton.touchable = true;
        cheerButton.visible = true;
        cheerButton.touchable = true;
        axeButton.visible = true;
        axeButton.touchable = true;
    }

    /**
     * Clears the shared neighbor list so a later session does not start from the previous one.
     */
    public static void disposeOnFinish() {
        remainingNeighborsToVisit = null;
    }

    /**
     * Clears the moving flag for whatever action reports completion here, which stops the
     * per-frame visibility checks in draw.
     */
    @Override
    public void completed(Action action) {
        VERTICAL_HUD_MOVING = false;
    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    public boolean isRecordingButtonAdded(){
        return recordHUDButtonCell != null;
    }

    /**
     * An inner class, so it uses the outer skin and assigns the outer xpButton and happinessLabel,
     * which updateResources then reads.
     */
    public class NamePlate extends VerticalContainer implements IClickListener {
        private TextureAssetImage happinessImage;
        private Cell<Button> happinessButtonCell;
        private Container happinessContainer;
        private ProgressBar progressBar;
        public Label levelLabel;
        public Label nameLabel;
        private Group mainGroup;

        public NamePlate() {
            super(UiAsset.HUD_NAME_PLATE, WidgetId.COMMON);
            addNamePlateAndStats();
            // The name plate accepts touches only when the server config is not production.
            if (!ServerConfig.isProduction())
                touchable = true;
            setListener(this);
        }

        /**
         * When true, the XP label shows the XP still needed for the next level instead of the XP
         * total.
         */
        public boolean flagXpRemainingShown = false;

        /**
         * Each click flips the XP display mode; on desktop it also calls User.updateResourceCount
         * with XP and 10.
         */
        @Override
        public void click(WidgetId widgetId) {
            toggleXpRemainingForLevelUp();
            if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                User.updateResourceCount(DbResource.Resource.XP, 10);
            }
        }

        /**
         * The neighbor stat string is comma separated, with happiness at index 0 and XP at index
         * 1; the level string holds the level at index 1. For example "35,1200" shows happiness 35
         * and XP 1200, and either string needs at least two fields.
         */
        public void updateNeighborXPHappiness() {
            if (progressBar != null) {
                String[] xpHappinessData = User.userDataWrapper.neighborStat.split(",");
                String[] xpLevel = User.userDataWrapper.neighborLevel.split(",");
                progressBar.updateProgress(Float.parseFloat(xpHappinessData[1]));
                levelLabel.setText("" + xpLevel[1]);
                setXPString(xpHappinessData[1]);
                happinessLabel.setText(xpHappinessData[0]);
            }
        }

        /**
         * The town name is refreshed even when there is no progress bar.
         */
        public void updateXPProgressBar() {
            if (progressBar != null) {
                progressBar.updateProgress(User.getResourceCount(DbResource.Resource.XP));
                levelLabel.setText("" + User.getLevel(DbResource.Resource.XP));
                refreshXPString();
            }
            nameLabel.setText(User.getUserTownName() + UiText.KIWIS_HOME.getText());
        }

        public void toggleXpRemainingForLevelUp() {
            if (flagXpRemainingShown) {
                flagXpRemainingShown = false;
            } else {
                flagXpRemainingShown = true;
            }
            refreshXPString();
        }

        /**
         * In remaining mode the label shows the next level's minimum minus the current XP, clamped
         * at zero; for example 2500 - 1300 = 1200 shows "1.2k to go". With no next-level entry it
         * falls back to the XP total.
         */
        public void refreshXPString() {
            if (!flagXpRemainingShown) {
                setXPString("" + User.getResourceCount(DbResource.Resource.XP));
            } else {
                if (User.nextLevelMap.get(DbResource.Resource.XP) == null) {
                    setXPString("" + User.getResourceCount(DbResource.Resource.XP));
                    return;
                }
                int diffXPToNextLevel = User.nextLevelMap.get(DbResource.Resource.XP).minQuantity - User.getResourceCount(DbResource.Resource.XP);
                int xp = Math.max(diffXPToNextLevel, 0);
                xpButton.setText(formatedInt(xp) + " to go");
                flagXpRemainingShown = true;
            }
        }

        public void setXPString(String retrnd) {
            xpButton.setText(retrnd);
        }

        /**
         * Values from 1000 up become thousands with one decimal, formatted in the default locale;
         * for example 1500 gives "1.5k" and 999 gives "999".
         */
        public String formatedInt(int a) {
            if (a >= 1000) {
                return String.format("%.1f", (float) a / 1000) + "k";
            } else {
                return "" + a;
            }
        }

        /**
         * Resets the bar range to run from the current level's minimum XP to the next level's. If
         * either map has no XP entry, the lookup throws, and the exception is printed and ignored,
         * leaving the bar unchanged.
         */
        public void reInitializeXPProgressBar() {
            try {
                progressBar.initialize(User.currentLevelMap.get(DbResource.Resource.XP).minQuantity, User.nextLevelMap.get(DbResource.Resource.XP).minQuantity);
            } catch (Exception e) {
                e.printStackTrace();
                if (Config.DEBUG) Gdx.app.debug(getClass().getName(), "next level is null");
            }
        }

        /**
         * A new image is built only to pick the region, and the region is swapped only when it
         * differs from the shown one.
         */
        public void updateHappinessImage() {
            TextureAssetImage hudHappiness = getHappinessImage();
            if (hudHappiness.getRegion() != happinessImage.getRegion())
                happinessImage.setRegion(hudHappiness.getRegion());
        }

        /**
         * Compares the house count with the current maximum: above it gives the S art, equal gives
         * N, and below gives H; for example a count of 11 with a maximum of 10 picks S.
         */
        public TextureAssetImage getHappinessImage() {
            int maxHousesInTown = User.getCurrentMaxHouseCount();
            TextureAssetImage hudHappiness;
            if (User.houseCount > maxHousesInTown) {
                hudHappiness = new TextureAssetImage(UiAsset.HUD_HAPPINESS_S.getAsset());
            } else if (User.houseCount == maxHousesInTown) {
                hudHappiness = new TextureAssetImage(UiAsset.HUD_HAPPINESS_N.getAsset());
            } else {
                hudHappiness = new TextureAssetImage(UiAsset.HUD_HAPPINESS_H.getAsset());
            }
            return hudHappiness;
        }

        /**
         * Lays out three parts: happiness icon and count at top left, town name centered, and a
         * bottom group that stacks the XP bar, level badge and XP text.
         */
        private void addNamePlateAndStats() {
            happinessContainer = new Container();
            happinessImage = getHappinessImage();
            happinessContainer.add(happinessImage).padLeft(Config.scale(3));
            happinessLabel = new Label("", skin.getStyle(LabelStyleName.BOLD_12_WHITE.getName(), Label.LabelStyle.class));
            happinessButtonCell = happinessContainer.add(happinessLabel).padLeft(Config.scale(5)).padBottom(Config.scale(2));
            add(happinessContainer).expand().left().top().padLeft(Config.scale(20));
            Label.LabelStyle labelStyle = skin.getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
            nameLabel = new Label(User.getUserTownName() + "\'s Home", labelStyle);
            add(nameLabel).expandX().center().top().padBottom(Config.scale(24));

            //progress bar
            mainGroup = new Group();
            add(mainGroup).expand().left().bottom().padLeft(Config.scale(13)).padBottom(Config.scale(10));
            try {
                // If building the 0 to 100 bar throws, a fallback bar with range 0 to 1000
                // starting at the current XP is used instead.
                progressBar = new ProgressBar(UiAsset.PROGRESSBAR_HUD_BACKGROUND, UiAsset.PROGRESSBAR_HUD_VALUE, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_RIGHT, 0, 100, 0);
                progressBar.addTopPad(Config.scale(4));
            } catch (Exception e) {
                progressBar = new ProgressBar(UiAsset.PROGRESSBAR_HUD_BACKGROUND, UiAsset.PROGRESSBAR_HUD_VALUE, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_LEFT, UiAsset.PROGRESSBAR_HUD_VALUE_CURVED_RIGHT, 0, 1000, User.getResourceCount(DbResource.Resource.XP));
            }
            mainGroup.addActor(progressBar);

            Container levelBackground = new Container(UiAsset.HUD_XPLEVEL_BG);
            Label.LabelStyle labelStyle4 = skin.getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), Label.LabelStyle.class);
            levelLabel = new Label("" + User.getLevel(DbResource.Resource.XP), labelStyle4);
            levelBackground.add(levelLabel).padBottom(Config.scale(3)).center().expand();
            mainGroup.addActor(levelBackground);

            Label.LabelStyle labelStyle3 = skin.getStyle(LabelStyleName.BOLD_12_WHITE.getName(), Label.LabelStyle.class);
            // Named with the XP button id so lookups by widget name find this label; it shows "0"
            // until refreshXPString runs.
            xpButton = new Label("0", labelStyle3, WidgetId.XP_BUTTON.getName());
            xpButton.x = Config.scale(90);
            xpButton.y = Config.scale(2);
            mainGroup.addActor(xpButton);
        }

        /**
         * Shows the visited neighbor's name, then the neighbor's XP, level and happiness from the
         * wrapper strings.
         */
        public void onVisitingNeighbor() {
            nameLabel.setText(KiwiGame.getVisitingNeighborUserName() + "\'s Home");
            updateNeighborXPHappiness();
        }

        /**
         * Restores the player's own name and then refreshes every count through the outer
         * updateResources.
         */
        public void onReturningHome() {
            nameLabel.setText(User.getUserTownName() + "\'s Home");
            updateResources();
        }

        @Override
        public void focus() {

        }

        @Override
        public void unfocus() {

        }

        public Label getLevelLabel() {
            return levelLabel;
        }
    }
}
