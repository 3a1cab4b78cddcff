/*
 * Shows one inventory entry as a shop-style tile whose widget id is suffixed with the item name.
 * The constructor only stores the name, image asset and quantity. The visible parts are built on
 * the first lazyInitialize: a background box holding the item image, an uppercased title label,
 * and the quantity inside an amount box.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.LazyLoader;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

public class InventoryItem extends VerticalContainer implements LazyLoader {

	private Container itemBg = null;
    private GameAssetManager.TextureAsset specialItem;
    private int quantity;
    private String itemName;

    public InventoryItem(String name, GameAssetManager.TextureAsset _specialItem, int _quantity) {
        super(UiAsset.SHOP_ITEM_TILE, WidgetId.INVENTORY_ITEM.setSuffix(name));
        specialItem = _specialItem;
        quantity = _quantity;
        itemName = name;
    }
    @Override
    public void lazyInitialize() {
        // itemBg also marks initialization as done, so later calls add nothing a second time.
        if(itemBg == null){
            itemBg = new Container(UiAsset.SPECIAL_ITEM_BG);
            itemBg.x = 14;
            itemBg.y = 94;
            addActor(itemBg);
            TextureAssetImage img = new TextureAssetImage(specialItem);
            img.x = -5;
            // The image sits at a negative offset inside the background box, so it reaches below
            // and to the left of the box.
            img.y = -90;
            itemBg.addActor(img);
            specialItem.isLoaded();
            unSetRequiredImage(img);
            addLabel(itemName.toUpperCase(), KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_TITLE.getName(), Label.LabelStyle.class)).expand().top().padTop(2).padRight(20);
            // The quantity is turned into text by string concatenation; 3 shows as "3".
            Cell<Table> itemCountCell = addTextImage(UiAsset.AMOUNT_DISPLAY_BOX,"" + quantity, KiwiGame.getSkin().getStyle(LabelStyleName.INVENTORY_ITEM_COUNT.getName(), Label.LabelStyle.class)).align(16).padBottom(80).padRight(17);
            ((Cell) itemCountCell.getWidget().getCells().get(0)).padBottom(5);
        }
    }
}
