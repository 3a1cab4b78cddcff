/*
 * Full-screen popup where a new KIWI user picks a profile picture before the account is created on
 * the server. It holds a ProfilePicList and a CONFIRM button. The current choice lives in
 * ProfilePicList's static selection, not in this popup. CONFIRM and close both end in
 * ServerApi.SocialServerApi.newKiwiUser with the given notifier, so closing still creates the
 * user, with a default picture.
 */
package com.draviria.animaltown.ui.social;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.backend.GameServerNotifier;
import com.draviria.social.data.SocialUser;

public class SocialProfilePicPopup extends PopUp {
    TextureAssetImage paneBg = null;
    Container mainContainer = null;
    Container verticalContainer = null;
    public SocialUser socialUser;
    public GameServerNotifier gameServerNotifier;
    
    public SocialProfilePicPopup(){
        this(null, null);
    }

    public SocialProfilePicPopup(SocialUser socUser, GameServerNotifier gameServerNotifier){
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.PROFILE_PIC_POPUP);
        this.socialUser = socUser;
        this.gameServerNotifier = gameServerNotifier;
        initializeLayout();
    }

    private void initializeLayout(){
        initTitleAndCloseButton("SELECT YOUR PROFILE PIC",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN),UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H).padTop(10).expand(true, false);
        verticalContainer = new VerticalContainer();
        mainContainer = new Container();
        verticalContainer.add(new ProfilePicList()).expand().padBottom(15);
        verticalContainer.addTextButton(UiAsset.SOCIAL_TILE_BUTTON_LONG, UiAsset.SOCIAL_TILE_BUTTON_LONG_H, WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON, "CONFIRM", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
        verticalContainer.setListener(this);
        add(verticalContainer).expand();
        // The confirm button is disabled right after it is added. On a click, a picture is copied
        // only when a selection exists.
        verticalContainer.disableButton(WidgetId.SOCIAL_PROFILE_PIC_CONFIRM_BUTTON);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case SOCIAL_PROFILE_PIC_CONFIRM_BUTTON:
                if(ProfilePicList.getSelectedPicWidget() != null) {
                    socialUser.picture = ProfilePicList.getSelectedPicWidget().target.getId();
                }
                // Rewriting the id and falling through lets confirm share the close path, and
                // super.click receives CLOSE_BUTTON instead of the confirm id.
                widgetId = WidgetId.CLOSE_BUTTON;
            case CLOSE_BUTTON:
                // With no selection the picture becomes the fixed id "bearcub".
                if(ProfilePicList.getSelectedPicWidget() == null){
                   socialUser.picture = "bearcub";
                }
                ProfilePicWidget pic = ProfilePicList.getSelectedPicWidget();
                // The selection is static, so its select button is removed and the selection
                // cleared to keep it from carrying into the next popup.
                if(pic != null){
                    pic.selectButton.remove();
                    ProfilePicList.setSelectedPicWidget(null);
                }
                ServerApi.SocialServerApi.newKiwiUser(this.socialUser, this.gameServerNotifier);
                super.click(widgetId);
                break;
            default:
                super.click(widgetId);
                break;
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }


}
