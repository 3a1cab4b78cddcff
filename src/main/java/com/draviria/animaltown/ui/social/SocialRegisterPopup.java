/*
 * Lets the player choose and register an ID through a popup, checking it on the device and then
 * with the server. The input button opens the platform text dialog, and RegisterTextInputListener
 * cleans the entered text, writes it onto that button and enables or disables the confirm button.
 * Confirm checks the length again, starts a request and sends the ID to validateKiwiId with this
 * popup as the notifier. onGameServerResponse then either hides the popup and schedules
 * SocialProfilePicPopup, or shows the retry instruction and makes confirm touchable again. The
 * static isRetry and triedKiwiId are shared by all instances and are read only when the layout is
 * built.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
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
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.data.InappropriateNames;
import com.draviria.social.data.SocialUser;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialRegisterPopup extends PopUp implements GameServerNotifier{

    /**
     * Read in initializeLayout to choose the instruction text and the prefilled ID, so it must be
     * set before the popup is constructed; closing and a valid server reply reset it to false.
     */
    public static boolean isRetry = false;
    public static String triedKiwiId = "";
    Container loginAndAnnouncer;
    Container loginContainer;
    Cell<Button> registerCell;
    VerticalContainer mainContainer;
    Cell<Button> confirmCell;
    private Label loginLabel;
    /**
     * Not used for the validation request, where this popup is the notifier; it is handed on to
     * SocialProfilePicPopup once the ID is accepted.
     */
    private GameServerNotifier notifier;
    
    public SocialRegisterPopup(GameServerNotifier notifier){
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.KIWI_REGISTER_POPUP);
        initializeLayout();
        this.notifier = notifier;
        // Routes clicks on the popup's own widgets, such as the close button, into click.
        setListener(this);
    }
    
    public void initializeLayout(){
        initTitleAndCloseButton(UiText.REGISTER_USER_POPUP_TITLE.getText().toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(10).expand(true, false);
        //TOP SECTION
        this.mainContainer = new VerticalContainer();
        this.loginAndAnnouncer = new Container();
        this.loginContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        this.loginContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth(), UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight());
        // On a retry the previously tried ID is shown as the button text; otherwise the field
        // starts empty.
        String id = isRetry ? triedKiwiId:""; 
        // The button stands in for a text field: its label holds the current ID, which the confirm
        // branch reads back.
        this.registerCell = loginContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.SOCIAL_KIWI_REGISTER_INPUT_BUTTON, id ,KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padTop(40).padLeft(30);
        if(isRetry)
            loginLabel = new Label(UiText.SOCIAL_REGISTER_RETRY_INSTRUCTION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE));
        else
            loginLabel = new Label(UiText.SOCIAL_REGISTER_INSTRUCTION.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE ));
        this.loginContainer.add(loginLabel).padTop(10).padLeft(40);
        this.loginAndAnnouncer.addImage(UiAsset.SOCIAL_ANNOUNCER).padRight(10);
        loginAndAnnouncer.add(loginContainer);
        mainContainer.add(loginAndAnnouncer).expand();
        //LOWER SECTION
        mainContainer.setListener(this);
        loginContainer.setListener(this);
        confirmCell = mainContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON, "Confirm", KiwiGame.getSkin().getStyle(TextButtonStyleName.RATE_APP_POPUP_BUTTON), true).expand().padTop(10);
        add(mainContainer);
    }
    
    @Override
    public void click(WidgetId id){
        switch(id){
            case SOCIAL_KIWI_REGISTER_INPUT_BUTTON:
                // The listener gets the button to write into, the container holding confirm so it
                // can toggle it, and loginContainer as the parent for error popups.
                RegisterTextInputListener listener = new RegisterTextInputListener( (TextButton) this.registerCell.getWidget(), this.mainContainer,this.loginContainer );
                // Passing the current text as the default lets the player edit the last entry
                // instead of retyping it.
                String text = ((TextButton)this.registerCell.getWidget()).getText().length() > 0 ? ((TextButton)this.registerCell.getWidget()).getText().toString(): "";
                // The dialog is asynchronous: the result arrives later in listener.input, or in
                // canceled.
                Gdx.input.getTextInput( listener , "Enter Your Garden City ID", text);
                break;
            case SOCIAL_REGISTER_CONFIRM_BUTTON:
                // onRequestCancel runs before the check and onRequestStart only after it passes,
                // so a too-short ID ends here without starting a request.
                BaseSocialNetwork.onRequestCancel();
                String kiwiId = ((TextButton)this.registerCell.getWidget()).getText().toString();
                // Same minimum as the listener, because the button text can still be short: for
                // example, "abc12" (5 characters) shows the min-length popup and sends nothing.
                if(kiwiId.length() < 6){
                    PopupGroup.addPopUp(new InappropriateNamePopup(UiText.REGISTER_KIWIID_MIN_LENGTH, this.loginContainer));
                    break;
                }
                BaseSocialNetwork.onRequestStart();
                // The reply comes back to onGameServerResponse; confirm is then made untouchable
                // so the ID cannot be sent twice while waiting.
                ServerApi.SocialServerApi.validateKiwiId(kiwiId, this);
                ((TextButton)this.confirmCell.getWidget()).touchable = false;
                break;
            // Undoes what was disabled when the popup opened: it shows the social register button
            // again, makes the invite widget's tabs touchable and cancels the request state.
            case CLOSE_BUTTON:
                isRetry = false;
                Actor widget = KiwiGame.uiStage.getWidget(WidgetId.SOCIAL_REGISTER_BUTTON);
                if (widget != null)
                {
                    widget.visible = true;
                }
                SocialInviteFriendsWidget w = (SocialInviteFriendsWidget) PopupGroup.findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
                if (w != null)
                {
                    w.setTabsTouchable(true);
                }
                BaseSocialNetwork.onRequestCancel();
                break;
                
        }
        // Runs for every id after the switch, so the base PopUp still handles closing and any
        // other buttons.
        super.click(id);
    }
    
    @Override
    protected void pushRequiredTextureAssets() {
    }

    
    /**
     * Cleans the text from the platform dialog and decides whether confirm may be used.
     */
    public static class RegisterTextInputListener implements Input.TextInputListener{
        private TextButton button;
        private Container confirmButtonContainer;
        private Container loginContainer;
        
        public RegisterTextInputListener(TextButton registerButton, Container container , Container loginContainer){
            this.button = registerButton;
            this.confirmButtonContainer = container;
            this.loginContainer = loginContainer;
        }

        @Override
        public void input(String text)
        {
             // Order matters: quotes are stripped, whitespace runs become one underscore, then
             // anything not a letter, digit or underscore is dropped; "my  garden!" becomes
             // "my_garden".
             text = text.replaceAll("\"", "");
             text = text.replaceAll("\\s+", "_");
             text = text.replaceAll("[^a-zA-Z0-9_]", "");
             // Text over 14 characters is cut to 14 and still goes on to the name check; under 6
             // shows the min-length popup, keeps the short text on the button and disables
             // confirm, e.g. "a b" becomes "a_b" (3).
             if( text.length() > 14){
                 text = text.substring(0, 14);
             }else if( text.length() < 6){
                 PopupGroup.addPopUp(new InappropriateNamePopup(UiText.REGISTER_KIWIID_MIN_LENGTH, this.loginContainer));
                 button.setText(text);
                 confirmButtonContainer.disableButton(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
                 return;
             }
             // A blocked name is not written to the button, which keeps its previous text, and
             // confirm is disabled.
             if( InappropriateNames.isInappropriate(text)){
                 PopupGroup.addPopUp(new InappropriateNamePopup(UiText.INAPPROPRIATE_NAME_DESCRIPTION, this.loginContainer));
                 confirmButtonContainer.disableButton(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
             }else{
                 button.setText(text);
                 confirmButtonContainer.enableButton(WidgetId.SOCIAL_REGISTER_CONFIRM_BUTTON);
             }
        }

        /**
         * Cancelling leaves the button text and the confirm state unchanged.
         */
        @Override
        public void canceled()
        {
        }
    }

    /**
     * response.itemId carries a JSON object with "id" and "valid"; if either is missing, the
     * JSONException is swallowed and confirm stays untouchable.
     */
    @Override
    public void onGameServerResponse(GameResponse response) {
        try {
            String jsonItemId = response.itemId; 

            JSONObject json = new JSONObject(jsonItemId);
            final String id = json.getString("id");
            String validOrnot = json.getString("valid");
            // Finishes the request before branching, so both outcomes clear it.
            BaseSocialNetwork.onRequestFinish();
            // "valid" is compared case-insensitively, so "TRUE" also counts as accepted.
            if(validOrnot.compareToIgnoreCase("true") == 0){
                // Builds the new social user from the current numeric user id and the ID confirmed
                // by the server.
                final SocialUser user = new SocialUser(Long.parseLong(User.getUserId()), "kiwi", null , id);
                // The next popup is created through KiwiGame.setRunnable rather than directly in
                // this callback.
                KiwiGame.setRunnable(new Runnable() {
                    @Override
                    public void run() {
                          PopupGroup.addPopUp(new SocialProfilePicPopup(user, notifier));
                    }
                });
                this.stash(false);
                isRetry = false;
            }else{
                loginLabel.setText(UiText.SOCIAL_REGISTER_RETRY_INSTRUCTION.getText());
                ((TextButton)confirmCell.getWidget()).touchable = true;
            }
        } catch (JSONException e) {
        }
    }

    /**
     * A failed request does nothing here, so confirm stays untouchable from the click.
     */
    @Override
    public void onGameServerRequestFailure() {
    }
    
    /**
     * URLs pass through unchanged.
     */
    @Override
    public String updateUserAssetIdInUrl(String url){
        return url;
    }
}
