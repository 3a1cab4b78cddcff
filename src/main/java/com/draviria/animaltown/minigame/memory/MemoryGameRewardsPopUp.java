/*
 * Shows the reward popup after a memory mini-game, in two stages built into one layout. The
 * constructor stores the round count and calls initializeFirstBackground, which, when at least one
 * round was completed, draws a weighted random reward for that round and shows a closed chest
 * named and pictured by round. With zero rounds it goes straight to initializeSecondBackground.
 * The chestShown flag steers click: a click on a closed chest builds the opened stage, and a click
 * once chestShown is set grants the reward or 500 silver, reports it to the server, stashes this
 * popup and reopens the intro popup. act fades the heading container out and back in once.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.scenes.scene2d.actions.Delay;
import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryGameRewardsPopUp extends GenericMiniGamePopup{

    /**
     * Set only when roundsCompleted is above zero; the second stage and click read it only in that
     * case.
     */
    private FeatureReward rewardUserGot = null;
    private LabelStyleName labelstyle= null;
    VerticalContainer  mainContainer;
    Container rewardContainer;
    Container congratsContainer;
    Container resourceContainer;
    Label titleLabel;
    private Label clickMe    = null;
    Label foundLabel;
    Label resource1Label;
    Label resource2Label;
    Label resource3Label;
    Label resource4Label;

    GameStack titleStack = null;

    MemoryGameUIResource uiResource;
    private long roundsCompleted;
    /**
     * One-shot flags for act: the constructor sets fadeIn, the first act call turns it into
     * fadeOut, and that same call clears both.
     */
    private boolean fadeIn;
    private boolean fadeOut;
    /**
     * False while the closed chest is shown. It becomes true once the opened stage is built, and
     * click reads it to choose between opening the chest and claiming.
     */
    private boolean chestShown = false;
    private boolean allCompletedOrGotWrong;
    private String mini_game_id;
    private String mini_game_source;

    public MemoryGameRewardsPopUp(WidgetId id, MemoryGameUIResource uiResource, long roundsCompleted, boolean allCompletedOrGotWrong, String mid, String src) {
        super(UiAsset.BACKGROUND_FULLSCREEN, id, mid, src);
        this.uiResource = uiResource;
        this.roundsCompleted = roundsCompleted;
        this.allCompletedOrGotWrong = allCompletedOrGotWrong;
        this.mini_game_id = mid;
        this.mini_game_source = src;
        rewardContainer = new Container();
        congratsContainer = new Container();
        initializeFirstBackground();
        fadeIn = true;
    }

    public static List<FeatureReward> getRewards(String rewardKey) {
        List<FeatureReward> checklist = AssetHelper.getFeaturedRewards(rewardKey);
        return checklist;
    }

    public FeatureReward getFeatureReward(String rewardKey) {
        List<FeatureReward> rewards = getRewards(rewardKey);
        // Builds a probability list parallel to the reward list, so the index the model returns
        // selects the reward at the same position. For example, with probabilities 0.5, 0.3 and
        // 0.2, index 2 picks the third reward.
        List<Float> probabilityArray = new ArrayList<Float>();
        for (FeatureReward reward : rewards) {
            probabilityArray.add((float) reward.probability);
        }
        DistributedProbabilityModel probBoardModel = new DistributedProbabilityModel(probabilityArray, true);
        int index = probBoardModel.getNextIndex();
        return rewards.get(index);
    }

    private void initializeFirstBackground() {
        if (roundsCompleted > 0) {
            // The reward key is built from the round count, e.g. 3 rounds gives
            // "memory_mini_game_round_3".
            rewardUserGot = getFeatureReward("memory_mini_game_round_" + roundsCompleted );
        }
        // The title stack is kept so the second stage can replace the title text.
        titleStack = initTitle(UiText.MEMORY_REWARD_POPUP_TITLE.getText(),Config.scale(395), (int) width, uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE));
        titleLabel = (Label) titleStack.findActor(POPUP_TITLE);



        TextureAssetImage background = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        if (GameParameter.holiday) {
            background = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW_H);
        }
        background.width = Config.scale(535);
        background.height = Config.scale(345);

        mainContainer =  new VerticalContainer((int)background.width, (int)background.height);
        mainContainer.x = (width - mainContainer.width)/2;
        // Dividing the leftover height by 2.2 instead of 2 sets the window slightly below centre.
        mainContainer.y = (height - mainContainer.height)/2.2f;
        addActor(mainContainer);
        mainContainer.addActor(background);

        labelstyle = uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_REWARD_DESC_LABEL_STYLE);

        // The heading names the chest by round, e.g. 4 rounds gives "The Gold Chest".
        foundLabel = new Label("The " + getChestName((int) roundsCompleted) + " Chest",KiwiGame.getSkin().getStyle(labelstyle),POPUP_TITLE);

        foundLabel.x = (mainContainer.width - foundLabel.width)/2;
        congratsContainer.add(foundLabel).padTop(Config.scale(20));
        // The heading sits in congratsContainer, the actor that act fades.
        mainContainer.add(congratsContainer).height(Config.scale(50));

        PopUp.addRotatingImage(mainContainer, 1f, mainContainer.width/2, mainContainer.height/2);

        // The listener routes the chest button's YES_BUTTON click to this popup's click method.
        rewardContainer.setListener(this);
        // The chest image is the button itself, so clicking the closed chest is the first step.
        rewardContainer.addTextButton(getChestImage((int) roundsCompleted), WidgetId.YES_BUTTON,"", KiwiGame.getSkin().getStyle(Config.SKIN_POPUP_BUTTON, TextButton.TextButtonStyle.class)
        , false).space(20).padTop(Config.scale(35));

        clickMe = new Label("Click Me!",KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_GAME_ROUND_LABEL_STYLE)),"");

        rewardContainer.row();
        rewardContainer.add(clickMe);
        mainContainer.add(rewardContainer).padBottom(Config.scale(70)).padLeft(Config.scale(20)).expand();

        // With zero rounds there is no chest to open, so chestShown is set before building the
        // second stage, and the first claim click grants the consolation.
        if (roundsCompleted == 0) {
            chestShown = true;
            initializeSecondBackground();
        }
    }

    private void initializeSecondBackground() {
        // Removes the closed chest and the "Click Me!" label so the opened-chest content can
        // replace them.
        rewardContainer.clear();
        ((Label) titleStack.getActors().get(0)).setText("YOU WON!");

        if (roundsCompleted > 0) {
            // The open chest is added to mainContainer, not rewardContainer, and the negative top
            // pad pulls it up over the space the cleared container leaves.
            mainContainer.addImage(getChestOpenImage((int) roundsCompleted)).padTop(-Config.scale(70)).padLeft(Config.scale(10)).expand();

            Container resourceContainer1 = new Container(uiResource.getUiAsset(MemoryGameConfig.REWARD_GLOW_BG));
            // Shows the drawn quantity, e.g. a quantity of 25 reads "x25".
            resource1Label = new Label("x" + rewardUserGot.quantity, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), POPUP_TITLE);
            UiAsset resrourceImage;

            // The reward id is tried as a DbResource first; if that lookup throws, it is treated
            // as a Collectable id. click grants the reward in the same order.
            try {
                DbResource dbResource = DbResource.findById(rewardUserGot.reward);
                resrourceImage = new UiAsset(dbResource.getDooberTextureAsset());
            } catch (Exception e) {
                Collectable collectable = Collectable.findById(rewardUserGot.reward);
                resrourceImage = new UiAsset(collectable.getDooberTextureAsset());
            }
            resourceContainer1.addImage(resrourceImage).width(Config.scale(60)).height(Config.scale(60)).expand().right();
            resourceContainer1.add(resource1Label).expand().left();

            mainContainer.add(resourceContainer1).padTop(-Config.scale(35)).expand();
        }

        if (roundsCompleted == 0) {
            // Zero rounds replaces the chest heading with the better-luck text and shows a silver
            // icon above "500". This matches the amount click grants.
            foundLabel.setText(UiText.BETTER_LUCK.getText());

            resourceContainer = new Container();
            resource3Label = new Label("500", KiwiGame.getSkin().getStyle(labelstyle), POPUP_TITLE);
            resourceContainer.addImage(new UiAsset(DbResource.findById("silver").getDooberTextureAsset())).expand();
            resourceContainer.row();
            // 1 = centered
            resourceContainer.add(resource3Label).align(1).padBottom(Config.scale(-10));
            rewardContainer.add(resourceContainer).padRight(Config.scale(15)).padTop(Config.scale(60));
        }

        // Built in both cases; by the time it can be clicked, chestShown is true, so click takes
        // the claim path.
        mainContainer.addTextButton(uiResource.getUiAsset(MemoryGameConfig.MID_BUTTON), uiResource.getUiAsset(MemoryGameConfig.MID_BUTTON_H), WidgetId.MEMORY_GAME_CLAIM_BUTTON,UiText.CLAIM.getText(), KiwiGame.getSkin().getStyle(uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_CLAIM_BUTTON_STYLE)), true).expand().bottom().padBottom(Config.scale(13));
        mainContainer.setListener(this);
    }

    /**
     * Maps the round count to the closed chest image: 0 and 1 share wood, and any round outside 0
     * to 6 returns null.
     */
    private UiAsset getChestImage(int round) {
        switch (round) {
            case 0:
            case 1:
                return uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_WOOD);
            case 2:
                return uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_BRONZE);
            case 3:
                return uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_SILVER);
            case 4:
                return uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_GOLD);
            case 5:
                return uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_PLATINUM);
            case 6:
                return uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_EBONY);
            default:
            break;
        }
        return null;
    }

    /**
     * Same round mapping as getChestImage but for the opened chest images.
     */
    private UiAsset getChestOpenImage(int round) {
        switch (round) {
            case 0:
            case 1:
                return uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_WOOD_OPEN);
            case 2:
                return uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_BRONZE_OPEN);
            case 3:
                return uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_SILVER_OPEN);
            case 4:
                return uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_GOLD_OPEN);
            case 5:
                return uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_PLATINUM_OPEN);
            case 6:
                return uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_EBONY_OPEN);
            default:
                break;
        }
        return null;
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // Declares the same holiday or plain window texture that the first stage builds.
        if (GameParameter.holiday) {
            setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW_H.getAsset());
        } else {
            setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getAsset());
        }
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case YES_BUTTON:
            case MEMORY_GAME_CLAIM_BUTTON:
                if (chestShown) {
                    SoundManager.play(SoundConfig.SoundName.POPUP_QUEST_COMPLETE);
                    // The reward goes into the user's resource-difference map; zero rounds adds
                    // 500 silver instead of a drawn reward.
                    Map<DbResource.Resource, Integer> resourceDifferenceMap = User.getNewResourceDifferenceMap();
                    if (roundsCompleted > 0) {
                        // The reward quantity is added under the resource found for the reward id;
                        // if that throws, as for the image above, it is granted as a Collectable.
                        try {
                            resourceDifferenceMap.put(DbResource.findById(rewardUserGot.reward).getResource(), rewardUserGot.quantity);
                        } catch (Exception e) {
                            User.addCollectableCount(Collectable.findById(rewardUserGot.reward), rewardUserGot.quantity, null, null);
                        }
                    } else {
                        resourceDifferenceMap.put(DbResource.Resource.SILVER, 500);
                    }
                    // The server exchange and resource refresh run only when the map holds at
                    // least one entry.
                    if (resourceDifferenceMap.size() > 0) {
                        User.updateResourceCount(resourceDifferenceMap);

                        Map<String, String> extraParams = new HashMap<String, String>();
                        // The session id comes from the intro popup's static field, tying this
                        // exchange to the current game session.
                        extraParams.put("session_id", ""+ MemoryGameIntroPopUp.sessionId);
                        extraParams.put("category", "minigame");
                        extraParams.put("minigame_id", "memory_game");
                        extraParams.put("minigame_source", mini_game_source);
                        extraParams.put("total_rounds", ""+ roundsCompleted);
                        ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceDifferenceMap, "collect", extraParams, true);
                        // Refreshes the displayed resource counts after the local update and the
                        // server action.
                        KiwiGame.uiStage.updateResources();
                    }
                    this.stash(false);
                    // Reopens the intro popup with false, whereas the pivot popup passes true.
                    PopupGroup.addPopUp(new MemoryGameIntroPopUp(WidgetId.MG_MEMORY_GAME_INTRO_POPUP, uiResource, mini_game_id, mini_game_source, false));
                } else {
                    // First click on the closed chest: it only switches to the opened stage and
                    // grants nothing yet.
                    chestShown = true;
                    initializeSecondBackground();
                }
                break;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The first act call queues a one-second fade to transparent and, in the same call, a fade
        // back to opaque after a one-second delay. Both flags are then false, so this happens once
        // per popup.
        if (fadeIn) {
            congratsContainer.action(FadeTo.$(0, 1));
            fadeIn = false;
            fadeOut = true;
        }
        if (fadeOut) {
            congratsContainer.action(Delay.$(Sequence.$(FadeTo.$(1, 1)), 1));
            fadeOut = false;
        }
    }

    private String getChestName(int roundsCompleted) {
        // Matches the chest image mapping: 0 and 1 give "Wood", and any other round also falls
        // back to "Wood".
        switch (roundsCompleted) {
            case 0:
            case 1:
                return "Wood";
            case 2:
                return "Bronze";
            case 3:
                return "Silver";
            case 4:
                return "Gold";
            case 5:
                return "Platinum";
            case 6:
                return "Ebony";
        }
        return "Wood";
    }
}
