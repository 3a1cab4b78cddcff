/*
 * Full-screen wardrobe popup with two views that share one layout. The first is a horizontally
 * scrolling list of every helper. The second, shown once initHelperOutfits is given a helper,
 * lists that helper's outfits with the owned ones first. Each view is built in two steps: a
 * background step (title or header, info bar, scroll window image), then a content step that adds
 * a GameScrollPane of item widgets to the popup's table. The return button clears the popup and
 * rebuilds the helper list with selectedHelper set back to null, and that null test is what
 * switches the info bar between global and per-helper counts. The close button stashes the popup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.WardrobeActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.HelperItem;
import com.draviria.animaltown.ui.OutfitItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HelperOutfitsPopup extends PopUp implements IClickListener, ScrollTable {
    private Label titleLabel;
    private Container headerTable;
    /**
     * Helper whose outfits are shown. It is null while the helper list is shown, and createInfoBar
     * chooses its counts by testing it.
     */
    public HelperItem selectedHelper;
    GameStack titleStack;
    public Container infoBar = null;
    /**
     * Count of all outfit assets, shared by every instance. The value -1 means not yet counted;
     * initializeHelpersPopupBackground fills it from the "boundhelpers" category the first time it
     * runs.
     */
    public static int totalOutfits = -1;
    public static final int defaultOutfitId = 1;
    HashMap<DbResource.Resource, Integer> levelUpRewards;
    VerticalContainer rewardsDisplayTile;
    private String myDef;
    private WardrobeActor wardrobeActor;
    /**
     * Scroll pane of the outfit view, replaced with a new pane on each initHelperOutfits(int)
     * call.
     */
    public GameScrollPane currentActivePane;
    public HelperOutfitsPopup() {
        super(UiAsset.BACKGROUND_FULLSCREEN,WidgetId.HELPER_OUTFIT_POPUP);
        this.wardrobeActor = wardrobeActor;
        initializeHelpersPopup();
    }
    /**
     * Builds the helper list view; both the constructor and initializeMainWindow use it.
     */
    private  void initializeHelpersPopup(){
        initializeHelpersPopupBackground();
        initializeHelpersPopupContent();
    }
    @Override
    protected void pushRequiredTextureAssets() {

    }

    public void initializeHelpersPopupBackground() {
        initTitleAndCloseButton(UiText.HELPER_WARDROBE.getText(),(int)height - 80, (int)width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_52_CUSTOM_BROWN);

        // The field is static, so the count is taken once per process and later popups reuse it.
        if(totalOutfits == -1){
            totalOutfits = getTotalOutfitsCount();
        }
        // selectedHelper is null here, so the bar shows collected outfits out of totalOutfits.
        createInfoBar();

        TextureAssetImage wardrobeBackgorund = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        // Centred horizontally and placed 15 above the bottom, as a plain actor outside the table
        // layout.
        wardrobeBackgorund.x = (width - wardrobeBackgorund.width)/ 2 ;
        wardrobeBackgorund.y = 15;
        this.addActor(wardrobeBackgorund);

        // Adjusts the close button cell created by initTitleAndCloseButton, looked up by its
        // widget name.
        Cell cell = getCell(WidgetId.CLOSE_BUTTON.getName());
        cell.padRight(20);
        cell.padTop(12);
    }

    public void initializeHelpersPopupContent() {
        Table inventoryTable = new Container();
        GameScrollPane<Container> scrollTable = new GameScrollPane<Container>(inventoryTable, this, UiAsset.SHOP_ITEM_TILE.getWidth());
        List<HelperActor> helperActors = Helper.getAllHelpers();
        // Sorted in place with HaComparator, so the tile order does not depend on the order
        // getAllHelpers returns.
        Collections.sort(helperActors,HelperActor.HaComparator);
        for (HelperActor helperActor : helperActors) {
            HelperItem inventoryItem = new HelperItem(this, helperActor, false);
            inventoryTable.add(inventoryItem);
        }
        Cell cell = this.add(scrollTable).bottom().expand().padBottom(14).right().padRight(33);
        cell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
        // The visible width is three and a half tiles less 3. For example, a tile 100 wide gives
        // 300 + 50 - 3 = 347, so a fourth tile shows by half. The pane's own width on the next
        // line is set to the same value.
        cell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*3 + UiAsset.SHOP_ITEM_TILE.getWidth()/2 - 3);
        scrollTable.width = UiAsset.SHOP_ITEM_TILE.getWidth()*3 + UiAsset.SHOP_ITEM_TILE.getWidth()/2 - 3;
        // Starts one tile width to the negative side, the same offset initHelperOutfits(int) uses
        // for page 0.
        scrollTable.setScrollX(-UiAsset.SHOP_ITEM_TILE.getWidth()*1);
    }

    public int getTotalOutfitsCount(){
        // Every asset in the "boundhelpers" category counts as one outfit across all helpers.
        return AssetHelper.getAllAssetsForCategory("boundhelpers").size();
    }
    @Override
    public void initializeItemsTable(Object data) {
    }

    /**
     * Switches to the outfit view of the given helper, starting at page 0.
     */
    public void initHelperOutfits(HelperItem selectedHelper) {
        this.selectedHelper = selectedHelper;
        displayHelperOutfits(0);
    }
    private void displayHelperOutfits(int pageNumber){
        initHelperOutfitsPopupBackground();
        initHelperOutfits(pageNumber);
    }
    private void initHelperOutfitsPopupBackground(){
        // The title is the first word of the helper name before any colon, upper-cased: "Ann Lee:
        // Cook" gives "ANN".
        initHeader(((HelperActor)selectedHelper.backedHelperActor).name.split(":")[0].split(" ")[0].toUpperCase());
        // selectedHelper is now set, so the bar shows this helper's owned count out of its
        // totalHelperOutfitCount.
        createInfoBar();
        TextureAssetImage wardrobeBackgorund = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        wardrobeBackgorund.x = (width - wardrobeBackgorund.width)/ 2 ;
        wardrobeBackgorund.y = 15;
        this.addActor(wardrobeBackgorund);
    }
    private void initHelperOutfits(int pageNumber) {
        Table inventoryTable = new Container();

        currentActivePane = new GameScrollPane<Container>(inventoryTable, this, UiAsset.SHOP_ITEM_TILE.getWidth());
        // Non-default outfit assets are looked up as this normalized id plus "_" plus the outfit
        // id.
        String backedHelperId = Helper.normalizeHelperId(selectedHelper.backedHelperActor.getHelperId());
        List<Integer> purchasedOutfits = (List<Integer>)selectedHelper.backedHelperActor.purchasedOutfits;
        List<Integer> allHelperOutfits = getAllHelperOutfits();
        List<OutfitItem> outfitItemsAvailable = new ArrayList<OutfitItem>();
        if(allHelperOutfits != null && allHelperOutfits.size() > 0) {
            for (Integer outfitId : allHelperOutfits) {

                boolean alreadyPurchased = false;
                // Linear search of the owned ids. A null or empty list leaves every outfit
                // unowned, except the default one.
                if (purchasedOutfits != null && purchasedOutfits.size() > 0) {
                    for (Integer purchasedOutfitId : purchasedOutfits) {
                        if (outfitId.equals(purchasedOutfitId)) {
                            alreadyPurchased = true;
                            break;
                        }
                    }
                }
                com.draviria.animaltown.db.Asset outfitAsset;
                // The default outfit uses the plain helper asset and is always treated as owned.
                if(outfitId == Config.DEFAULT_OUTFIT_ID) {
                    outfitAsset = AssetHelper.getAsset(backedHelperId);
                    alreadyPurchased = true;
                } else {
                    outfitAsset = AssetHelper.getAsset(backedHelperId + "_" + outfitId);
                }
                // Owned outfits go straight into the table in the order getAllHelperOutfits
                // returns them, so they come before every unowned one. The last constructor
                // argument follows alreadyPurchased.
                if(alreadyPurchased){
                    OutfitItem inventoryItem = new OutfitItem(this, outfitAsset, this.selectedHelper, false,true);
                    inventoryTable.add(inventoryItem);

                } else {
                    OutfitItem inventoryItem = new OutfitItem(this, outfitAsset, this.selectedHelper, false,false);
                    outfitItemsAvailable.add(inventoryItem);
                }
            }
        }

        //Populate the rest of the un-owned items
        Collections.sort(outfitItemsAvailable,OutfitItem.OIComparator);
        // Unowned outfits are appended only after OIComparator has sorted them.
        for(OutfitItem itemWidget : outfitItemsAvailable){
            inventoryTable.add(itemWidget);
        }
        Cell<GameScrollPane> cell = this.add(currentActivePane).bottom().expand().padBottom(14).right().padRight(33);
        cell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
        cell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth()*3 + UiAsset.SHOP_ITEM_TILE.getWidth()/2 - 3);
        currentActivePane.width = UiAsset.SHOP_ITEM_TILE.getWidth()*3 + UiAsset.SHOP_ITEM_TILE.getWidth()/2 - 3;

        // Page p scrolls to (p - 1) tile widths: page 0 gives minus one tile width, and page 2
        // gives plus one.
        currentActivePane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth()*(pageNumber-1));
        currentActivePane.refreshActiveAssets(currentActivePane.getScrollX());
    }
    /**
     * Collects the selected helper's outfit ids by scanning every "boundhelpers" asset whose
     * normalized id matches the helper's. The order follows the category list, and an asset whose
     * outfit part isn't numeric makes Integer.parseInt throw NumberFormatException.
     */
    private List<Integer> getAllHelperOutfits(){
        List<Asset> outfitAssets = AssetHelper.getAllAssetsForCategory("boundhelpers");
        List<Integer> allHelperOutfits = new ArrayList<Integer>();
        for(Asset asset:outfitAssets){
            if(Helper.normalizeHelperId(selectedHelper.backedHelperActor.getHelperId()).equals(Helper.normalizeHelperId(asset.id))){
                allHelperOutfits.add(Integer.parseInt(Helper.getOutfitIdFromHelperId(asset.id)));
            }
        }
        return allHelperOutfits;
    }


    /**
     * Builds one row and adds it to the popup's table. The row shows the island dollar
     * collectable's name and the user's count of it, then the purchased-outfits label and an
     * owned/total figure.
     */
    private void createInfoBar() {

        Collectable islandDollarCaseCollectable = AssetHelper.getCollectableById(UiText.ISLAND_DOLLAR_ID.getText());

        int numberPurchased, maxNumber;

        // With no helper selected, the counts cover all outfits; otherwise only the selected
        // helper's.
        if (selectedHelper == null) {
            numberPurchased = User.getCollectedOutfitsCount();
            maxNumber = totalOutfits;
        } else {
            numberPurchased = User.getCollectedHelperOutfitsCount(((HelperActor) selectedHelper.backedHelperActor).getHelperId());
            maxNumber = selectedHelper.totalHelperOutfitCount;
        }

        infoBar = new Container();

        Label.LabelStyle resourceLabelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.RESOURCE_BAR.getName(), Label.LabelStyle.class);

        Label resourceNameLabel = new Label(islandDollarCaseCollectable.name, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
        infoBar.add(resourceNameLabel).padLeft(25).padTop(0);

        // The leading spaces put a gap between the currency icon and the number.
        String amount = "   " + User.getCollectableCount(islandDollarCaseCollectable.id);
        infoBar.addTextImage(UiAsset.OUTFIT_CURRENCY, amount, resourceLabelStyle).padLeft(5);

        resourceNameLabel = new Label(UiText.PURCHASED_OUTFITS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
        infoBar.add(resourceNameLabel).padLeft(10).padTop(0);

        // Shows owned over total: 3 of 8 gives "  3/8".
        amount = "  " + numberPurchased + "/" + maxNumber;
        infoBar.addTextImage(UiAsset.OUTFIT_BUTTON, amount, resourceLabelStyle).padRight(5).padLeft(10);

        // The negative top pad pulls the bar 10 up into the space above its cell.
        add(infoBar).padLeft(0).padTop(-10);
    }
    /**
     * The header container, the return and close buttons and the title label are built only on the
     * first call. Later calls after clear() reuse those widgets, reposition and re-add the title
     * stack and the header, and change only the text.
     */
    protected void initHeader(String titleString) {
        if (headerTable == null) {
            headerTable = new Container();
            // Routes the header's return and close buttons to this popup's click method.
            headerTable.setListener(this);
            headerTable.addImageButton(UiAsset.SHOP_RETURN_BUTTON, UiAsset.SHOP_RETURN_BUTTON_H, WidgetId.RETURN_BUTTON).left().padLeft(12).padBottom(-2);

            titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) width, 0);
            titleLabel = new Label(titleString, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_CUSTOM_BROWN));
            titleLabel.setAlignment(4, 1);
            titleStack.addActor(titleLabel);
            headerTable.addImageButton(UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, WidgetId.CLOSE_BUTTON).right().padRight(10).expand();
        }
        // Set on every call because the title stack is positioned as an absolute actor, not by the
        // table.
        titleStack.y = 398;
        addActor(titleStack);
        titleLabel.setText(titleString);
        this.add(headerTable).expand().fillX().top().padTop(10);
    }

    @Override
    public void click(WidgetId id) {
        // Any other widget id is ignored here.
        switch(id) {
            case RETURN_BUTTON:
                initializeMainWindow();
                break;
            case CLOSE_BUTTON:
                stash(true);
                break;
        }
    }
    public void initializeMainWindow() {
        // Reset before rebuilding so that createInfoBar shows global counts. clear() drops the
        // current view's actors and cells, header included, before the helper list is built again.
        selectedHelper = null;
        clear();
        initializeHelpersPopup();
    }
  }
