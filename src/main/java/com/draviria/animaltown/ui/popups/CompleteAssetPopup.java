/*
 * Shows the collectables that a placeable actor's asset needs in its current state and level, with
 * one row per requirement, and lets the player fill gaps with gold, ask friends for items, or
 * complete the asset once everything is held. The popup first builds a CollectableItemView for
 * each requirement, then a main button priced at the summed gold of all missing items. The text of
 * the main button's label decides whether a click buys everything or completes the asset. Each row
 * keeps its own required, held and missing counts. Buying through a row updates the User counts,
 * refreshes the row and calls back into checkAndToggleCompleteButton, so the main button follows
 * the new totals.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource.Resource;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup.JamPopupSource;
import com.draviria.animaltown.ui.social.SocialGenericSmallPopUp;
import com.draviria.animaltown.ui.social.SocialInviteFriendsWidget;
import com.draviria.animaltown.ui.social.SocialRequestCollectablesPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.User.NegativeCountException;
import com.draviria.social.SocialNetworkSource;
import com.draviria.social.data.SocialUser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for the main button; click() also handles CLOSE_BUTTON.
 */
public class CompleteAssetPopup extends PopUp implements IClickListener {
    /**
     * Supplies the title, the list of required collectables and the state transition started on
     * completion.
     */
    PlaceableActor actor;
    /**
     * The inner rows read this skin for label styles, so it has to be assigned before
     * initializePopup runs.
     */
    Skin skin;
    protected CompositeButton mainButton;
    protected Label titleLabel;

    /**
     * Rows in creation order; getTotalValue, isAllRequiredItemsExist and canBuyAllItems all scan
     * this list.
     */
    protected List<CollectableItemView> collectableItemsViewList = new ArrayList<CollectableItemView>();

    public CompleteAssetPopup(PlaceableActor actor, Skin skin) {
        super(UiAsset.BACKGROUND_MEDIUM, WidgetId.COMPLETE_BUILDING_POPUP.setSuffix(actor.name));
        this.actor = actor;
        this.skin = skin;
        // Called last because building the title and rows reads both actor and skin.
        initializePopup();
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    protected void initializePopup() {
        GameStack stack = initTitleAndCloseButton(actor.userAsset.getAsset().name.toUpperCase(), 317, ( int ) this.width,
                UiAsset.CLOSE_BUTTON_SMALL, UiAsset.CLOSE_BUTTON_SMALL_H, LabelStyleName.COMPLETE_ASSET_TITLE);

        getCell( WidgetId.CLOSE_BUTTON ).padTop(10).padRight(17);

        titleLabel = (Label) stack.findActor(POPUP_TITLE);
        VerticalContainer verticalContainer = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
        // Centres the brown panel with a one-pixel shift left, e.g. a popup 600 wide and a panel
        // 560 wide give x = 19.
        verticalContainer.x = (this.width - verticalContainer.width) / 2 - 1;
        verticalContainer.y = 82;
        addActor(verticalContainer);

        // Rows must exist before the main button, because getTotalValue below sums their
        // requiredGold.
        showCollectableItemsView(verticalContainer);

        mainButton = new CompositeButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL,
                UiAsset.COST_DISPLAY_GOLD, UiAsset.COST_DISPLAY_GOLD_H, TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL,
                WidgetId.COMPLETE_ASSET_BUTTON, WidgetId.LABEL_NAME, "" + getTotalValue(), UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText(),
                this);
        mainButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(7);
        mainButton.getCell(WidgetId.LABEL_NAME.getName()).center().expand().padRight(30);
        mainButton.setListener(this);
        this.add(mainButton).expand().bottom().padBottom(23).padRight(8).expand();
        // Needs mainButton to exist; picks the initial label and enabled state from the rows'
        // counts.
        checkAndToggleCompleteButton();
    }

