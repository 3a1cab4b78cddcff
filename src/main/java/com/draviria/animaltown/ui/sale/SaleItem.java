/*
 * Renders one tile of a sale listing: a discount badge, a scaled market image of the asset, a buy
 * button labelled with its price and, for some assets, an animation ribbon. The tile and its inner
 * container both send clicks to click. click first runs the happiness check, then lets JamPopup
 * intercept. The purchase starts, the sale popup closes and the shop category is refreshed only
 * when JamPopup shows nothing.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.ShopItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;

public class SaleItem extends Container implements IClickListener {
	
	private Asset backedAsset;
	/**
	 * Cell holding the buy button, kept so its layout can be adjusted after creation.
	 */
	Cell<Button> costButton;
	private VerticalContainer itemContainer;
	
	public SaleItem(Asset asset) {
		super(UiAsset.SALE_ITEM_TILE, WidgetId.SALE_ITEM.setSuffix(asset.id));
		backedAsset = asset;
		// The inner container is sized from the shop item tile rather than the sale tile, then
		// stretched to fill this container.
		itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
		add(itemContainer).expand().fill().center();
		initContents();
	}
	
	private void initContents() {
		// Add Sale Icon.
		Group saleIcon = IconSaleGroup.getIconSaleGroup(backedAsset.saleDiscount, "%\nOFF!", LabelStyleName.BOLD_16_THICK_BROWN, 30);
		saleIcon.x = 13;
		// With a 64-unit icon, 3/8 is 24, so the badge starts 17 units below the top edge and most
		// of it extends above the tile.
		saleIcon.y = height - (UiAsset.SALE_ICON.getHeight()*3)/8 + 7;
		
		itemContainer.addActor(saleIcon);
	
		// Add Asset image.
		TextureAssetImage assetImage = new TextureAssetImage(backedAsset.getMarketTextureAsset());
		// Scaling shrinks the drawn image, but x and y still place its unscaled origin.
		assetImage.scaleY = 0.6f;
		assetImage.scaleX = 0.6f;
		assetImage.x = 9;
		assetImage.y = 36;
		itemContainer.addActor(assetImage);
		unsetRequiredAsset(assetImage.getAsset());
		
		// Buy button.
		AssetCost cost = ShopItem.getAssetCostWithoutDiscount(backedAsset);
		UiAsset btnAsset;
		// When no cost is found, the coin button is used and its label is empty.
		if(cost == null) {
			btnAsset = UiAsset.SALE_COIN_BUY_BUTTON;
		} else {
			btnAsset = (cost.getResource().equals(DbResource.Resource.GOLD)?UiAsset.SALE_GOLD_BUY_BUTTON:UiAsset.SALE_COIN_BUY_BUTTON);
		}
		
		costButton = (Cell<Button>) itemContainer.addTextButton(btnAsset, WidgetId.SALE_BUY_BUTTON, (cost == null ? "" : "" + cost.getCostAfterAnyDiscount()), 
					UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON, TextButton.TextButtonStyle.class)), false).bottom().padBottom(8).padRight(5).expandY();
		
		// Registering on both containers routes clicks from either one to click.
		itemContainer.setListener((IClickListener)this);
		setListener((IClickListener)this);
		
		// The ribbon goes on the outer container at a fixed position, only for assets that are not
		// bound helpers and that have animations.
		if(!backedAsset.isBoundHelper() && backedAsset.hasAssetAnimations()) {
			TextureAssetImage pile = new TextureAssetImage(UiAsset.ANIM_RIBBON);
			pile.x = 97;
			pile.y = 75;
			addActor(pile);
		}
	}
	
	@Override
	public void click(WidgetId id) {
		// A true result means the happiness check handled the click, so nothing is bought.
		if(ShopItem.checkAndShowEnoughHappiness(backedAsset))
			return ;
// buy with coins/gold
		if (JamPopup.show(backedAsset, null, 0, JamPopup.JamPopupSource.MARKET, "", "")==false){
			backedAsset.startPurchase();
			BaseSalePopUp.removeSalePopUp();
			backedAsset.getAssetCategory().checkAndRepopulateShopCategory();
		}
	}
	
	public void focus() {
	}

	public void unfocus() {
	}
}
