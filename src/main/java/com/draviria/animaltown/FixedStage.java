/*
 * Builds and runs the game's fixed, screen-space UI stage. It stacks the interface in layers: an
 * active-mode group holding doobers and the HUD icon strip, a non-overlay group for context menus,
 * the guided-task group, the HUD group, and the popup groups on top. Nothing is laid out by the
 * constructor; afterInitialize first builds the blocking layers and core HUD, then the edit HUD,
 * context menus and shop, so most other methods need it to have run first. Each frame, act polls
 * the network monitor to show, update or remove a connection-error popup. Mode changes (edit,
 * purchase, neighbor visits, full-screen popups) only toggle visibility and activation of the
 * pieces built here, and HUD icons share one name-keyed registry that is locked on every add,
 * remove and lookup.
 */
package com.draviria.animaltown;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.actors.BaseActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.ui.ContextMenu;
import com.draviria.animaltown.ui.EditModeHud;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.HudContainer;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.SaleHUDIcon;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.ConnectionErrorPopup;
import com.draviria.animaltown.ui.popups.ExitGamePopup;
import com.draviria.animaltown.ui.popups.HelperOutfitIntroPopup;
import com.draviria.animaltown.ui.popups.Inventory;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.MiniGameSlotsPopup;
import com.draviria.animaltown.ui.popups.PopUpCallOuts;
import com.draviria.animaltown.ui.popups.ProgressiveSalePopUp;
import com.draviria.animaltown.ui.quest.QuestQueue;
import com.draviria.animaltown.ui.social.InputTextPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.user.UserDownloads;
import com.draviria.animaltown.user.UserExpansion;
import com.draviria.animaltown.util.Utility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

public class FixedStage extends Stage implements IClickListener, IGameStage {

    /**
     * Built on the first neighbor visit, then reused on later visits with its label text replaced.
     */
    public Container neighborTownBanner;
    Label neighborTownBannerLabel;
    /**
     * Stays null until the blocking layout runs; its non-null value is also the guard that stops
     * that layout from being built twice.
     */
    public ActiveModeHud activeModeHud = null;
    public EditModeHud editModeHud;

    /**
     * Milliseconds between refreshes of the stats text in drawStats.
     */
    private static long STATS_PRINT_TIME_INTERVAL = 2000;
    /**
     * Added to the root first, so it draws beneath the non-overlay, guided-task, HUD and popup
     * groups that are added after it.
     */
    private Group activeModeGroup;
    private Group dooberGroup;
    private Group hudGroup;
    private Group nonoverlayGroup;
    public Shop market;
    private BitmapFont fpsFont;
    public ContextMenu editModeContextMenu, purchaseModeContextMenu;
    /**
     * Cached debug line; null until the first refresh, which makes drawStats draw nothing before
     * then.
     */
    private String stats;
    /**
     * Holds the user id and server part of the stats line, rebuilt only while it or userId is
     * still null.
     */
    private String staticStats;
    public QuestQueue questQueueUI;
    public ConnectionErrorPopup connectionErrorPopup = null;
    /**
     * Static, so other code can check it without a stage reference; set only as the very last step
     * of secondRender.
     */
    public static boolean secondRenderComplete = false;
    /**
     * Registry of HUD icons, matched by actor name against WidgetId.getName(); every add, remove
     * and lookup synchronizes on this set.
     */
    private Set<Container> hudList = new HashSet<Container>();
    public Container SaleHUDIconContainer;
    /**
     * When non-null, drawStats paints a red error text in the middle of the screen.
     */
    private static String exceptionEvent = null;

    /**
     * Created on the first add or remove, then detached, refreshed and re-added to the active-mode
     * group on every change.
     */
    private HudContainer hudIcons = null;
    private GuidedTaskGroup guidedTaskGroup;
    /**
     * Starts at construction time, so with the 2000 ms interval the first stats line appears about
     * two seconds after the stage is created.
     */
    private long lastStatsModifiedTime = System.currentTimeMillis();
    /**
     * Set once the first connection-error popup is created and never cleared, even after that
     * popup is removed.
     */
    private boolean isConnectionErrorPopupInitialized = false;
    /**
     * Cached from the base Stage; cleared in dispose, so drawStats must not run after that.
     */
    private SpriteBatch spriteBatch;

    String userId;