    /**
     * Has three outcomes: nothing missing shows an enabled Complete label; something missing but
     * every missing row has a gold price keeps the buy-all button unchanged; otherwise a disabled
     * Complete label is shown.
     */
    public void checkAndToggleCompleteButton() {
        if (this.isAllRequiredItemsExist()) {
            mainButton.clear();
            mainButton.addCustomLabel(UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText(),
                    KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME, true).padBottom(7).center()
                    .expand().padRight(6);
            enableMainButton();
        } else {
            // Returning here keeps the buy-all label and price built in initializePopup.
            if (canBuyAllItems())
                return;

            mainButton.clear();
            mainButton.addCustomLabel(UiText.COMPLETE_ASSET_POPUP_COMPLETE.getText(),
                    KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT), WidgetId.LABEL_NAME, true).padBottom(7).center()
                    .expand().padRight(6);
            disableMainButton();
        }
    }

    /**
     * Returns false as soon as a missing row has no gold price, since requiredGold stays 0 when
     * the collectable has no exchange count; an empty list returns true.
     */
    private boolean canBuyAllItems() {
        for (CollectableItemView view : collectableItemsViewList) {
            if (view.countDifference > 0 && view.requiredGold <= 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when no row is short; an empty list counts as complete.
     */
    private boolean isAllRequiredItemsExist() {
        for (CollectableItemView view : collectableItemsViewList) {
            if (view.countDifference > 0) {
                return false;
            }
        }
        return true;
    }

    protected void enableMainButton() {
        mainButton.touchable = true;
        // Restores the normal up-state patch that the constructor passed in.
        mainButton.setBackground(mainButton.mainButtonUpAsset.getPatch());
    }

    protected void disableMainButton() {
        mainButton.touchable = false;
        mainButton.setBackground(UiAsset.BUTTON_XLARGE_D);
    }

    /**
     * Adds up requiredGold only for rows still short, e.g. short rows costing 10 and 25 plus one
     * complete row give 35.
     */
    protected int getTotalValue() {
        int returnValue = 0;
        for (CollectableItemView view : collectableItemsViewList) {
            if (view.countDifference > 0) {
                returnValue += view.requiredGold;
            }
        }
        return returnValue;
    }

    private void showCollectableItemsView(Container container) {
        Collection<AssetStateCollectable> assetStateCollectables = actor.userAsset.getState().getAllCollectables(actor.userAsset.getLevel());
        // The first row sits one tile height plus 10 below the panel top, e.g. a panel 300 high
        // and tiles 70 high put rows at y 220, 145, 70.
        int y = ( int ) container.height - UiAsset.BACKGROUND_TILE_ITEM_SMALL.getHeight() - 10;
        for (AssetStateCollectable assetStateCollectable : assetStateCollectables) {
            CollectableItemView collectableItemView = new CollectableItemView(assetStateCollectable, this);
            collectableItemsViewList.add(collectableItemView);
            collectableItemView.x = 8;
            collectableItemView.y = y;
            container.addActor(collectableItemView);
            // Rows are spaced 75 apart downward, regardless of how many there are.
            y -= 75;
        }
    }

    @Override
    public void focus() {
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void click(WidgetId widgetId) {
        System.out.println("clicked in complete asset popup on widget " + widgetId);
        switch (widgetId) {
            case COMPLETE_ASSET_BUTTON: {
                // The label in the LABEL_NAME cell still reading the buy-all text means this is a
                // purchase, not a completion.
                if (( ( Label ) mainButton.getCell(WidgetId.LABEL_NAME.getName()).getWidget() ).getText().equals(
                        UiText.COMPLETE_ASSET_POPUP_BUY_ALL.getText())) {

                    int requiredCash = getTotalValue();
                    // Checks the whole total up front so the buy happens for all rows or for none;
                    // too little gold opens the gold shortage popup instead.
                    if (User.getResourceCount(Resource.GOLD) < requiredCash) {
                        JamPopup.show(actor.userAsset.getAsset(), Resource.GOLD, requiredCash,
                                JamPopupSource.COMPLETE_ASSET, "", "");
                        return;
                    }

                    // Each row subtracts its own gold and refreshes itself; the last refresh
                    // switches the main button to Complete.
                    for (CollectableItemView view : collectableItemsViewList) {
                        if (view.countDifference > 0) {
                            view.onSufficientResource();
                        }
                    }
                } else {
                    // The popup is stashed before the transition. The collectables are consumed
                    // only if the actor accepts the transition, and each row's full requiredCount
                    // is removed, not just the shortfall.
                    stash(false);
                    if (actor.checkPreConditionsAndStartStateTransition(false)) {
                        for (CollectableItemView view : collectableItemsViewList) {
                            try {
                                User.reduceCollectableCount(view.assetStateCollectable.getCollectable(), view.requiredCount, false);
                            } catch (NegativeCountException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
            }
            case CLOSE_BUTTON: {
                stash(true);
                break;
            }
            default: {

            }
        }
    }

    /**
     * Represents one requirement row: the front shows the icon, the name and either the
     * held/required count with action buttons or a complete stamp; the back shows the description.
     */
    protected class CollectableItemView extends Group implements IClickListener, OnActionCompleted {
        AssetStateCollectable assetStateCollectable;
        int requiredCount; // required collectable
        int currentCount; // available collectable
        int countDifference; // how many of collectable you need
        Label valueLabel;
        VerticalContainer toggleVerticalContainer = new VerticalContainer();
        Container front;
        Container back;
        /**
         * Remembers which follow-up the ask-friend branch opened, so a later YES_BUTTON click
         * knows what to launch; null means none.
         */
        WidgetId clickWidget;
        /**
         * The network chosen for the add-friends follow-up; cleared after use.
         */
        SocialNetworkName currentName;
        /**
         * Gold to buy the shortfall; stays 0 when nothing is missing or the collectable has no
         * exchange count.
         */
        int requiredGold = 0;
        /**
         * Holds the running flip action, or the result of the action check in click().
         */
        Action moveAction;
        /**
         * False while the front is showing.
         */
        boolean flipped;
        CompleteAssetPopup parentPopup;

        public CollectableItemView(AssetStateCollectable assetStateCollectable, CompleteAssetPopup parentPopup) {
            this.parentPopup = parentPopup;
            this.assetStateCollectable = assetStateCollectable;
            requiredCount = assetStateCollectable.quantity;
            currentCount = User.getCollectableCount(this.assetStateCollectable.getCollectableId());
            // E.g. 5 required and 2 held give 3 missing; 0 or less means the row is satisfied.
            countDifference = requiredCount - currentCount;
            // Runs before the front view is built, because that view adds toggleVerticalContainer,
            // which is filled here.
            initVerticalContainer();
            front = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COLLECTABLE_ITEM);
            back = new Container(UiAsset.BACKGROUND_TILE_ITEM_SMALL, WidgetId.COLLECTABLE_ITEM);
            initializeFrontView(assetStateCollectable.getCollectable().getSpecialItemAsset(), front);
            initializeBackView(assetStateCollectable.getCollectable().getSpecialItemAsset(), back);
            front.setListener(this);
            back.setListener(this);
            // Only the front is attached at start; flip() swaps in the back.
            this.addActor(front);
            front.x = 0;
            front.y = 0;
        }

        private void initializeFrontView(TextureAsset textureAsset, Container frontView) {
            addIcon(textureAsset, frontView);
            LabelStyle style = skin.getStyle( LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), LabelStyle.class );
            VerticalContainer nameContainer = new VerticalContainer();
            String name = assetStateCollectable.getCollectable().name;
            Label nameLabel = new Label(name, style);
            nameContainer.add(nameLabel).left().expand().padTop(-10);
            frontView.add(nameContainer).center().expand().left().padLeft(80);
            // The count, buttons and stamp live only on the front, so the back never shows them.
            frontView.add(toggleVerticalContainer).padTop(-15).padRight(18);
        }

        private void initializeBackView(TextureAsset textureAsset, Container backView) {
            addIcon(textureAsset, backView);
            VerticalContainer descContainer = new VerticalContainer();
            String description = assetStateCollectable.getCollectable().getDescription();
            Label descLabel = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.COMPLETE_ASSET_DESC));
            descLabel.setWrap(true);
            descContainer.add(descLabel).padTop(5).prefWidth(320);
            backView.add(descContainer).top().expand().left().padLeft(80);
        }

        private void initVerticalContainer() {
            LabelStyle style = skin.getStyle( LabelStyleName.BOLD_18_CUSTOM_BROWN.getName(), LabelStyle.class );
            Collectable collectable = assetStateCollectable.getCollectable();
            // Shows held/required, an optional ask-friend button and an optional gold button when
            // short, else the complete stamp.
            if (countDifference > 0) {
                valueLabel = new Label(currentCount + "/" + requiredCount, style);
                toggleVerticalContainer.add(valueLabel).expand().padBottom(-5).padLeft(-3).top();
                Container widgetContainer = new Container();
                if (collectable.isSocialReceivable()) {
                    // The ask-friend button needs a socially receivable collectable, an XP level
                    // at or above the configured minimum and the default location.
                    if (User.getLevel(Resource.XP) >= Config.SOCIAL_MINIMUM_USER_LEVEL
                            && Config.CURRENT_LOCATION == GameLocation.DEFAULT) {
                        widgetContainer.addImageButton(UiAsset.SOCIAL_ASK_FRIEND_BUTTON, UiAsset.SOCIAL_ASK_FRIEND_BUTTON_H,
                                WidgetId.SOCIAL_ASK_FRIEND_BUTTON);
                    }
                }
                if (collectable.getExchangeCount() > 0) {
                    // Price scales with the shortfall, e.g. 3 missing at an exchange count of 4
                    // costs 12 gold.
                    requiredGold = collectable.getExchangeCount() * countDifference;
                    VerticalButtonView gold = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, "" + requiredGold,
                            this, skin, WidgetId.GOLD_BUY_BUTTON);
                    widgetContainer.add(gold);
                }
                widgetContainer.setListener(this);
                toggleVerticalContainer.add(widgetContainer);
            } else {
                TextureAssetImage completeStampImage = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
                toggleVerticalContainer.clear();
                toggleVerticalContainer.add(completeStampImage);
            }
            // The container takes the stamp's size in both branches, so rows line up whether
            // complete or not.
            toggleVerticalContainer.width(UiAsset.COMPLETE_STAMP.getWidth());
            toggleVerticalContainer.height(UiAsset.COMPLETE_STAMP.getHeight());
        }

        /**
         * Shrinks the icon to 55% and offsets it down and left so it sits at the tile's edge.
         */
        private void addIcon(TextureAsset textureAsset, Container view) {
            TextureAssetImage image = new TextureAssetImage(textureAsset);
            image.scaleY = 0.55f;
            image.scaleX = 0.55f;
            image.x = -14;
            image.y = -55;
            view.addActor(image);
        }

        /**
         * Replaces the count and buttons after a purchase; the size set in initVerticalContainer
         * is kept.
         */
        private void placeCompleteStamp() {
            TextureAssetImage completeStampImage = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
            toggleVerticalContainer.clear();
            toggleVerticalContainer.add(completeStampImage);
        }

        @Override
        public void focus() {

        }

        @Override
        public void unfocus() {
        }

        @Override
        public void click(WidgetId widgetId) {
            System.out.println("clicked on collectable " + widgetId);
            switch (widgetId) {
                case SOCIAL_ASK_FRIEND_BUTTON: {
                    SocialUser kiwiProfile = User.socialProfiles.get(SocialNetworkSource.KIWI);
                    SocialUser facebookProfile = User.socialProfiles.get(SocialNetworkSource.FACEBOOK);
                    // A login prompt is needed when there is neither a Kiwi profile nor a usable
                    // Facebook one, or when Facebook is enabled, the collectable's eligible
                    // network is Facebook and there is no Facebook profile.
                    if ((kiwiProfile == null && (!Config.FACEBOOK_ENABLED || facebookProfile == null))
                            || (Config.FACEBOOK_ENABLED
                                    && SocialNetwork.getEligibleNetwork(assetStateCollectable.getCollectable()).equals(
                                            SocialNetworkName.FACEBOOK.getName()) && facebookProfile == null)) {
                        SocialGenericSmallPopUp loginPopUp = ( SocialGenericSmallPopUp ) PopupGroup
                                .findPopUp(WidgetId.SOCIAL_CONNECT_POPUP);
                        // Reuses an already open connect popup instead of stacking a second one.
                        PopupGroup
                                .addPopUp(null != loginPopUp ? loginPopUp
                                        : new SocialGenericSmallPopUp(WidgetId.SOCIAL_CONNECT_POPUP, UiText.REGISTER_TITLE.getText(),
                                                UiText.REGISTER_TEXT.getText(), UiText.REGISTER_BUTTON.getText(), this));
                        clickWidget = WidgetId.SOCIAL_LOGIN_BUTTON;
                    } else {
                        int eligibleNeighborsSize = SocialNetwork.getEligibleNeighborsForRequest(assetStateCollectable.getCollectable())
                                .size();
                        // With no neighbours to ask, the player is sent to add friends instead of
                        // seeing an empty request list.
                        if (eligibleNeighborsSize == 0){
                            SocialGenericSmallPopUp addPopUp = ( SocialGenericSmallPopUp ) PopupGroup
                                    .findPopUp(WidgetId.SOCIAL_ADD_POPUP);
                            PopupGroup.addPopUp(null != addPopUp ? addPopUp : new SocialGenericSmallPopUp(WidgetId.SOCIAL_ADD_POPUP,
                                            UiText.ADD_FRIENDS_TITLE.getText(), UiText.ADD_FRIENDS_TEXT.getText(),
                                            UiText.ADD_FRIENDS_BUTTON.getText(), this));
                            clickWidget = WidgetId.SOCIAL_NETWORK_TILE;                  
                            // Facebook is preferred only when it is enabled and the player has
                            // that profile.
                            if (Config.FACEBOOK_ENABLED && facebookProfile != null)
                                currentName = SocialNetworkName.FACEBOOK;
                            else
                                currentName = SocialNetworkName.KIWI;
                        }
                        else {
                            // Launch the request collectables popup
                            PopupGroup.addPopUp(new SocialRequestCollectablesPopup(assetStateCollectable.getCollectable()));
                        }
                    }
                    break;
                }
                case GOLD_BUY_BUTTON: {
                    // Recomputed from the current shortfall, not taken from the value set at
                    // construction.
                    requiredGold = countDifference * assetStateCollectable.getCollectable().getExchangeCount();
                    if (User.getResourceCount(Resource.GOLD) < requiredGold) {
                        JamPopup.show(actor.userAsset.getAsset(), Resource.GOLD, requiredGold, JamPopupSource.COMPLETE_ASSET,
                                "", "");
                        return;
                    }
                    onSufficientResource();
                    break;
                }
                case YES_BUTTON: {
                    // Does nothing unless one of the ask-friend branches above recorded a
                    // follow-up.
                    if (clickWidget == null)
                        break;
                    if (clickWidget == WidgetId.SOCIAL_LOGIN_BUTTON) {
                        SocialNetworkName accountToLogin = Config.FACEBOOK_ENABLED ? SocialNetworkName.FACEBOOK
                                : SocialNetworkName.KIWI;
                        SocialInviteFriendsWidget existingInstance = ( SocialInviteFriendsWidget ) PopupGroup
                                .findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
                        PopupGroup.addPopUp(existingInstance != null ? existingInstance : new SocialInviteFriendsWidget(accountToLogin,
                                null, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget()));

                    } else if (clickWidget == WidgetId.SOCIAL_NETWORK_TILE) {
                        SocialUser socialUser = User.socialProfiles.get(currentName.getSocialNetworkSource());
                        SocialInviteFriendsWidget existingInstance = ( SocialInviteFriendsWidget ) PopupGroup
                                .findPopUp(WidgetId.SOCIAL_INVITE_FRIENDS_WIDGET);
                        PopupGroup.addPopUp(existingInstance != null ? existingInstance : new SocialInviteFriendsWidget(currentName,
                                socialUser, true, null, KiwiGame.uiStage.activeModeHud.getSocialWidget()));
                        // Cleared with clickWidget, so a repeated YES_BUTTON does not reopen the
                        // invite widget.
                        currentName = null;
                    }
                    clickWidget = null;
                    break;
                }
                case COLLECTABLE_ITEM: {
                    // only start the flip when no action is running
                    actions.iter();
                    // actions.next() returns null when no action is attached, so a click during a
                    // flip is ignored.
                    if (null == (moveAction = actions.next())) {
                        animate();
                    }
                    break;
                }
                default:
                    break;
            }
        }

        public void animate() {
            // The first half of the flip raises the row 55 units and squashes it vertically to 1%
            // over 0.15 s; completed() then swaps the sides.
            moveAction = ( Parallel.$(MoveBy.$(0, 55, 0.15f), ScaleTo.$(1, 0.01f, 0.15f)) );
            moveAction.setCompletionListener(this);
            this.action(moveAction);
        }

        @Override
        public void completed(Action action) {
            // The sides are swapped while the row is flattened, then the row moves back down 55
            // and scales to full height, ending where it started.
            flip();
            this.action(moveAction = ( Parallel.$(MoveBy.$(0, -55, 0.15f), ScaleTo.$(1, 1, 0.15f)) ));
        }

        public void flip() {
            // Swaps which container is attached, so only one side is ever a child of the row.
            if (flipped) {
                removeActor(back);
                addActor(front);
            } else {
                removeActor(front);
                addActor(back);
            }
            flipped = !flipped;

        }

        /**
         * Re-reads the held count from User after a purchase, reprices the main button from all
         * rows, stamps this row and lets the popup re-evaluate its main button.
         */
        private void updateView() {
            currentCount = User.getCollectableCount(assetStateCollectable.getCollectableId());
            countDifference = requiredCount - currentCount;
            mainButton.updateValueLabel("" + getTotalValue());
            placeCompleteStamp();
            parentPopup.checkAndToggleCompleteButton();
        }

        public void onSufficientResource() {
            // The same map carries the gold debit into addCollectableCount and is then applied by
            // updateResourceCount.
            Map<Resource, Integer> diffMap = User.getNewResourceDifferenceMap();
            diffMap.put(Resource.GOLD, -requiredGold);
            Map<String, String> collectableExtraParams = new HashMap<String, String>();
            // The extra parameters tag the grant with the complete-asset sink category and the
            // asset id.
            collectableExtraParams.put("collectable_sink_category", JamPopupSource.COMPLETE_ASSET.getName());
            collectableExtraParams.put("asset_id", actor.userAsset.getAsset().id);
            // Grants exactly the shortfall, so the held count should reach requiredCount.
            User.addCollectableCount(assetStateCollectable.getCollectable(), countDifference, diffMap, collectableExtraParams);
            User.updateResourceCount(diffMap);
            updateView();
        }
    }
}
