/*
 * Popup for finding neighbors by a game ID or by an email address. Each search button opens the
 * platform text-input dialog through a SearchTextInputListener, which shows the entered text on
 * the button and sends the search to the server with this popup as the notifier.
 * onGameServerResponse parses the reply into SocialFriend entries, drops the current user and
 * keeps only installed players who are not yet neighbors. If any remain, it hands them to the
 * invite widget and closes; otherwise it opens a small popup saying either that they are already
 * neighbors or that no one was found.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.Log.Log;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomTextField;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.social.BaseSocialNetwork;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialFriend;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialSearchNeighborsPopup extends PopUp implements GameServerNotifier {

    Container mainContainer;
    Container searchContainer;
    Container kiwiIDContainer;
    Container emailContainer;

    /**
     * Cells of the two search buttons; click casts their widgets to TextButton to read and show
     * the search text.
     */
    Cell<Button> kiwiIDCell;
    Cell<Button> emailIDCell;

    CustomTextField textField;
    Object responseObj;

    SocialInviteFriendsWidget socialInviteFriendsWidget;

    public SocialSearchNeighborsPopup(SocialInviteFriendsWidget socialInviteFriendsWidget) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.SEARCH_NEIGHBOR_POPUP);
        this.socialInviteFriendsWidget= socialInviteFriendsWidget;
        initializeLayout();

        // Registers this popup as listener so clicks on its own title-bar close button also reach
        // click.
        setListener(this);
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    public void initializeLayout(){
        initTitleAndCloseButton(UiText.SOCIAL_SEARCH_NEIGHBORS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN), UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(10).padRight(10).expand(true,false);

        mainContainer = new Container();
        searchContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        searchContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth(), UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight());

        kiwiIDContainer = new Container();
        // Each search row takes the panel width less 10 and a quarter of the panel background's
        // height.
        kiwiIDContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth()-10,UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight()/4);
        // The button starts with empty text; after input it shows the sanitized search text.
        kiwiIDCell = kiwiIDContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON,UiAsset.SEARCH_TEXT_BUTTON,WidgetId.SOCIAL_KIWI_ID_INPUT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN),false).padLeft(20);

        emailContainer = new Container();
        emailContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth()-10,UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight()/4);
        emailIDCell = emailContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON,UiAsset.SEARCH_TEXT_BUTTON,WidgetId.SOCIAL_EMAIL_INPUT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN),false).padLeft(20);


        Label searchByKiwiLabel = new Label("Find by Garden City ID",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
        Label searchByEmailLabel = new Label("Find by Email ",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));

        mainContainer.addImage(UiAsset.SOCIAL_ANNOUNCER).padRight(10);
        searchContainer.add(searchByKiwiLabel).padTop(15).padLeft(5);
        searchContainer.add(kiwiIDContainer).padTop(10);
        searchContainer.add(searchByEmailLabel);
        searchContainer.add(emailContainer).padTop(10);

        mainContainer.add(searchContainer).expand();
        // Every container forwards its widget clicks to this popup's click method.
        kiwiIDContainer.setListener(this);
        emailContainer.setListener(this);
        mainContainer.setListener(this);
        searchContainer.setListener(this);
        add(mainContainer).padTop(35);
    }

    @Override
    public void click(WidgetId widgetId) {
        switch(widgetId){
            case SOCIAL_KIWI_ID_INPUT_BUTTON:
                      // false selects ID search, so the listener sanitizes and truncates the text;
                      // the button's current text is offered as the dialog's default.
                      Input.TextInputListener listener = new SearchTextInputListener((TextButton) kiwiIDCell.getWidget(),this,false);
                      Gdx.input.getTextInput(listener, "Enter Garden City Id To Search", ((TextButton) kiwiIDCell.getWidget()).getText().toString());
                      break;
            case SOCIAL_EMAIL_INPUT_BUTTON:
                      Input.TextInputListener textListener = new SearchTextInputListener((TextButton) emailIDCell.getWidget(),this,true);
                      Gdx.input.getTextInput(textListener, "Enter Email Id To Search", ((TextButton) emailIDCell.getWidget()).getText().toString());
                      break;
        }

        // Always passed on after the switch so the base popup still handles ids such as the close
        // button.
        super.click(widgetId);
    }

    @Override
    public void onGameServerRequestFailure() {
        System.out.println("Request Failure");
        // Ends the request state begun by the listener when the search was sent.
        BaseSocialNetwork.onRequestFinish();
    }

    @Override
    public void onGameServerResponse(GameResponse response) {
        // May be null, in which case no result is filtered out as the current user.
        SocialUser user = User.socialProfiles.get(SocialNetworkSource.KIWI);
        // The reply's JSON text is carried in the itemId field.
        String friends = response.itemId;
        try {
            JSONObject allFrinds = new JSONObject(friends);
            List<SocialFriend> installedFriends = new ArrayList<SocialFriend>();
            List<SocialFriend> allInstalledFriends = new ArrayList<SocialFriend>();
            List<SocialFriend> notInstalledFriends = new ArrayList<SocialFriend>();
            List<SocialFriend> friendsToShow = new ArrayList<SocialFriend>();

            boolean showExistingNeighbor = false;
            String  neighbourName ="";
            // Expects a "data" array of objects with "id", "name", "picture" and an optional
            // "installed"; a missing required key throws JSONException and lands in the catch
            // below.
            JSONArray friendsArray = allFrinds.getJSONArray("data");
            for (int i = 0; i < friendsArray.length(); i++) {
                JSONObject friend = friendsArray.getJSONObject(i);
                SocialFriend socialFriend = new SocialFriend();
                socialFriend.networkUserId = friend.getString("id");

                // Skip the current user in the search results
                if (user != null && socialFriend.networkUserId.equals(user.networkUserId))
                    continue;

                socialFriend.setNetworkUserName(friend.getString("name"));
                socialFriend.networkSource = SocialNetworkName.KIWI.getName();
                socialFriend.picture = friend.getString("picture");
                // A missing "installed" key counts as not installed.
                if (friend.has("installed") && friend.getBoolean("installed")) {
                    socialFriend.installed = true;
                } else {
                    socialFriend.installed = false;
                }
                if (socialFriend.installed) {
                    // Entries equal under SocialFriend.equals are added only once.
                    if (!installedFriends.contains(socialFriend)) {
                        installedFriends.add(socialFriend);
                    }
                }else{
                    if (!notInstalledFriends.contains(socialFriend)){
                        notInstalledFriends.add(socialFriend);
                    }
                }
            }
            allInstalledFriends.addAll(installedFriends);
            // Iterating over the copy lets entries be removed from friendsToShow inside the loop;
            // when several results are already neighbors, neighbourName keeps the last one's name.
            for(SocialFriend socialFriend : allInstalledFriends){
                friendsToShow.add(socialFriend);
                if(SocialNeighbor.isNeighbor(socialFriend)){
                    friendsToShow.remove(socialFriend);
                    showExistingNeighbor = true;
                    neighbourName = socialFriend.getNetworkUserName();
                }
            }

            // For example, three installed results of which one is already a neighbor leave two to
            // show, so the already-neighbor message is skipped.
            if(friendsToShow.size()>0){
                BaseSocialNetwork.onRequestFinish();
                socialInviteFriendsWidget.searchResult(SocialNetworkName.KIWI, user, friendsToShow);
                // Calls the base handler directly with the close id, bypassing this class's click
                // switch.
                super.click(WidgetId.CLOSE_BUTTON);
            }else if( showExistingNeighbor){
                BaseSocialNetwork.onRequestFinish();
                // Replaces the first "#" in the text with the name; quoteReplacement makes "$" or
                // "\" in the name appear literally.
                SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "NEIGHBORS ALREADY",UiText.SOCIAL_USER_EXISTING.getText().replaceFirst("#",java.util.regex.Matcher.quoteReplacement(neighbourName)),"OKAY");
            } else {
                BaseSocialNetwork.onRequestFinish();
                SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "FRIEND NOT FOUND", UiText.SOCIAL_USER_NOT_FOUND,"OKAY");
            }
        } catch (JSONException e) {
            // On a parse error only a log entry is written and the popup stays open.
            Log.e(BaseSocialNetwork.LOGGING_TAG, "Error in getting the friends", e);
        }
    }

    private void setResponse(Object object){
           responseObj= object;
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }


    /**
     * Holds the button that echoes the typed text, the notifier that receives the server reply,
     * and the choice between email and ID search.
     */
    public static class SearchTextInputListener implements Input.TextInputListener{

        private TextButton button;

        private GameServerNotifier notifier;

        private boolean isSearchByEmail;

        public SearchTextInputListener(TextButton textField, GameServerNotifier notifier, boolean isSearchByEmail){

            this.button = textField;
            this.notifier= notifier;
            this.isSearchByEmail = isSearchByEmail;

        }

        @Override
        public void input(String text) {
           // Runs of whitespace collapse to one space, which becomes "_", and then every character
           // outside letters, digits and "_" is removed. For example, "  john  doe!" becomes "
           // john doe!", then "_john_doe!", then "_john_doe". The email search only trims the
           // text.
           String textString;
           if(isSearchByEmail) {
               textString = text.trim();
           } else {
           textString = text.replaceAll("\\s+", " ").replaceAll("\\s", "_").replaceAll("[^a-zA-Z0-9_]", "");
           // An ID longer than 14 characters after cleaning keeps only its first 14, e.g. a
           // 20-character ID loses its last 6.
           if(textString.length()>14) {
               textString = textString.substring(0,14);
           }
           }
            button.setText(textString);
            // Text that is empty after cleaning, such as "!!!", leaves the button blank and sends
            // no request.
            if(textString.length()==0){
                return;
            }
            if(isSearchByEmail){
                // searchNeighbours takes the ID first and the email second; the unused one is sent
                // as an empty string.
                ServerApi.SocialServerApi.searchNeighbours("", textString, notifier);
                // Marks a request in progress; the notifier's response and failure callbacks call
                // onRequestFinish.
                BaseSocialNetwork.onRequestStart();
            }else {
                ServerApi.SocialServerApi.searchNeighbours(textString, "", notifier);
                BaseSocialNetwork.onRequestStart();
            }
        }

        @Override
        public void canceled() {
            // Cancelling the dialog clears the button's text.
            button.setText("");
        }

    }
}