    /**
     * Only caches the sprite batch; the UI layers are built later by afterInitialize.
     */
    public FixedStage(int viewWidth, int viewHeight, boolean keepAspectRatio) {
        super(viewWidth, viewHeight, keepAspectRatio);
        spriteBatch = this.getSpriteBatch();
        beforeInitialize();
    }

    /**
     * Creates the layer groups in draw order and the HUD pieces that live inside them; returns at
     * once if the active-mode HUD already exists.
     */
    private void initializeBlockingLayout() {
        if (activeModeHud != null)
            return; // already initialized
        this.addActor(activeModeGroup = new Group("ACTIVE_MODE_GROUP"));
        dooberGroup = new Group("DOOBER_GROUP");
        // Doobers sit inside the active-mode group, so hiding that group in edit mode hides them
        // too.
        activeModeGroup.addActor(dooberGroup);
        this.addActor(nonoverlayGroup = new Group("NONOVERLAY_GROUP"));
        this.addActor(guidedTaskGroup = new GuidedTaskGroup("GUIDED_TASK_GROUP", KiwiGame.getSkin()));
        this.addActor(hudGroup = new Group("HUD_GROUP"));

        // GuidedTaskGroup's static HUD group goes above this stage's HUD group; the popup
        // singleton is then placed directly after it, and the guided-task popup group is added
        // last so it draws above ordinary popups.
        this.addActor(GuidedTaskGroup.hudGroup);
        PopupGroup popupGroup = PopupGroup.getInstance();
        root.addActorAfter(GuidedTaskGroup.hudGroup, popupGroup);
        this.addActor(GuidedTaskGroup.popupGroup);

        // Both go into hudGroup, so they must come after it is created.
        initializeQuestQueue();
        initializeActiveModeHud();
    }

    /**
     * Relies on hudGroup and nonoverlayGroup created by the blocking layout, so it has to run
     * after it, as afterInitialize does.
     */
    private void initializeNonBlockingLayout() {
        initializeEditModeHud();
        initializePurchaseModeContextMenu();
        initializeEditModeContextMenu();
        initializeMarket();
        showFUEIntroPopUp();
        initializeTestPopUps();
    }

    /**
     * Uses dooberGroup without a null check, so it throws if called before the blocking layout.
     */
    public boolean hasDoobers() {
        return !dooberGroup.getActors().isEmpty();
    }

    @Override
    public void act(float delta) {
        // Actor actions run before the network check, so the check sees this frame's state.
        super.act(delta);
        checkForNetworkError();
    }

    /**
     * While the connection is down: the first frame creates the popup, a changed error type
     * updates the existing one, and an unchanged type re-enables its main button unless it is
     * retrying. Once the connection is back, the popup is stashed, the active HUD slides back up
     * and the reference is cleared so the next error gets a fresh popup.
     */
    private void checkForNetworkError() {
        if (KiwiGame.networkMonitor.isConnectionError()) {
            if (connectionErrorPopup == null) {
                connectionErrorPopup = new ConnectionErrorPopup(KiwiGame.connectionErrorType);
                PopupGroup.addPopUp(connectionErrorPopup);
                isConnectionErrorPopupInitialized = true;
            } else if (!connectionErrorPopup.connectionErrorType.equals(KiwiGame.connectionErrorType)) {
                connectionErrorPopup.updateConnectionErrorType(KiwiGame.connectionErrorType);
            } else if (!connectionErrorPopup.isRetrying()) {
                connectionErrorPopup.enableMainButton();
            }

            // An error while data is still loading marks the whole load as not error-free; errors
            // after loading leave that flag alone.
            if (!KiwiGame.dataLoaded) {
                KiwiGame.isNetworkErrorFreeLoad = false;
            }
        } else {
            if (connectionErrorPopup != null) {
                connectionErrorPopup.stash(false);
                KiwiGame.uiStage.activeModeHud.slideUp();
                connectionErrorPopup = null;
            }
        }
    }

    private void showFUEIntroPopUp() {
        // Shown only on a first play at the default location, and never while visiting a neighbor
        // or inside a neighbor village.
        if (KiwiGame.deviceApp.isFirstTimePlay() && Config.CURRENT_LOCATION == GameLocation.DEFAULT && !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage) {
            PopUpCallOuts.showFueIntroPopUp();
        }
    }

