/*
 * Builds the intro screen for the memory mini game: a framed panel with three numbered
 * instructions, a small sample board, a table of the best reward for each of six chest rounds, and
 * a start button priced in a configured resource. The constructor parses the cost parameter, may
 * start a new session id, and only then builds the layout, because the layout reads the cost and
 * uiResource. Clicks come back through click: close pauses the game sound, stashes the popup and
 * releases the textures registered in pushRequiredTextureAssets. Start checks the player's
 * balance, deducts the cost locally and through the server, then opens the main game popup.
 * checkandActivate gates the feature on sale state and player level before scheduling the pivot
 * popup.
 */
package com.draviria.animaltown.minigame.memory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.GenericMiniGamePopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SpeedUpPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryGameIntroPopUp  extends GenericMiniGamePopup {
    /**
     * Cost parameter split on ":", with index 0 the resource id and index 1 the amount; a value
     * such as "x:5" gives {"x", "5"} and an actualCost of 5.
     */
    final String[] costString;
    final int actualCost;
    /**
     * Static, so it is shared by every intro popup and outlives each one. It changes only when a
     * popup is built with isNew, and it is sent as session_id with the resource exchange on start.
     */
    public static Long sessionId = 0L;
    MemoryGameUIResource uiResource;
    VerticalContainer descContainer;
    Container mainContainer, labelContainer, resourceContainer;
    Label titleLabel;
    /**
     * Kept so the start branch can pass the same id and source on to the main game popup.
     */
    private String mini_game_source;
    private String mini_game_id;

    public MemoryGameIntroPopUp(WidgetId widgetId, MemoryGameUIResource memoryGameUIResource, String mini_game_id,
                                String mini_game_source, boolean isNew) {
        super(UiAsset.BACKGROUND_FULLSCREEN, widgetId, mini_game_id, mini_game_source);
        uiResource = memoryGameUIResource;
        // When isNew is false the previous session id is kept, so a follow-up intro reports under
        // the same session.
        if(isNew) {
            sessionId = Utility.getCurrentEpochTime();
        }
        // A parameter without ":" makes costString[1] throw, and a non-numeric amount makes
        // parseInt throw; either happens before any layout is built.
        costString = GameParameter.memoryMiniGamePlayingCost.split(":");
        actualCost = Integer.parseInt(costString[1]);
        this.mini_game_id = mini_game_id;
        this.mini_game_source = mini_game_source;
        // Must run last, since it reads uiResource, costString and actualCost, which are set
        // above.
        initializeContents();
    }

    private void initializeContents() {
        // The title spans the popup's full width and uses the game-specific close button textures.
        initTitleAndCloseButton(UiText.MEMORY_INTRO_POPUP_TITLE.getText(), Config.scale(395),
                (int) width, uiResource.getUiAsset(MemoryGameConfig.CLOSE_BUTTON),
                uiResource.getUiAsset(MemoryGameConfig.CLOSE_BUTTON_H), uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_TITLE_LABEL_STYLE));

        TextureAssetImage image;
        image = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        // The holiday frame replaces the default one; pushRequiredTextureAssets makes the same
        // choice so that the texture drawn here is the one preloaded.
        if(GameParameter.holiday) {
            image = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW_H);
        }
        image.width = Config.scale(753);
        image.height = Config.scale(325);
        image.setScaling(Scaling.stretch);
        // The container takes the frame image's size. Dividing by 2.3 instead of 2 sets it
        // slightly below centre: with a height of 600 and a container of 325, y is about 119.6
        // instead of 137.5.
        mainContainer = new Container((int)image.width, (int)image.height);
        mainContainer.x = (width - mainContainer.width)/2;
        mainContainer.y = (height - mainContainer.height)/2.3f;
        this.addActor(mainContainer);
        mainContainer.addActor(image);
        // Description, sample board and reward table are added to mainContainer in this order, so
        // they appear as consecutive cells in that order.
        addDescription();
        createGrid();
        UiAsset uiAsset1, uiAsset2;
        // Picks the coin icon on the start button by matching the cost resource id, ignoring case,
        // against resources 1, 2 and 4. Any other id, resource 3 included, falls back to the
        // resource 1 icon.
        if (costString[0].toLowerCase().equals(MemoryGameConfig.RESOURCE_1_NAME.getValue().toString().toLowerCase())) {
            uiAsset1 = uiResource.getUiAsset(MemoryGameConfig.RESOURCE1_BUTTON);
            uiAsset2 = uiResource.getUiAsset(MemoryGameConfig.RESOURCE1_BUTTON_H);
        } else if (costString[0].toLowerCase().equals(MemoryGameConfig.RESOURCE_2_NAME.getValue().toString().toLowerCase())) {
            uiAsset1 = uiResource.getUiAsset(MemoryGameConfig.RESOURCE2_BUTTON);
            uiAsset2 = uiResource.getUiAsset(MemoryGameConfig.RESOURCE2_BUTTON_H);
        } else if (costString[0].toLowerCase().equals(MemoryGameConfig.RESOURCE_4_NAME.getValue().toString().toLowerCase())) {
            uiAsset1 = uiResource.getUiAsset(MemoryGameConfig.RESOURCE4_BUTTON);
            uiAsset2 = uiResource.getUiAsset(MemoryGameConfig.RESOURCE4_BUTTON_H);
        } else {
            uiAsset1 = uiResource.getUiAsset(MemoryGameConfig.RESOURCE1_BUTTON);
            uiAsset2 = uiResource.getUiAsset(MemoryGameConfig.RESOURCE1_BUTTON_H);
        }
        // The button shows the START text and the cost amount, and reports clicks to this popup as
        // YES_BUTTON.
        final Cell<CompositeButton> confirmationCell = add(new CompositeButton(uiResource.getUiAsset(MemoryGameConfig.MEMORY_INTRO_START_BUTTON),
                uiResource.getUiAsset(MemoryGameConfig.MEMORY_INTRO_START_BUTTON_H),
                uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_START_BUTTON_LABEL_STYLE),
                uiAsset1, uiAsset2, uiResource.getTextButtonStyleName(MemoryGameConfig.MEMORY_INTRO_START_BUTTON_STYLE),
                WidgetId.YES_BUTTON, WidgetId.MEMORY_GAME_START_LABEL, actualCost + "", UiText.START.getText(), this));
        confirmationCell.padBottom(Config.scale(10));
        // The negative left pad pulls the main label back over the button body, leaving room on
        // the right for the cost icon cell.
        confirmationCell.getWidget().getMainLabel().padLeft(Config.scale(-150)).padTop(Config.scale(8));
        confirmationCell.getWidget().getSubButtonCell().padLeft(Config.scale(25)).padTop(Config.scale(8));
        ((Button) confirmationCell.getWidget().getSubButtonCell().getWidget()).padLeft(Config.scale(20));
    }

    private void addDescription() {
        descContainer = new VerticalContainer();
        // This local width shadows the popup's width field; it is the wrap width used for each
        // instruction line.
        int width = Config.scale(245);
        // 1 = centered
        descContainer.align(1);

        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(uiResource.getLabelStyleName(MemoryGameConfig.MEMORY_INTRO_DESC_LABEL_STYLE_NEW));
        labelContainer = new Container();
        Label number = new Label("1)", labelStyle, POPUP_TITLE);
        // The list number is written into the text itself, and the wrapped label sits in its own
        // container so each line gets its own bottom padding.
        Label textLabel = new Label("1. " + UiText.MEMORY_INTRO_DESC_1_LABEL.getText(), labelStyle, POPUP_TITLE);
        textLabel.setWrap(true);
        labelContainer.add(textLabel).width(width).padLeft(Config.scale(10)).padBottom(Config.scale(12));
        descContainer.add(labelContainer);
        labelContainer = new Container();
        number = new Label("2)", labelStyle, POPUP_TITLE);
        // Any "@" in the second instruction text is replaced with a space before display.
        textLabel = new Label("2. " + UiText.MEMORY_INTRO_DESC_2_LABEL.getText().replaceAll("@", " "), labelStyle, POPUP_TITLE);
        textLabel.setWrap(true);
        labelContainer.add(textLabel).width(width).padLeft(Config.scale(10)).padBottom(Config.scale(12));
        descContainer.add(labelContainer);
        labelContainer = new Container();
        number = new Label("3)", labelStyle, POPUP_TITLE);
        textLabel = new Label("3. " + UiText.MEMORY_INTRO_DESC_3_LABEL.getText(), labelStyle, POPUP_TITLE);
        textLabel.setWrap(true);
        labelContainer.add(textLabel).width(width).padLeft(Config.scale(10)).padBottom(Config.scale(12));
        descContainer.add(labelContainer);


        mainContainer.add(descContainer);
    }

    /**
     * Builds the right-hand illustration and the reward table. The illustration is a static image
     * layout: two arrows over a 3x3 tile block with some chest tiles, then a 2x2 block below, all
     * in a fixed-size container.
     */
    private void createGrid() {
        resourceContainer = new Container();
        resourceContainer.setDimensions(Config.scale(130), Config.scale(255));

        Container secondContainer = new Container();

        Container topContainer = new Container();
        topContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.DIRECTION_ARROW));
        topContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.DIRECTION_ARROW));
        Cell<Container> cellTop = secondContainer.add(topContainer);
        // A span of 3 lets the arrow row stretch across the three tile columns below it.
        cellTop.colspan(3);
        secondContainer.row();
        secondContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_TILE)).space(0, 0, 0, 5);
        secondContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_CHEST_TILE)).space(0, 0, 0, 5);
        secondContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_TILE));
        secondContainer.row();
        // The top spacing of 20 opens a gap between the first and second tile rows.
        secondContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_CHEST_TILE_H)).space(20, 0, 0, 5);
        secondContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_TILE)).space(20, 0, 0, 5);
        secondContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_TILE)).space(20, 0, 0, 0);
        secondContainer.row();
        secondContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_TILE)).space(0, 0, 0, 5);
        secondContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_CHEST_TILE_H)).space(0, 0, 0, 5);
        secondContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_CHEST_TILE_H));
        secondContainer.row();
        Container bottomContainer = new Container();
        bottomContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_CHEST_TILE)).space(0, 0, 0, 5);
        bottomContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_TILE)).space(0, 0, 0, 0);
        bottomContainer.row();
        bottomContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_TILE)).space(0, 0, 0, 5);
        bottomContainer.addImage(uiResource.getUiAsset(MemoryGameConfig.SMALL_TILE)).space(0, 0, 0, 0);
        // The 2x2 block also spans the three columns and is padded down from the 3x3 block.
        Cell<Container> bottomCell = secondContainer.add(bottomContainer);
        bottomCell.colspan(3);
        bottomCell.padTop(Config.scale(20));
        resourceContainer.add(secondContainer).expand();

        mainContainer.add(resourceContainer).space(10);

        Container chestRewardTableContainer = new Container();
        UiAsset uiAsset = uiResource.getUiAsset(MemoryGameConfig.GRID);
        Label.LabelStyle smallBoldWhiteStyle = KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE);
        chestRewardTableContainer.addImage(uiAsset);
        // Each header label goes in the cell after its grid background image and is shifted left
        // by the image width, so the text sits on top of the image instead of beside it.
        Cell textLabel = chestRewardTableContainer.addCustomLabel("Round", smallBoldWhiteStyle, false);
        textLabel.padLeft(-uiAsset.getWidth());
        chestRewardTableContainer.addImage(uiAsset);
        textLabel = chestRewardTableContainer.addCustomLabel("Chest", smallBoldWhiteStyle, false);
        textLabel.padLeft(-uiAsset.getWidth());
        chestRewardTableContainer.addImage(uiAsset);
        textLabel = chestRewardTableContainer.addCustomLabel("Max Win", smallBoldWhiteStyle, false);
        textLabel.padLeft(-uiAsset.getWidth());
        Label.LabelStyle smallWhiteStyle = KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE);
        // Rounds 1 to 6 match the six chest tiers in getChestImage; each row shows the round
        // number, its chest and its best reward.
        for(int i=1; i<7; i++) {
            chestRewardTableContainer.row();
            chestRewardTableContainer.addImage(uiAsset);
            textLabel = chestRewardTableContainer.addCustomLabel(i+"", smallWhiteStyle, false);
            textLabel.padLeft(-uiAsset.getWidth());
            chestRewardTableContainer.addImage(uiAsset);
            // The chest image is shifted over the grid background and sized to 39 by 25 before
            // scaling.
            Cell imageCell = chestRewardTableContainer.add(getChestImage(i));
            imageCell.padLeft(-uiAsset.getWidth()).height(Config.scale(25)).width(Config.scale(39));
            FeatureReward fReward = getMaxFeatureReward(i);
            Container container = new Container(uiAsset);
            GameAssetManager.TextureAsset textureAsset = null;
            // The reward id is looked up as a resource first; if that throws, the same id is
            // looked up as a collectable, and its doober texture is used instead.
            try {
                DbResource res = DbResource.findById(fReward.reward);
                textureAsset = res.getDooberTextureAsset();
            } catch (Exception e) {
                // reward is not a resource, so treat it as a collectable
                Collectable collectable = Collectable.findById(fReward.reward);
                textureAsset = collectable.getDooberTextureAsset();
            }
            UiAsset rewardUiAsset = new UiAsset(textureAsset);
            container.addImage(rewardUiAsset).width(Config.scale(30)).height(Config.scale(30)).padLeft(Config.scale(15));
            // The quantity label expands to fill the cell space left after the 30x30 icon.
            container.addCustomLabel(fReward.quantity+"", smallWhiteStyle, false).expand();
            chestRewardTableContainer.add(container);
        }
        mainContainer.add(chestRewardTableContainer);
    }

    /**
     * Returns the reward with id "axe" and the largest quantity; because of <=, a tie keeps the
     * later entry. If no entry is "axe", the first entry is returned, and an empty list makes
     * get(0) throw. Rewards {axe 2, coin 10, axe 5} give axe 5.
     */
    public FeatureReward getMaxFeatureReward(int i){
        List<FeatureReward> featureRewards = getRewards(i);
        FeatureReward maxReward  = null;
        for (FeatureReward fReward : featureRewards){
            if ((maxReward == null ||  maxReward.quantity <= fReward.quantity) && fReward.reward.equals("axe")){
                maxReward = fReward;
            }
        }
        if (maxReward == null){
            maxReward = featureRewards.get(0);
        }
        return maxReward;
    }

    /**
     * Rewards are keyed per round, so a round of 3 looks up "memory_mini_game_round_3".
     */
    public static List<FeatureReward> getRewards(int i) {
        return AssetHelper.getFeaturedRewards("memory_mini_game_round_" + i);
    }

    /**
     * Maps a round to its chest tier; any round outside 1 to 6 returns null.
     */
    private TextureAssetImage getChestImage(int i) {
        switch (i) {
            case 1:
                return new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_WOOD));
            case 2:
                return new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_BRONZE));
            case 3:
                return new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_SILVER));
            case 4:
                return new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_GOLD));
            case 5:
                return new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_PLATINUM));
            case 6:
                return new TextureAssetImage(uiResource.getUiAsset(MemoryGameConfig.TREASURE_CHEST_EBONY));
            default:
                break;
        }
        return null;
    }

    @Override
    protected void pushRequiredTextureAssets() {
        // These five game textures are registered here and are the same five that the close branch
        // of click removes from the in-disposable set.
        setRequiredAsset(uiResource.getUiAsset(MemoryGameConfig.TILE_USED).getAsset(),
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE1).getAsset(), uiResource.getUiAsset(MemoryGameConfig.RESOURCE2).getAsset(),
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE3).getAsset(), uiResource.getUiAsset(MemoryGameConfig.RESOURCE4).getAsset());


        if(GameParameter.holiday){
            setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW_H.getAsset());
        }else
            setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getAsset());
    }

    @Override
    public void click(WidgetId widgetId) {
        // Only the close and start buttons are handled; every other widget id is ignored.
        switch (widgetId) {
            case CLOSE_BUTTON: {
                // Close pauses the game sound, hides the popup, releases the textures registered
                // in pushRequiredTextureAssets and asks the device for a mini-game-complete ad.
                SoundManager.pauseMiniGameSound(Config.MiniGameName.MEMORY_GAME, true, true);
                stash(false);
                uiResource.getUiAsset(MemoryGameConfig.TILE_USED).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE1).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE2).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE3).getAsset().removeFromInDisposableAsset();
                uiResource.getUiAsset(MemoryGameConfig.RESOURCE4).getAsset().removeFromInDisposableAsset();
                KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.MINIGAME_COMPLETE);
                break;
            }
            case YES_BUTTON: {
                // Start is refused when the cost resource balance is below actualCost. In that
                // case a shortage popup asks for the full cost, and the method returns with the
                // intro still open and nothing deducted.
                if (User.getResourceCount(DbResource.findById(costString[0]).getResource()) < actualCost) {
                    Gdx.app.debug(SpeedUpPopup.class.getName(), "\n Don't have enough resources");
                    JamPopup.show(null, DbResource.findById(costString[0]).getResource(), actualCost, JamPopup.JamPopupSource.MEMORY_GAME_START, "", "");
                    return;
                }

                SoundManager.resumeMiniGameSound(Config.MiniGameName.MEMORY_GAME, true, true);
                SoundManager.play(SoundConfig.SoundName.LIGHTNING_POWER_UP);
                // Metadata sent with the server action, tying the charge to this session and to
                // the memory game.
                Map<String, String> metAdditional = new HashMap<>();
                metAdditional.put("session_id", sessionId+"");
                metAdditional.put("category", "minigame");
                metAdditional.put("minigame_id", "memory_game");
                // The charge is a negative entry in a fresh difference map: a cost of 5 is stored
                // as -5 under the cost resource.
                Map<DbResource.Resource, Integer> resourceMap = User.getNewResourceDifferenceMap();
                resourceMap.put(DbResource.findById(costString[0]).getResource(), -actualCost);
                if (resourceMap.size() > 0) {
                    // The local balance is updated first, then the same map is sent to the server
                    // as an invest exchange, and the HUD is refreshed to show the new balance.
                    User.updateResourceCount(resourceMap);
                    ServerApi.takeAction(ServerAction.RESOURCE_EXCHANGE, resourceMap, "invest", metAdditional, true);
                    KiwiGame.uiStage.updateResources();
                }
                // The intro is stashed before the main game popup is added, and the main popup
                // receives the same uiResource, id and source.
                stash(false);
                PopupGroup.addPopUp(new MemoryGameMainPopUp(WidgetId.MG_MEMORY_GAME_POPUP, uiResource, mini_game_id, mini_game_source));
            }
            break;
            default:
                break;
        }
    }

    /**
     * Does nothing unless the sale system has mini games on and the player's XP level is above 3,
     * so level 4 is the first that qualifies.
     */
    public static void checkandActivate() {
        if (!SaleSystem.isMiniGameOn()) {
            return;
        }

        if(User.getLevel(DbResource.Resource.XP) <=3 ) {
            return;
        }
        // The HUD icon is created on the UI thread from its class, with a new MemoryGameUIResource
        // as its only constructor argument.
        KiwiGame.uiStage.initializeHudInUIThread(MemoryGameHUDIcon.class, new Class[]{MemoryGameUIResource.class}, new Object[]{new MemoryGameUIResource()});
        // A second, separate MemoryGameUIResource is passed to the scheduled pivot popup, so the
        // pivot popup does not share one instance with the HUD icon.
        MemoryGameUIResource uiResource = new MemoryGameUIResource();
        ArrayList resources = new ArrayList<>();
        resources.add(uiResource);
        PopupGroup.getInstance().schedulePopUp(MemoryGamePivotPopUp.class, resources);
    }

}
