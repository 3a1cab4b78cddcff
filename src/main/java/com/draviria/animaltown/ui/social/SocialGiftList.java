/*
 * Lets the player pick a social gift from a scrollable list and send it to neighbors. It works in
 * two modes chosen at construction. In neighbor mode a single preset neighbor receives the gift
 * straight from the gift tile's send button. Otherwise the send button swaps the list for a
 * SocialGiftingNeighborList, where the player picks neighbors and confirms with a "GIFT SELECTED"
 * button. That button lives in giftButtonsContainer, which addContentToBottomContainer creates; it
 * must have run before a send click, since the click handlers use the container directly.
 * selectedGift is shared between the tile click and the later confirm click, and the same object
 * has its expiry time overwritten on each selection.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.social.SocialGift;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserSocialGift;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.SocialNeighbor;
import com.draviria.social.data.SocialUser;

import java.util.HashSet;
import java.util.Set;

public class SocialGiftList extends SocialWidget.SocialContent<SocialGiftWidget> implements ScrollTable, IClickListener {

    private GameScrollPane<SocialGiftWidget> socialNetworksPane;
    private Container giftButtonsContainer;

    private SocialNetworkList socialNetworkList;

    private SocialNetworkName selectedSocialNetwork;

    private SocialGift selectedGift;

    private SocialGiftingNeighborList neighborsContainer;

    /**
     * True when the list was opened for one known neighbor, which changes both the gift filter and
     * what the send button does.
     */
    private boolean neighborSelected = false;
    private SocialNeighbor selectedNeighbor = null;

    public SocialGiftList() {
    }

    public SocialGiftList(boolean neighborSelected, SocialNeighbor selectedNeighbor) {
        this.neighborSelected = neighborSelected;
        this.selectedNeighbor = selectedNeighbor;
        initializeLayout();
    }

    @Override
    protected void initializeLayout() {
        // Rebuilds from scratch: fills a new table, clears this content and detaches any previous
        // scroll pane before creating a new one.
        Container socialNetworksTable = new Container();
        initializeItemsTable(socialNetworksTable);

        clear();
        if (socialNetworksPane != null) {
            removeActor(socialNetworksPane);
            socialNetworksPane.clear();
        }

        socialNetworksPane = new GameScrollPane<SocialGiftWidget>(socialNetworksTable, this, UiAsset.SHOP_ITEM_TILE.getWidth());
        socialNetworkList = new SocialNetworkList(false);
        socialNetworkList.setListener(this);

        add(socialNetworksPane);

        if (giftButtonsContainer != null) {
            // Hides the gift buttons when returning to the gift list, since they only apply to the
            // neighbor picker.
            giftButtonsContainer.visible = false;
        }
    }


    @Override
    public void initializeItemsTable(Object objectContainer) {
        Table socialNetworksTable = (Table) objectContainer;
        if (SocialNetwork.getSocialGifts() != null) {
            for (SocialGift gift : SocialNetwork.getSocialGifts()) {
                // Lists only gifts visible as SOCIAL_GIFT and whose quantity is not -1; a null
                // gift list leaves the table empty.
                if (gift.isVisible(SocialGift.GiftVisibility.SOCIAL_GIFT) && gift.quantity != -1) {
                    if (neighborSelected) {
                        // "fb_" gifts can only go to Facebook neighbors
                        if (!(gift.name.toLowerCase().startsWith("fb_") && !selectedNeighbor.networkSource.equalsIgnoreCase(SocialNetworkName.FACEBOOK.getName())))
                            addToContainer(new SocialGiftWidget(gift), socialNetworksTable);
                    } else {
                        addToContainer(new SocialGiftWidget(gift), socialNetworksTable);
                    }
                }
            }
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {

    }

    @Override
    protected void click(WidgetId id, SocialGiftWidget widget) {
        switch (id) {
            case FLIP_BUTTON:
                widget.giftGroup.animate();
                break;
            case SOCIAL_SEND_GIFT_BUTTON:

                // Direct send: the gift goes to a one-element neighbor set, and the send count
                // grows by the gift's quantity without checking the remaining count first.
                if (neighborSelected && selectedNeighbor != null) {
                    selectedGift = widget.target;
                    selectedGift.expiryTime = AssetHelper.SocialHelper.getGiftSendExpiryTime();
                    UserSocialGift.updateSendCount(selectedGift.name, selectedGift.type, selectedGift.quantity);
                    Set<SocialNeighbor> selectedNeighbors = new HashSet<SocialNeighbor>();
                    selectedNeighbors.add(selectedNeighbor);
                    SocialNetwork.giftNeighbors(selectedNeighbors, selectedGift, null, PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue());
                    PopupGroup.addPopUp(new SocialRequestSentPopup("Gifts Sent!"));
                } else {
                    // Picker mode: replaces the gift list with a neighbor list built for this
                    // gift's name and type.
                    clear();
                    initNeighborsContainer(widget.target.name, widget.target.type);
                    this.add(neighborsContainer).expand().pad(15).padLeft(25);
                    giftButtonsContainer.visible = true;

                    // Starts disabled; the enableButton and disableButton overrides below route
                    // this id to giftButtonsContainer.
                    disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);

                    selectedGift = widget.target;
                    selectedGift.expiryTime = AssetHelper.SocialHelper.getGiftSendExpiryTime();

                    // With no eligible neighbors, an invite prompt goes inside the neighbor list,
                    // and its button reaches click(WidgetId) through this listener.
                    if (SocialNetwork.getEligibleNeighborsForGift(selectedGift.name).size() == 0) {
                        UiAsset bImg = UiAsset.BUTTON_LARGE;
                        UiAsset bImgHover = UiAsset.BUTTON_LARGE_H;
                        VerticalContainer verticalContainer = new VerticalContainer();
                        verticalContainer.addCustomLabel(UiText.INVITE_FRIENDS_FOR_GIFTS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE), false);
                        verticalContainer.row();

                        verticalContainer.addTextButton(bImg, bImgHover, WidgetId.SOCIAL_INVITE_BUTTON, UiText.ADD_FRIENDS_BUTTON.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);


                        verticalContainer.setListener(this);
                        neighborsContainer.setListener(this);
                        neighborsContainer.add(verticalContainer);
                    }
                }

                break;
            default:
                break;
        }
    }

    private void initNeighborsContainer(String giftName, String giftType) {
        neighborsContainer = new SocialGiftingNeighborList(this, giftName, giftType);
    }

    @Override
    public void click(WidgetId id) {
        switch (id) {
            case SOCIAL_NETWORK_TILE:
                SocialNetworkName socialNetworkName = ((SocialNetworkWidget) socialNetworkList.lastSelectedTarget).target;
                // Reuses the gift chosen by an earlier send click, so selectedGift must already be
                // set when a network tile is clicked.
                initNeighborsContainer(selectedGift.name, selectedGift.type);
                this.clear();
                this.add(neighborsContainer).expand().pad(15).padLeft(25);
                giftButtonsContainer.visible = true;
                break;
            case SOCIAL_INVITE_BUTTON:
                // Reuses an open Facebook invite popup, refreshing it with the stored Facebook
                // profile, or builds a new one, and then adds it.
                SocialInviteFriendsWidget friendsInviteWidget = (SocialInviteFriendsWidget) PopupGroup.findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
                SocialUser profile = User.socialProfiles.get(SocialNetworkSource.FACEBOOK);
                if (friendsInviteWidget != null) {
                    friendsInviteWidget.refresh(SocialNetworkName.FACEBOOK, profile);
                } else {
                    friendsInviteWidget = new SocialInviteFriendsWidget(SocialNetworkName.FACEBOOK, profile, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget());
                }

                PopupGroup.addPopUp(friendsInviteWidget);
                break;
            case SOCIAL_SEND_GIFT_SELECTED_BUTTON:
                // An available value of -1 skips the limit check and the send-count update.
                if (selectedGift.available != -1) {
                    // Sends only if the remaining count covers quantity times the number of
                    // selected neighbors: quantity 2 with 3 neighbors needs at least 6, so a
                    // remaining count of 5 sends nothing and shows no popup.
                    if (!(UserSocialGift.getRemainingCount(selectedGift.name, selectedGift.type) < selectedGift.quantity * neighborsContainer.selectedNeighbors.size())) {
                        SocialNetwork.giftNeighbors(neighborsContainer.selectedNeighbors, selectedGift, null, PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue());
                        // Records the same total that was checked, so later checks see the reduced
                        // remaining count.
                        UserSocialGift.updateSendCount(selectedGift.name, selectedGift.type, selectedGift.quantity * neighborsContainer.selectedNeighbors.size());
                        //Clear the selected neigbors
                        neighborsContainer.selectedNeighbors.clear();
                        neighborsContainer.refresh();
                        PopupGroup.addPopUp(new SocialRequestSentPopup("Gifts Sent!"));
                        // Clearing the selection leaves nothing to send, so the confirm button is
                        // disabled again.
                        giftButtonsContainer.disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
                    }
                } else {
                    SocialNetwork.giftNeighbors(neighborsContainer.selectedNeighbors, selectedGift, null, PendingSocialGift.PendingSocialGiftStatus.GIFTSEND.getValue());
                    //Clear the selected neigbors
                    neighborsContainer.selectedNeighbors.clear();
                    neighborsContainer.refresh();
                    PopupGroup.addPopUp(new SocialRequestSentPopup("Gifts Sent!"));
                    giftButtonsContainer.disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
                }

                break;
            case SOCIAL_SELECT_ALL_BUTTON:
                // Delegates to the neighbor list, which tracks its own selection in
                // selectedNeighbors.
                neighborsContainer.toggleSelectAll();
                break;
            default:
                break;
        }
    }

    @Override
    protected void addContentToBottomContainer(Container parentContainer) {
        // Built once and kept across calls, so it is created hidden with its button disabled, and
        // each call adds the same instance to the given parent.
        if (giftButtonsContainer == null) {
            giftButtonsContainer = new Container();
            giftButtonsContainer.visible = false;
            giftButtonsContainer.addTextButton(UiAsset.SOCIAL_SELECT_BUTTON, UiAsset.SOCIAL_SELECT_BUTTON_H,
                    WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON, "GIFT SELECTED",
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN), true).expand().padRight(150);
            giftButtonsContainer.setListener(this);
            giftButtonsContainer.disableButton(WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON);
        }
        parentContainer.add(giftButtonsContainer).expand().right().padRight(10);
    }

    @Override
    public void enableButton(WidgetId id) {
        // Only the gift-selected id is also applied to giftButtonsContainer; every id still goes
        // to the superclass.
        if (WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON.equals(id)) {
            giftButtonsContainer.enableButton(id);
        }
        super.enableButton(id);
    }

    @Override
    public void disableButton(WidgetId id) {
        if (WidgetId.SOCIAL_SEND_GIFT_SELECTED_BUTTON.equals(id)) {
            giftButtonsContainer.disableButton(id);
        }
        super.disableButton(id);
    }

}
