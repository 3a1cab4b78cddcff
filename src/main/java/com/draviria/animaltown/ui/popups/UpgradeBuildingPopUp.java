/*
 * Lets the player upgrade a placed building to its next level. The constructor reads the asset's
 * upgrade state and builds the layout: the upgrade duration, a preview of the next level, reward
 * labels, one tile per required collectable and a main button. checkAndToggleMainButton sets the
 * button to one of three modes (upgrade, buy all missing items for gold, or disabled), and in
 * every mode checkAndLockUpgradeButton may then replace it with a lock when the player's XP level
 * is below the next level's minimum. On click, buy-all spends gold through each tile, and upgrade
 * closes the popups and starts the state transition with the summed required quantities.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetProperty;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.RequiredCollectableTile;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpgradeBuildingPopUp extends PopUp implements IClickListener{

    VerticalContainer imageAndRewards = new VerticalContainer();
    VerticalContainer requiredItemsVC = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM);
    /**
     * Null until showCollectableItemsView fills it; getTotalValue, canBuyAllItems and
     * isAllRequiredItemsExist iterate it, so it must be built before the main button.
     */
    protected List<RequiredCollectableTile> requiredCollectableItemList = null;

    /**
     * Stays null until the end of initializePopup, which is why updateSkipCostLabel checks it.
     */
    protected CompositeButton mainButton;
    PlaceableActor actor;
    /**
     * May be null; when set, it is closed together with this popup once the upgrade starts.
     */
    PopUp parentPopup;

    AssetState upgradeState;

    public UpgradeBuildingPopUp(PlaceableActor actor, CustomSkin skin, PopUp parentPopup) {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.UPGRADE_BUILDING_POPUP.setSuffix(actor.name));
        this.actor = actor;
        // Must be set before initializePopup, which builds the duration label from this skin.
        this.skin = skin;
        this.parentPopup = parentPopup;
        upgradeState = actor.userAsset.getAsset().getUpgradeState();
        initializePopup();
    }

    private void initializePopup(){
        initTitleDescAndCloseButton(Utility.toUpperCase(actor.userAsset.getAsset().name),"LEVEL " + Integer.toString(actor.userAsset.getLevel()), LabelStyleName.HAPPINESS_POPUP_TITLE, LabelStyleName.BOLD_18_CUSTOM_BROWN, 322, -6, (int) width,UiAsset.CLOSE_BUTTON,UiAsset.CLOSE_BUTTON_H);

        Container timeContainer = new Container();

        Image limitedTimeImage = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
        limitedTimeImage.scaleX = 0.8f;
        limitedTimeImage.scaleY = 0.8f;


        // The activity duration is multiplied by 1000 before formatting, so a duration of 90 is
        // passed as 90000.
        Label timeLabel = new Label(Utility.getTimeTextFromDuration(actor.getActivityDuration(upgradeState) * 1000),skin.getStyle(LabelStyleName.BOLD_18_ORANGE_RED));
        timeContainer.addActor(limitedTimeImage);
        timeContainer.add(timeLabel).padLeft(113).padBottom(27);

        timeContainer.x = 100;
        timeContainer.y = 353;

        addActor(timeContainer);

        // Previews the last state's tiled asset for the next level (current level plus one), with
        // the default market asset as fallback while it loads.
        AssetScaledImage assetImage = new AssetScaledImage(actor.userAsset.getAsset().getLastState().getTiledAsset(actor.userAsset.getLevel() + 1),Asset.getDefaultMarketAsset(), true);
        imageAndRewards.add(assetImage).center();

        setRequiredAsset(assetImage.getAsset());

        List<AssetStateReward> rewardList = actor.userAsset.getAsset().getUpgradeState().getAllRewards(actor.userAsset.getLevel());

        for (AssetStateReward reward : rewardList) {
            // The quantity is joined straight to the resource name with no space, so a quantity of
            // 5 reads "+5" followed directly by the name.
            Label producedLabel = new Label("+" + reward.quantity + reward.getResource().getName(),KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_24_CUSTOM_BROWN));
            // Subtracting half the label width centres each reward under x = 125 of the column: a
            // 60-wide label gets 95 of left padding.
            imageAndRewards.add(producedLabel).left().padLeft(125 - (int)(producedLabel.width/2));
        }

        // Has to come before the main button is built, because the button's initial value is
        // getTotalValue over the tiles made here.
        showCollectableItemsView();

        add(imageAndRewards).left();



        requiredItemsVC.x = 250;
        requiredItemsVC.y = 100;
        addActor(requiredItemsVC);

        // The button starts in buy-all form, showing the total gold skip cost and the buy-all
        // text; checkAndToggleMainButton below decides which mode it keeps.
        mainButton = (new CompositeButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, LabelStyleName.COMPLETE_ASSET_BUTTON_LABEL, UiAsset.COST_DISPLAY_GOLD, UiAsset.COST_DISPLAY_GOLD_H, TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL,WidgetId.UPGRADE_CONFIRM_BUTTON, WidgetId.LABEL_NAME, "" + getTotalValue(),UiText.POPUP_BUY_ALL.getText(), this));
        mainButton.getCell(WidgetId.SUB_BUTTON.getName()).padLeft(7);

        mainButton.getCell(WidgetId.LABEL_NAME.getName()).center().expand().padRight(30);

        mainButton.setListener(this);
        add(mainButton).right().padRight(77).padBottom(27);

        checkAndToggleMainButton();
    }

    /**
     * Sums each tile's skip cost; with no tiles the total is 0.
     */
    private int getTotalValue(){
        int netVal = 0;
        for(RequiredCollectableTile required : requiredCollectableItemList){
            netVal = netVal + required.getSkipCost();
        }
        return netVal;
    }

    private void checkAndLockUpgradeButton(){
        // Reads the first min_game_level property for the next level, which must be numeric for
        // parseInt.
        int minLevel = Integer.parseInt(((AssetProperty) AssetProperty.getValue(actor.userAsset.getAsset().id, actor.userAsset.getLevel() + 1, "min_game_level").get(0)).value);
        // For example, a minimum of 10 with the player at XP level 8 disables the button and
        // replaces its contents with a lock icon and the unlock text followed by 10.
        if(User.getLevel(DbResource.Resource.XP) < minLevel){
            disableMainButton();
            mainButton.clear();
            Container container = new Container();
            TextureAssetImage lockImage = new TextureAssetImage(UiAsset.CRAFT_TAB_LOCK);
            Label upgradeLockedLabel = new Label(UiText.UNLOCK_ASSET_AT_LEVEL.getText() + minLevel,KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
            container.add(lockImage).padLeft(10).padTop(15);
            container.add(upgradeLockedLabel).padLeft(3).padTop(15);
            mainButton.add(container).padLeft(27).padBottom(13);
        }
    }

    private void showCollectableItemsView(){
        // Uses the collectables the upgrade state lists for the current level; the tile list is
        // rebuilt from scratch on each call.
        Collection<AssetStateCollectable> requiredCollectables = upgradeState.getAllCollectables(actor.userAsset.getLevel());
        requiredCollectableItemList = new ArrayList<RequiredCollectableTile>();

        int startYPos = 133;
        for(AssetStateCollectable required : requiredCollectables){
            RequiredCollectableTile requiredItemTile = new RequiredCollectableTile(required,this,actor, JamPopup.JamPopupSource.UPGRADE_ASSET);
            requiredCollectableItemList.add(requiredItemTile);
            requiredItemTile.x = 9;
            requiredItemTile.y = startYPos;
            // Tiles stack downward 72 apart from y = 133, so three tiles sit at 133, 61 and -11.
            startYPos = startYPos - 72;
            requiredItemsVC.addActor(requiredItemTile);
        }
    }

    /**
     * Changes only the displayed cost, and does nothing while the main button has not been
     * created.
     */
    public void updateSkipCostLabel(){
        if(mainButton != null){
            mainButton.updateValueLabel(""+getTotalValue());
        }
    }

    @Override
    public void click(WidgetId source){
     switch (source)  {
        case  CLOSE_BUTTON:
             stash();
             break;
        case UPGRADE_CONFIRM_BUTTON:
            // The button's mode is read back from the text of its LABEL_NAME label rather than
            // from a stored flag.
            Cell cell = mainButton.getCell(WidgetId.LABEL_NAME.getName());
            Label buttonLabel = (Label) cell.getWidget();

            CharSequence labelText = buttonLabel.getText();

            if(labelText.equals(UiText.POPUP_BUY_ALL.getText())){
                // Gold is checked against the full total before any tile buys, so with too little
                // gold nothing is bought and the JamPopup asks for the whole amount.
                if(User.getResourceCount(DbResource.Resource.GOLD) < getTotalValue()){
                    JamPopup.show(actor.userAsset.getAsset(),DbResource.Resource.GOLD,getTotalValue(), JamPopup.JamPopupSource.UPGRADE_ASSET,"","");
                    return;
                }
                for (RequiredCollectableTile requiredItem : requiredCollectableItemList){
                    requiredItem.onBuyGold();
                }
            }else{
                // Both popups are closed before the transition starts.
                if(parentPopup != null){
                    parentPopup.stash();
                }
                stash();
                Map<Collectable,Integer> requiredCollectables = new HashMap<Collectable, Integer>();
                for (RequiredCollectableTile requiredItem : requiredCollectableItemList){
                    Collectable collectable = requiredItem.assetStateCollectable.getCollectable();
                    // Tiles that share a collectable are merged by summing their quantities: two
                    // tiles needing 3 and 2 of the same item give 5.
                    if(requiredCollectables.containsKey(collectable)){
                        requiredCollectables.put(collectable,requiredCollectables.get(collectable) + requiredItem.getRequiredQuantity());
                    }else{
                        requiredCollectables.put(collectable,requiredItem.getRequiredQuantity());
                    }
                }
                actor.checkAndStartSpecifiedStateTransition(upgradeState,null,requiredCollectables);
            }
            break;
     }
    }

    protected void enableMainButton() {
        // Enabling restores the button's own up background, while disabling shows the disabled
        // background; the touchable flag decides whether clicks can reach it.
        mainButton.touchable = true;
        mainButton.setBackground(mainButton.mainButtonUpAsset.getPatch());
    }

    protected void disableMainButton() {
        mainButton.touchable = false;
        mainButton.setBackground(UiAsset.BUTTON_XLARGE_D);
    }



    /**
     * Only missing items count: false as soon as one has a skip cost of 0 or less, and true for an
     * empty list.
     */
    private boolean canBuyAllItems(){
        for(RequiredCollectableTile requiredTile : requiredCollectableItemList){
            if(requiredTile.getRequiredQuantity() > requiredTile.getCurrentQuantity()){
                if(requiredTile.getSkipCost() <= 0){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * True when every tile has at least its required quantity, including when there are no tiles,
     * so a level with no requirements shows the upgrade mode directly.
     */
    private boolean isAllRequiredItemsExist(){
        for(RequiredCollectableTile requiredTile : requiredCollectableItemList){
            if(requiredTile.getRequiredQuantity() > requiredTile.getCurrentQuantity()){
               return false;
            }
        }
        return true;
    }

    @Override
    public void checkAndToggleMainButton() {
        // The order matters: buy-all mode is only reached when something is missing, and the lock
        // check runs last in each branch so it can override any mode.
        if(isAllRequiredItemsExist()){
            // Clearing removes the buy-all label, so the click handler's text comparison then sees
            // the upgrade text and takes the upgrade path.
            mainButton.clear();
            mainButton.addCustomLabel(UiText.UPGRADE_TO_LEVEL.getText()+" "+ Integer.toString(actor.userAsset.getLevel() + 1), KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT),WidgetId.LABEL_NAME,true).padBottom(7).center().expand().padRight(6);
            enableMainButton();
            checkAndLockUpgradeButton();
        }else if(canBuyAllItems()){
            // Keeps the current labels and refreshes only the cost shown.
            updateSkipCostLabel();
            checkAndLockUpgradeButton();
        }else{
            mainButton.clear();
            mainButton.addCustomLabel(UiText.UPGRADE_TO_LEVEL.getText()+" "+Integer.toString(actor.userAsset.getLevel() + 1),KiwiGame.getSkin().getStyle(LabelStyleName.BUTTON_VIEW_TEXT),WidgetId.LABEL_NAME,true).padBottom(7).center().expand().padRight(6);
            disableMainButton();
            checkAndLockUpgradeButton();
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
    }

    /**
     * Fits the next-level preview to 246 by 189 once its real texture has loaded.
     */
    private class AssetScaledImage extends TextureAssetImage {

        boolean scaled = false;
        public AssetScaledImage(GameAssetManager.TextureAsset backed, GameAssetManager.TextureAsset backedFallback, boolean fix) {
            super(backed, backedFallback, fix);
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            // The scale is set after drawing, so it takes effect from the next frame.
            super.draw(batch, parentAlpha);
            // Scale once to the fixed preview size, as soon as the real asset is loaded
            if((backedAsset != null && backedAsset.isLoaded()) && !scaled){
                if(this.getRegion() != null){
                    // The scale divides the target size by the image size, so an image 378 high
                    // gets scaleY 0.5.
                    this.scaleY = 189.0f/this.height;
                    this.scaleX = 246.0f/this.width;
                    // While the fallback asset is showing, scaled stays false so the scale is
                    // computed again once the real texture replaces it.
                    if ( ! isFallBackAssetActive() )
                       scaled = true;
                }
            }
        }
    }

}
