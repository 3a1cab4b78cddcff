/*
 * Runs the in-game market popup, which has three views: a menu of category tiles, a horizontally
 * scrolling item list for one category, and a resource shop with four tabs of purchase plans.
 * Static maps hold category asset lists, per-category scroll panes, item wrappers and resource
 * panes across Shop instances until disposeOnFinish clears them. Clicks enter through click or
 * openShopView, which clear the popup and build the requested view, while initializeMainWindow and
 * deactivate rebuild the category menu. The constructor creates the categoryAssetsMap entries, so
 * it has to run before loadGameScrollPanes fills each category pane through initializeItemsTable,
 * loadWidget and refreshAssetsMap.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeaturedAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.ContainerGroup;
import com.draviria.animaltown.ui.common.FriendContainer;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.TabFriendContainer;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.BogoPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Shop extends PopUp implements IClickListener, ScrollTable {
    /**
     * Set by initResourceShop(Resource, String) to record what opened the resource shop, and reset
     * to null when the shop is closed.
     */
    public static String jamPopupSource;
    /**
     * Cached asset list for each visible category, keyed by category id. refreshAssetsMap only
     * refills keys that already exist, and intializeContents is the only code that creates them.
     */
    public static Map<String, List<Asset>> categoryAssetsMap = new HashMap<String, List<Asset>>();
    /**
     * One scroll pane per category id. loadGameScrollPanes builds them, and because the map is
     * static they outlive any single Shop.
     */
    public static Map<String, GameScrollPane> categoryScrollPanes = new HashMap<String, GameScrollPane>();
    /**
     * Reuses item wrappers between refreshes. The key is the category id followed directly by the
     * asset id, so a category "featureds" with an asset "tree1" gives the key "featureds" +
     * "tree1".
     */
    private static Map<String, ShopItem.ShopItemWrapper> assetShopItemsMap = new HashMap<String, ShopItem.ShopItemWrapper>();
    /**
     * Featured list read from AssetHelper the first time the featured category is refreshed, then
     * kept until disposeOnFinish.
     */
    private static List<FeaturedAsset> fAssets = null;
    /**
     * Resource plan panes, keyed by the tab id that opened them and created on first use in
     * populateResourcePlans.
     */
    private static Map<WidgetId, FlickScrollPane> resourceScrollPanes = new HashMap<WidgetId, FlickScrollPane>();
    public static String CATEGORY_BOX_STYLE = "shop_category_menu";
    Container categoryContainer;
    ShopScrollPane marketScrollPane;
    TextureAssetImage mainBrownBg = null;
    public Container resourceBar = null;
    private Label titleLabel;
    private Container headerTable;
    /**
     * The two page-indicator dots under the category menu. openShopView and ShopScrollPane.act
     * keep exactly one of them checked to match the scroll position.
     */
    private Cell<Button> iconActiveButton;
    private Cell<Button> iconInActiveButton;
    private WidgetId clickedWidgetId;
    /**
     * Reset by activate. Closing the shop requests the non-purchase ad only while this is false.
     */
    public boolean purchasedSomething = false;
    public GameScrollPane currentActivePane;
    /**
     * The category whose item list is showing, or null while the menu or the resource shop is
     * showing.
     */
    public AssetCategory selectedCategory;
    GameStack titleStack;

    public Shop() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SHOP_POPUP);
        initializeShop();
    }

    /**
     * Builds a GameScrollPane for every category that is not hidden in the market and fills it
     * right away through initializeItemsTable. Because loadWidget iterates the categoryAssetsMap
     * list for each category, a Shop has to be constructed first so those lists exist.
     */
    public void loadGameScrollPanes() {
        List<AssetCategory> assetCategoryList = AssetHelper.getAllAssetCategories();
        // Categories hidden in the market get no scroll pane
        List<AssetCategory> hiddenInMarketCategories = new ArrayList<AssetCategory>();
        for (AssetCategory cat : assetCategoryList) {
            if (cat.isHiddenInMarket()) {
                hiddenInMarketCategories.add(cat);
            }
        }
        // Removal happens in a second loop because removing from assetCategoryList while iterating
        // it in the first loop would throw ConcurrentModificationException.
        for (AssetCategory cat : hiddenInMarketCategories) {
            assetCategoryList.remove(cat);
        }

        if (!assetCategoryList.isEmpty()) {
            for (AssetCategory assetCategory : assetCategoryList) {
                Container assetContainer = new Container();
                // The tile width passed in is the pane's step size in pixels, which
                // initCategoryContents also uses to turn a page number into a scroll offset.
                GameScrollPane scrollPane = new GameScrollPane(assetContainer, this, UiAsset.SHOP_ITEM_TILE.getWidth());
                categoryScrollPanes.put(assetCategory.id, scrollPane);
                initializeItemsTable(assetCategory.id);
            }
        }
    }

    private void initializeShop() {
        intializeBackground();
        intializeContents();

    }

    /**
     * Returns to the category menu. Items of the category being left are freed before clear()
     * removes its pane, and the menu is then rebuilt from the cached categoryContainer and
     * marketScrollPane.
     */
    public void initializeMainWindow() {
        if (selectedCategory != null) {
            freeShopItemsForCategory(selectedCategory.id);
        }
        selectedCategory = null;
        clear();
        initializeShop();
    }

    protected void intializeBackground() {
        // The title, size, close button and style are passed to the PopUp base. The full-screen
        // window image below is created once and re-centred on every call.
        initTitleAndCloseButton("MARKET", 396, 800, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_52_CUSTOM_BROWN);

        if (mainBrownBg == null) {
            mainBrownBg = new TextureAssetImage(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
        }
        mainBrownBg.x = (width - mainBrownBg.width) / 2;
        mainBrownBg.y = 20;
        addActor(mainBrownBg);

        // A row of two dot buttons that acts as a page indicator for the category menu. The first
        // dot starts checked, meaning the menu starts scrolled to its start.
        Container container = new Container();
        container.setListener(this);
        container.setPosition(205, 8);
        container.setWidth(400);
        container.setHeight(22);
        container.align(1);
        addActor(container);
        iconActiveButton = container.addImageButton(UiAsset.INACTIVE_DOT_BUTTON, UiAsset.ACTIVE_DOT_BUTTON,
                UiAsset.ACTIVE_DOT_BUTTON, WidgetId.ACTIVE_DOT_BUTTON);
        ((Button) iconActiveButton.getWidget()).setChecked(true);
        iconActiveButton.padRight(5);
        iconInActiveButton = container.addImageButton(UiAsset.INACTIVE_DOT_BUTTON, UiAsset.ACTIVE_DOT_BUTTON,
                UiAsset.ACTIVE_DOT_BUTTON, WidgetId.INACTIVE_DOT_BUTTON);
    }

    /**
     * The PREV branch always works out to zero, because currentScrollPos is multiplied by 0f, so
     * it returns to the start. Any other string scrolls to a fixed 150 pixels.
     */
    private void scrollContents(String MeraOrCustom) {
        float currentScrollPos = marketScrollPane.getScrollX();
        float nextScrollPos = 0;
        if (MeraOrCustom.equalsIgnoreCase("PREV")) {
            nextScrollPos = -1 * currentScrollPos * 0f;
        } else {
            nextScrollPos = 150f;
        }

        Gdx.app.log("SHOP", "Scrolling " + nextScrollPos);
        marketScrollPane.setScrollX(nextScrollPos);
    }

    /**
     * categoryContainer and marketScrollPane are built only once per Shop. Later calls after
     * clear() only add the existing pane back into the table.
     */
    private void intializeContents() {
        if (categoryContainer == null) {
            categoryContainer = new Container(WidgetId.SHOP_CATEGORY_WINDOW);
            categoryContainer.setListener(this);
            List<AssetCategory> assetCategoryList = AssetHelper.getAllAssetCategories();

            // Categories hidden in the market are left out, except resources
            List<AssetCategory> hiddenInMarketCategories = new ArrayList<AssetCategory>();
            for (AssetCategory cat : assetCategoryList) {
                if (cat.isHiddenInMarket()) {
                    hiddenInMarketCategories.add(cat);
                }
            }
            // The resources category is taken out of the hidden list, so its tile stays in the
            // menu even when it is flagged hidden. A click on it opens the resource shop rather
            // than an item list.
            hiddenInMarketCategories.remove(AssetCategory.getCategory(Config.AssetCategoryName.RESOURCES));
            for (AssetCategory cat : hiddenInMarketCategories) {
                assetCategoryList.remove(cat);
            }

            if (!assetCategoryList.isEmpty()) {
                // Only the first category is checked. If the static map already has its list, the
                // map is assumed to be filled from an earlier Shop and is not reset.
                if (categoryAssetsMap.get(assetCategoryList.get(0).id) == null) {
                    for (AssetCategory assetCategory : assetCategoryList) {
                        List<Asset> itemList = new ArrayList<Asset>();
                        categoryAssetsMap.put(assetCategory.id, itemList);
                    }
                }
                initCategoriesMenu(categoryContainer, assetCategoryList);
            }

        }

        if (marketScrollPane == null) {
            Table container = new Container();
            container.add(categoryContainer);
            marketScrollPane = new ShopScrollPane(container, this, UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth());
        }

        add(marketScrollPane).bottom().padBottom(29).left().padLeft(35).right().padRight(35);
    }

    /**
     * Puts the category tiles into two rows: the first five tiles, then a row break, then the
     * rest. Tiles 0 to 3 get 2 px right padding and tile 4 gets -2. The sixth tile gets 2 px right
     * and top padding and then 4 px left and top padding, which overrides the top value.
     */
    private void initCategoriesMenu(Container categoryContainer, List<AssetCategory> assetCategoryList) {
        int counter = 0;
        for (AssetCategory category : assetCategoryList) {
            ShopCategory templateShopCategory = new ShopCategory(skin, category, this);
            categoryContainer.add(templateShopCategory);
            Cell<Button> templateShopCategoryCell = templateShopCategory.getButtonCell();
            if (counter < 4) {
                templateShopCategoryCell.padRight(2);
            }
            if (counter == 4) {
                templateShopCategoryCell.padRight(-2);
            }
            if (counter > 4) {
                templateShopCategoryCell.padRight(2).padTop(2);
            }

            // The first cell of the tile's button holds its label. Every label gets 105 px top
            // padding, and its right padding is 4 for the featured tile and 12 for all others.
            Cell<Label> templateLabel = templateShopCategoryCell.getWidget().getCells().get(0);
            templateLabel.padTop(105);
            counter++;
            if (counter == 5) {
                categoryContainer.row();
            }

            if (counter == 6) {
                templateShopCategoryCell.padLeft(4).padTop(4);
            }

            if (category.id.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()))) {
                templateLabel.padRight(4);
            } else {
                templateLabel.padRight(12);
            }
            // Registers each category's normal and highlighted menu textures as required by the
            // popup.
            setRequiredAsset(category.getMarketCategoryAsset(), category.getMarketCategoryAsset_H());
        }
    }

    @Override
    public void click(WidgetId clickedWidgetId) {
        // A click always opens the view at page 1.
        openShopView(clickedWidgetId, 1);
    }

    /**
     * Same as a click: the view opens at scroll page 1.
     */
    public void openShopView(WidgetId clickedWidgetId) {
        openShopView(clickedWidgetId, 1);
    }

    /**
     * Clears the popup and builds the view that matches the widget. scrollPage is used only when a
     * category item list is opened. Ids not listed in the switch are ignored.
     */
    public void openShopView(WidgetId clickedWidgetId, int scrollPage) {

        switch (clickedWidgetId) {
            case CLOSE_BUTTON:
                jamPopupSource = null;
                // deactivate also rebuilds the category menu, so the next activation starts from
                // the menu.
                deactivate();
                // The ad is requested only when nothing was bought since activate. Resetting the
                // flag inside the branch changes nothing because it is already false there.
                if (!purchasedSomething) {
                    purchasedSomething = false;
                    KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.MARKET_NONPURCHASE);
                }
                break;
            case RETURN_BUTTON:
                initializeMainWindow();
                break;
            case SILVER_BUTTON:
            case GOLD_BUTTON:
            case CHEER_BUTTON:
            case AXE_BUTTON:
                initResourceShop(clickedWidgetId);
                break;
            case MARKET_CATEGORY_BUTTON:
                // The suffix of a category button is the category id. The resources tile goes to
                // the resource shop and keeps the last tab that was chosen.
                if (clickedWidgetId.getSuffix().equals(Utility.toLowerCase(Config.AssetCategoryName.RESOURCES.name()))) {
                    initResourceShop(clickedWidgetId);
                } else {
                    clear();
                    displayCategoryInfo(clickedWidgetId, scrollPage);
                }
                break;
            // The unchecked dot moves the menu forward to offset 150, and the checked dot moves it
            // back to 0. The dot states are set here right away, and ShopScrollPane.act keeps them
            // in sync when the user drags.
            case INACTIVE_DOT_BUTTON:
                iconActiveButton.getWidget().setChecked(false);
                iconInActiveButton.getWidget().setChecked(true);
                scrollContents("NEXT");
                this.clickedWidgetId = clickedWidgetId;
                break;
            case ACTIVE_DOT_BUTTON:
                iconInActiveButton.getWidget().setChecked(false);
                iconActiveButton.getWidget().setChecked(true);
                scrollContents("PREV");
                this.clickedWidgetId = clickedWidgetId;
                break;
            default:
        }
    }

    public boolean isSelectedCategory(Config.AssetCategoryName assetCategoryName) {
    	return selectedCategory != null && selectedCategory.equals(assetCategoryName, false);
    }

    public void deactivate() {
        super.deactivate();
        initializeMainWindow();
    }

    public void openResourcePlan(WidgetId resourceTab) {
        openShopView(resourceTab);
    }
    ContainerGroup resourcesGroup;
    TextureAssetImage resourcesPaneBg = null;

    /**
     * On the first call, initResourceBar adds and builds the bar. On later calls the same bar is
     * added again, because callers clear() the popup before this, and only its numbers are
     * refreshed.
     */
    private void createOrUpdateResourceBar() {
        if (resourceBar == null) {
            resourceBar = new Container();
            initResourceBar(this, resourceBar);
        } else {
            add(resourceBar).padTop(-15);
            updateResources(resourceBar);
        }
    }

    /**
     * Adds one icon-and-count entry to the bar for each resource, in the order silver, gold,
     * cheer, axe. updateResources depends on that order. In each entry's table the count label is
     * cell 0, and every label gets 30 px of left padding.
     */
    public static Cell<Container> initResourceBar(Container dialog, Container bar) {
        Cell cell = dialog.add(bar);
        cell.padTop(-15);

        Label.LabelStyle labelStyle = KiwiGame.getSkin().getStyle(LabelStyleName.RESOURCE_BAR.getName(), Label.LabelStyle.class);

        Cell<Table> textSilverImage = bar.addTextImage(DbResource.Resource.SILVER.getLocationResource().getShopHeaderAsset(),
                "" + User.getResourceCount(DbResource.Resource.SILVER.getLocationResource()), labelStyle);
        textSilverImage.padRight(5);
        Table silverTable = textSilverImage.getWidget();
        Cell<Label> labelCell = silverTable.getCells().get(0);
        labelCell.padLeft(30);
        

        Cell<Table> textGoldImage = bar.addTextImage(DbResource.Resource.GOLD.getLocationResource().getShopHeaderAsset(),
                "" + User.getResourceCount(DbResource.Resource.GOLD.getLocationResource()), labelStyle);
        textGoldImage.padRight(5);  
        textGoldImage.padLeft(5);
        Table goldTable = textGoldImage.getWidget();
        Cell<Label> labelCellGold = goldTable.getCells().get(0);
        labelCellGold.padLeft(30);
        

        Cell<Table> textCheerImage = bar.addTextImage(DbResource.Resource.CHEER.getLocationResource().getShopHeaderAsset(),
                "" + User.getResourceCount(DbResource.Resource.CHEER.getLocationResource()), labelStyle);
        textCheerImage.padRight(5);
        textCheerImage.padLeft(5);
        Table cheerTable = textCheerImage.getWidget();
        Cell<Label> labelCellCheer = cheerTable.getCells().get(0);
        labelCellCheer.padLeft(30).padTop(6);
        
        Cell<Table> textAxeImage = bar.addTextImage(DbResource.Resource.AXE.getLocationResource().getShopHeaderAsset(),
                "" + User.getResourceCount(DbResource.Resource.AXE.getLocationResource()), labelStyle);
        textAxeImage.padLeft(5);
        Table axeTable = textAxeImage.getWidget();
        Cell<Label> labelCellAxe = axeTable.getCells().get(0);
        labelCellAxe.padLeft(30).padTop(4);
        return cell;
    }

    /**
     * Rewrites the four counts in place. It expects the cell layout built by initResourceBar: bar
     * cells 0 to 3 hold silver, gold, cheer and axe, and the label is cell 0 of each. A null bar
     * is ignored.
     */
    public static void updateResources(Container dialog) {

        if (dialog == null)
            return;
        List<Cell> cells = dialog.getCells();

        Cell<Container> silverButtonContainer = cells.get(0);
        Cell<Label> silverLabel = silverButtonContainer.getWidget().getCells().get(0);
        silverLabel.getWidget().setText("" + User.getResourceCount(DbResource.Resource.SILVER.getLocationResource()));

        Cell<Container> goldButtonContainer = cells.get(1);
        Cell<Label> goldLabel = goldButtonContainer.getWidget().getCells().get(0);
        goldLabel.getWidget().setText("" + User.getResourceCount(DbResource.Resource.GOLD.getLocationResource()));

        Cell<Container> cheerButtonContainer = cells.get(2);
        Cell<Label> cheerLabel = cheerButtonContainer.getWidget().getCells().get(0);
        cheerLabel.getWidget().setText("" + User.getResourceCount(DbResource.Resource.CHEER.getLocationResource()));

        Cell<Container> axeButtonContainer = cells.get(3);
        Cell<Label> axeLabel = axeButtonContainer.getWidget().getCells().get(0);
        axeLabel.getWidget().setText("" + User.getResourceCount(DbResource.Resource.AXE.getLocationResource()));
    }

    /**
     * The button suffix is resolved to a category. An unknown suffix is logged twice, to the
     * custom logger and the handled-exception log, and nothing is built.
     */
    private void displayCategoryInfo(WidgetId categoryButton, int scrollPage) {
        selectedCategory = AssetHelper.getAssetCategory(categoryButton.getSuffix());
        if (selectedCategory == null) {
            KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("" + "WidgetID not present" + categoryButton.getSuffix()));
            KiwiGame.deviceApp.logHandledExceptions(new Exception("" + "WidgetID not present" + categoryButton.getSuffix()));
            return;
        }
        // While a buy-one-get-one sale is running and the notbogofeatured parameter is off, the
        // featured tile opens a BogoPopup for the configured bogo category in place of the
        // featured list.
        if (selectedCategory.id.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name())) && !GameParameter.notbogofeatured
                && SaleSystem.isBogoSaleOn()) {
            AssetCategory assetCategory = AssetHelper.getAssetCategory(GameParameter.bogocategory);
            PopupGroup.addPopUp(new BogoPopup(assetCategory, true));
        } else {
            initCategoryBackground();
            initCategoryContents(selectedCategory, scrollPage);
        }
    }

    /**
     * The header, resource bar and scroll-window image are all added after the caller's clear().
     * initCategoryContents then adds the item pane.
     */
    private void initCategoryBackground() {
        initHeader(selectedCategory.name.toUpperCase());
        createOrUpdateResourceBar();
        TextureAssetImage scrollImage = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        scrollImage.x = (width - scrollImage.width) / 2;
        scrollImage.y = 15;
        addActor(scrollImage);
    }

    /**
     * The header row, with its return and close buttons, and the title stack are built once and
     * reused. Only the title text changes between views. The stack is placed at y 398 and added
     * again on every call because clear() removes it.
     */
    protected void initHeader(String title) {
        if (headerTable == null) {
            headerTable = new Container();
            headerTable.setListener(this);
            Cell returnButton = headerTable.addImageButton(UiAsset.SHOP_RETURN_BUTTON, UiAsset.SHOP_RETURN_BUTTON_H,
                    WidgetId.RETURN_BUTTON);
            returnButton.left().padLeft(12).padBottom(-2);
            titleStack = new GameStack(WidgetId.SHOP_CATEGORY_TITLE, (int) width, 0);
            titleLabel = new Label(title, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_CUSTOM_BROWN));
            titleLabel.setAlignment(4, 1);
            titleStack.addActor(titleLabel);
            headerTable.addImageButton(UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, WidgetId.CLOSE_BUTTON).right().padRight(10).expand();
        }
        titleStack.y = 398;
        addActor(titleStack);
        titleLabel.setText(title);
        add(headerTable).expand().fillX().top().padTop(10);
    }

    /**
     * Shows the category's cached pane. If no pane was loaded for the category, only the header
     * and background appear.
     */
    private void initCategoryContents(AssetCategory assetCategory, int scrollPage) {
        String assetCategoryName = assetCategory.id;
        currentActivePane = categoryScrollPanes.get(assetCategoryName);
        if (currentActivePane == null)
            return;
        refreshCategory(assetCategoryName);
        Cell rowCell = add(currentActivePane).bottom().expand().padBottom(14).right().padRight(33);
        rowCell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
        // The pane is three and a half tiles wide less 3 px, using integer math. For example, a
        // tile width of 201 gives 603 + 100 - 3 = 700.
        rowCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2 - 3);
        currentActivePane.width = UiAsset.SHOP_ITEM_TILE.getWidth() * 3 + UiAsset.SHOP_ITEM_TILE.getWidth() / 2 - 3;
        // Each page is one tile width, so page 1 scrolls to 0 and page 3 scrolls to two tile
        // widths.
        currentActivePane.setScrollX(UiAsset.SHOP_ITEM_TILE.getWidth() * (scrollPage - 1));
        currentActivePane.refreshActiveAssets(currentActivePane.getScrollX());
        // A max scroll of 0 means the pane has not been measured yet. layout() is forced so the
        // scroll offset set above can take effect.
        if (currentActivePane.getMaxX() == 0) {
            currentActivePane.layout();
        }
    }

    /**
     * The ScrollTable callback. GameScrollPane keys are category id strings, so the key is cast to
     * String.
     */
    @Override
    public void initializeItemsTable(Object keyObj) {
        String categoryName = (String) keyObj;
        loadWidget(categoryName);
    }

    /**
     * Has no body here. initCategoryContents calls it before adding the category pane.
     */
    public void refreshCategory(String categoryName) {
    }

    /**
     * Rebuilds the cached asset list for one category within a player-level range and returns how
     * many assets were kept. The count is returned even when the category has no map entry and
     * nothing is stored.
     */
    public long refreshAssetsMap(String categoryName, int levelLow, int levelHigh) {
        // Once the player's XP level passes the all-asset visibility level, the upper bound
        // becomes the game's max level, so every asset above levelLow is shown.
        if (User.currentLevelMap.get(DbResource.Resource.XP).level > GameParameter.all_asset_visibility_level) {
            levelHigh = GameParameter.maxlevel;
        }
        List<Asset> rawItemList = new ArrayList<Asset>();
        if (categoryName.equals(Utility.toLowerCase(Config.AssetCategoryName.FEATUREDS.name()))) {
            if (fAssets == null) {
                fAssets = AssetHelper.getFeaturedItems();
            }
            rawItemList = getAllValidFeaturedAssets(levelLow, levelHigh);
        } else if (categoryName.equals(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()))) {
            // The specials category merges several source categories. A category whose assets are
            // single-owner adds an asset only if the player owns none of it and the merged list
            // does not already have it. A source category that is missing is logged and skipped.
            for (Config.AssetCategoryName name : Config.SPECIAL_CATEGORIES) {
                List<Asset> specialRawItemList = AssetHelper.getCategoryAssets(name.getName(), levelLow, levelHigh);
                AssetCategory batTentCat = AssetHelper.getAssetCategory(name.getName());
                if (batTentCat != null) {
                	if (!batTentCat.isSingleAssetCategory()) {
	                    rawItemList.addAll(specialRawItemList);
	                } else {
	                    for (Asset asset : specialRawItemList) {
	                        if (UserAsset.getUserAssetsbyAssetId(asset.id).size() == 0 && !rawItemList.contains(asset)) {
	                            rawItemList.add(asset);
	                        }
	                    }
	                }
                } else {
                	KiwiGame.deviceApp.getCustomLogger().log("Category is : " + name.getName());
                    KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Shop Category not found for : " + name.getName()), LogEventType.INCONSISTENT_DATA_ERROR);
                    KiwiGame.deviceApp.leaveBreadCrumbs("Category is : " + name.getName());
                    KiwiGame.deviceApp.logHandledExceptions(new Exception("Shop Category not found for : " + name.getName()));
                }
            }
        } else {
            rawItemList = AssetHelper.getCategoryAssets(categoryName, levelLow, levelHigh);
        }

        // Drop assets whose content bundle is not live
        List<Asset> shopAssets = new ArrayList<Asset>();
        // An asset is dropped when it has a non-empty bundle id whose bundle is not live. Assets
        // with no bundle id always stay.
        for (Asset asset : rawItemList) {
            if (asset.bundleid != null && !asset.bundleid.equals("") && !ContentBundle.isLiveBundle(asset.bundleid)) {
                shopAssets.add(asset);
            }
        }
        rawItemList.removeAll(shopAssets);

        // The list object in the map is filled in place, not replaced, so anyone holding a
        // reference to it sees the new contents.
        if (categoryAssetsMap.containsKey(categoryName)) {
            categoryAssetsMap.get(categoryName).clear();
            categoryAssetsMap.get(categoryName).addAll(rawItemList);
        }
        return rawItemList.size();
    }

    /**
     * Refreshes the category's assets from level 0 up to the player's XP level plus the market
     * visibility margin, then adds one wrapper cell per asset to the pane's table. Wrappers come
     * from assetShopItemsMap when cached there.
     */
    private void loadWidget(String categoryName) {
        // Create items
        AssetCategory assetCategory = AssetHelper.getAssetCategory(categoryName);
        refreshAssetsMap(categoryName, 0, (User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL));
        Table activeAssetContainer = (Table) Shop.categoryScrollPanes.get(categoryName).getWidget();
        // Bound-helper assets are skipped once the player already has that helper. Featured assets
        // are added only while isActiveFeaturedAsset is true. Every other category adds all of its
        // cached assets.
        if (assetCategory.equals(Config.AssetCategoryName.BOUNDHELPERS, false)) {
            for (Asset asset : categoryAssetsMap.get(categoryName)) {
                if (isPremiumHelperAlreadyExists(asset.id)) {
                    continue;
                }
                ShopItem.ShopItemWrapper item = assetShopItemsMap.get(categoryName + asset.id);
                if (item == null) {
                    item = new ShopItem.ShopItemWrapper(this, asset);
                    assetShopItemsMap.put(categoryName + asset.id, item);
                }
                activeAssetContainer.add(item);
            }
        } else if (assetCategory.equals(Config.AssetCategoryName.FEATUREDS, false)) {
            for (Asset asset : categoryAssetsMap.get(categoryName)) {
                if (asset.isActiveFeaturedAsset()) {
                    ShopItem.ShopItemWrapper item = assetShopItemsMap.get(categoryName + asset.id);
                    if (item == null) {
                        item = new ShopItem.ShopItemWrapper(this, asset);
                        assetShopItemsMap.put(categoryName + asset.id, item);
                    }
                    activeAssetContainer.add(item);
                }
            }
        } else {
            for (Asset asset : categoryAssetsMap.get(categoryName)) {
                ShopItem.ShopItemWrapper item = assetShopItemsMap.get(categoryName + asset.id);
                if (item == null) {
                    item = new ShopItem.ShopItemWrapper(this, asset);
                    assetShopItemsMap.put(categoryName + asset.id, item);
                }
                activeAssetContainer.add(item);
            }
        }
    }

    /**
     * Returns false when the category has no pane. Otherwise the table is emptied before reloading
     * so items are not added twice, and then the pane is invalidated so it lays out again.
     */
    public boolean refreshWidget(String categoryName) {
        if (categoryScrollPanes.get(categoryName) == null)
            return false;
        ((Table) categoryScrollPanes.get(categoryName).getWidget()).clear();
        loadWidget(categoryName);
        categoryScrollPanes.get(categoryName).invalidate();
        return true;
    }

    /**
     * Rebuilds every loaded category pane, so items inside the new level range become visible.
     */
    public void addLevelUpCategoryItems() {
        for (String categoryName : categoryScrollPanes.keySet()) {
            refreshWidget(categoryName);
        }
    }

    /**
     * The resource tab last opened directly. Opening the resources tile from the menu returns to
     * this tab, and it starts on silver.
     */
    WidgetId lastResourceShop
        = WidgetId.SILVER_BUTTON;

    /**
     * Turns a resource into its tab id by adding "_button" to the base resource's absolute name
     * and resolving the result through WidgetId.getValue.
     */
    public void initResourceShop(DbResource.Resource levelResource, String source) {
        jamPopupSource = source;
        WidgetId clickedId = WidgetId.getValue(levelResource.getBaseResource().getAbsoluteName() + "_button");
        initResourceShop(clickedId);
    }

    public void initResourceShop(WidgetId clickedWidgetId) {
        clear();
        initHeader(Config.AssetCategoryName.RESOURCES.name());
        createOrUpdateResourceBar();
        if (resourcesPaneBg == null) {
            resourcesPaneBg = new TextureAssetImage(UiAsset.RESOURCE_SCROLL_WINDOW);
        }
        resourcesPaneBg.x = width - resourcesPaneBg.width - 15;
        resourcesPaneBg.y = 17;
        addActor(resourcesPaneBg);
        // MARKET_CATEGORY_BUTTON means the request came from the menu's resources tile, so the
        // remembered tab is reused. Any other id is a tab, which is opened and remembered.
        if (clickedWidgetId.equals(WidgetId.MARKET_CATEGORY_BUTTON)) {
            initResourceTabs(lastResourceShop);
            populateResourcePlans(lastResourceShop);
        } else {
            lastResourceShop = clickedWidgetId;
            initResourceTabs(clickedWidgetId);
            populateResourcePlans(clickedWidgetId);
        }

    }

    private VerticalContainer resourceTabs;

    /**
     * The four tabs and their group are created once. Each call first resets all tabs through
     * initializeAllContainers and then calls deactivateContainer on the tab whose name matches the
     * clicked id.
     */
    private void initResourceTabs(WidgetId clickedWidgetId) {
        if (resourceTabs == null) {
            resourceTabs = new VerticalContainer(UiAsset.SHOP_TAB_RESOURES.getWidth(), UiAsset.SHOP_TAB_RESOURES.getHeight() * 4);
            FriendContainer.ContainerStyle style = new FriendContainer.ContainerStyle(UiAsset.SHOP_TAB_RESOURES_D, UiAsset.SHOP_TAB_RESOURES_H, UiAsset.SHOP_TAB_RESOURES);
            TabFriendContainer silver = new TabFriendContainer(style, DbResource.Resource.SILVER, WidgetId.SILVER_BUTTON, true);
            resourceTabs.add(silver).align(Integer.valueOf(8));
            TabFriendContainer gold = new TabFriendContainer(style, DbResource.Resource.GOLD, WidgetId.GOLD_BUTTON, true);
            resourceTabs.add(gold).align(Integer.valueOf(8));
            TabFriendContainer token = new TabFriendContainer(style, DbResource.Resource.CHEER, WidgetId.CHEER_BUTTON, true);
            resourceTabs.add(token).align(Integer.valueOf(8));
            TabFriendContainer axes = new TabFriendContainer(style, DbResource.Resource.AXE, WidgetId.AXE_BUTTON, true);
            resourceTabs.add(axes).align(Integer.valueOf(8));
            resourcesGroup = new ContainerGroup(silver, gold, token, axes);
        }
        resourcesGroup.initializeAllContainers();
        switch (clickedWidgetId) {
            case SILVER_BUTTON:
            case GOLD_BUTTON:
            case CHEER_BUTTON:
            case AXE_BUTTON:
                ((TabFriendContainer) resourceTabs.getCell(clickedWidgetId.getName()).getWidget()).deactivateContainer();
                break;
        }
    }

    /**
     * Each tab's pane is built on first use and cached statically. The tab column is added after
     * the pane so it is drawn on top at x 26, y 22.
     */
    private void populateResourcePlans(WidgetId clickedWidgetId) {
        if (resourceScrollPanes.get(clickedWidgetId) == null) {
            resourceScrollPanes.put(clickedWidgetId, new ResourceScrollPane(clickedWidgetId));
        }
        Cell<FlickScrollPane> rowCell = add(resourceScrollPanes.get(clickedWidgetId)).bottom().padBottom(13).right().expand()
                .padRight(25);
        rowCell.prefHeight(UiAsset.RESOURCE_SCROLL_WINDOW.getHeight());
        // Two and two-thirds tiles plus 17 px, using integer math. For example, a tile width of
        // 201 gives 402 + 134 + 17 = 553.
        rowCell.prefWidth(UiAsset.SHOP_ITEM_TILE.getWidth() * 2 + UiAsset.SHOP_ITEM_TILE.getWidth() * 2 / 3 + 17);

        resourceTabs.x = 26;
        resourceTabs.y = 22;
        addActor(resourceTabs);
    }

    /**
     * A plan list for one resource, named after its tab id. Its contents are fixed when it is
     * constructed, because Shop caches it in resourceScrollPanes.
     */
    private static class ResourceScrollPane extends FlickScrollPane {
        public ResourceScrollPane(WidgetId widgetId) {
            super(null, widgetId.getName());
            Container resourceContainer = new Container();
            ArrayList<String> userAssetitemOffered;
            String[] bufferText = widgetId.getName().split("_");
            // The part of the tab name before the first underscore, upper-cased, has to match a
            // Resource constant, so "silver_button" resolves to SILVER. A name that matches none
            // makes valueOf throw IllegalArgumentException.
            DbResource.Resource resource = DbResource.Resource.valueOf(Utility.toUpperCase(bufferText[0])).getLocationResource();
            resourceContainer.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, resource));
            // The subscription offer tile is shown only to players who are not subscribed and are
            // in subscription group 1. Each "#" in its second line is replaced by the subscribed
            // bundle percentage.
            if (!Config.isSubscribed && GameParameter.subscriptionGroup == 1) {
                userAssetitemOffered = new ArrayList<String>();
                userAssetitemOffered.add(UiText.SUBS_CHIC_HEADING.getText());
                userAssetitemOffered.add(UiText.SUBS_CHIC_HEADING1.getText().replace("#", String.valueOf(GameParameter.subscribedBundlePercentage)));
                userAssetitemOffered.add(UiText.AND.getText());
                userAssetitemOffered.add(UiText.SUBS_CHIC_HEADING2.getText());
                resourceContainer.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, UiAsset.SUBSBUNDLE_RESOURCES_TILE,
                        UiAsset.CROWN_SUBSCRIPTION, UiText.SUBS_TELL_ME.getText(), userAssetitemOffered));
            }
            String excusiveName = "exclusive_" + resource.getAbsoluteName();
            List<Plan> planList = getExclusivePlanListDesc(excusiveName);
            // When plan loading failed, the constructor returns before setWidget, so the pane
            // keeps the null widget it passed to super and shows only what super set up.
            if (planList == null)
                return;
            List<String> progressiveSaleString = null;
            if (SaleSystem.isProgressiveSaleOn()) {
                progressiveSaleString = new ArrayList<String>();
                String temp = SaleSystem.FeatureClass.progressive_sale.getExtraInfo();
                // Splits the sale's extra info on ";" into product ids. "a;b;c" gives [a, b, c],
                // and a trailing ";" adds an empty last entry.
                if (temp != null && temp != "") {
                    int startIndex = 0;
                    while (true) {
                        int i = temp.indexOf(";", startIndex);
                        if (i == -1) {
                            progressiveSaleString.add(temp.substring(startIndex, temp.length()));
                            break;
                        }
                        progressiveSaleString.add(temp.substring(startIndex, i));
                        startIndex = i + 1;
                    }
                }
            }
            for (Plan plan : planList) {
                if (progressiveSaleString != null) {
                    boolean valid = false;
                    int position = 0;
                    for (int i = 0; i < progressiveSaleString.size(); i++) {
                        if (plan.productIdentificationNumber.equals(progressiveSaleString.get(i))) {
                            valid = true;
                            position = i;
                            break;
                        }
                    }
                    // A plan in the sale list gets its distance from the end of the list, so with
                    // three ids the first gets 3 and the last gets 1. A plan not in the list gets
                    // -1, and every plan gets 0 when no progressive sale is running.
                    if (valid) {
                        resourceContainer.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, progressiveSaleString.size() - position));
                    } else {
                        resourceContainer.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, -1));
                    }
                } else {
                    resourceContainer.add(new ShopPlanItem(UiAsset.SHOP_ITEM_TILE, plan, 0));
                }
            }
            setWidget(resourceContainer);
        }

        /**
         * Touches are ignored while the pane is not attached to a stage.
         */
        public boolean touchDown(float x, float y, int pointer) {
            if (this.stage == null) {
                return false;
            }
            return super.touchDown(x, y, pointer);
        }
    }

    /**
     * Returns null after printing the stack trace if loading fails for any reason, so callers have
     * to check for null.
     */
    public static List<Plan> getExclusivePlanList(String exclusiveName) {
        try {
            return AssetHelper.getPlansWithName(exclusiveName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same as getExclusivePlanList but uses the descending query. ResourceScrollPane uses this
     * one.
     */
    public static List<Plan> getExclusivePlanListDesc(String exclusiveName) {
        try {
            return AssetHelper.getPlansWithNameDesc(exclusiveName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Frees the shop items held in the scroll pane of the given category.
     */
    public void freeShopItemsForCategory(String categoryName) {
        GameScrollPane pane = categoryScrollPanes.get(categoryName);
        if (pane == null) {
            return;
        }
        // Every cell is cast to ShopItemWrapper, which holds because loadWidget adds only wrappers
        // to these tables.
        Table activeAssetContainer = (Table) pane.getWidget();
        for (Cell cell : activeAssetContainer.getCells()) {
            ShopItem.ShopItemWrapper shopItemWrapper = (ShopItem.ShopItemWrapper) cell.getWidget();
            shopItemWrapper.freeShopItem();
        }
    }

    
    @Deprecated
    public Actor getShopItem(String assetCategoryName, String assetId) {
        List<Cell> assetContainer = ((Table) Shop.categoryScrollPanes.get(assetCategoryName).getWidget()).getCells();
        for (Cell cell : assetContainer) {
            ShopItem shopItemWrapper = (ShopItem) cell.getWidget();
            if (shopItemWrapper.loadedAssetId != null && shopItemWrapper.loadedAssetId.equals(assetId)) {
                return (ShopItem) shopItemWrapper;
            }
        }
        return null;
    }

    /**
     * Matches on the wrapper's asset id. Wrappers with no asset are skipped, and null is returned
     * when nothing matches.
     */
    public Actor getShopItemWrapper(String assetCategoryName, String assetId) {
        List<Cell> assetContainer = ((Table) Shop.categoryScrollPanes.get(assetCategoryName).getWidget()).getCells();
        for (Cell cell : assetContainer) {
            ShopItem.ShopItemWrapper shopItemWrapper = (ShopItem.ShopItemWrapper) cell.getWidget();
            if (shopItemWrapper.asset != null && shopItemWrapper.asset.id.equals(assetId)) {
                return (ShopItem.ShopItemWrapper) shopItemWrapper;
            }
        }
        return null;
    }

    /**
     * Empties every static cache, so the next Shop reloads categories, panes, featured assets and
     * wrappers from scratch.
     */
    public static void disposeOnFinish() {
        categoryAssetsMap.clear();
        categoryScrollPanes.clear();
        resourceScrollPanes.clear();
        if (fAssets != null)
            fAssets.clear();
        fAssets = null;
        assetShopItemsMap.clear();
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getAsset(), UiAsset.SHOP_GOLD_COST.getAsset(), UiAsset.SHOP_COIN_COST.getAsset());
    }

    /**
     * Checks if premium helper is already unlocked by the player or not.
     * Also reports true when no helpers are loaded.
     */
    public static boolean isPremiumHelperAlreadyExists(String helperId) {
        // Compares each loaded helper's normalized id with the asset id. A true result makes
        // loadWidget, validateAssets and isHelperAvailableInShop leave that helper asset out.
        if (Helper.getAllHelpers() == null) {
            return true;
        }
        for (HelperActor helperActor : Helper.getAllHelpers()) {
            if (Helper.normalizeHelperId(helperActor.getHelperId()).equals(helperId)) {
                return true;
            }
        }

        return false;
    }

    public void rePopulateCategory(String categoryName) {
        refreshWidget(categoryName);
    }

    private static List<Asset> getAllValidFeaturedAssets(int levelLow, int levelHigh) {
        return validateAssets(AssetHelper.getFeaturedAssets(fAssets, levelLow, levelHigh));
    }

    /**
     * Builds a new list and leaves the input unchanged. It drops bound helpers the player already
     * has, assets from single-owner categories the player already owns, and bundled assets whose
     * bundle has expired.
     */
    public static List<Asset> validateAssets(List<Asset> assetsToValidate) {
        List<Asset> assets = new ArrayList<Asset>();
        for (Asset asset : assetsToValidate) {
            if (asset.getAssetCategory().equals(Config.AssetCategoryName.BOUNDHELPERS, false) && isPremiumHelperAlreadyExists(asset.id)
                    || asset.getAssetCategory().isSingleAssetCategory() && UserAsset.getUserAssetsbyAssetId(asset.id).size() > 0) {
                continue;
            }
            if (asset.isBundled() && ContentBundle.isExpiredBundle(asset.bundleid)) {
                continue;
            }

            assets.add(asset);
        }
        return assets;
    }

    /**
     * Prefers the cached helper list and queries the same level range as loadWidget only when the
     * category was never cached. It returns true at the first helper not yet owned. A cached list
     * that is still empty gives false.
     */
    public static boolean isHelperAvailableInShop() {
        String categoryName = Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name());
        List<Asset> helperAssets = categoryAssetsMap.get(categoryName);

        if (helperAssets == null) {
            helperAssets = AssetHelper.getCategoryAssets(categoryName, 0,
                    (User.currentLevelMap.get(DbResource.Resource.XP).level + Config.MARKET_ASSET_VISIBILITY_LEVEL));
        }
        if (helperAssets != null) {
            for (Asset helperAsset : helperAssets) {
                if (isPremiumHelperAlreadyExists(helperAsset.id)) {
                    continue;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the expired bundle's assets from every cached category list. Panes keep their
     * existing items until refreshWidget rebuilds them. The put stores the same list object again.
     */
    public static void onBundleExpire(ContentBundle expiredBundle) {
        Iterator<String> categories = categoryAssetsMap.keySet().iterator();
        while (categories.hasNext()) {
            String categoryName = categories.next();
            List<Asset> assets = categoryAssetsMap.get(categoryName);
            List<Asset> assetsToRemove = new ArrayList<Asset>();
            for (Asset asset : assets) {
                if (asset.bundleid != null && asset.bundleid.equals(expiredBundle.id)) {
                    assetsToRemove.add(asset);
                }
            }
            if (assets.removeAll(assetsToRemove)) {
                categoryAssetsMap.put(categoryName, assets);
            }
        }
    }

    public class ShopScrollPane extends GameScrollPane {
        public ShopScrollPane(Table container, Container popUp, int i) {
            super(container, popUp, i);
        }

        /**
         * Syncs the dots with a drag: beyond 20 px the second dot is checked, and below 20 px the
         * first one is. Exactly 20 leaves both unchanged.
         */
        public void act(float delta) {
            super.act(delta);
            if (Shop.this.marketScrollPane.getScrollX() > 20 && !((Button) Shop.this.iconInActiveButton.getWidget()).isChecked()) {
                ((Button) Shop.this.iconInActiveButton.getWidget()).setChecked(true);
                ((Button) Shop.this.iconActiveButton.getWidget()).setChecked(false);
            } else if (Shop.this.marketScrollPane.getScrollX() < 20 && !((Button) Shop.this.iconActiveButton.getWidget()).isChecked()) {
                ((Button) Shop.this.iconInActiveButton.getWidget()).setChecked(false);
                ((Button) Shop.this.iconActiveButton.getWidget()).setChecked(true);
            }
        }
    }

    /**
     * WidgetId constants carry a shared, changeable suffix, so the suffix is switched to the
     * featured category only to look up that tile's cell and is then put back for other users of
     * the same constant.
     */
    public void resetStyleFeaturedSection() {
        String suffix = WidgetId.MARKET_CATEGORY_BUTTON.getSuffix();
        ShopCategory shopCategory = ((ShopCategory) ((Cell) categoryContainer.getCell(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Config.AssetCategoryName.FEATUREDS.getName()))).getWidget());
        shopCategory.resetStyleChecked();
        WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(suffix);
    }

    @Override
    public boolean activate() {
        String suffix = WidgetId.MARKET_CATEGORY_BUTTON.getSuffix();
        ShopCategory shopCategory = ((ShopCategory) ((Cell) categoryContainer.getCell(WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(Config.AssetCategoryName.FEATUREDS.getName()))).getWidget());
        shopCategory.resetStyleChecked();
        WidgetId.MARKET_CATEGORY_BUTTON.setSuffix(suffix);
        purchasedSomething = false;
        return super.activate();
    }
}
