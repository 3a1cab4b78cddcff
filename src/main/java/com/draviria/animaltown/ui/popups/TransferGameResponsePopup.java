/*
 * Shows the server's answer to a game-transfer request and lets the player act on it. The
 * constructor stores the target device id and a numeric transfer status, then builds the layout;
 * the status picks the message and its single button. Statuses 0 and 1 show a cannot-transfer text
 * with a contact-support button, 2 shows an overwrite warning with an OK button, and -1 shows a
 * same-device text with the support button. In click, confirming while the status is 2 calls
 * ServerApi.transferGame, closes the popup and exits the game with preferences cleared.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

public class TransferGameResponsePopup extends PopUp {

    int transferStatus;
    String newDeviceId;

	public TransferGameResponsePopup(String newDeviceId,int transferStatus) {
		super(UiAsset.BACKGROUND_MEDIUM, WidgetId.TRANSFER_GAME_RESPONSE_POPUP);
        this.transferStatus = transferStatus;
        this.newDeviceId = newDeviceId;
        // initializeLayout reads transferStatus and newDeviceId, so both fields must be assigned
        // before it is called.
        initializeLayout();
        setListener(this);
    }

    public void initializeLayout() {
        Cell cell = initTitleAndCloseButton(UiText.TRANSFER_GAME_POPUP_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(Config.scale(-10));
        cell.padRight(Config.scale(10)).padTop(Config.scale(5));
        ((Container) cell.getWidget()).getCell(WidgetId.CLOSE_BUTTON).padLeft(Config.scale(-35));


        // The container is placed by absolute coordinates rather than as a table cell, and its
        // width sizes the message label below.
        VerticalContainer verticalContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        verticalContainer.x = Config.scale(193);
        verticalContainer.y = Config.scale(80);
        addActor(verticalContainer);

        // The label starts empty and gets its text from the status switch; wrapping only works
        // because each case also gives it a preferred width.
        Label textLabel = new Label("",KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        // 1 = centered alignment
        textLabel.setAlignment(1, 1);
        textLabel.setWrap(true);

            // A status other than -1, 0, 1 or 2 matches no case, so neither the label nor any
            // button is added, leaving only the title, the background box and the announcer image.
            switch (transferStatus){
                case 0 :
                case 1:{
                    // Each '#' in the localized text is replaced with the target device id.
                    textLabel.setText(UiText.GAME_CANNOT_BE_TRANSFERRED.getText().replaceAll("#",newDeviceId));
                    // The preferred width is the container width less Config.scale(20), which
                    // keeps the wrapped text inside the brown box.
                    add(textLabel).prefWidth(((int) verticalContainer.width - Config.scale(20))).expandY().top().expandX().right().padRight(Config.scale(50));
                    addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.TRANSFER_GAME_CONTACT_SUPPORT_BUTTON, UiText.CONTACT_CUSTOMER_SUPPORT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).padBottom(Config.scale(25)).expandX().right().padRight(Config.scale(45));
                    break;
                }
                case 2: {
                    textLabel.setText(UiText.GAME_CAN_BE_TRANSFERRED_BUT_OVERWRITTEN.getText().replaceAll("#",newDeviceId));
                    add(textLabel).prefWidth(((int) verticalContainer.width - Config.scale(20))).expandY().top().expandX().right().padRight(Config.scale(50));
                    addTextButton(UiAsset.BUTTON_MEDIUM_LARGE,UiAsset.BUTTON_MEDIUM_LARGE_H,WidgetId.TRANSFER_GAME_RESPONSE_CONFIRM_BUTTON,UiText.OK.getText(),KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN),true).padBottom(Config.scale(25)).expandX().right().padRight(Config.scale(45));
                    break;
                }
                case -1:{
                    // The same-device text has no device id substituted into it.
                    textLabel.setText(UiText.GAME_CANNOT_BE_TRANSFERRED_TO_SAME_DEVICE.getText());
                    add(textLabel).prefWidth(((int) verticalContainer.width - Config.scale(20))).expandY().top().expandX().right().padRight(Config.scale(50));
                    addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.TRANSFER_GAME_CONTACT_SUPPORT_BUTTON, UiText.CONTACT_CUSTOMER_SUPPORT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).padBottom(Config.scale(25)).expandX().expandX().right().padRight(Config.scale(45));
                    break;
                }
            }

            // Added after the table content, so it is drawn on top of it, at three-quarter size
            // near the lower left corner.
            TextureAssetImage jamPopupAnnouncer = new TextureAssetImage(UiAsset.JAM_POPUP_ANNOUNCER);
            jamPopupAnnouncer.scaleY = 0.75f;
            jamPopupAnnouncer.scaleX = 0.75f;
            jamPopupAnnouncer.x = Config.scale(20);
            jamPopupAnnouncer.y = Config.scale(20);
            addActor(jamPopupAnnouncer);
    }


    @Override
    public void click(WidgetId source) {
        switch (source) {
            case TRANSFER_GAME_RESPONSE_CONFIRM_BUTTON:
                // The confirm button is only added for status 2, so the else branch only closes
                // the popup.
                if(transferStatus == 2)   {
                    // Sends the user id, this device's id, the target device id and the status,
                    // before the local data is cleared.
                    ServerApi.transferGame(User.getUserId(),User.getUserPreferences().getDeviceId(),newDeviceId,transferStatus);
                    stash();
                    exitGameAndClearPreferences();
                }else{
                   stash();
                }
                break;
            case TRANSFER_GAME_CONTACT_SUPPORT_BUTTON:
                 // Closes the popup with the false argument, then opens the email client with the
                 // support address and subject and an empty body.
                 stash(false);
                 KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(), UiText.KIWI_EMAIL_SUBJECT.getText(),"");
                break;
            case CLOSE_BUTTON:
                stash();
                break;
        }

        // Runs for every source after the switch, including ids the switch does not handle.
        super.click(source);
    }

    /**
     * If AssetHelper.exitAndClearPreferenceOnGameTransfer returns false, the flag tells the exit
     * path to clear preferences and user data, and the exit thread is started; on true nothing
     * more happens here.
     */
    private void exitGameAndClearPreferences(){
        if(!AssetHelper.exitAndClearPreferenceOnGameTransfer()){
            KiwiGame.clearPreferenceAndUserDataOnExit = true;
            KiwiGame.startExitThread();
        }

    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
