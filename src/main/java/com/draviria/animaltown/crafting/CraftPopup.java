/*
 * Full-screen crafting popup for one crafting building, with a scrollable column of recipe tabs on
 * the left, a detail pane for the chosen recipe's output, duration and required-item tiles, and a
 * row holding a craft/buy button and an upgrade button. Selecting a tab calls back into
 * initCraftItemRequiredItems, which refills the detail pane and then rebuilds the buttons, so the
 * buttons follow the tiles currently in the pane. The craft button has three states set by
 * checkAndToggleMainButton: craft when every requirement is held, buy-all with a gold price when
 * every shortfall has a skip cost, and disabled otherwise. click tells these states apart by
 * reading the button's label text.
 */
package com.draviria.animaltown.crafting;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.common.CompositeButton;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerGroup;
import com.draviria.animaltown.ui.common.FriendContainer;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.UpgradeBuildingPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CraftPopup extends PopUp {

    ContainerGroup resourcesGroup;
    /**
     * Building level of the crafting actor, replaced in the constructor before the tabs are built.
     * checkAndLockTab locks any recipe whose asset level is above it, so the initial 4 is never
     * the value it compares against.
     */
    int level = 4;
    private VerticalContainer itemTabs;
    CraftActor craftActor;
    private CompositeButton craftButton;
    private Button upgradeButton;
    private Container buttonContainer;
    private FlickScrollPane scrollPane;
    /**
     * Detail pane for the selected recipe. Its children are the name row and one CraftitemTileUI
     * per required item, and the cost, availability and purchase logic all find the tiles by
     * scanning this container's actors.
     */
    private VerticalContainer craftitemRequiredItemVC;
    List<FriendContainer> craftTabFriendContainers = null;
    /**
     * Recipe shown in the detail pane, handed to beginCraftingItem when the craft button is
     * pressed in its craft form.
     */
    private Craftitem currentCraftitem;
    /**
     * Sum of the tiles' skip costs, shown on the buy-all button and compared with the user's gold
     * before buying. It keeps its previous value until updateTotalSkipCostLabel recomputes it.
     */
    private int totalSkipCost;

    public CraftPopup(CraftActor craftActor) {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.CRAFT_POPUP);
        this.craftActor = craftActor;
        level = craftActor.userAsset.getLevel();
        String title = Utility.toUpperCase(craftActor.userAsset.getAsset().name) + " " + UiText.CRAFTING.getText() + " (LEVEL " + craftActor.userAsset.getLevel() + ")";
        initTitleAndCloseButton(title, 415, 800, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN);
        List<AssetCraftitem> allCraftitems = craftActor.getAllCraftitems();
        initItemTabs(WidgetId.CRAFT_TAB_ITEM_BUTTON, allCraftitems);
        ((CraftTabFriendContainer) itemTabs.getCells().get(0).getWidget()).click(0, 0);
        // Runs after the tab click, so the buttons are built against whatever tiles that click
        // left in the detail pane.
        initButtons();
    }

    public void initCraftItemRequiredItems(Craftitem craftitem) {
        // Clearing first drops the previous recipe's tiles, which the cost and availability scans
        // would otherwise still count.
        craftitemRequiredItemVC.clear();
        currentCraftitem = craftitem;
        Container craftName = new Container();
        String itemName = "";
        // Item ids ending in "collectable" are looked up as collectables and all others as
        // resources. Craftitem.isCollectable applies the same suffix test.
        if (craftitem.item.endsWith("collectable")) {
            itemName = Collectable.findById(craftitem.item).name;
        } else {
            itemName = DbResource.findByResourceId(craftitem.item).getName();
        }
        // The count is written only for batches above one. For example, quantity 3 puts 3 before
        // the name, while quantity 1 puts no count.
        Label craftButtonLabel = new Label(UiText.CRAFT + " " + (craftitem.quantity > 1 ? craftitem.quantity + " " : " ") + Utility.toUpperCase(itemName), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
        craftButtonLabel.setAlignment(4, 1);
        // Padding of 250 minus half the label width centres the label on x = 250 of the row. A
        // 200-wide label gets padLeft 150.
        craftName.add(craftButtonLabel).padLeft(250 - (int) craftButtonLabel.width / 2);
        Label craftDuration = new Label(getTimeText(craftitem.craftDuration), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_ORANGE_RED));
        craftDuration.setAlignment(16, 16);
        int width = 240;
        // The duration's padding subtracts half of both widths from 240. With a 200-wide name and
        // a 60-wide duration that is 240 - 100 - 30 = 110.
        craftName.add(craftDuration).padLeft(width - (int) craftButtonLabel.width / 2 - (int) craftDuration.width / 2);
        craftitemRequiredItemVC.add(craftName).padTop(10);

        // Tiles are placed at fixed coordinates rather than through the layout, stacked at y 190,
        // 100 and 10. The first required item always gets a tile; the second and third get one
        // only when their ids are non-null and not empty.
        CraftitemTileUI craftitemTileUI = new CraftitemTileUI(craftitem, craftitem.reqItem1, this, WidgetId.CRAFTITEM_TILE_UI.getName());
        craftitemTileUI.x = 52;
        craftitemTileUI.y = 190;
        craftitemRequiredItemVC.addActor(craftitemTileUI);
        if (craftitem.reqItem2 != null && !craftitem.reqItem2.equals("")) {
            CraftitemTileUI craftitemTileUI1 = new CraftitemTileUI(craftitem, craftitem.reqItem2, this, WidgetId.CRAFTITEM_TILE_UI.getName());
            craftitemTileUI1.x = 52;
            craftitemTileUI1.y = 100;
            craftitemRequiredItemVC.addActor(craftitemTileUI1);
        }
        if (craftitem.reqItem3 != null && !craftitem.reqItem3.equals("")) {
            CraftitemTileUI craftitemTileUI2 = new CraftitemTileUI(craftitem, craftitem.reqItem3, this, WidgetId.CRAFTITEM_TILE_UI.getName());
            craftitemTileUI2.x = 52;
            craftitemTileUI2.y = 10;
            craftitemRequiredItemVC.addActor(craftitemTileUI2);
        }
        // Rebuilding the buttons here makes the craft button recompute its state from the tiles
        // just added.
        initButtons();
    }

    /**
     * The detail pane and the tab list are created only on the first call. Later calls
     * re-initialize the existing containers and reposition the scroll pane.
     */
    private void initItemTabs(WidgetId widgetId, List<AssetCraftitem> assetCraftitems) {
        if (craftitemRequiredItemVC == null) {
            craftitemRequiredItemVC = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN);
            craftitemRequiredItemVC.x = 200;
            craftitemRequiredItemVC.y = 70;
            addActor(craftitemRequiredItemVC);
        }
        if (itemTabs == null) {
            itemTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight() * 4);
            scrollPane = new FlickScrollPane(itemTabs);
            scrollPane.setScrollingDisabled(true, false);
            FriendContainer.ContainerStyle containerStyle = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES_H, UiAsset.SHOP_TAB_RESOURES);
            craftTabFriendContainers = new ArrayList<FriendContainer>();
            for (AssetCraftitem item : assetCraftitems) {
                CraftTabFriendContainer resourceFriendContainer;
                if (item.getCraftitem().item.endsWith("collectable")) {
                    Collectable collectable = Collectable.findById(item.getCraftitem().item);
                    resourceFriendContainer = new CraftTabFriendContainer(containerStyle, collectable, item.getCraftitem(), WidgetId.CRAFT_TAB_ITEM_BUTTON, this);
                    checkAndLockTab(resourceFriendContainer, item);
                    itemTabs.add(resourceFriendContainer).align(8);
                } else {
                    DbResource.Resource resource = DbResource.findByResourceId(item.getCraftitem().item);
                    resourceFriendContainer = new CraftTabFriendContainer(containerStyle, resource, item.getCraftitem(), WidgetId.CRAFT_TAB_ITEM_BUTTON, this);
                    checkAndLockTab(resourceFriendContainer, item);
                    itemTabs.add(resourceFriendContainer).align(8);
                }
                craftTabFriendContainers.add(resourceFriendContainer);
            }
            this.resourcesGroup = new ContainerGroup(craftTabFriendContainers);
        }
        resourcesGroup.initializeAllContainers();

        scrollPane.width = UiAsset.SHOP_TAB_RESOURES.getWidth();
        // The height fits every tab plus 30. The pane's bottom moves down 80 per tab from 400 and
        // is clamped at 80: 3 tabs give y 160, while 5 tabs would give 0 and are raised to 80.
        scrollPane.height = craftTabFriendContainers.size() * UiAsset.SHOP_TAB_RESOURES.getHeight() + 30;
        scrollPane.x = 30;
        scrollPane.y = 400 - craftTabFriendContainers.size() * 80;
        if (scrollPane.y < 80) {
            scrollPane.y = 80;
        }
        addActor(scrollPane);
    }

    private void initButtons() {
        // The first call creates the button row at (470, 40). Later calls clear it and build fresh
        // craft and upgrade buttons, so the fields then point at the new buttons.
        if (buttonContainer == null) {
            buttonContainer = new Container();
            buttonContainer.x = 470;
            buttonContainer.y = 40;
            addActor(buttonContainer);
        } else {
            buttonContainer.clear();
        }
        // The craft button starts in its buy-all form, priced at the current totalSkipCost.
        // checkAndToggleMainButton at the end replaces the label when crafting is possible or when
        // buying is impossible.
        craftButton = new CompositeButton(UiAsset.BUTTON_XLARGE, UiAsset.BUTTON_XLARGE_H, LabelStyleName.BOLD_24_CUSTOM_BROWN, UiAsset.COST_DISPLAY_GOLD, UiAsset.COST_DISPLAY_GOLD_H, TextButtonStyleName.COMPLETE_ASSET_SUB_BUTTON_LABEL, WidgetId.CRAFT_BUTTON, WidgetId.LABEL_NAME, totalSkipCost + "", UiText.POPUP_BUY_ALL.getText(), this);
        Cell mainButton = craftButton.getCell(WidgetId.SUB_BUTTON.getName());
        mainButton.padLeft(7);
        Cell valueLabelCell = craftButton.getCell(WidgetId.LABEL_NAME.getName());
        valueLabelCell.expand();
        craftButton.setListener(this);
        buttonContainer.add(craftButton).padRight(8);
        TextButton.TextButtonStyle textStyle = skin.getStyle(TextButtonStyleName.BOLD_24_CUSTOMBROWN);
        Cell buttonCell = buttonContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.UPGRADE_BUTTON, UiText.UPGRADE.getText(), textStyle, true);
        upgradeButton = (TextButton) buttonCell.getWidget();
        Cell cell = (Cell) upgradeButton.getCells().get(0);
        cell.padBottom(8).right();
        buttonContainer.setListener(this);
        // A building that cannot be upgraded keeps the upgrade button visible but untouchable,
        // drawn with an up patch tinted by the deactivated colour.
        if(!craftActor.canBeUpgraded()){
            upgradeButton.touchable = false;
            Button.ButtonStyle style = upgradeButton.getStyle();
            style.up = new NinePatch(style.up, Config.DEACTIVATED_COLOR);
        }
        checkAndToggleMainButton();
    }

    public void updateTotalSkipCostLabel() {
        // Recomputes the skip cost from zero over all tiles in the detail pane. The null check
        // lets it be called before initButtons has created the craft button.
        if (craftButton != null) {
            totalSkipCost = 0;
            for (Actor actor : craftitemRequiredItemVC.getActors()) {
                if (actor instanceof CraftitemTileUI) {
                    totalSkipCost += ((CraftitemTileUI) actor).getSkipCost();
                }
            }
            craftButton.updateValueLabel(totalSkipCost + "");
        }
    }

    /**
     * Formats seconds as days, hours and minutes, leaving out zero parts and any leftover seconds.
     * For example, 90061 gives 1d, then 1hr from the remaining 3661, then 1m from 61, so
     * "1d1hr1m". Anything under 60 seconds gives no text.
     */
    protected String getTimeText(int timeInSeconds) {
        String timeText = "";
        int days = timeInSeconds / (60 * 60 * 24);
        if(days >= 1){
            timeText = days + "d";
            timeInSeconds = timeInSeconds % (60 * 60 * 24);
        }
        int hours = timeInSeconds / (60 * 60);
        if(hours >= 1){
            timeText = timeText + hours + "hr";
            timeInSeconds = timeInSeconds % (60 * 60);
        }

        int minutes = timeInSeconds/60;
        if(minutes >= 1){
            timeText = timeText + minutes + "m";
            timeInSeconds = timeInSeconds % 60;
        }
        return timeText;
    }
    
    private void checkAndLockTab(Container container, AssetCraftitem assetCraftitem) {
        int assetLevel = assetCraftitem.getAssetLevel();
        // A recipe whose asset level is above the building's level gets a lock icon and a "LEVEL
        // n" caption and stops taking touches. The cast requires the container to be a
        // FriendContainer.
        if (level < assetLevel) {
            TextureAssetImage lockTexture = new TextureAssetImage(UiAsset.CRAFT_TAB_LOCK);
            Label levelTitle = new Label("LEVEL " + assetLevel, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
            container.add(lockTexture).padLeft(10).padTop(15);
            container.add(levelTitle).padLeft(3).padTop(15);
            container.touchable = false;
            ((FriendContainer) container).setLock(true);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {

    }

    @Override
    public void click(WidgetId widgetId) {
        switch (widgetId) {
            case CLOSE_BUTTON:
                stash();
                break;
            case CRAFT_BUTTON:
                Cell valueLabelCell = craftButton.getCell(WidgetId.LABEL_NAME.getName());
                Label valueLabel = (Label)valueLabelCell.getWidget();
                // The label text carries the state: it reads the buy-all text only while
                // checkAndToggleMainButton has left the button in its purchasable form.
                if(valueLabel.getText().equals(UiText.POPUP_BUY_ALL.getText())){
                    // With enough gold, each tile buys its own shortfall; without it, JamPopup is
                    // shown for the whole total skip cost. Both paths break before the stash call,
                    // so the popup stays open.
                    if(User.getResourceCount(DbResource.Resource.GOLD) >= totalSkipCost){
                        for (Actor actor : craftitemRequiredItemVC.getActors()) {
                            if (actor instanceof CraftitemTileUI) {
                                ((CraftitemTileUI) actor).onBuyGold();
                            }
                        }
                        break;
                    } else {
                        JamPopup.show(craftActor.userAsset.getAsset(), DbResource.Resource.GOLD, totalSkipCost, JamPopup.JamPopupSource.CRAFT_ASSET, "", "");
                        break;
                    }
                } else {
                    // This is the crafting path. Required quantities are taken from the user only
                    // if beginCraftingItem accepts the recipe, and the popup closes whether it did
                    // or not.
                    boolean response = craftActor.beginCraftingItem(currentCraftitem);
                    if(response){
                        for (Actor actor : craftitemRequiredItemVC.getActors()) {
                            // The exact class comparison matches CraftitemTileUI itself but not
                            // its subclasses, unlike the instanceof checks used elsewhere in this
                            // class.
                            if (actor.getClass() == CraftitemTileUI.class) {
                                CraftitemTileUI craftitemTileUI = ((CraftitemTileUI) actor);
                                // Each tile gets its own difference map, filled by
                                // reduceFromUserGameItem and applied to the user straight away.
                                Map<DbResource.Resource, Integer> map = User.getNewResourceDifferenceMap();
                                craftitemTileUI.requiredItem.reduceFromUserGameItem(craftitemTileUI.getRequiredQuantity(), map, false);
                                User.updateResourceCount(map);
                            }
                        }
                    }
                }
                stash();
                break;
            case UPGRADE_BUTTON:
                PopupGroup.addPopUp(new UpgradeBuildingPopUp(craftActor, KiwiGame.getSkin(), this));
                break;
        }
    }

    protected void enableMainButton() {
        craftButton.touchable = true;
        // Restores the button's normal up patch; disableMainButton swaps in the greyed
        // BUTTON_XLARGE_D variant instead.
        craftButton.setBackground(craftButton.mainButtonUpAsset.getPatch());
    }

    protected void disableMainButton() {
        craftButton.touchable = false;
        craftButton.setBackground(UiAsset.BUTTON_XLARGE_D);
    }

    /**
     * Returns false as soon as a tile is short and has a skip cost of zero or less, so a shortfall
     * without a price blocks buying all. A tile that already has enough never blocks.
     */
    private boolean canBuyAllItems() {
        for (Actor actor : craftitemRequiredItemVC.getActors()) {
            if (actor instanceof CraftitemTileUI) {
                CraftitemTileUI craftitemTileUI = (CraftitemTileUI) actor;
                if(craftitemTileUI.getRequiredQuantity() > craftitemTileUI.getCurrentQuantity() && craftitemTileUI.getSkipCost() <= 0)
                    return false;
            }
        }
        return true;
    }

    /**
     * True when every tile holds at least its required quantity. With no tiles in the pane it is
     * also true.
     */
    private boolean isAllRequiredItemsExist() {
        for (Actor actor : craftitemRequiredItemVC.getActors()) {
            if (actor instanceof CraftitemTileUI) {
                CraftitemTileUI craftitemTileUI = (CraftitemTileUI) actor;
                if(craftitemTileUI.getRequiredQuantity() > craftitemTileUI.getCurrentQuantity())
                    return false;
            }
        }
        return true;
    }

    @Override
    public void checkAndToggleMainButton() {
        // If every item is present, the button gets a plain craft label and is enabled. If items
        // are short but every shortfall has a price, it keeps the buy-all form and refreshes its
        // price. Otherwise it gets the craft label and is disabled.
        if (isAllRequiredItemsExist()) {
            craftButton.clear();
            craftButton.addCustomLabel(UiText.CRAFT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), WidgetId.LABEL_NAME, true).padBottom(7).center().expand().padRight(6);
            enableMainButton();
        } else {
            if (canBuyAllItems()) {
                updateTotalSkipCostLabel();
            } else {
                craftButton.clear();
                craftButton.addCustomLabel(UiText.CRAFT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_BROWN), WidgetId.LABEL_NAME, true).padBottom(7).center().expand().padRight(6);
                disableMainButton();
            }
        }
    }

    private void setTotalSkipCost(int totalSkipCost) {
        this.totalSkipCost = totalSkipCost;
    }
}
