/*
 * Shows a Facebook-locked quest offer with a countdown, built around one cached instance. check
 * reuses that instance only when its widget id suffix matches the requested button id, otherwise
 * builds a new one, and then adds it to PopupGroup. The constructor stores the texts, button id
 * and quest before the layout and content methods read them. The content method starts a
 * TimeCounter with this popup as listener; when it runs out, endTimer puts the quest into
 * hibernation and shows an expired or hibernate notice. disposeOnFinish clears the cache.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.social.SocialConnectWidget;
import com.draviria.animaltown.ui.social.SocialInviteFriendsWidget;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

public class FacebookQuestPopup extends PopUp implements TimerListenter {
    /**
     * Shared by all calls to check; it stays set until disposeOnFinish, so a reused popup keeps
     * the texts and quest it was first built with.
     */
    private static FacebookQuestPopup instance;
    protected VerticalContainer itemContainer;
    protected Container content;
    private Quest quest;

    private UiText buttonText = UiText.FB_CONNECT;
    private UiText popUpText = UiText.CONNECT_TO_FB_QUEST_DESC;

    /**
     * Set by the constructor before initializeLayout uses it as the action button's id, so click
     * receives this id when the button is pressed.
     */
    private WidgetId buttonWidgetId = null;

    public FacebookQuestPopup(WidgetId popupId, UiText upText,UiText buttonText, WidgetId buttonWidgetId, Quest quest) {
        super(UiAsset.BACKGROUND_FULLSCREEN, popupId);
        WidgetId widgetId1 = WidgetId.FB_CONNECT;
        // These assignments must come before the two init calls, which read popUpText, buttonText,
        // buttonWidgetId and quest.
        this.popUpText = upText;
        this.buttonWidgetId = buttonWidgetId;
        this.buttonText = buttonText;
        this.quest = quest;
        initializeLayout();
        initializeContent();
    }

    protected void initializeLayout() {
        initTitleAndCloseButton(UiText.FB_LOCKED_QUEST_TITLE.getText(),
                (int) height - Config.scale(70),
                (int) width + Config.scale(10),
                UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H,
                LabelStyleName.BOLD_36_CUSTOM_BROWN);

        // Chooses the high-resolution folder when Config.HIGH_RESOLUTION is set, for example
        // "ui_highres/announcers/cub.png".
        String announcersPath = (Config.HIGH_RESOLUTION ? "ui_highres" : "ui") + "/announcers/cub.png";
        content = new Container(UiAsset.SHOP_SCROLL_WINDOW);
        this.add(content).top().padTop(Config.scale(-5)).right().padRight(Config.scale(20));

        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, buttonWidgetId, buttonText.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true)
                .right().padRight(Config.scale(215)).bottom().padBottom(Config.scale(13));

        // Scaled to 0.85 and flipped; the negative x and y put the announcer partly outside the
        // popup's bottom-left corner.
        TextureAssetImage announcerImage = new TextureAssetImage(GameAssetManager.TextureAsset.get(announcersPath, false));
        announcerImage.scaleY = 0.85f;
        announcerImage.scaleX = 0.85f;
        announcerImage.x = Config.scale(-150);
        announcerImage.y = -Config.scale(30);
        announcerImage.flip();
        addActor(announcerImage);
        Image socialIcon = new TextureAssetImage(UiAsset.getSocialIconAsset("facebook"));
        // Unlike the other positions here, these coordinates are not passed through Config.scale.
        socialIcon.x = 250;
        socialIcon.y = 270;
        this.addActor(socialIcon);

    }

    protected void initializeContent() {
        Label label = new Label(popUpText.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE));
        // wrap at the bottom, lines centered
        label.setAlignment(4, 1);
        content.add(label).padLeft(Config.scale(304)).padTop(Config.scale(6));
        content.row();

        // The seed image is placed by coordinates inside an empty container instead of taking a
        // cell; the padBottom(80) on that container's cell reserves the vertical room for it.
        final Image seedImage = new TextureAssetImage(new UiAsset("resources_shop", "plan-8"));
        Container imageContainer = new Container();
        seedImage.scaleX = 0.8f;
        seedImage.scaleY = 0.8f;

        seedImage.y = -170;
        seedImage.x = 90;
        imageContainer.addActor(seedImage);
        content.add(imageContainer).center().padBottom(80);
        content.row();
        content.addCustomLabel(UiText.GOLDEN_SEED_AVAILABILITY_TEXT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_WHITE), true).padLeft(Config.scale(304)).center().padBottom(Config.scale(0));
        content.row();

        // The start time is a per-quest preference, read as the string "0" when none is stored,
        // and a zero start counts as now. The end time is activeFbDuration plus that start. For
        // example, a stored 1000 with a duration of 3600 ends at 4600. A stored value that is not
        // a number makes Long.parseLong throw NumberFormatException.
        String time = IUserPrefs.LAST_HIBERNATE_TIME.getPrefsValue(quest.id, "0");
        long lastHibernateTime = Long.parseLong(time);
        long currentTime = Utility.getCurrentEpochTimeOnServer();
        long beginTime = (lastHibernateTime == 0) ? currentTime : lastHibernateTime;
        Container timerContainer = new Container();
        timerContainer.add(new TextureAssetImage(UiAsset.LIMITED_TIME_ICON)).padLeft(10);
        timerContainer.add(new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW),
                GameParameter.activeFbDuration + beginTime, this, currentTime)).padLeft(5);
        content.add(timerContainer).expand().center().padTop(-25).padLeft(280);

    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId widgetId) {
        // Each of the three handled ids calls stash(false) first. In the DEFAULT location,
        // FB_CONNECT opens the social widget on its invites tab and FB_INVITE opens the
        // friend-invite popup; elsewhere, both call SocialConnectWidget.get for Facebook.
        switch (widgetId) {
            case FB_CONNECT:
                this.stash(false);
                if (Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
                    KiwiGame.uiStage.activeModeHud.getSocialWidget().activateAndOpenTab(WidgetId.SOCIAL_INVITES);
                } else {
                    SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
                }
                break;
            case FB_INVITE:
                this.stash(false);
                if (Config.CURRENT_LOCATION != GameLocation.DEFAULT) {
                    SocialConnectWidget.get(SocialNetworkName.FACEBOOK);
                } else {

                    SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.FACEBOOK.getName()));
                    SocialInviteFriendsWidget socialInviteFriendsWidget = (SocialInviteFriendsWidget) PopupGroup.findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
                    // An invite popup already in PopupGroup is reused; a new one is built only
                    // when none is found.
                    if (socialInviteFriendsWidget == null) {
                        socialInviteFriendsWidget = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, socialUser, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
                    }
                    PopupGroup.addPopUp(socialInviteFriendsWidget);
                }
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
        }
    }

    public static void check(UiText subtext,UiText buttonSubText,WidgetId buttonWidgetId, Quest quest) {
        // The null check comes first, so the suffix is read only on an existing instance; the
        // match ignores case.
        if (instance == null || !instance.widgetId.getSuffix().equalsIgnoreCase(buttonWidgetId.getName()))
            instance = new FacebookQuestPopup(WidgetId.FACEBOOK_QUEST_POPUP.setSuffix(buttonWidgetId.getName()), subtext,buttonSubText, buttonWidgetId, quest);

        PopupGroup.addPopUp(instance);
    }

    @Override
    public void notifyTimerUpdate() {}

    @Override
    public void endTimer() {
        Quest quest = this.quest;
        Utility.getCurrentEpochTimeOnServer();
        quest.setStatus(QuestStatus.HIBERNATE, false);
        quest.getQuestUI().populateQuestQueueUI();
        if(Integer.parseInt(IUserPrefs.DISPLAY_COUNT.getPrefsValue(quest.id, "0")) > GameParameter.fbQuestActivateCount)
            PopupGroup.addPopUp(new HibernateExpiredPopUp("Sorry!", UiText.EXPIRED_QUEST_TEXT));
        else
            PopupGroup.addPopUp(new HibernateExpiredPopUp("Sorry!", UiText.HIBERNATE_QUEST_TEXT));
        stash(false);
    }

    /**
     * Drops the cached popup, so the next check builds a new one.
     */
    public static void disposeOnFinish() {
        instance = null;
    }
}
