/*
 * Builds and runs the full-screen popup shown after a jackpot draw. The constructor lays out the
 * title, the close button, the background window and a rotating flare. It then fills a central
 * container from the JackpotInfo and JackpotUserInfo singletons: the winner (only for other
 * players on social builds), the final jackpot total and the user's own result. The user's reward,
 * stored as "name:amount", is parsed into fields that decide between an OKAY and a Claim Reward
 * button. Clicking either button grants any reward and then consumes every jackpot ticket, and the
 * static check asks the server for the user's jackpot data.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.feature.jackpot.JackpotInfo;
import com.draviria.animaltown.feature.jackpot.JackpotUserInfo;
import com.draviria.animaltown.feature.jackpot.JackpotUserNotifier;
import com.draviria.animaltown.feature.jackpot.JackpotWinnerWidget;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IUiResource;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.social.data.SocialNeighbor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JackpotRewardPopup extends GenericMiniGamePopup {
    protected List<Plan> plans = null;
    int ticketCount = 0;
    /**
     * Empty means the user won nothing; initializeContent sets it to the lower-cased reward name,
     * which selects the closing button and which giveReward reads.
     */
    private String rewardString = "";
    private int rewardAmount = 0;
    IUiResource uiResource;
    private JackpotInfo jackpotInfo;
    private Container content;
    private VerticalContainer itemContainer;
    private Container mainContainer;

    public JackpotRewardPopup(WidgetId id, IUiResource uiResource, String heading) {
        super(UiAsset.BACKGROUND_FULLSCREEN, id, JackpotPopup.miniGameId, heading);
        this.uiResource = uiResource;
        this.jackpotInfo = JackpotInfo.getInstance();

        // The layout must be built first because it creates mainContainer, which initializeContent
        // fills; swapping these calls would leave mainContainer null.
        initializeLayout();
        initializeContent();

    }

    private void initializeLayout() {
        initTitleAndCloseButton("JACKPOT DRAWN!", Config.scale(395), (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_52_CUSTOM_BROWN);
        getCell(WidgetId.CLOSE_BUTTON).padTop(Config.scale(7)).padRight(Config.scale(5));

        mainContainer = new Container();
        // The window image and mainContainer share the same y and are both 310 scaled units tall,
        // so the content sits over the window background.
        Image image = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        image.height = Config.scale(310);
        addActor(image);
        image.x = Config.scale(23);
        image.y = Config.scale(80);

        mainContainer.setDimensions(Config.scale(752), Config.scale(310));
        // Centres the 752-unit container horizontally; with an unscaled width of 800 this gives x
        // = (800 - 752) / 2 = 24.
        mainContainer.x = (this.width - mainContainer.width) / 2;
        mainContainer.y = image.y;

        // Children draw in the order they are added, so adding the flare before mainContainer
        // keeps it behind the content.
        addFlare();
        addActor(mainContainer);

    }

    protected void addFlare() {
        PopUp.addRotatingImage(this, 1, this.width / 2, this.height - Config.scale(215));

    }

    private void initializeContent() {
        Container container = new Container();
        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_45_WHITE);
        Label.LabelStyle textArea = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE);
        Label.LabelStyle normalText = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE);

        // The winner row appears only when someone else won, social features are on and the winner
        // has a network name. The winner id must parse as an int for the SocialNeighbor below.
        if(!jackpotInfo.getWinner_user_id().equals(User.getUserId()) && Config.SOCIAL_ENABLED && !jackpotInfo.getNetwork_user_name().equals("")) {
            String socialName = jackpotInfo.getNetwork_user_name().toUpperCase();
            Label label = new Label("Congratulations to the " + socialName + "!", normalText);
            Container socialNames = new Container();
            socialNames.add(label).height(Config.scale(70));
            socialNames.add(new JackpotWinnerWidget(new SocialNeighbor(Integer.parseInt(jackpotInfo.getWinner_user_id()), "KIWI", "", jackpotInfo.getNetwork_user_name()  , jackpotInfo.getProfile_pic_id()), "VISIT", WidgetId.SOCIAL_VISIT_BUTTON ,false ,false, this)).width(Config.scale(128)).height(Config.scale(118)).padTop(Config.scale(15));
            mainContainer.add(socialNames);
        }
        // This row break runs even when the winner block is skipped, so the jackpot total always
        // starts a fresh row.
        mainContainer.row();
        container.add(new Label("Final Jackpot:", labelStyle, "Final Jackpot"));
        Container container1 = new Container(UiAsset.JACKPOT_BG);
        // The inset is chosen from the reward name before the colon in jackpot_initial_reward. For
        // example, "gold:500" gives "GOLD_JACKPOT_INSET", and an unknown name falls back to the
        // gold inset.
        UiAsset taskAsset = UiAsset.getAssetByName(Utility.toUpperCase(GameParameter.jackpot_initial_reward.split(":")[0]) + "_JACKPOT_INSET");
        if(taskAsset == null) {
            taskAsset = UiAsset.GOLD_JACKPOT_INSET;
        }
        Container task_a = new Container(taskAsset);
        task_a.x = -Config.scale(60);
        task_a.y = -Config.scale(30);

        container1.addActor(task_a);
        container1.addCustomLabel("" + jackpotInfo.getTotal_jackpot(), textArea, false).expand().padLeft(Config.scale(35));
        container.add(container1).padLeft(Config.scale(45));
        mainContainer.add(container).expand().padTop(Config.scale(20));
        mainContainer.row();

        Container container2 = new Container();
        container2.addCustomLabel("Your Result:", normalText, false);

        JackpotUserInfo userInfo = JackpotUserInfo.getInstance();
        // A null or empty reward string means the user did not win, and rewardString then stays
        // empty.
        if(userInfo.getUser_reward() == null || userInfo.getUser_reward().equals("")) {
            container2.addCustomLabel("Better luck next time!", normalText, false);
        }
        else {
            // Splits a reward such as "coins:250" into rewardString "coins" and rewardAmount 250.
            // A value without a colon throws ArrayIndexOutOfBoundsException, and a non-numeric
            // amount throws NumberFormatException.
            String[] split = userInfo.getUser_reward().split(":");
            rewardString = split[0].toLowerCase();
            rewardAmount = Integer.parseInt(split[1]);
            container2.addCustomLabel(" Congrats! You won ", normalText, false);
            Container container3 = new Container();
            Container task_b = new Container(UiAsset.JACKPOT_BG);
            // Shrinks the background to 80% so the user's prize reads smaller than the jackpot
            // total above it.
            task_b.setDimensions(task_b.width * 0.8f, task_b.height * 0.8f);
            task_b.y = Config.scale(-5);
            container3.addActor(task_b);
            taskAsset = UiAsset.getAssetByName(Utility.toUpperCase(rewardString) + "_JACKPOT_INSET");
            if(taskAsset == null) {
                taskAsset = UiAsset.GOLD_JACKPOT_INSET;
            }
            task_a = new Container(taskAsset);
            task_a.x = -Config.scale(60);
            task_a.y = -Config.scale(30);
            task_a.setDimensions(task_a.width * 0.8f, task_a.height * 0.8f);
            container3.addActor(task_a);
            container3.addCustomLabel("" + rewardAmount, textArea, false).expand().padLeft(Config.scale(35)).padBottom(-Config.scale(4));
            container2.add(container3).padLeft(Config.scale(45));
        }
        mainContainer.add(container2).height(Config.scale(100));
        mainContainer.row();
        mainContainer.setListener(this);
        // Losers get OKAY and winners get Claim Reward; both ids are handled in click.
        if(rewardString.equals("")) {
            addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.OKAY, "OKAY", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN)).padBottom(Config.scale(15));
        } else {
            addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, WidgetId.JACKPOT_CLAIM, "Claim Reward", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN)).padBottom(Config.scale(15));
        }
    }

    /**
     * Plain resources are sent to the server as a minigame resource exchange and then added
     * locally; collectables go through the minigame collectable path instead.
     */
    public void giveReward() {
        Map<String, String> serverData = new HashMap<>();
        if(!Collectable.isCollectable(rewardString)) {
            DbResource resource = AssetHelper.getDbResource(rewardString);
            // The difference map carries only this reward's delta, tagged with this session and
            // the jackpot minigame, before the local count is raised by the same amount.
            Map<DbResource.Resource, Integer> resourcesMap = User.getNewResourceDifferenceMap();
            resourcesMap.put(resource.getResource(), rewardAmount);
            serverData.put("session_id", "" + sessionId);
            serverData.put("category", "minigame");
            serverData.put("minigame_id", "jackpot");
            ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourcesMap, "collect", serverData, true);
            User.updateResourceCount(resource.getResource(), rewardAmount);
        }
        else {
            User.addCollectableCountFromMinigame(AssetHelper.getCollectableById(rewardString), rewardAmount, null, null);
        }
    }


    @Override
    public void onBackPressed() {
        // The back key behaves exactly like the close button.
        click(WidgetId.CLOSE_BUTTON);
    }

    @Override
    public void click(WidgetId id) {
        switch (id) {
            case CLOSE_BUTTON:
                // Closing does not consume tickets, so the HUD icon is removed only when the
                // ticket count is already zero.
                stash(true);
                if(User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID) == 0) {
                    KiwiGame.uiStage.removeFromHudIcons(WidgetId.JACKPOT_HUD_ICON);
                }
                break;
            // There is no break here, so after the reward is given the OKAY steps also run and use
            // up the jackpot tickets.
            case JACKPOT_CLAIM:
                giveReward();
                // claiming also consumes the jackpot tickets, like OKAY
            case OKAY:
                KiwiGame.uiStage.removeFromHudIcons(WidgetId.JACKPOT_HUD_ICON);
                stash(false);
                try {
                    // Reduces the ticket count by its own current value, leaving zero; a
                    // NegativeCountException is only printed.
                    User.reduceCollectableCountFromMinigame(AssetHelper.getCollectableById(Config.JACKPOT_COLLECTABLE_ID),
                            User.getCollectableCount(Config.JACKPOT_COLLECTABLE_ID), null, true, null);
                } catch (User.NegativeCountException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    public static void check() {
        // Asks for jackpot data only above XP level 3 and when a jackpot id is set. On social
        // builds it also requires a town name other than "Kiwi".
        if(User.getLevel(DbResource.Resource.XP) > 3 && (!Config.SOCIAL_ENABLED || !User.getUserTownName().equals("Kiwi")) && GameParameter.jackpot_id > 0L) {
            JackpotUserNotifier userNotifier = JackpotUserNotifier.getInstance();
            // The response is handled by the shared JackpotUserNotifier, tagged with the USER_DATA
            // action.
            ServerApi.takeAction(ServerAction.JACKPOT, null, userNotifier, true, JackpotPopup.JackpotAction.USER_DATA);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
