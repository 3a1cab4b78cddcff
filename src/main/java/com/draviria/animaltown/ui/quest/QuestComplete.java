/*
 * Builds the popup shown when a quest is finished and handles its buttons and the Facebook share
 * that can start from it. The constructor runs initializePopup, which stacks a flare, an announcer
 * picture with the quest name and completion text, and a reward tile, then the title and close
 * button. layout() re-places the announcer block on every pass before the parent lays out the
 * rest. Every click ends in activateNextQuest, and a share hands this same instance to
 * SocialNetwork.publish, so the response callbacks below finish or cancel the social request.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestReward;
import com.draviria.animaltown.db.quests.QuestSpecialReward;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.social.SocialConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.data.PublishData;
import com.draviria.social.facebook.FacebookLoginHandler;

/**
 * Acts as both the click handler for its own widgets and the listener for the share request it
 * starts.
 */
public class QuestComplete extends PopUp implements IClickListener, SocialNetworkEmptyResponseListener
{

    Quest quest;
    CustomSkin skin;
    private TextureAssetImage announcerImage;
    private Container announcerImageAndTextContainer;

    /**
     * The widget id is suffixed with the quest id. quest and skin must be set before
     * initializePopup, which reads both.
     */
    public QuestComplete(Quest quest)
    {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_COMPLETE_POPUP.setSuffix(quest.id));
        this.quest = quest;
        this.skin = KiwiGame.getSkin();
        initializePopup();
    }

    Label.LabelStyle descriptionLabelStyle;
    Label.LabelStyle integerLabelStyle;

    /**
     * Order matters: scene2d draws children in the order they are added, so the flare goes first
     * to sit behind everything. getCell(CLOSE_BUTTON) only finds a cell after
     * initTitleAndCloseButton has created it.
     */
    private void initializePopup()
    {
        descriptionLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        integerLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);
        addFlare();
        addAnnouncerImageAndText();
        addRewardsTile();
        initTitleAndCloseButton(UiText.QUEST_COMPLETE.getText(), 363, (int) width - 8, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.QUEST_COMPLETE_TITLE);
        getCell(WidgetId.CLOSE_BUTTON).padRight(23).padTop(11);

    }

    private void addFlare()
    {
        Image backgroundFlare = new TextureAssetImage(UiAsset.QUEST_COMPLETE_FLARE);
        // Centres the flare, then shifts it 55 right; e.g. popup width 800 and flare width 400
        // give x = 200 + 55 = 255.
        backgroundFlare.x = ((width - backgroundFlare.width) / 2) + 55;
        backgroundFlare.y = -10;
        addActor(backgroundFlare);
    }

    /**
     * Relies on addAnnouncerImageAndText having set both fields during construction. The container
     * height uses the scaled image height, e.g. 300 * 0.8 = 240.
     */
    @Override public void layout()
    {
        announcerImage.x = -8;
        announcerImage.y = 25;
        announcerImageAndTextContainer.width = width;
        announcerImageAndTextContainer.height = announcerImage.height * announcerImage.scaleY;
        announcerImageAndTextContainer.y = 190;

        super.layout();
    }

    private void addAnnouncerImageAndText()
    {
        announcerImageAndTextContainer = new Container();
        // The chained assignment keeps a field reference to the image so layout() can position it
        // later.
        TextureAssetImage announcerTextureImage = announcerImage = new TextureAssetImage(getQuestCompleteAnnouncer());
        announcerTextureImage.scaleY = 0.8f;
        announcerTextureImage.scaleX = 0.8f;
        announcerImageAndTextContainer.addActor(announcerTextureImage);

        VerticalContainer textContainer = new VerticalContainer();

        Label.LabelStyle labelStyle = skin.getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN);
        Label nameLabel = new Label(quest.name.toUpperCase(), labelStyle);
        nameLabel.setWrap(true);
        nameLabel.setAlignment(2, 1);
        textContainer.add(nameLabel);

        labelStyle = skin.getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN);
        Label descLabel = new Label(quest.questCompleteText, labelStyle);
        descLabel.setWrap(true);
        descLabel.setAlignment(2, 1);
        // The negative top pad pulls the description up toward the name, and minWidth gives the
        // wrapping label a width to wrap against.
        textContainer.add(descLabel).expand().top().padTop(-10).minWidth(375);
        announcerImageAndTextContainer.add(textContainer).top().expand().padLeft(100).padTop(25);
        addActor(announcerImageAndTextContainer);
    }

    /**
     * Builds the announcer path from the quest's outro announcer name and passes the bearcub image
     * path as the alternative asset.
     */
    private GameAssetManager.TextureAsset getQuestCompleteAnnouncer()
    {
        GameAssetManager.TextureAsset announcerTextureAsset = GameAssetManager.TextureAsset.get(Config.ASSET_FOLDER_QUEST_COMPLETE
                + "/" + quest.getQuestOutroAnnouncer() + ".png", Config.ASSET_FOLDER_QUEST_COMPLETE + "/bearcub.png", false);
        return announcerTextureAsset;
    }

    /**
     * Puts a reward caption on the left of the tile and a horizontally scrolling row of reward
     * icons beside it. rewardsCount tallies only the icons actually added and sets the scroll
     * width.
     */
    private void addRewardsTile()
    {
        Container rewardTile = new Container(UiAsset.QUEST_COMPLETE_TILE);
        Label.LabelStyle style = skin.getStyle(LabelStyleName.NORMAL_24_WHITE);
        Label rewardsText = new Label(UiText.QUEST_COMPLETE_REWARD_TEXT.getText(), style);
        rewardsText.setWrap(true);
        rewardsText.setAlignment(1, 1);
        rewardTile.add(rewardsText).top().padTop(27).padLeft(40).prefWidth(120);

        Table rewardImageContainer = new Container();
        int rewardsCount = 0;
        for (QuestReward reward : quest.getRewards())
        {
            // Rewards with zero or negative quantity are neither shown nor counted.
            if (reward.quantity > 0)
            {
                VerticalContainer imageContainer = new VerticalContainer();
                Container bg = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);
                // The icon path is the icon folder plus the resource's absolute name plus
                // "_xlarge.png", with the default reward icon as the alternative and a 128 by 128
                // region.
                GameAssetManager.TextureAsset asset = GameAssetManager.TextureAsset.get(Config.QUEST_COMPLETE_ICON_FOLDER
                        + reward.getResource().getAbsoluteName() + "_xlarge.png", Config.QUEST_REWARD_DEFAULT_ICON, 0, 0, 128, 128, false);
                setRequiredAsset(asset);
                TextureAssetImage rewardImage = new TextureAssetImage(asset);
                // Centres the scaled icon in its background; e.g. background 150 wide and icon 128
                // at scale 1 give x = 11.
                rewardImage.x = (bg.width - rewardImage.width * rewardImage.scaleX) / 2;
                rewardImage.y = (bg.height - rewardImage.height * rewardImage.scaleY) / 2;
                bg.addActor(rewardImage);
                imageContainer.add(bg);
                Label quantityText = new Label("+" + reward.quantity, skin.getStyle(LabelStyleName.NORMAL_24_WHITE));
                imageContainer.add(quantityText).padTop(-8);
                rewardImageContainer.add(imageContainer).padRight(7);
                rewardsCount++;
            }
        }

        // Special rewards are added and counted whatever their quantity.
        for (QuestSpecialReward reward : quest.getSpecialRewards())
        {
            VerticalContainer imageContainer = new VerticalContainer();
            Container bg = new Container(UiAsset.QUEST_COMPLETE_REWARD_BG);
            TextureAssetImage rewardImage = null;
            // This exact item id is shown with the empty inventory slot image. Every other id
            // loads ui/specialrewards/<itemId>.png.
            if ("inventorycollecatble".equals(reward.itemId))
            {
                setRequiredAsset(UiAsset.INVENTORY_EMPTY_SLOT.getAsset());
                rewardImage = new TextureAssetImage(UiAsset.INVENTORY_EMPTY_SLOT);
            }
            else
            {
                UiAsset asset = new UiAsset("ui/specialrewards/" + reward.itemId + ".png", 0, 0, 128, 128, false);
                setRequiredAsset(asset.getAsset());
                rewardImage = new TextureAssetImage(asset);
            }
            rewardImage.x = (bg.width - rewardImage.width * rewardImage.scaleX) / 2;
            rewardImage.y = (bg.height - rewardImage.height * rewardImage.scaleY) / 2;
            bg.addActor(rewardImage);
            imageContainer.add(bg);
            Label quantityText = new Label("+" + reward.quantity, skin.getStyle(LabelStyleName.NORMAL_24_WHITE));
            imageContainer.add(quantityText).padTop(-8);
            rewardImageContainer.add(imageContainer).padRight(7);
            rewardsCount++;
        }

        FlickScrollPane scrollContainer = new FlickScrollPane(rewardImageContainer);
        // From three rewards up, the width is fixed at three and a half backgrounds plus 10, so
        // further icons scroll. With background width 100: 3 or more rewards give 360, 2 give 250,
        // and 0 give 50.
        if (rewardsCount >= 3)
        {
            rewardTile.add(scrollContainer).prefWidth(UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() * 3 + UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() / 2 + 10).padTop(20).padLeft(30);
        }
        else
        {
            rewardTile.add(scrollContainer).prefWidth(rewardsCount * UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() + UiAsset.QUEST_COMPLETE_REWARD_BG.getWidth() / 2).padTop(20).padLeft(30);
        }

        // Centres the tile horizontally, 70 units above the popup bottom.
        rewardTile.x = (width - rewardTile.width) / 2;
        rewardTile.y = 70;
        addActor(rewardTile);
    }

    @Override public void click(WidgetId widgetId)
    {
        switch (widgetId)
        {
            case CLOSE_BUTTON:
                stash(true);
                // Reads a stored counter, which is not changed here, and fetches an ad when
                // counter mod the modulo is 2; e.g. modulo 5 and counter 7 give 2. parseInt throws
                // if the stored value is not numeric, and a modulo of 0 throws
                // ArithmeticException.
                if ((Integer.parseInt(User.getPreference("quest_complete_counter", "0")) % GameParameter.playhavenQuestCompleteModulo) == 2)
                    KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.QUEST_SERIES_COMPLETE);
                break;

            case SOCIAL_SHARE_BUTTON:
                PublishData data = new PublishData();
                // Fills the quest name into the quest-complete news feed template.
                data.messsage = (new Utility.PlaceholderMessage(SocialConfig.NEWS_FEED_MESSAGE_QUEST_COMPLETE, quest.name)).toString();
                SocialNetwork.publish(SocialNetworkName.FACEBOOK, this, data);
                break;
        }
        // Runs after every click, including a share and any widget id not named in the switch.
        activateNextQuest();

    }

    /**
     * Starts the game's guided tasks only when none are pending and the next quest is not guided.
     * The dependent quest is activated in every case.
     */
    private void activateNextQuest()
    {
        if (!GuidedTaskGroup.hasPendingTasks() && !quest.isNextQuestGuided())
            GuidedTaskGroup.activateGame();
        quest.activateDependentQuest();
    }

    /**
     * Lists the textures this popup needs besides the reward icons registered in addRewardsTile.
     */
    @Override protected void pushRequiredTextureAssets()
    {
        setRequiredAsset(UiAsset.QUEST_COMPLETE_FLARE.getAsset(), UiAsset.QUEST_COMPLETE_TILE.getAsset(), UiAsset.QUEST_COMPLETE_REWARD_BG.getAsset());
    }

    @Override public void focus()
    {
    }

    @Override public void unfocus()
    {
    }

    /**
     * On a successful share, the popup is marked for stashing, a toast confirms, and the pending
     * request is finished.
     */
    @Override
    public void onSuccess(Object o) {
        markToStash();
        ATToastMessage.displayMessage(UiText.SOCIAL_SHARE.getText());
        BaseSocialNetwork.onRequestFinish();
    }

    @Override
    public void onError(SocialErrors error) {
        BaseSocialNetwork.onRequestCancel();
    }

    /**
     * When the login belongs to a different user, that network is logged out and the wrong-account
     * popup is shown. The request is cancelled for every exception.
     */
    @Override
    public void onError(Exception exception) {
        if (exception instanceof FacebookLoginHandler.DifferentUserException) {
            SocialNetwork.logout(SocialNetworkName.get(((FacebookLoginHandler.DifferentUserException) exception).networkSource.getName()), null);
            FBWrongAccountLoginPopUp.getPopup();
        }
        BaseSocialNetwork.onRequestCancel();
    }

    /**
     * Lets this popup take over when a social widget popup is open by stashing that popup first.
     * Otherwise the parent's rule decides.
     */
    @Override
    public boolean canOverride() {
        PopUp popup = PopupGroup.getPopup(WidgetId.SOCIAL_WIDGET);
        if (popup != null) {
            popup.stash();
            return true;
        }
        return super.canOverride();
    }

    /**
     * Finishes the request without stashing the popup or showing a toast, unlike onSuccess.
     */
    @Override
    public void onComplete()
    {
        BaseSocialNetwork.onRequestFinish();
    }
}
