/*
 * Builds the main settings panel as a scrolling vertical list of rows and buttons and dispatches
 * all of their clicks in one click method. Toggle rows are SettingsItem instances whose initial
 * state comes from UserGameSettings or the social login state. A row relabels its own button, then
 * forwards its row id to this popup, which flips the matching stored setting by negating its
 * current value. Other buttons open further popups, in some cases after deactivating or stashing
 * this one. As a social response listener, it acts only on a DifferentUserException error; the
 * other callbacks are empty.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerConfig;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.sale.SubscriptionInfoPopup;
import com.draviria.animaltown.ui.social.FBWrongAccountLoginPopUp;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialErrors;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.facebook.FacebookLoginHandler;

public class SettingsPopUp extends SettingsBasicPopUp implements SocialNetworkEmptyResponseListener {
    
    /**
     * Skin style name used for the full-width buttons below the toggle rows. It is public, static
     * and not final.
     */
    public static String SETTINGS_MAIN_BUTTON = "settings_main_button";
    
    public SettingsPopUp() {
        super(WidgetId.SETTINGS_POPUP);

        Cell<Container> cell = initTitleAndCloseButton(UiText.SETTINGS_TITLE.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H);
        cell.getWidget().getCell(POPUP_TITLE).padLeft(Config.scale(55.0)).padBottom(Config.scale(-13.0));
        cell.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(Config.scale(12.0));
        // The title and close cell are set up before the contents, which are added below them.
        initializeContents();
    }

    @Override
    protected  void initializeContents() {
        VerticalContainer settingsMainContainer = new VerticalContainer();
        FlickScrollPane pane = new FlickScrollPane(settingsMainContainer);
        fillInItemMenuTable(pane);
        Cell cell = add(pane);
        // The pane is sized from the window background: full width, and height reduced by a scaled
        // 10.
        cell.prefHeight((int) windowBg.height - Config.scale(10.0));
        cell.prefWidth((int) windowBg.width);
        cell.padBottom(Config.scale(28.0)).padLeft(Config.scale(5.0)).padTop(Config.scale(28.0));
        // The list container reports clicks to this popup as well as each row doing so.
        settingsMainContainer.setListener(this);
        // Starts the list scrolled by a scaled 20 rather than at the very top.
        pane.setScrollY(Config.scale(20.0));
    }

    private void fillInItemMenuTable(FlickScrollPane pane) {
        VerticalContainer container = (VerticalContainer) pane.getWidget();
        Label.LabelStyle labelStyle = skin.getStyle(LabelStyleName.SETTINGS_MENU.getName(), Label.LabelStyle.class);
        SettingsItem settingsItem = new SettingsItem(UiText.SETTINGS_MUSIC_LABEL.getText(), WidgetId.SETTINGS_MUSIC_BUTTON, this, UserGameSettings.getMusic(),null);
        Cell cell = container.add(settingsItem).padBottom(16);
        settingsItem = new SettingsItem(UiText.SETTINGS_SOUND_LABEL.getText(), WidgetId.SETTINGS_SOUND_BUTTON, this, UserGameSettings.getSound(), null);
        cell = container.add(settingsItem).padBottom(16);

        // The loop walks every network name but adds a row only for FACEBOOK. That row shows its
        // connect state and passes a non-null extraText, which SettingsItem uses to choose its
        // style.
        for (SocialNetworkName socialNetworkName : SocialNetworkName.values()) {
            if (SocialNetworkName.FACEBOOK.equals(socialNetworkName)) {
                settingsItem = new SettingsItem(UiText.SETTINGS_SOCIAL_LOGOUT_LABEL.getText(), WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON.setSuffix(socialNetworkName.name()), this, SocialNetwork.isLoggedIn(socialNetworkName) , "Studio Social");
                cell =  container.add(settingsItem).padBottom(-3);
            }
        }

        // A plain header label separates the sound rows from the three notification toggles.
        container.add(new Label(UiText.SETTINGS_NOTIFICATIONS_LABEL.getText(), labelStyle)).padRight(Config.scale(12.0));
        settingsItem = new SettingsItem(UiText.SETTINGS_SOCIAL_LABEL.getText(), WidgetId.SETTINGS_SOCIAL_BUTTON, this, UserGameSettings.getSocialNotifications(), null);
        cell = container.add(settingsItem).padBottom(16);
        settingsItem = new SettingsItem(UiText.SETTINGS_HARVEST_LABEL.getText(), WidgetId.SETTINGS_HARVEST_BUTTON, this, UserGameSettings.getHarvestNotifications(), null);
        cell = container.add(settingsItem).padBottom(16);
        settingsItem = new SettingsItem(UiText.SETTINGS_REMINDERS_LABEL.getText(), WidgetId.SETTINGS_REMINDERS_BUTTON, this, UserGameSettings.getReminderNotifications(), null);
        cell = container.add(settingsItem).padBottom(22);
        
        TextButton.TextButtonStyle buttonStyle = skin.getStyle(SETTINGS_MAIN_BUTTON, TextButton.TextButtonStyle.class);
        // Each button gets its own clone of the shared style rather than the shared instance.
        cell = container.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H, WidgetId.SETTINGS_TRANSFERGAME_BUTTON, UiText.SETTINGS_TRANSFER_GAME.getText(), UiUtility.cloneTextButtonStyle(buttonStyle), true).padBottom(18);

        cell = container.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H, WidgetId.MORE_GAMES_BUTTON, UiText.SETTINGS_MORE_GAMES.getText(), UiUtility.cloneTextButtonStyle(buttonStyle), true).padBottom(18);
        ((Cell) ((Button) cell.getWidget()).getCells().get(0)).padBottom(Config.scale(10.0));
        
      
        cell = container.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H, WidgetId.ABOUT_KIWI_BUTTON, UiText.SETTINGS_ABOUT_KIWI.getText(), UiUtility.cloneTextButtonStyle(buttonStyle), true).padBottom(18);
        ((Cell) ((Button) cell.getWidget()).getCells().get(0)).padBottom(Config.scale(10.0));

        // The subscription button exists only while Config.isSubscribed is true at build time;
        // click checks the flag again before opening the info popup.
        if (Config.isSubscribed) {
            cell = container.addTextButton(UiAsset.SETTINGS_BUTTON_LARGE, UiAsset.SETTINGS_BUTTON_LARGE_H, WidgetId.SUB_BUTTON, UiText.SUBSCRIPTION_SETTING.getText(), UiUtility.cloneTextButtonStyle(buttonStyle), true).padBottom(10);
            ((Cell) ((Button) cell.getWidget()).getCells().get(0)).padBottom(Config.scale(10.0));
        }

        // The QA console entry is added only when the server config is not the real production
        // environment.
        if(!ServerConfig.isRealEnvProduction())
        {
            cell = container.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H, WidgetId.QA_CONSOLE_BUTTON, "QA Console", UiUtility.cloneTextButtonStyle(buttonStyle), false).padBottom(18);
            ((Cell) ((Button) cell.getWidget()).getCells().get(0)).padBottom(10);
        }
        
        // The What's New entry depends on SaleSystem.isUpdateInfoOn at the moment the panel is
        // built, not when it is clicked.
        if(SaleSystem.isUpdateInfoOn())
        {
            cell = container.addTextButton(UiAsset.SETTINGS_BUTTON_MIDDLE, UiAsset.SETTINGS_BUTTON_MIDDLE_H, WidgetId.UPDATE_INFO_BUTTON, "What's New", UiUtility.cloneTextButtonStyle(buttonStyle), false).padBottom(18);
            ((Cell) ((Button) cell.getWidget()).getCells().get(0)).padBottom(10);
        }
        
        container.addCustomLabel(UiText.RIGHTS_RESERVED.getText(), skin.getStyle(LabelStyleName.SETTINGS_COPYRIGHT.getName(), Label.LabelStyle.class), true);
    }

    /**
     * handle menu item click
     * @param id
     */
    @Override
    public void click(WidgetId id) {
        // The cases arrive either from a SettingsItem forwarding its row id or from the buttons
        // added directly to the list.
        switch (id) {
            case SETTINGS_MUSIC_BUTTON:
                // Flips the stored value rather than reading the button, so the setting and the
                // label stay in step only because the row's checked state started from the same
                // value.
                UserGameSettings.setMusic(!UserGameSettings.getMusic());
                break;
            case SETTINGS_SOUND_BUTTON:
                UserGameSettings.setSound(!UserGameSettings.getSound());
                break;
            case SETTINGS_SOCIAL_LOGOUT_BUTTON:
                // Logout is attempted only when a device app exists and runs in ANDROID mode;
                // otherwise the row has already relabelled itself but nothing is sent.
                if (KiwiGame.deviceApp != null && KiwiGame.deviceApp.getGameMode().equals(Config.GameMode.ANDROID)) {
                    // The inline listener ends the pending request either way: both error
                    // callbacks call onRequestCancel, while success and completion call
                    // onRequestFinish.
                    SocialNetwork.logout(SocialNetworkName.FACEBOOK, new SocialNetworkEmptyResponseListener() {
                        @Override
                        public void onError(Exception e) {
                            BaseSocialNetwork.onRequestCancel();
                        }

                        @Override
                        public void onSuccess(Object result) {
                            BaseSocialNetwork.onRequestFinish();
                        }

                        @Override
                        public void onError(SocialErrors e) {
                            BaseSocialNetwork.onRequestCancel();
                        }

                        @Override
                        public void onComplete() {
                            BaseSocialNetwork.onRequestFinish();
                        }
                    });
                }
                break;
            case SETTINGS_LANGUAGE_BUTTON: {
                PopupGroup.addPopUp(new LanguageSettingsPopUp(WidgetId.LANGUAGE_SETTINGS_POPUP));
                break;
            }
            case SETTINGS_TRANSFERGAME_BUTTON:{
                PopupGroup.addPopUp(new TransferGamePopup());
                break;
            }
            case SETTINGS_SOCIAL_BUTTON:
                UserGameSettings.setSocialNotifications(!UserGameSettings.getSocialNotifications());
                break;
            case SETTINGS_HARVEST_BUTTON:
                UserGameSettings.setHarvestNotifications(!UserGameSettings.getHarvestNotifications());
                break;
            case SETTINGS_REMINDERS_BUTTON:
                UserGameSettings.setReminderNotifications(!UserGameSettings.getReminderNotifications());
                break;
            case MORE_GAMES_BUTTON: {
                // Settings is deactivated, not stashed, because the misc popup's close button
                // calls PopUpCallOuts.showSettings to bring it back.
                deactivate();
                // The title is the localized text plus "!", upper-cased; "More games" becomes
                // "MORE GAMES!".
                PopupGroup.addPopUp(new SettingsMiscPopUp((UiText.SETTINGS_MORE_KIWI_GAMES.getText() + "!").toUpperCase(), WidgetId.MORE_GAMES_POPUP));
                break;
            }
            case ABOUT_KIWI_BUTTON: {
                deactivate();
                PopupGroup.addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_ABOUT_KIWI.getText().toUpperCase(), WidgetId.ABOUT_KIWI_POPUP));
                break;
            }
            case TERMS_BUTTON: {
                deactivate();
                KiwiGame.intentSender.launchUri("https://support.studio.example/");
                break;
            }
            case QA_CONSOLE_BUTTON:
            {
                PopupGroup.addPopUp(new QAConsole());
                // The console is added before this popup is stashed with true.
                stash(true);
                break;
            }
            case CLOSE_BUTTON:
                stash(false);
                break;
            case SUB_BUTTON:
                if (Config.isSubscribed) {
                    PopupGroup.addPopUp(new SubscriptionInfoPopup());
                }
                break;
            case UPDATE_INFO_BUTTON:
                UpdateInformationPopup.getPopup();
                break;
        }
    }

    /**
     * One settings row: a left label and a right button, built in one of three forms. The social
     * logout row shows Disconnect or Connect from the login state. A row without extraText is an
     * On/Off toggle. A row with extraText is a plain text button. The row's id becomes its name,
     * and click turns that name back into a WidgetId to tell superListener which setting changed.
     */
    private class SettingsItem extends Container implements IClickListener {
        TextButton button;
        IClickListener superListener;
        public SettingsItem(String settingsName, WidgetId id, IClickListener listener, boolean isOn, String extraText) {
            super(UiAsset.SETTINGS_ROW, id);
            addCustomLabel(settingsName, KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ITEM.getName(), Label.LabelStyle.class), true).left().padLeft(15).padBottom(Config.scale(5.0));
            // Sets the flag on the shared skin, not on this row, so it stays set for everything
            // built after this row.
            KiwiGame.getSkin().useOrigFont = true;
            Cell cell;
            // A null extraText picks the on/off toggle style, and a non-null one the custom brown
            // text style.
            TextButton.TextButtonStyle buttonStyle = (extraText == null) ? KiwiGame.getSkin().getStyle(Config.SETTINGS_BUTTON, TextButton.TextButtonStyle.class) : KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
            if (WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON == id) {
                TextButton.TextButtonStyle buttonStyle1 = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
                cell = addTextButton(UiAsset.SETTINGS_BUTTON_SMALL_D, UiAsset.SETTINGS_BUTTON_SMALL_D, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_SOCIAL, isOn ? UiText.SETTINGS_DISCONNECT_LABEL.getText() : UiText.SETTINGS_CONNECT_LABEL.getText(), buttonStyle1, true).right().expand().padRight(5).padTop(Config.scale(2.0));
            }
            else {
                cell = (extraText == null) ?
                        addTextButton(UiAsset.SETTINGS_BUTTON_SMALL_D, UiAsset.SETTINGS_BUTTON_SMALL_D, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_BUTTON, isOn ? UiText.SETTINGS_ON_LABEL.getText() : UiText.SETTINGS_OFF_LABEL.getText(), buttonStyle, true).right().expand().padRight(5).padTop(Config.scale(2.0))
                        : addTextButton(UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, UiAsset.SETTINGS_BUTTON_SMALL, WidgetId.SETTINGS_TEXT_BUTTON, extraText, buttonStyle, true).right().expand().padRight(5).padTop(Config.scale(2.0));
            }

            button = (TextButton)cell.getWidget();
            ((Cell) button.getCells().get(0)).padBottom(Config.scale(8.0)).padRight(Config.scale(10.0));
            // The checked state mirrors isOn, and the toggle methods later read it to choose the
            // label.
            if (isOn) {
                button.setChecked(true);
            }
            // A logged-out social row cannot be touched, so Connect is never clickable from here.
            if (WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON == id && !isOn) button.touchable = false;
            setListener(this);
            superListener = listener;
        }

        @Override
        public void click(WidgetId id) {
            // SETTINGS_BUTTON has no break: after relabeling it falls through into
            // SETTINGS_TEXT_BUTTON, so the parent is notified for toggles and text rows alike.
            switch (id) {
                case SETTINGS_SOCIAL: {
                    toggleTextButton();
                    // Forwards the row id, not the inner button id, so SettingsPopUp.click can
                    // tell which setting this row controls.
                    superListener.click(WidgetId.getValue(this.name));
                    break;
                }
                case SETTINGS_BUTTON: {
                    toggleOnOffButton();
                }
                case SETTINGS_TEXT_BUTTON: {
                    superListener.click(WidgetId.getValue(this.name));
                    break;
                }
            }
        }

        @Override
        public void focus() {
        }

        @Override
        public void unfocus() {
        }

        /**
         * Acts only when the button reads unchecked: it switches the label to Connect and makes
         * the button untouchable. A checked button is left as it is.
         */
        private void toggleTextButton() {
            boolean isOn = button.isChecked();
            if (!isOn) {
                button.setText(UiText.SETTINGS_CONNECT_LABEL.getText());
                button.touchable = false;
            }
        }

        /**
         * The label follows the button's checked state at click time; the stored setting is
         * flipped separately by the parent.
         */
        private void toggleOnOffButton() {
            boolean isOn = button.isChecked();
            if (isOn) button.setText(UiText.SETTINGS_ON_LABEL.getText());
            else button.setText(UiText.SETTINGS_OFF_LABEL.getText());
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        super.pushRequiredTextureAssets();
        // Row and button textures are added after the base class pushes its own assets.
        setRequiredAsset(UiAsset.SETTINGS_ROW.getAsset(),
                UiAsset.SETTINGS_BUTTON_SMALL_D.getAsset(),
                UiAsset.SETTINGS_BUTTON_SMALL.getAsset(),
                UiAsset.SETTINGS_BUTTON_MIDDLE.getAsset(),
                UiAsset.SETTINGS_BUTTON_MIDDLE_H.getAsset(),
                UiAsset.SETTINGS_BUTTON_LARGE.getAsset(),
                UiAsset.SETTINGS_BUTTON_LARGE_H.getAsset()
        );
    }

    @Override
    public void onError(Exception e) {
        // Only a different-user login error is handled: it logs out the network named by the
        // exception's source, with no listener, and shows the wrong-account popup. Other errors
        // are ignored.
        if(e instanceof FacebookLoginHandler.DifferentUserException){
            SocialNetwork.logout(SocialNetworkName.get(((FacebookLoginHandler.DifferentUserException) e).networkSource.getName()), null);
            FBWrongAccountLoginPopUp.getPopup();
        }
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(SocialErrors kiwiError) {
    }

    @Override
    public void onSuccess(Object result) {
    }
}
