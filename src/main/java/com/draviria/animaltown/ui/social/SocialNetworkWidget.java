/*
 * Shows one social-network tile (Facebook or KIWI) inside the social widget and drives its login
 * and registration. The constructor picks a response listener by network. The login button starts
 * SocialNetwork.login, and the KIWI register button starts the existing-user check through the
 * KIWI notifier. Both paths end in onRegisterationComplete on success, which stores the profile in
 * User.socialProfiles and swaps the button for the user's name through showAuth. Logouts caused by
 * a wrong or invalid Facebook account come back through LogoutListener, which puts the login
 * button back. Requests opened by BaseSocialNetwork.onRequestStart are closed by onRequestFinish
 * in onRegisterationComplete or onLoginSuccess.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.quests.SocialActivityTask;
import com.draviria.animaltown.social.RefreshInvitesOnFacebookLogin;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.social.facebook.FacebookLoginHandler;

public class SocialNetworkWidget extends SocialWidget.SocialContentWidget<SocialNetworkName> implements ISocialRegistration {
    /**
     * Cells of the login and register buttons, kept so a later showAuth call can hide the old
     * button once the user is known; null until a button is first added.
     */
    private Cell<Button> loginButtonCell = null;
    private Cell<Button> registerButtonCell = null;
    /**
     * Name label added by showAuth, kept so it can be hidden and marked for removal when the login
     * button returns after a logout.
     */
    private Label userNetworkName = null;
    /**
     * Listener handed to SocialNetwork.login; null for any network other than Facebook or KIWI,
     * see getNetworkResponseListener.
     */
    public SocialNetworkResponseListener<SocialUser> socialResponseListener;
    /**
     * Created only for KIWI; the register click passes it to ServerApi.checkForExistingKiwiUser,
     * so it stays null for Facebook.
     */
    public KiwiGameServerNotifier kiwiGameServerNotifier;
    public SocialWidget socialWidget;
    /**
     * Profile set on registration or when the tile is opened; the deferred quest notification
     * reads it through this field.
     */
    private SocialUser socialUser;
    private SocialInviteFriendsWidget friendsInviteWidget;

    /**
     * Cell of the network icon, kept as a field after initializeLayout adds it.
     */
    private Cell iconImageCell;
    public SocialNetworkWidget(SocialNetworkName target,boolean showTabAlert, SocialWidget socialWidget) {
        // The network name is added as a suffix to the tile id, so the Facebook and KIWI tiles
        // have different ids.
        super(UiAsset.SHOP_ITEM_TILE, target, WidgetId.SOCIAL_NETWORK_TILE.setSuffix(target.getName()));
        this.socialWidget = socialWidget;
        // The widget passes itself as the ISocialRegistration, so a listener's success ends in
        // this class's onRegisterationComplete or retryLogin.
        this.socialResponseListener = getNetworkResponseListener(target, this);
        kiwiGameServerNotifier = null;
        if(target == SocialNetworkName.KIWI){
           kiwiGameServerNotifier = new KiwiGameServerNotifier(target, socialResponseListener);
        }
        if (showTabAlert) {
           // The stored profile is keyed by network source. For Facebook the name label appears
           // only when the network reports a login and a profile exists; otherwise the login
           // button is added.
           SocialUser socialUser = User.socialProfiles.get(SocialNetworkSource.get(this.target.getName()));
           showAuth( (SocialNetwork.isLoggedIn(this.target) && socialUser != null ), socialUser);
        }
    }
    public SocialNetworkResponseListener<SocialUser> getNetworkResponseListener(SocialNetworkName target, ISocialRegistration register) {
        // Names are compared case-insensitively, and the first match wins.
        if(target.getName().equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())){
            return new FacebookSocialNetworkReponseListener(register, target);
        } else if(target.getName().equalsIgnoreCase(SocialNetworkName.KIWI.getName())) {
            return new KiwiSocialNetworkResponseListener(register);
        }
        return null;
    }
    private String userNameDislayString(String name){
        // Keeps the first whitespace-separated word and cuts it to 12 characters plus "..". For
        // example, "Constantinopolis Ray" gives "Constantinop..", "Mia Lee" gives "Mia", and an
        // empty name gives "".
        String username = name.length() > 0 ? name.split("\\s")[0] : "";
        return username.length() > 12 ? username.substring(0,12) + ".." : username;
    }

    /**
     * For KIWI the flag is ignored and the network's login state, together with a stored user,
     * decides what is shown; for the
     * other networks only the flag decides. Every call adds a new cell, and an older button cell
     * is hidden rather than replaced.
     */
    public void showAuth(boolean showTabAlert, SocialUser socialUser){
        if(SocialNetworkName.KIWI.equals(target)){
            // The register button stays while either the KIWI login or its stored profile is
            // missing.
            if (!SocialNetwork.isLoggedIn(target) || socialUser == null) {
                registerButtonCell = addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, UiAsset.SOCIAL_TILE_BUTTON_LONG_H, WidgetId.SOCIAL_REGISTER_BUTTON, "REGISTER", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
                registerButtonCell.expand();
                registerButtonCell.getWidget().visible = true;
            } else {
                if(registerButtonCell != null){
                    // ignore(true) takes the old register cell out of layout so it doesn't hold
                    // space next to the new name label.
                    registerButtonCell.ignore(true);
                    registerButtonCell.getWidget().visible = false;
                }
                // KIWI names use SocialUser's own display string rather than the local
                // userNameDislayString helper.
                add(userNetworkName = new Label(socialUser.userNameDislayString(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN))).padTop(50);
            }
        } else {
            if (!showTabAlert) {
                if (userNetworkName != null) {
                    userNetworkName.visible = false;
                    // The label is hidden and marked for removal before a new login cell is
                    // appended.
                    userNetworkName.markToRemove(true);
                }
                loginButtonCell = addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, UiAsset.SOCIAL_TILE_BUTTON_LONG_H, WidgetId.SOCIAL_LOGIN_BUTTON, "LOGIN", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
                loginButtonCell.expand();
            } else {
                if(loginButtonCell != null){
                    loginButtonCell.ignore(true);
                    loginButtonCell.getWidget().visible = false;
                    loginButtonCell.getWidget().markToRemove(true);
                }
                add(userNetworkName = new Label(userNameDislayString(socialUser.getNetworkUserName()), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN))).padTop(50);
            }
        }
        // Cells were added or hidden, so the layout of this table and its parents is invalidated.
        invalidateHierarchy();
    }

    @Override
    public void onRegisterationComplete(final SocialUser socialUser){
        this.socialUser = socialUser;
        // The network source is overwritten with this tile's name. That name is both the key in
        // User.socialProfiles and the source reported to the quest system.
        socialUser.networkSource = target.getName();
        User.socialProfiles.put(SocialNetworkSource.get(this.socialUser.networkSource), this.socialUser);
        showAuth(true, this.socialUser);

        // The HUD is told of the login only when the stage and an active mode HUD exist.
        if (KiwiGame.uiStage != null && KiwiGame.uiStage.activeModeHud != null) {
            KiwiGame.uiStage.activeModeHud.onLoginSuccess();
        }
        // Closes the request opened at the button click or in the Facebook listener.
        BaseSocialNetwork.onRequestFinish();
        // The quest notification is handed to KiwiGame.setRunnable instead of running in this
        // callback.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                QuestTask.notifyAction(ActivityTaskType.SOCIAL_ACTIVITY, Utility.toLowerCase(SocialNetworkWidget.this.socialUser.networkSource), SocialActivityTask.SocialActivity.REGISTER);
            }
        });
    }

    private class FacebookSocialNetworkReponseListener implements SocialNetworkResponseListener<SocialUser> {
        private SocialNetworkName target;
        private ISocialRegistration parentWidget;

        public FacebookSocialNetworkReponseListener(ISocialRegistration parentwidget, SocialNetworkName target){
            this.parentWidget = parentwidget;
            this.target = target;
        }

        @Override
        public void onSuccess(SocialUser socialUser) {
            socialUser.networkSource = SocialNetworkName.FACEBOOK.getName();
           // A stored profile means a user logged in before. The same networkUserId re-registers
           // and completes at once; a different one is logged out, and the wrong-account popup is
           // shown.
           if(User.socialProfiles.containsKey(target)){
                SocialUser realizedUser = User.socialProfiles.get(target);
                if(!realizedUser.networkUserId.equals(socialUser.networkUserId)){
                    SocialNetwork.logout(target, new LogoutListener(realizedUser));
                    FBWrongAccountLoginPopUp.getPopup();
                }else{
                    BaseSocialNetwork.onRequestStart();
                    ServerApi.SocialServerApi.registerUser(socialUser);
                    parentWidget.onRegisterationComplete(socialUser);
                }
            } else {
                // On a first login the whole social widget is made untouchable while
                // RefreshInvitesOnFacebookLogin registers the user; resetSocialWidget restores
                // touch through setTouchable(true).
                BaseSocialNetwork.onRequestStart();
                RefreshInvitesOnFacebookLogin refreshInvitesOnFacebookLogin =  new RefreshInvitesOnFacebookLogin(parentWidget, socialUser);
                parentWidget.setTouchable(false);
                refreshInvitesOnFacebookLogin.registerUserOnserver();
            }
        }

        @Override
        public void onError(SocialErrors error) {
            switch (error) {
                // Only an invalid access token is handled. It logs out with the stored profile, so
                // LogoutListener can show the login button again; other errors are ignored.
                case INVALID_ACCESS_TOKEN:
                    SocialNetwork.logout(target, new LogoutListener(User.socialProfiles.get(target)));
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onError(Exception e) {
            // The exception carries the network and the user already signed in, and that user is
            // logged out before the wrong-account popup opens.
            if(e instanceof FacebookLoginHandler.DifferentUserException){
                FacebookLoginHandler.DifferentUserException differentError = (FacebookLoginHandler.DifferentUserException)e;
                SocialNetwork.logout(SocialNetworkName.get(differentError.networkSource.getName()), new LogoutListener(differentError.existingUser));
                FBWrongAccountLoginPopUp.getPopup();
            }

        }

        @Override
        public void onComplete() {

        }
    }

    private class KiwiSocialNetworkResponseListener implements SocialNetworkResponseListener<SocialUser> {
        private ISocialRegistration parentWidget;

        public KiwiSocialNetworkResponseListener(ISocialRegistration parentWidget){
            this.parentWidget = parentWidget;
        }

        @Override
        public void onSuccess(SocialUser socialUser) {
            socialUser.networkSource = SocialNetworkName.KIWI.getName();
            // The marker "exists" in networkUserId means the chosen KIWI id is taken. The register
            // button is shown again, the retry state is set on SocialRegisterPopup, and the check
            // is repeated.
            if(socialUser.networkUserId.equalsIgnoreCase("exists")){
                KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_REGISTER_BUTTON).visible = true;
                SocialRegisterPopup.isRetry = true;
                SocialRegisterPopup.triedKiwiId = socialUser.getNetworkUserName();
                // retryLogin re-dispatches the register click, which starts another existing-user
                // check.
                parentWidget.retryLogin(WidgetId.SOCIAL_REGISTER_BUTTON);
            } else {
                parentWidget.onRegisterationComplete(socialUser);
            }
        }

        @Override
        public void onError(SocialErrors error) {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onComplete() {

        }
    }

    private class LogoutListener implements SocialNetworkEmptyResponseListener{
        private SocialUser registeredUser;
        public LogoutListener( SocialUser registeredUser){
            this.registeredUser = registeredUser;
        }
        @Override
        public void onSuccess(Object status) {
            // The status is read as a Boolean. True re-adds the login button and drops the invite
            // popup reference; false leaves the tile as it is.
            Boolean showPane = (Boolean)status;
            if(showPane){
                showAuth(false,this.registeredUser);
                friendsInviteWidget = null;
            }
        }

        @Override
        public void onError(SocialErrors error) {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onComplete() {

        }
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SOCIAL_LOGIN_BUTTON:
                // Opens a request that onRegisterationComplete or onLoginSuccess later closes.
                BaseSocialNetwork.onRequestStart();
                SocialNetwork.login(target, this.socialResponseListener);
                break;
            case SOCIAL_REGISTER_BUTTON:
                BaseSocialNetwork.onRequestStart();
                ServerApi.checkForExistingKiwiUser(kiwiGameServerNotifier);
                break;
            case SOCIAL_NETWORK_TILE:
                // Without a login the early return skips super.click. Every other id, including a
                // tile click while logged in, reaches super.click.
                if(!SocialNetwork.isLoggedIn(target)){
                    return;
                } else {
                   // The profile is read again so the invite popup gets the one currently stored.
                   socialUser  = User.socialProfiles.get(SocialNetworkSource.get(this.target.getName()));
                   friendsInviteWidget = new SocialInviteFriendsWidget(target, socialUser, true, null,socialWidget);
                   PopupGroup.addPopUp(friendsInviteWidget);
                }
                break;
        }
        super.click(widgetId);
    }
    @Override
    protected void initializeLayout() {
        Label socialNetworkName = new Label(this.target.title , KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
        // The KIWI logo is the default and is swapped only for Facebook, so any other network also
        // gets the KIWI art.
        TextureAssetImage socialLogo = new TextureAssetImage(UiAsset.SOCIAL_KIWI_LOGO);
        if(target.equals(SocialNetworkName.FACEBOOK)){
            socialLogo =  new TextureAssetImage(UiAsset.SOCIAL_FACEBOOK_LOGO);
        }
        add(socialLogo).padTop(20).padRight(15);
        add(new Label(this.target.description, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_CUSTOM_BROWN))).expandX();
        iconImageCell = add(target.equals(SocialNetworkName.FACEBOOK) ? new TextureAssetImage(UiAsset.SOCIAL_FB_ICON) : new TextureAssetImage(UiAsset.SOCIAL_KIWI_ICON)).expandX().padTop(10).padLeft(-10);
    }

    @Override
    public void retryLogin(WidgetId widgetId) {
        // A retry runs the same path as a user click on that widget id.
        click(widgetId);
    }

    @Override
    public void onLoginSuccess(final SocialUser socUser) {
        // The reset runs deferred through KiwiGame.setRunnable, and the request is closed only
        // after the social widget has been reset.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                resetSocialWidget(socUser);
                BaseSocialNetwork.onRequestFinish();
            }
        });
    }

    public void resetSocialWidget(SocialUser socialUserLoad){
        // Touch is restored before the check, so it comes back even if the social popup is closed.
        // In that case the profile isn't stored and no tab is opened.
        setTouchable(true);
        if(PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET) != null){
            PopupGroup.findPopUp(WidgetId.SOCIAL_WIDGET).touchable = true;
        }
        else{
            return;
        }
        socialWidget.isFromActiveModHud = false;
        socialWidget.setLastSelectedTab(null);
        // The profile is stored under its own networkSource before the invites tab is activated.
        User.socialProfiles.put(SocialNetworkSource.get(socialUserLoad.networkSource), socialUserLoad);
        socialWidget.activateAndOpenTab(WidgetId.SOCIAL_INVITES);
    }

    @Override
    public void setTouchable(boolean touchable) {
        // Touch is set on the whole social widget, not on this tile, which blocks every tab during
        // Facebook registration.
        socialWidget.touchable = touchable;
    }
}
