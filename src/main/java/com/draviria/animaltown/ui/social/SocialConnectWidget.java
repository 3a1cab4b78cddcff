/*
 * Shows a popup that asks the player to log in to one social network and reacts to the outcome of
 * that login. The login button hands this widget to SocialNetwork.login as its response listener,
 * so onSuccess, onError and onComplete receive the result. A successful login stashes this popup
 * and defers opening a follow-up popup through KiwiGame.setRunnable. Each outcome calls
 * BaseSocialNetwork.onRequestFinish, and closing the popup calls onRequestCancel. The static get
 * methods reuse an open instance found under SOCIAL_CONNECT_WIDGET before building a new one.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;
import com.draviria.social.facebook.FacebookLoginHandler;

public class SocialConnectWidget extends PopUp implements SocialNetworkResponseListener<SocialUser> {

    private SocialNetworkName socialNetwork;

    /**
     * When true, and the game is at GameLocation.DEFAULT, a successful login opens the Facebook
     * invite-friends popup instead of the invite-news popup; only get(network, true) sets it.
     */
    public boolean fromFBQuest = false;

    public SocialConnectWidget(SocialNetworkName socialNetwork) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SOCIAL_CONNECT_WIDGET);
        this.socialNetwork = socialNetwork;
        initializeLayout();
    }

    private void initializeLayout() {
        initTitleAndCloseButton("Connect to " + socialNetwork.title,
                KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN),
                UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(10).padRight(8);

        VerticalContainer container = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);

        container.add(new Label("Use " + socialNetwork.title + " to find your friends!",
                KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE)))
                .expand().padTop(10);
        Container c1 = new Container();
        c1.add(new TextureAssetImage(UiAsset.SOCIAL_LOGIN_ANNOUNCER)).padBottom(6).padRight(20);

        Container c2 = new Container(UiAsset.SOCIAL_LOGIN_BG);
        c2.add(new TextureAssetImage(socialNetwork.getIconAsset())).expand();
        c1.add(c2);
        container.add(c1).expand().bottom();

        add(container).expand().top();

        addTextButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, WidgetId.SOCIAL_LOGIN_BUTTON,
                "LOGIN", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true)
                .expand().top().padBottom(20);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void click(WidgetId id) {
        switch (id) {
            case SOCIAL_LOGIN_BUTTON:
                // Passing this as the listener routes the login result back to onSuccess or
                // onError below.
                SocialNetwork.login(socialNetwork, this);
                break;
            case CLOSE_BUTTON:
                // After the pending request is cancelled, this case falls through to default so
                // the superclass still handles the close.
                BaseSocialNetwork.onRequestCancel();
            default:
                super.click(id);
                break;
        }
    }

    @Override
    public void onSuccess(SocialUser response) {
        BaseSocialNetwork.onRequestFinish();
        if (fromFBQuest && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
            // Reads the Facebook profile stored for the Facebook network source, which the invite
            // widget receives along with the HUD's social widget.
            SocialUser fbProfile = User.socialProfiles.get(SocialNetworkSource.get(SocialNetworkName.FACEBOOK.getName()));
            final SocialInviteFriendsWidget friendsInviteWidget = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, fbProfile, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    PopupGroup.addPopUp(friendsInviteWidget);
                }
            });
        }
        else {
            // Copies the field into a final local so the anonymous Runnable can capture it.
            final SocialNetworkName currentNetwork = socialNetwork;
            KiwiGame.setRunnable(new Runnable() {
                @Override
                public void run() {
                    PopupGroup.addPopUp(new SocialInviteFriendsNewsWidget(currentNetwork));
                }
            });
        }
        // Stashes this popup right away, while the follow-up popup is only added once the runnable
        // runs.
        stash(false);
    }

    @Override
    public void onError(SocialErrors error) {
        BaseSocialNetwork.onRequestFinish();
    }

    @Override
    public void onError(Exception e) {
        BaseSocialNetwork.onRequestFinish();
        if (e instanceof FacebookLoginHandler.DifferentUserException) {
            // Logs out of the network named in the exception's networkSource, with no listener,
            // before showing the wrong-account popup.
            SocialNetwork.logout(SocialNetworkName.get(((FacebookLoginHandler.DifferentUserException) e).networkSource.getName()), null);
            FBWrongAccountLoginPopUp.getPopup();
        }
    }

    /**
     * Either adds a new widget or adds the open one again; an existing widget keeps the network it
     * was built with, whatever is passed.
     */
    public static PopUp get(SocialNetworkName socialNetwork) {
        PopUp widget = PopupGroup.findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET);
        if (widget == null) {
            widget = new SocialConnectWidget(socialNetwork);
            PopupGroup.addPopUp(widget);
        } else {
            PopupGroup.addPopUp(widget);
        }
        return widget;
    }


    public static PopUp get(SocialNetworkName socialNetwork, boolean fb_quest) {
        PopUp widget = PopupGroup.findPopUp(WidgetId.SOCIAL_CONNECT_WIDGET);
        if (widget == null) {
            widget = new SocialConnectWidget(socialNetwork);
            ((SocialConnectWidget) widget).fromFBQuest = fb_quest;
            PopupGroup.addPopUp(widget);
        } else {
            PopupGroup.addPopUp(widget);
        }
        return widget;
    }

    @Override
    public void onComplete() {
        // Unlike onSuccess and onError, this defers onRequestFinish through KiwiGame.setRunnable
        // instead of calling it directly.
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                BaseSocialNetwork.onRequestFinish();
            }
        });
    }

}
