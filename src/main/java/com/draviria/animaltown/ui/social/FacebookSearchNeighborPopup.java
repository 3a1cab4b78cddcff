/*
 * A search pop-up that finds Facebook friends by first name and hands the matches to the invite
 * widget. Tapping the input button opens the platform text-input dialog. The nested listener
 * cleans the entered text, scores each cached friend with getMatchScore (longest common substring
 * over query length), and sorts the accepted friends best-first through sortByValue. A non-empty
 * result is pushed to the invite widget and closes this pop-up. Otherwise a "friend not found"
 * pop-up is shown.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomTextField;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.social.data.SocialFriend;
import com.draviria.util.Utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FacebookSearchNeighborPopup extends PopUp {

    /**
     * Receives the text from the dialog opened by the popup's click. It keeps the button it writes
     * the cleaned query into and the widget that receives results.
     */
    public static class FBSearchTextInputListener implements Input.TextInputListener {

        private FacebookSearchNeighborPopup parentPopup;
        private TextButton button;
        private SocialInviteFriendsWidget inviteWidget;

        public FBSearchTextInputListener(FacebookSearchNeighborPopup parentPopup, TextButton button, SocialInviteFriendsWidget inviteWidget) {
            this.parentPopup = parentPopup;
            this.button = button;
            this.inviteWidget = inviteWidget;
        }

        @Override
        public void input(String text) {
            String modifiedText = text;

            // Whitespace runs collapse to one space, spaces become underscores, and all other
            // characters are dropped, then the result is cut to 14. For example "  Mary  Ann! "
            // becomes "_Mary_Ann_".
            modifiedText = modifiedText.replaceAll("\\s+", " ");
            modifiedText = modifiedText.replaceAll("\\s", "_");
            modifiedText = modifiedText.replaceAll("[^a-zA-Z0-9_]", "");
            if (modifiedText.length() > 14) {
                modifiedText = modifiedText.substring(0,14);
            }

            button.setText(modifiedText);

            // An empty cleaned query only clears the button text and skips both the search and the
            // not-found pop-up.
            if (modifiedText.length() == 0) {
                return;
            }

            List<SocialFriend> friends = new ArrayList<SocialFriend>();
            // With no cached friend list the result stays empty, so the not-found pop-up is shown.
            if (SocialInviteFriendsWidget.fbStaticFriends != null) {
                friends = getMatchingFriends(SocialInviteFriendsWidget.fbStaticFriends, modifiedText);
            }

            if(friends.size() > 0) {
                inviteWidget.searchResult(SocialNetworkName.FACEBOOK, inviteWidget.getRequestingUser(), friends);
                // Closing goes through the popup's own click, which passes CLOSE_BUTTON on to
                // super.click.
                parentPopup.click(WidgetId.CLOSE_BUTTON);
            } else {
                SocialGenericSmallPopUp.getPopup(WidgetId.SOCIAL_USER_NOT_FOUND_POPUP, "FRIEND NOT FOUND", UiText.SOCIAL_USER_NOT_FOUND, "OKAY");
            }
        }

        @Override
        public void canceled() {
            button.setText("");
        }
    }

    Container searchContainer;
    CustomTextField textField;
    Cell<Button> fbIdCell;
    public String fbID = "";
    Container mainContainer;
    Container fbIdContainer;
    SocialInviteFriendsWidget socialInviteFriendsWidget;

    public FacebookSearchNeighborPopup(SocialInviteFriendsWidget widget){
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.FB_SEARCH_NEIGHBOR_POPUP);
        socialInviteFriendsWidget = widget;
        initializeLayout();
        setListener(this);
    }

    public void initializeLayout() {
        initTitleAndCloseButton(UiText.SOCIAL_SEARCH_FRIENDS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_BROWN),
                UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H).padTop(10).padRight(10).expand(true, false);

        mainContainer = new Container();

        searchContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL);
        searchContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth(), UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight());

        fbIdContainer = new Container();
        fbIdContainer.size(UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getWidth() - 10, UiAsset.BACKGROUND_WINDOW_BROWN_SMALL.getHeight()/4);

        fbIdCell = fbIdContainer.addTextButton(UiAsset.SEARCH_TEXT_BUTTON, UiAsset.SEARCH_TEXT_BUTTON, WidgetId.SOCIAL_FB_ID_INPUT_BUTTON, "", KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), false).padLeft(20);

        Label userLabel = new Label("Search by Name", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE));
        mainContainer.addImage(UiAsset.SOCIAL_ANNOUNCER).padRight(10);
        searchContainer.add(userLabel).padTop(15).padLeft(5);
        searchContainer.add(fbIdContainer).padTop(10);
        mainContainer.add(searchContainer).expand();

        fbIdContainer.setListener(this);
        mainContainer.setListener(this);
        searchContainer.setListener(this);

        add(mainContainer).padTop(35);
    }

    @Override
    public void click(WidgetId id) {
        switch(id) {
            case SOCIAL_FB_ID_INPUT_BUTTON:
                FBSearchTextInputListener listener = new FBSearchTextInputListener(FacebookSearchNeighborPopup.this, (TextButton)fbIdCell.getWidget(), socialInviteFriendsWidget);
                // The dialog is prefilled with the button's current text, so a repeated search
                // starts from the last query.
                Gdx.input.getTextInput(listener, "Enter Facebook Name To Search", ((TextButton)fbIdCell.getWidget()).getText().toString());
                break;
        }

        super.click(id);
    }


    /**
     * Returns the map's keys ordered by descending value. Keys with equal values keep the order
     * the HashMap iterates them in, which is unspecified.
     */
    public static <K, V extends Comparable> List<K> sortByValue(final Map<K, V> map) {
        List<Map.Entry<K, V>> list = new LinkedList<Map.Entry<K, V>>(map.entrySet());
        // Highest value first
        Collections.sort(list, new Comparator<Map.Entry<K, V>>() {
            @Override
            public int compare(Map.Entry<K, V> o1, Map.Entry<K, V> o2) {
                return (o2.getValue()).compareTo(o1.getValue());
            }
        });

        List<K> result = new ArrayList();
        for (Map.Entry<K, V> entry : list) {
            result.add(entry.getKey());
        }

        return result;
    }

    /**
     * Returns an empty list for a null list or query. A friend is kept when the score is at least
     * 0.75, or at least 0.60 for queries longer than four characters.
     */
    public static List<SocialFriend> getMatchingFriends(List<SocialFriend> socialFriends, String searchString) {

        List<SocialFriend> list = new ArrayList<SocialFriend>();
        Map<SocialFriend, Float> map = new HashMap<SocialFriend, Float>();

        if (socialFriends == null ||  searchString == null) {
            return list;
        }

        for (SocialFriend friend : socialFriends) {
            if (friend.getNetworkUserName() == "") {
                continue;
            }
            // Only the first name is matched
            Float matchScore = getMatchScore(searchString, friend.getNetworkUserName().split(" ")[0]);
            // Example: "katy" against "Kate" scores 3/4 = 0.75 and is kept. "michal" against
            // "Michael" scores 4/6 ≈ 0.67 and is kept only because the query is longer than four
            // characters.
            if (matchScore >= 0.75 || (matchScore >= 0.60 && searchString.length() > 4)) {
                map.put(friend, matchScore);
            }
        }

        list = sortByValue(map);
        return list;
    }

    /**
     * Both strings are lowercased and stripped to letters and digits. The longest shared run is
     * then divided by the stripped query length, so 1.0 means the whole query appears inside the
     * candidate. Null or empty input returns 0.
     */
    public static float getMatchScore(String query, String candidate) {
        if (query == null || candidate == null || query.length() == 0 || candidate.length() == 0) {
            return 0;
        }

        String a = Utilities.toLowerCase(query);
        // Underscores added by the listener are removed here. A query of "_Mary_Ann_" is therefore
        // scored as "maryann", and against "Mary" it gets 4/7 ≈ 0.57.
        a = a.replaceAll("[^a-zA-Z0-9]", "");
        String b = Utilities.toLowerCase(candidate);
        b = b.replaceAll("[^a-zA-Z0-9]", "");
        b = b.replaceAll("\\s+", "");

        int longestSubStr = longestSubstr(a, b);

        // If the query strips to nothing, this is 0/0, a NaN that fails every threshold
        // comparison, so that query matches no one.
        float score = longestSubStr / (float)a.length();
        return score;
    }

    /**
     * Longest common substring by dynamic programming. table[i][j] holds the length of the common
     * run ending at first[i-1] and second[j-1]. Example: "kate" and "katy" give 3, from "kat".
     */
    public static int longestSubstr(String first, String second) {
        if (first == null || second == null || first.length() == 0 || second.length() == 0) {
            return 0;
        }

        int maxLen = 0;
        int fl = first.length();
        int sl = second.length();
        int[][] table = new int[fl+1][sl+1];

        for(int s=0; s<=sl; s++) {
            table[0][s] = 0;
        }
        for(int f=0; f<=fl; f++) {
            table[f][0] = 0;
        }

        for(int i=1; i<=fl; i++) {
            for(int j=1; j<=sl; j++) {
                // Cells whose characters differ keep Java's zero default, which ends a run.
                // Extending from the diagonal counts only unbroken runs.
                if(first.charAt(i-1) == second.charAt(j-1)) {
                    if(i == 1 || j == 1) {
                        table[i][j] = 1;
                    } else {
                        table[i][j] = table[i-1][j-1] + 1;
                    }
                    if(table[i][j] > maxLen) {
                        maxLen = table[i][j];
                    }
                }
            }
        }
        return maxLen;
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }
}
