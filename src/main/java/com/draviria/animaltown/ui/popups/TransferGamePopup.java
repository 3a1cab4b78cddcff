package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.Log.Log;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import org.json.JSONObject;

/**
 * Asks for the serial id of the device the game should move to. Confirm asks the server whether the
 * game can be transferred there; its answer opens TransferGameResponsePopup, which does the
 * transfer.
 */
public class TransferGamePopup extends PopUp implements GameServerNotifier {

    private static final String TAG = "TransferGamePopup";

    Cell inputCell;
    String newDeviceId = "";
    // The id whose transfer status was last asked for.
    String requestedDeviceId = "";

    public TransferGamePopup() {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.TRANSFER_GAME_POPUP);
        initializeLayout();
        setListener(this);
    }

    public void initializeLayout() {
        Cell cell = initTitleAndCloseButton(UiText.TRANSFER_GAME_POPUP_TITLE.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(Config.scale(-10));
        cell.padRight(Config.scale(10)).padTop(Config.scale(5));
        ((Container) cell.getWidget()).getCell(WidgetId.CLOSE_BUTTON).padLeft(Config.scale(-35));

        VerticalContainer verticalContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        verticalContainer.x = Config.scale(193);
        verticalContainer.y = Config.scale(80);
        addActor(verticalContainer);

        Label textLabel = new Label(UiText.ENTER_NEW_DEVICE_ID.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        // 1 = centered alignment
        textLabel.setAlignment(1, 1);
        textLabel.setWrap(true);
        verticalContainer.add(textLabel).prefWidth(((int) verticalContainer.width - Config.scale(20))).padTop(Config.scale(15));

        // The typed id is shown on the input button.
        inputCell = verticalContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.TRANSFER_GAME_INPUT_TEXT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).padTop(Config.scale(10));
        verticalContainer.addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL_H, WidgetId.SERIAL_ID_HELP, UiText.NEED_HELP_WITH_SERIAL_ID.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padTop(Config.scale(10));
        verticalContainer.setListener(this);

        addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.TRANSFER_GAME_CONFIRM_BUTTON, UiText.CONFIRM.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).padBottom(Config.scale(25)).expand().bottom().right().padRight(Config.scale(45));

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
            case TRANSFER_GAME_INPUT_TEXT_BUTTON:
                // The dialog is prefilled with the id typed so far, so it can be edited.
                Gdx.input.getTextInput(new SerialIdInputListener((TextButton) inputCell.getWidget(), this), UiText.ENTER_NEW_DEVICE_ID.getText(), newDeviceId);
                break;
            case SERIAL_ID_HELP:
                PopupGroup.addPopUp(new FindSerialIdPopup());
                break;
            case TRANSFER_GAME_CONFIRM_BUTTON:
                // Nothing to ask about until an id has been typed.
                if (newDeviceId.length() == 0) {
                    break;
                }
                requestedDeviceId = newDeviceId;
                ServerApi.getTransferGameStatus(User.getUserId(), User.getUserPreferences().getDeviceId(), requestedDeviceId, this);
                break;
            case CLOSE_BUTTON:
                stash();
                break;
        }

        // The parent handler runs for every source, after the local handling.
        super.click(source);
    }

    /**
     * The server answers {"transfer_status":N}: -1 same device, 0 or 1 cannot be transferred, 2 can
     * be transferred (overwriting the game on that device).
     */
    @Override
    public void onGameServerResponse(GameResponse response) {
        int status;
        try {
            status = new JSONObject(response.itemId).getInt("transfer_status");
        } catch (Exception e) {
            // Not fixed by the code: an unreadable answer counts as "cannot be transferred".
            Log.e(TAG, "Unreadable transfer status: " + response.itemId, e);
            status = 0;
        }
        final int transferStatus = status;
        final String deviceId = requestedDeviceId;
        KiwiGame.setRunnable(new Runnable() {
            @Override
            public void run() {
                stash(false);
                PopupGroup.addPopUp(new TransferGameResponsePopup(deviceId, transferStatus));
            }
        });
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    @Override
    public void onGameServerRequestFailure() {
        Log.d(TAG, "Transfer status request failed");
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }

    /**
     * Keeps the letters and digits of the typed serial id, shows them on the input button and
     * stores them as the new device's id.
     */
    public static class SerialIdInputListener implements Input.TextInputListener {

        private TextButton button;
        private TransferGamePopup popup;

        public SerialIdInputListener(TextButton button, TransferGamePopup popup) {
            this.button = button;
            this.popup = popup;
        }

        @Override
        public void input(String text) {
            String serialId = text.replaceAll("[^a-zA-Z0-9]", "");
            button.setText(serialId);
            popup.newDeviceId = serialId;
        }

        @Override
        public void canceled() {
        }
    }
}