    public void showExitPopUp(final IClickListener listener) {
        // Only sets the listener on the popup instance returned by ExitGamePopup.get().
        ExitGamePopup.get().setListener(listener);
    }

    public void hideExitPopUp() {
        // Does nothing when no exit popup is registered.
        PopUp exitPopUp = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP);
        if (exitPopUp != null) {
            exitPopUp.stash(false);
        }
    }

    /**
     * Recurses to the top of the parent chain first, then converts downward one level at a time,
     * so a stage point ends up in the actor's own space. Example with untransformed actors: root
     * at (0,0), a group at (100,50) and the actor at (10,5) inside it turn (130,70) into (130,70),
     * then (30,20), then (20,15).
     */
    private void toParentLocalCoordinates(Actor actor, Vector2 coords) {
        if (actor == null)
            return;
        toParentLocalCoordinates(actor.parent, coords);
        Group.toChildCoordinates(actor, coords.x, coords.y, coords);
    }

    /**
     * Expects coords already in stage space and overwrites them in place.
     */
    public void toLocalCoordinates(Actor actor, Vector2 coords) {
        toParentLocalCoordinates(actor, coords);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // After normal dispatch, a touch whose focus landed on either HUD bar has its focus
        // released and is reported to the caller as unhandled.
        boolean ret = super.touchDown(screenX, screenY, pointer, button);
        Actor target = getTouchFocus(pointer);
        if (target instanceof ActiveModeHud || target instanceof EditModeHud) {
            unfocus(target);
            ret = false;
        }
        return ret;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        // Skips the base Stage dispatch: only the actor holding touch focus for this pointer gets
        // the event, and false is returned when none does.
        Actor target = getTouchFocus(pointer);
        if (target == null)
            return false;
        Vector2 coords = new Vector2();
        toStageCoordinates(screenX, screenY, coords);
        // The screen point is turned into stage space and then into the target's local space,
        // matching the coordinates touchDown delivered.
        toLocalCoordinates(target, coords);

        target.touchUp(coords.x, coords.y, pointer);
        unfocus(target);

        // After the touch on a text-input popup ends, keyboard focus is moved to its text field.
        if (target instanceof InputTextPopup) {
            setKeyboardFocus(((InputTextPopup) target).getTextField());
        }
        return true;
    }

    public void initializeMarket() {
        // The shop is created once during layout and kept deactivated until opened.
        PopupGroup.addPopUp(market = new Shop());
        market.deactivate();
    }

    public void initializeInventory() {
        PopupGroup.addPopUp(new Inventory());
    }

    public void initializeInventoryCombined(boolean visible) {
        // Uses list mode 0.
        initializeInventoryCombined(visible, 0);
    }

    public void initializeInventoryCombined(boolean visible, int ignoreListMode) {
        InventoryCombinedPopup inventoryCombinedPopup = new InventoryCombinedPopup(visible, ignoreListMode);
        PopupGroup.addPopUp(inventoryCombinedPopup);
    }

    public void initializeEditModeHud() {
        editModeHud = new EditModeHud(Config.HUD_BOTTOM_WIDTH, Config.EDIT_HUD_HEIGHT, KiwiGame.getSkin());
        // Starts slid down, since the active-mode HUD is what shows first.
        editModeHud.slideDown(0);
        hudGroup.addActor(editModeHud);
    }

    public void initializeEditModeContextMenu() {
        editModeContextMenu = new ContextMenu(WidgetId.EDIT_MODE_CONTEXT_MENU);
        // Flip and sell are always present; store is added only when inventory storage is enabled,
        // and the menu starts hidden in the non-overlay layer.
        editModeContextMenu.addDImageButton(UiAsset.EDIT_FLIP_BUTTON, UiAsset.EDIT_FLIP_BUTTON_H, WidgetId.EDIT_FLIP_BUTTON).top().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING).padRight(Config.CONTEXT_MENU_TOP_PADDING);
        editModeContextMenu.addDImageButton(UiAsset.EDIT_SELL_BUTTON, UiAsset.EDIT_SELL_BUTTON_H, WidgetId.EDIT_SELL_BUTTON).top().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING).padRight(Config.CONTEXT_MENU_TOP_PADDING);
        if (Config.INVENTORY_STORAGE_ENABLED) {
            editModeContextMenu.addDImageButton(UiAsset.EDIT_STORE_BUTTON, UiAsset.EDIT_STORE_BUTTON_H, WidgetId.EDIT_STORE_BUTTON).top().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING).padRight(Config.CONTEXT_MENU_TOP_PADDING);
        }
        editModeContextMenu.visible = false;
        nonoverlayGroup.addActor(editModeContextMenu);
    }

    public void initializePurchaseModeContextMenu() {
        purchaseModeContextMenu = new ContextMenu(WidgetId.PURCHASE_MODE_CONTEXT_MENU);
        // Cancel, flip and confirm from left to right, with side padding only on the two outer
        // buttons.
        purchaseModeContextMenu.addDImageButton(UiAsset.EDIT_CANCEL_BUTTON, UiAsset.EDIT_CANCEL_BUTTON_H, WidgetId.EDIT_CANCEL_BUTTON).top().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING).padLeft(Config.CONTEXT_MENU_SIDE_PADDING);
        purchaseModeContextMenu.addDImageButton(UiAsset.EDIT_FLIP_BUTTON, UiAsset.EDIT_FLIP_BUTTON_H, WidgetId.EDIT_FLIP_BUTTON).top().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING);
        purchaseModeContextMenu.addDImageButton(UiAsset.EDIT_CONFIRM_BUTTON, UiAsset.EDIT_CONFIRM_BUTTON_H, WidgetId.EDIT_CONFIRM_BUTTON).top().expand().padTop(Config.CONTEXT_MENU_TOP_PADDING).padRight(Config.CONTEXT_MENU_SIDE_PADDING);
        purchaseModeContextMenu.visible = false;
        nonoverlayGroup.addActor(purchaseModeContextMenu);
    }

    public void initializeActiveModeHud() {
        activeModeHud = new ActiveModeHud(Config.HUD_BOTTOM_WIDTH, Config.HUD_BOTTOM_HEIGHT, KiwiGame.getSkin());
        // The vertical HUD is added before the bar itself, so it draws underneath it.
        hudGroup.addActor(activeModeHud.verticalHUD);
        hudGroup.addActor(activeModeHud);

    }

    public void initializeHudInUIThread(final Class hudClass, final Object... args) {
        // Wraps the build in a Runnable passed to KiwiGame.setRunnable; the icon that
        // initializeHud returns is discarded.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                initializeHud(hudClass, args);
            }
        });
    }

    // Builds the HUD icon reflectively; an already registered icon with the same widget id is reused
    private Container initializeHud(Class hudClass, Object... args) {
        Container hudIcon = null;
        try {
            // With exactly two args, args[0] must be a Class<?>[] of parameter types and args[1]
            // an Object[] of constructor values; any other args use the public no-arg constructor.
            if (args != null && args.length == 2) {
                Class<?>[] argsType = (Class<?>[]) args[0];
                hudIcon = (Container) hudClass.getDeclaredConstructor(argsType).newInstance((Object[]) args[1]);
            } else {
                hudIcon = (Container) hudClass.getConstructor().newInstance();
            }

            // The method is looked up on SaleHUDIcon, so the call succeeds only for a SaleHUDIcon
            // or a subclass; any other class makes invoke throw IllegalArgumentException, which is
            // caught below, and the new icon is then added with no duplicate check.
            Method method = SaleHUDIcon.class.getDeclaredMethod("getWidgetId");
            WidgetId widgetId = (WidgetId) method.invoke(hudIcon);
            Container existingHud = null;
            for (Container hud : hudList) {
                if (hud.name.equals(widgetId.getName())) {
                    existingHud = hud;
                    break;
                }
            }
            // A registered icon with the same name wins; the instance just built is dropped and
            // the registry is left as it was.
            if (existingHud != null)
                return existingHud;

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        if (hudIcon != null) {
            addToHudIcons(hudIcon);
        }

        return hudIcon;
    }

    public void addToHudIcons(Container hudIcon) {
        // Adding the same instance twice has no effect on the set. The container is rebuilt from
        // the whole registry and re-added at the end of the active-mode group, so it draws above
        // that group's other children.
        synchronized (hudList) {
            hudList.add(hudIcon);
            if (hudIcons != null) {
                try {
                    activeModeGroup.removeActor(hudIcons);
                } catch (Exception e) {

                }
            } else {
                hudIcons = new HudContainer();
            }

            hudIcons.refresh(hudList);
            activeModeGroup.addActor(hudIcons);

        }

    }

    /**
     * When no icon has that name, remove(null) changes nothing, but the container is still rebuilt
     * and re-added.
     */
    public void removeFromHudIcons(WidgetId widgetId) {
        synchronized (hudList) {
            Container hudIcon = null;
            for (Container hud : hudList) {
                if (hud.name.equals(widgetId.getName())) {
                    hudIcon = hud;
                    break;
                }
            }
            hudList.remove(hudIcon);
            if (hudIcons == null) {
                hudIcons = new HudContainer();
            }
            try {
                activeModeGroup.removeActor(hudIcons);
            } catch (Exception e) {

            }
            hudIcons.refresh(hudList);
            activeModeGroup.addActor(hudIcons);
        }
    }

    /**
     * True when any registered icon's name equals the widget id's name.
     */
    public boolean isHudPresent(WidgetId widgetId) {
        synchronized (hudList) {
            for (Container hud : hudList) {
                if (hud.name.equals(widgetId.getName())) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns the first name match found while holding the lock, or null.
     */
    public Container getHUDIcon(WidgetId widgetId) {
        synchronized (hudList) {
            for (Container hud : hudList) {
                if (hud.name.equals(widgetId.getName())) {
                    return hud;
                }
            }
        }
        return null;
    }

    private void initializeQuestQueue() {
        questQueueUI = new QuestQueue();
        questQueueUI.x = 0;
        // Puts the queue's top edge at HUD_LEFT_HEIGHT in this y-up space; for example a height of
        // 100 under a limit of 600 gives y = 500.
        questQueueUI.y = Config.HUD_LEFT_HEIGHT - questQueueUI.height;
        hudGroup.addActor(questQueueUI);
    }

    public Vector2 toStageCoordinates(Actor actor, RelativePosition relativePosition) {
        // BaseActor gives screen coordinates with y up; y is flipped to the top-down form
        // toStageCoordinates(int, int) expects, and the point is then moved into root space. With
        // a viewport height of 800, a screen y of 100 becomes 699, and the int casts drop any
        // fraction.
        if (actor instanceof BaseActor) {
            Vector2 coordinates = ((BaseActor) actor).toScreenCoordinates(relativePosition);
            toStageCoordinates((int) coordinates.x, (int) (Config.VIEWPORT_HEIGHT - coordinates.y - 1), coordinates);
            Group.toChildCoordinates(root, coordinates.x, coordinates.y, coordinates);
            return coordinates;
        } else {
            // Other actors use a point on their own bounds: left centre (0, h/2), right centre (w,
            // h/2), or top centre (w/2, h) for every other position; an 80 by 40 actor gives (40,
            // 40) by default.
            switch (relativePosition) {
                case LEFTCENTER:
                    return Utility.ActorUtils.toStageCoordinates(actor, 0, actor.height / 2);
                case RIGHTCENTER:
                    return Utility.ActorUtils.toStageCoordinates(actor, actor.width, actor.height / 2);
                default:
                    return Utility.ActorUtils.toStageCoordinates(actor, actor.width / 2, actor.height);
            }
        }
    }

    public Vector2 toScreenCoordinates(Actor actor, RelativePosition relativePosition) {
        // Goes through stage space first, so both actor kinds take the same route back to the
        // screen.
        Vector2 coordinates = toStageCoordinates(actor, relativePosition);
        return Utility.ActorUtils.stageToScreenCoordinates(this, coordinates.x, coordinates.y);
    }

    /**
     * Same y flip and root conversion as the BaseActor case, done in place on the given vector.
     */
    public void getFixedStageCoordinatesFromScreenPos(Vector2 coordinates) {
        toStageCoordinates((int) coordinates.x, (int) (Config.VIEWPORT_HEIGHT - coordinates.y - 1), coordinates);
        Group.toChildCoordinates(root, coordinates.x, coordinates.y, coordinates);
    }

    @Override
    public void firstRender() {
        // Hides an exit popup left over from before, then loads the shop's scroll panes once,
        // while the static pane list is still empty; this needs the market built by
        // afterInitialize.
        PopUp exitPopUp = PopupGroup.findPopUp(WidgetId.GAME_EXIT_POPUP);
        if (exitPopUp != null)
            exitPopUp.stash(false);
        if (Shop.categoryScrollPanes.isEmpty())
            KiwiGame.uiStage.market.loadGameScrollPanes();
    }

    @Override
    public void secondRender() {

        // The guided-task group is initialized here, after layout, and not in the blocking phase.
        guidedTaskGroup.initialize();

        // Asset-folder setup (first play only) and pending downloads run on a separate thread, so
        // the steps below do not wait for them; downloads start with twice the configured batch
        // size.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gdx.app.debug("DOWNLOAD-MANAGER", "Will start the asset copy and initiate pending downloads");
                if (KiwiGame.deviceApp.isFirstTimePlay()) {
                    KiwiGame.deviceApp.initializeAssetsFolder();
                }
                UserDownloads.asyncInitPendingDownloads(Config.DOWNLOAD_BATCH_SIZE * 2L);
            }
        }).start();

        // These checks run only at home at the default location, never in or while visiting a
        // neighbor village.
        if (!(KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor) && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
            // The flag turns false only when the wardrobe asset is among the misc assets up to the
            // player's XP level plus the market visibility margin (level 5 plus 2 checks up to 7)
            // and the user owns none of it; the intro is tried only in that case and only if the
            // misc category exists.
            boolean initiateHelperOutfitIntro = true;
            for (Asset asset : AssetHelper.getCategoryAssets(Config.AssetCategoryName.MISCASSETS.getName(), 0, User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL)) {
                if (UserAsset.getUserAssetsbyAssetId(asset.id).size() == 0 && asset.id.equals("helpersWardrobe")) {
                    initiateHelperOutfitIntro = false;
                }
            }
            if (AssetCategory.getCategory(Config.AssetCategoryName.MISCASSETS) != null && !initiateHelperOutfitIntro) {
                HelperOutfitIntroPopup.checkAndShowHelperOutfitIntro();
            }

            KiwiGame.deviceApp.checkWebView("app_init", true);

            SaleSystem.check();

            ContentBundle.checkAndShowPopup();

        }

        if (Config.LOADING_DEBUG) {
            Gdx.app.debug("LOADING TAG", "end second render FixedStage: " + System.currentTimeMillis());
        }

        // Ad flags are reset and the completion flag is set last, after all other second-render
        // work has been started.
        KiwiGame.adPause = false;
        KiwiGame.fyberCall = false;
        secondRenderComplete = true;

    }

    @Override
    public void beforeInitialize() {

    }

    @Override
    public void addActor(Actor actor) {
        // Popups are routed to the shared popup group instead of the root; this routing also
        // covers the addActor calls made while building the layout.
        if (actor instanceof PopUp) {
            PopupGroup.addPopUp((PopUp) actor);
        } else {
            super.addActor(actor);
        }
    }

    @Override
    public boolean afterInitialize(int loadingStage) {
        {
            EventLogger.LOADING.debug("FixedStage Blocking Layout Starts at " + System.currentTimeMillis());
            initializeBlockingLayout();
            EventLogger.LOADING.debug("FixedStage Blocking Layout Ends at " + System.currentTimeMillis());
        }
        {
            EventLogger.LOADING.debug("FixedStage NON Blocking Layout Starts at " + System.currentTimeMillis());
            initializeNonBlockingLayout();
            EventLogger.LOADING.debug("FixedStage NON Blocking Layout Ends at " + System.currentTimeMillis());
        }
        return true;
    }

    /**
     * The font is created on first use and the text is placed 350 px from the right and 5 px below
     * the top. The line is rebuilt at most every STATS_PRINT_TIME_INTERVAL, with the server part
     * only when the server is up and expansion points only when both expansion flags are on.
     */
    public void drawStats() {
        if (fpsFont == null) {
            fpsFont = new BitmapFont();
        }
        int x = Config.VIEWPORT_DEFAULT_WIDTH - 350;
        int y = Config.VIEWPORT_DEFAULT_HEIGHT - 5;

        if (System.currentTimeMillis() - lastStatsModifiedTime > STATS_PRINT_TIME_INTERVAL) { // every two seconds only
            lastStatsModifiedTime = System.currentTimeMillis();
            if (staticStats == null || userId == null) {
                userId = User.getUserId();
                staticStats = "UID : " + userId;

                if (ServerConfig.isServerUp()) {
                    staticStats += ", Server : " + ServerConfig.usedServer + " - " + com.draviria.util.Config.APPSTORE_BUILDTYPE;
                }

            }
            if (Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION) {
                stats = "EP: " + UserExpansion.numberOfExpansionPoints + ", FPS : " + Gdx.graphics.getFramesPerSecond() + ", " + staticStats;
            } else {
                stats = "FPS : " + Gdx.graphics.getFramesPerSecond() + ", " + staticStats;
            }
        }

        // Before the first refresh there is nothing to draw.
        if (stats == null)
            return;

        // Opens and closes the batch itself, so it must be called outside any other begin/end on
        // the same batch, which SpriteBatch rejects.
        spriteBatch.begin();
        fpsFont.setColor(Color.WHITE);
        fpsFont.draw(spriteBatch, stats, x, y);
        if (exceptionEvent != null) {
            fpsFont.setColor(Color.RED);
            fpsFont.draw(spriteBatch, UiText.ERROR.getText(), Config.VIEWPORT_DEFAULT_WIDTH / 2 - 50, Config.VIEWPORT_DEFAULT_HEIGHT / 2);
        }

        spriteBatch.end();
    }

    @Override
    public void dispose() {
        // The font exists only if drawStats ran; the cached batch reference is cleared before the
        // base dispose.
        if (fpsFont != null) {
            fpsFont.dispose();
        }
        spriteBatch = null;
        super.dispose();
    }

    @Override
    public void startEditMode() {
        activeModeHud.slideDown();
        editModeHud.activate();
        editModeHud.slideUp();
        questQueueUI.deactivate();
        activeModeGroup.visible = false;
        activeModeGroup.touchable = false;
    }

    @Override
    public void stopEditMode() {
        editModeHud.slideDown();
        activeModeHud.slideUp();
        PopupGroup.getInstance().activateWaitQPopup();
        activeModeGroup.visible = true;
        activeModeGroup.touchable = true;
    }

    @Override
    public void startPurchaseMode() {
        editModeHud.deactivate();
        activeModeHud.deactivate();
    }

    @Override
    public void stopPurchaseMode() {
        editModeHud.activate();
        activeModeHud.activate();
    }

    @Override
    public void startInventoryMode() {
    }

    @Override
    public void stopInventoryMode() {
    }

    @Override
    public void onVisitingNeighbor() {
        GameAssetManager.TextureAsset.initBlockingAssetsWhileVisiting();
        questQueueUI.deactivate();
        activeModeHud.onVisitingNeighbor();
        for (Container hud : hudList) {
            if (hud != null) {
                hud.deactivate();
            }
        }
        if (neighborTownBanner == null) {
            initializeNeighborTown();
        } else {
            neighborTownBanner.activate();
            neighborTownBannerLabel.setText("NOW VISITING " + KiwiGame.getVisitingNeighborUserName() + "'s TOWN");
        }
        guidedTaskGroup.onVisitingNeighbor();
        QuestTask.onVisitingNeighbor();
    }

    /**
     * Centres the banner horizontally at the top edge; a 1024 px wide view and a 400 px banner
     * give x = 312.
     */
    public void initializeNeighborTown() {
        neighborTownBanner = new Container(UiAsset.NEIGHBOR_TOWN_BANNER);
        neighborTownBannerLabel = new Label("NOW VISITING " + KiwiGame.getVisitingNeighborUserName() + "'s TOWN", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN));
        neighborTownBanner.add(neighborTownBannerLabel).padTop(10).center().expand();
        neighborTownBanner.x = (Config.VIEWPORT_DEFAULT_WIDTH - neighborTownBanner.width) / 2;
        neighborTownBanner.y = Config.VIEWPORT_DEFAULT_HEIGHT - neighborTownBanner.height;
        hudGroup.addActor(neighborTownBanner);
    }

    @Override
    public void onReturningHome() {
        questQueueUI.activate();
        activeModeHud.onReturningHome();
        for (Container hud : hudList) {
            if (hud != null) {
                hud.activate();
            }
        }
        neighborTownBanner.deactivate();
        guidedTaskGroup.onReturningHome();
        QuestTask.onReturningHome();
    }

    public void onPopupDraw(PopUp popUp) {
        // Full-screen popups hide the whole HUD group only when not in high resolution.
        if (popUp.isFullScreen() && !Config.HIGH_RESOLUTION) {
            hudGroup.visible = false;
        }
    }

    public void onPopupActivate(PopUp popUp) {
    }

    /**
     * Any popup deactivation shows the HUD group again; the null check covers calls made before
     * the layout exists.
     */
    public void onPopupDeactivate(PopUp popUp) {
        if (hudGroup != null)
            hudGroup.visible = true;
    }

    public static boolean isNeighborLocation() {
        return KiwiGame.isNeighborVillage || KiwiGame.isVisitingNeighbor;
    }

    /**
     * Re-registers the guided-task group as a pan listener on the game stage and refreshes
     * resources, the XP bar (rebuilt, then updated) and social counts; activeModeHud must exist
     * because it is used without a null check.
     */
    public void updateAfterDiffCall() {
        KiwiGame.gameStage.addPanListener(KiwiGame.uiStage.getGuidedTaskGroup());
        activeModeHud.updateResources();
        activeModeHud.namePlate.reInitializeXPProgressBar();
        activeModeHud.namePlate.updateXPProgressBar();
        updateSocialNotificationCount();
    }

    public void updateSocialNotificationCount() {
        if (activeModeHud != null) {
            activeModeHud.updateSocialHud();
        }
    }

    /**
     * Skipped inside a neighbor village. Refreshes the HUD, the shop bar and the resource bars of
     * the slots and progressive-sale popups when they are registered; each cast assumes the popup
     * found under that id is of that type.
     */
    public void updateResources() {
        if (KiwiGame.isNeighborVillage)
            return;
        if (activeModeHud != null) {
            activeModeHud.updateResources();
        }

        if (market != null) {
            Shop.updateResources(market.resourceBar);
        }

        PopUp popUp = PopupGroup.findPopUp(WidgetId.MINI_GAME_SLOTS_POPUP);
        if (popUp != null) {
            MiniGameSlotsPopup popup = (MiniGameSlotsPopup) popUp;
            Shop.updateResources(popup.resourceBar);
        }

        popUp = PopupGroup.findPopUp(WidgetId.PROGRESSIVE_SALE_POPUP);
        if (popUp != null) {
            ProgressiveSalePopUp popup = (ProgressiveSalePopUp) popUp;
            Shop.updateResources(popup.resourceBar);
        }

    }

    @Override
    public void create() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void focus() {

    }

    @Override
    public void unfocus() {

    }

    @Override
    public void render() {

    }

    @Override
    public void pause() {

    }

    private void adjustPositionInsideScreen(Container box, int width, int height) {
        if ((box.x + width) > Config.VIEWPORT_DEFAULT_WIDTH) {
            box.x = Config.VIEWPORT_DEFAULT_WIDTH - width;
        } else if ((box.x - width) < 0) {
            box.x = width;
        } else if ((box.y + height) > Config.VIEWPORT_DEFAULT_HEIGHT) {
            box.y = Config.VIEWPORT_DEFAULT_HEIGHT - height;
        } else if ((box.y - height) < 0) {
            box.y = height;
        }
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {

            default:
                break;
        }

    }

    public Actor getWidget(WidgetId widgetId) {
        // Searches the UI stage's whole root tree by name, and any exception during the search
        // becomes null.
        try {
            return KiwiGame.uiStage.root.findActor(widgetId.getName());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Searches only within the given group, with no exception handling.
     */
    public Actor getWidget(Group detachableGroup, WidgetId widgetId) {
        return detachableGroup.findActor(widgetId.getName());
    }

    /**
     * Same root-wide search by a raw name, without the exception guard.
     */
    public Actor getWidget(String name) {
        return KiwiGame.uiStage.root.findActor(name);
    }

    /**
     * These getters return null until the blocking layout has been built.
     */
    public Group getActiveModeGroup() {
        return activeModeGroup;
    }

    public Group getDooberGroup() {
        return dooberGroup;
    }

    public GuidedTaskGroup getGuidedTaskGroup() {
        return guidedTaskGroup;
    }

    public Group getHudGroup() {
        return hudGroup;
    }

    public Group getNonOverlayGroup() {
        return nonoverlayGroup;
    }

    public void initializeTestPopUps() {
    }

    /**
     * Reports whether a connection-error popup was ever created, not whether one is showing now.
     */
    public boolean isConnectionErrorPopupInitialized() {
        return isConnectionErrorPopupInitialized;
    }

}
