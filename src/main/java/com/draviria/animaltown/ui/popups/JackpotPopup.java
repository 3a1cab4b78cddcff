/*
 * Runs the full-screen jackpot mini-game popup: a countdown or "drawing" notice, the current
 * jackpot total, the player's ticket count, a description with the previous jackpot or winner, and
 * a buy-ticket button. The constructor builds the top bar, loads the jackpot plans and window,
 * then fills mainContainer in three rows. These are totals, the description and the purchase
 * button. Buying spends the first plan's cost resource, adds its ticket quantity to the jackpot
 * collectable, reports it to the server and refreshes the label. The static check() asks the
 * server to fetch jackpot data when the player qualifies, and the countdown's end hides the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.JackpotConfig;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotStatus;
import com.draviria.animaltown.feature.jackpot.JackpotUserNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotWinnerWidget;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JackpotPopup extends GenericMiniGamePopup implements TimerListenter {
    /**
     * Passed to the superclass as this mini-game's id.
     */
    public static String miniGameId = "jackpot";

    /**
     * Action tags sent with the JACKPOT server action; check() sends FETCH.
     */
    public static enum JackpotAction {
        FETCH, REWARD, USER_DATA;
    }

    private Container content;

    private VerticalContainer itemContainer;

    private Container mainContainer;

    /**
     * Jackpot plans loaded in initializeLayout; only the first one is priced and bought.
     */
    protected List<Plan> plans = null;
    /**
     * Local mirror of the ticket collectable count, seeded in initializeContent and raised on each
     * purchase, and shown through ticketCountLabel.
     */
    int ticketCount = 0;

    Label ticketCountLabel = new Label("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));

    IUiResource uiResource;

    private JackpotInfo jackpotInfo;

    public JackpotPopup(WidgetId widgetId, IUiResource uiResource, String mini_game_source) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, miniGameId, mini_game_source);
        this.uiResource = uiResource;
        // jackpotInfo must be set, and initializeLayout must create mainContainer and plans,
        // before initializeContent reads them.
        jackpotInfo = JackpotInfo.getInstance();
        initializeLayout();
        initializeContent();
    }

    private void initializeLayout() {

        addTopContainer();

        plans = AssetHelper.getPlansWithName(Config.JACKPOT_PLAN_ID);
        // An empty plan list is logged as a handled exception and the popup is stashed.
        if (plans.size() == 0) {
            KiwiGame.deviceApp.logHandledExceptions(new Exception("Unreachable Code: plans for jackpot is not addded in : " + Config.LOCALE_CODE));
            stash();
        }
        mainContainer = new Container();
        Image background_window = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        background_window.width = Config.scale(752);
        background_window.height = Config.scale(380);
        addActor(background_window);
        background_window.x = Config.scale(23);
        background_window.y = Config.scale(25);
        // mainContainer matches the background window's scaled 752 by 380 size and y, and is
        // centred as (width - mainContainer.width) / 2.
        mainContainer.setDimensions(Config.scale(752), Config.scale(380));
        mainContainer.x = (width - mainContainer.width) / 2;
        mainContainer.y = background_window.y;
        addActor(mainContainer);

    }

    private void addTopContainer() {
        Container topContainer = new Container();
        long endTime = GameParameter.jackpotEndTime;
        // Server time rather than device time drives the countdown and, in
        // addPurchaseTicketsWindow, the buy window check.
        long now = Utility.getCurrentEpochTimeOnServer();
        if (JackpotInfo.isCurrentJackpotActive()) {

            topContainer.add(new Label("JACKPOT DRAWING IN: ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN)));
            topContainer.add(new Container(UiAsset.JACKPOT_TIMER));
            // Counts down from now to endTime with this popup as listener, so reaching zero calls
            // endTimer.
            TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN, true), endTime, this, true, false, now);
            counter.x = Config.scale(20);
            counter.y = Config.scale(5);

            topContainer.add(counter);
        } else {
            topContainer.addCustomLabel("Drawing jackpot, Please wait...", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), false);
            // With no active jackpot a waiting message is shown and a reward call is scheduled
            // after 60 * 1000 ms, which is 60 seconds.
            JackpotUserNotifier.doRewardCallAfterDelay(60 * 1000L);
        }
        topContainer.addImageButton(UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, WidgetId.CLOSE_BUTTON).space(Config.scale(50));
        topContainer.setListener(this);
        add(topContainer).height(Config.scale(75)).expandX().right().padRight(Config.scale(15));

    }

    private void initializeContent() {

        Container content = new Container();
        Label.LabelStyle headingStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_28_WHITE);
        Label.LabelStyle counterStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE);

        content.addCustomLabel("Current Jackpot:", headingStyle, false);
        Container jackpotBgContainer = new Container(UiAsset.JACKPOT_BG);
        // jackpot_initial_reward is read as "resource:amount", and the prefix chooses the inset;
        // for example "gold:500" looks up GOLD_JACKPOT_INSET. An unknown name falls back to the
        // gold inset.
        UiAsset insetAseet = UiAsset.getAssetByName(Utility.toUpperCase(GameParameter.jackpot_initial_reward.split(":")[0]) + "_JACKPOT_INSET");
        if (insetAseet == null) {
            insetAseet = UiAsset.GOLD_JACKPOT_INSET;
        }
        insetAseet.getAsset().setAsBlockingAsset();
        Container resourceImage = new Container(insetAseet);

        // Negative offsets let the resource inset overlap the lower left corner of the jackpot
        // background.
        resourceImage.x = -Config.scale(60);
        resourceImage.y = -Config.scale(30);

        jackpotBgContainer.addActor(resourceImage);
        jackpotBgContainer.addCustomLabel("" + jackpotInfo.getTotal_jackpot(), counterStyle, false).expand().padLeft(Config.scale(35));
        content.add(jackpotBgContainer).padLeft(Config.scale(45));

        content.addCustomLabel(" Tickets:", headingStyle, false).space(Config.scale(10));
        Container ticketBgContainer = new Container(UiAsset.JACKPOT_TICKET_BG);
        content.add(ticketBgContainer);
        ticketCount = User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID);
        ticketCountLabel.setText("" + ticketCount);
        // Padding left by the background's width pulls the count label back over the ticket
        // background.
        content.add(ticketCountLabel).padLeft(-UiAsset.JACKPOT_TICKET_BG.getWidth());
        // Each row() starts a new line of mainContainer: totals first, then the description, then
        // the buy button.
        mainContainer.add(content).expand();
        mainContainer.row();
        addDescriptionContainer();
        mainContainer.row();
        addPurchaseTicketsWindow();

    }

    private void addDescriptionContainer() {

        Container descContainer = new Container();
        Label desc = new Label("Buy your ticket now for your chance at winning the jackpot! The more tickets you buy, The better your chances! The jackpot increases as more tickets are bought so check the new jackpot number every few hours!",
                KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
        desc.setWrap(true);
        // centered
        desc.setAlignment(1);
        descContainer.add(desc).width(Config.scale(200)).height(Config.scale(200)).expandX().spaceRight(Config.scale(50));

        Container bottomWidget;
        Label.LabelStyle smallBoldStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_12_WHITE);

        String last_user_id = jackpotInfo.getLast_winner_user_id();

        // The social winner widget is used only when a winner id exists, social is enabled and a
        // network name is known. Otherwise a winner id still shows the previous jackpot total, and
        // no id shows the generic winner image.
        if (last_user_id == null || last_user_id.equals("") || !Config.SOCIAL_ENABLED || jackpotInfo.getNetwork_user_name().equals("")) {
            if (last_user_id != null && !last_user_id.equals("")) {
                VerticalContainer previousJackpotContainer = new VerticalContainer();
                previousJackpotContainer.addCustomLabel("Previous Jackpot", smallBoldStyle, false);
                previousJackpotContainer.setDimensions(UiAsset.FIRST_JACKPOT_BG.getWidth(), UiAsset.FIRST_JACKPOT_BG.getHeight());
                previousJackpotContainer.addImage(UiAsset.FIRST_JACKPOT_BG);
                Container jackpotBgContainer = new Container(UiAsset.JACKPOT_BG);
                // Picks the previous jackpot's resource inset by the same name rule as the current
                // jackpot, again defaulting to gold.
                UiAsset insetAseet = UiAsset.getAssetByName(Utility.toUpperCase(jackpotInfo.getPrevious_jackpot_resource()) + "_JACKPOT_INSET");
                if (insetAseet == null) {
                    insetAseet = UiAsset.GOLD_JACKPOT_INSET;
                }
                Container resourceImage = new Container(insetAseet);
                resourceImage.x = Config.scale(5);
                resourceImage.y = Config.scale(35);

                jackpotBgContainer.addActor(resourceImage);
                jackpotBgContainer.addCustomLabel("" + jackpotInfo.getPrevious_jackpot_total(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE), false).expand();
                jackpotBgContainer.x = Config.scale(12);
                jackpotBgContainer.y = Config.scale(30);
                previousJackpotContainer.addActor(jackpotBgContainer);
                descContainer.add(previousJackpotContainer);

            } else {
                VerticalContainer winnerWidget = new VerticalContainer(UiAsset.FIRST_JACKPOT);

                bottomWidget = winnerWidget;
                winnerWidget.addCustomLabel("Jackpot Winner", smallBoldStyle, false).expandX().padTop(-Config.scale(20));
                descContainer.add(bottomWidget);

            }
        } else {
            VerticalContainer winnerWidget = new VerticalContainer();
            winnerWidget.addCustomLabel("Previous Winner", smallBoldStyle, false);
            // This branch runs only with a non-empty id, which Integer.parseInt must be able to
            // read as a number or it throws NumberFormatException.
            JackpotWinnerWidget lastWinner = new JackpotWinnerWidget(new SocialNeighbor(Integer.parseInt(last_user_id), "KIWI", "", jackpotInfo.getNetwork_user_name(), jackpotInfo.getProfile_pic_id()), "VISIT",
                    WidgetId.SOCIAL_VISIT_BUTTON, false, false, this);
            winnerWidget.add(lastWinner);
            bottomWidget = winnerWidget;
            descContainer.add(bottomWidget).width(Config.scale(128)).height(Config.scale(118));

        }

        mainContainer.add(descContainer);
    }

    /**
     * Builds the buy button for the first plan. The cost resource's name selects
     * "<RESOURCE>_INSET_FEATURE" and its "_H" hover variant, and each falls back to GOLD_BUTTON on
     * its own.
     */
    public void addPurchaseTicketsWindow() {
        Plan toBuyPlan = plans.get(0);
        DbResource.Resource resource = toBuyPlan.getCostResource();
        String resourceName = resource.getAbsoluteName();
        UiAsset buyButtonBg = UiAsset.BUTTON_MEDIUM_LARGE;
        UiAsset buyButtonBgH = UiAsset.BUTTON_MEDIUM_LARGE_H;
        LabelStyleName buttonLabelStyle = uiResource.getLabelStyleName(JackpotConfig.BUY_BUTTON_LABEL_STYLE);
        TextButtonStyleName buttonInnerLabelStyle = uiResource.getTextButtonStyleName(JackpotConfig.BUY_BUTTON_INNER_LABEL_STYLE);
        CompositeButton buyButton;
        UiAsset goldButton = UiAsset.getAssetByName(Utility.toUpperCase(resourceName) + "_INSET_FEATURE");
        if (goldButton == null)
            goldButton = UiAsset.GOLD_BUTTON;
        UiAsset nonHoverGoldButton = goldButton;
        goldButton = UiAsset.getAssetByName(Utility.toUpperCase(resourceName) + "_INSET_FEATURE_H");
        if (goldButton == null)
            goldButton = UiAsset.GOLD_BUTTON;
        UiAsset hoverGoldButton = goldButton;

        long now = Utility.getCurrentEpochTimeOnServer();
        long startTime = GameParameter.jackpotStartTime;
        long endTime = GameParameter.jackpotEndTime;
        // Outside the window, meaning start still ahead or end reached (start 1000, end 2000, now
        // 2000 counts as outside), the button shows hover images in both states and carries OKAY,
        // which click ignores, so no purchase can start.
        if (startTime > now || endTime <= now) {
            buyButton = new CompositeButton(buyButtonBgH, buyButtonBgH, buttonLabelStyle, hoverGoldButton, hoverGoldButton, buttonInnerLabelStyle, WidgetId.OKAY, WidgetId.OKAY, toBuyPlan.getCost() + "", "BUY TICKET", this);
            buyButton.getMainLabel().padLeft(Config.scale(-395)).padBottom(Config.scale(0));
            buyButton.getSubButtonCell().padLeft(Config.scale(140)).padTop(Config.scale(9));
            ((Cell) ((Button) buyButton.getSubButtonCell().getWidget()).getAllCells().get(0)).padTop(Config.scale(-3)).center().top().padLeft(Config.scale(35));
        } else {
            // Inside the window the button has distinct normal and hover images and sends
            // JACKPOT_BUY_TICKET, which triggers checkAndPurchase.
            buyButton = new CompositeButton(buyButtonBg, buyButtonBgH, buttonLabelStyle, nonHoverGoldButton, hoverGoldButton, buttonInnerLabelStyle, WidgetId.JACKPOT_BUY_TICKET, WidgetId.JACKPOT_BUY_TICKET, toBuyPlan.getCost() + "", "BUY TICKET", this);

            buyButton.getMainLabel().padLeft(Config.scale(-400)).padBottom(Config.scale(0));
            buyButton.getSubButtonCell().padLeft(Config.scale(150)).padTop(Config.scale(9));
            ((Cell) ((Button) buyButton.getSubButtonCell().getWidget()).getAllCells().get(0)).padTop(Config.scale(-3)).center().top().padLeft(Config.scale(35));
        }
        mainContainer.add(buyButton).expand();

    }

    /**
     * Buys one plan if the player can afford it. For example, with 250 gold, a cost of 100, 3
     * tickets and a plan quantity of 5, the diff is -100 and the new ticket total is 8. The server
     * gets the increment, the new total, the diff and tracking fields, then local collectables,
     * resources and the label are updated. Without enough of the resource, JamPopup opens with the
     * cost instead.
     */
    public void checkAndPurchase(Plan toBuyPlan) {
        DbResource.Resource resource = toBuyPlan.getCostResource();

        Map<DbResource.Resource, Integer> newDiff = User.getNewResourceDifferenceMap();

        int cost = toBuyPlan.getCost();

        // The ticket increment is the quantity of the plan's first item.
        int ticketIncrement = ((PlanItem) toBuyPlan.getPlanItems().get(0)).getQuantity();

        int availValue = User.getResourceCount(resource);
        if (availValue >= cost) {
            newDiff.put(resource, 0 - cost);
            int newCollectableCount = User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID) + ticketIncrement;
            Map<String, String> more = new HashMap<String, String>();
            more.put("jackpot_id", jackpotInfo.getJackpot_id() + "");
            more.put("juc", GameParameter.jackpot_user_contribution + "");
            more.put("minigame_source", mini_game_source);
            more.put("minigame_id", mini_game_id);
            more.put("category", "minigame");
            more.put("mode", "purchased");
            more.put("activity_type", "invest");
            ServerApi.takeAction(ServerAction.MINIGAME_COLLECTABLE_UPDATE, Config.JACKPOT_COLLECTABLE_ID, ticketIncrement, newCollectableCount, newDiff, true, more);
            // Local state is updated after the server call is queued, and the absolute total is
            // written rather than added to.
            User.getCollectables().put(Config.JACKPOT_COLLECTABLE_ID, newCollectableCount);
            User.updateResourceCount(newDiff);
            ticketCount += ticketIncrement;
            refreshTicketCount();

        } else {
            JamPopup.show(null, resource, cost, JamPopup.JamPopupSource.JACKPOT, "", "");
        }
    }

    public void refreshTicketCount() {
        ticketCountLabel.setText("" + ticketCount);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
        case CLOSE_BUTTON:
            stash(false);
            // Closing hides the popup and requests an ad for the mini-game-complete placement.
            KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.MINIGAME_COMPLETE);
            break;
        case JACKPOT_BUY_TICKET:
            checkAndPurchase(plans.get(0));
            break;
        // Clicks from the inactive buy button arrive here and are deliberately ignored.
        case OKAY:
            break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Registers the jackpot backgrounds, timer and button texture as required, and marks the
        // first three with setAsInDisposableAsset.
        this.setRequiredAsset(UiAsset.JACKPOT_TICKET_BG.getAsset(), UiAsset.JACKPOT_BG.getAsset(), UiAsset.JACKPOT_TIMER.getAsset(), UiAsset.BUTTON_MEDIUM_LARGE.getAsset());
        UiAsset.JACKPOT_TICKET_BG.getAsset().setAsInDisposableAsset();
        UiAsset.JACKPOT_BG.getAsset().setAsInDisposableAsset();
        UiAsset.JACKPOT_TIMER.getAsset().setAsInDisposableAsset();
    }

    public static void check() {
        // Fetching requires XP level above 3 and either social disabled or a town name other than
        // "Kiwi". It also needs an active jackpot, or the Drawing status with at least one ticket
        // held.
        if (User.getLevel(DbResource.Resource.XP) > 3 && (!Config.SOCIAL_ENABLED || !User.getUserTownName().equals("Kiwi"))) {
            if (JackpotInfo.isCurrentJackpotActive() || (User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID) > 0 && JackpotInfo.jackpot_status == JackpotStatus.Drawing.ordinal())) {
                if (GameParameter.jackpot_id > 0) {
                    Map<String, String> more = new HashMap<String, String>();
                    more.put("jackpot_id", GameParameter.jackpot_id + "");
                    more.put("jackpot_start_time", GameParameter.jackpotStartTime + "");
                    more.put("jackpot_end_time", GameParameter.jackpotEndTime + "");
                    // The initial reward must contain ':' or split[1] throws
                    // ArrayIndexOutOfBoundsException; the prefix goes out as the resource and the
                    // rest as the reward.
                    String[] split = (GameParameter.jackpot_initial_reward).split(":");
                    more.put("jackpot_initial_reward", split[1]);
                    more.put("jackpot_resource", split[0]);
                    JackpotNotifier jackpotNotifier = JackpotNotifier.getInstance();
                    // The server reply goes to the shared JackpotNotifier, tagged with FETCH.
                    ServerApi.takeAction(ServerAction.JACKPOT, more, jackpotNotifier, true, JackpotAction.FETCH);
                }
            }
        }

    }

    @Override
    public void endTimer() {
        stash(true);
    }

    @Override
    public void notifyTimerUpdate() {

    }

}
