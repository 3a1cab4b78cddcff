/*
 * Builds a full-screen popup that shows each collectable the user holds with a nonzero count as a
 * tile in a sideways-scrolling pane over a background image, below a title and a resource bar. The
 * constructor order matters. The background image is created first because the scroll pane's
 * bottom padding is derived from its y position, and the resource bar must exist before it is
 * padded. initializeItemsTable fills the tile table from User.getCollectables().
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameScrollPane;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.ScrollTable;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Inventory extends PopUp implements IClickListener, ScrollTable {

    private GameScrollPane<InventoryCollectableItem> collectablesScrollPane;
    TextureAssetImage paneBg;

    Container resourceBar = null;

    public Inventory() {
        super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.INVENTORY_POPUP);
        Container title = (Container) initTitleAndCloseButton(UiText.SPECIAL_ITEMS.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H).getWidget();
        ((Cell) title.getCells().get(0)).padTop(-5).padLeft(50);

        // Must run before initializeContents, which reads paneBg.y; with paneBg still null that
        // read would throw a NullPointerException.
        initCategoryPane();
        // This private method is called only here, while resourceBar is still null, so it takes
        // the creating branch and resourceBar is non-null on the next line.
        createOrUpdateResourceBar();
        resourceBar.padBottom(10);
        initializeContents();
    }


    private void initializeContents(){
        Table tilesTable = new Container();
        collectablesScrollPane = new GameScrollPane<InventoryCollectableItem>(tilesTable, this, UiAsset.SHOP_ITEM_TILE.getWidth());
        initializeItemsTable(tilesTable);
        // The pane is three and a half tiles wide minus 35; for a 150-wide tile that is 450 + 75 -
        // 35 = 490.
        collectablesScrollPane.width = 3 * UiAsset.SHOP_ITEM_TILE.getWidth() + (UiAsset.SHOP_ITEM_TILE.getWidth() / 2) - 35;
        // With paneBg.y at 17, the bottom padding is 16, one unit below the background image's
        // bottom edge.
        Cell<?> scrollPaneCell = add(collectablesScrollPane).bottom().padBottom((int) paneBg.y - 1);
        // Only vertical scrolling is disabled, so the tiles scroll sideways.
        collectablesScrollPane.setScrollingDisabled(false, true);
        scrollPaneCell.prefHeight(UiAsset.SHOP_SCROLL_WINDOW.getHeight());
        scrollPaneCell.prefWidth((int)collectablesScrollPane.width).padLeft(20).padRight(22);
        tilesTable.align(1 << 3);
    }

    public void initCategoryPane() {
        paneBg = new TextureAssetImage(UiAsset.SHOP_SCROLL_WINDOW);
        paneBg.x = (width - paneBg.width) / 2;
        paneBg.y = 17;
        addActor(paneBg);
    }

    private void createOrUpdateResourceBar() {
        if (resourceBar == null) {
            resourceBar = new Container();
            Shop.initResourceBar(this, resourceBar);
        } else {
            add(resourceBar).padTop(-15);
            Shop.updateResources(resourceBar);
        }
    }

    @Override
    protected void pushRequiredTextureAssets() {
        setRequiredAsset(UiAsset.SHOP_ITEM_TILE.getAsset(),UiAsset.SPECIAL_ITEM_BG.getAsset(), UiAsset.AMOUNT_DISPLAY_BOX.getAsset());
    }

    @Override
    public void initializeItemsTable(Object tableObj) {
        Table tilesTable = (Table)tableObj;

        // Entries with a count of 0, or whose id has no matching Collectable, are skipped, so
        // there can be fewer tiles than map entries.
        Set<Map.Entry<String, Integer>> entrySet = User.getCollectables().entrySet();
        for (Iterator<Map.Entry<String, Integer>> it = entrySet.iterator(); it.hasNext();) {
            Map.Entry<String, Integer> entry = it.next();
            int itemCount = entry.getValue();
            if (itemCount == 0) continue;
            Collectable collectable = Collectable.findById(entry.getKey());
            if (collectable == null) continue;
            GameAssetManager.TextureAsset texture = collectable.getSpecialItemAsset();
            InventoryCollectableItem scrollItem = new InventoryCollectableItem(collectable, texture, itemCount);
            tilesTable.add(scrollItem).padRight(-2);
        }
    }

}
