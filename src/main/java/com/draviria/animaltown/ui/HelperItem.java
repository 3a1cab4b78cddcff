/*
 * Shop-style tile for one helper in the helper outfits popup; clicking it clears that popup and
 * asks it to list this helper's outfits. The constructor records the parent popup and the helper
 * actor, and counts the outfit assets bound to that helper. The visible layout is built only by
 * lazyInitialize. When lazyLoad is true the constructor runs it at once; otherwise the layout
 * waits for a later lazyInitialize call.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.LazyLoader;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.HelperOutfitsPopup;

import java.util.List;

public class HelperItem extends Container implements IClickListener, LazyLoader, TimerListenter  {

	private VerticalContainer itemContainer;
	private TextureAssetImage itemImg = null;
	private GameAssetManager.TextureAsset mainResIcon;
	private Label itemName;
	private Label rewardsLabel;
	public Asset backedAsset;
	public String loadedAssetId;
	/**
	 * Starts at -1 and is overwritten in the constructor with the count from getHelperOutfitCount.
	 */
	public int totalHelperOutfitCount = -1;
	Cell<Button> costButton;
	Label levelLabel;
	private TextureAssetImage mainResIconImg;
	private Container overlayContainer;

	Label.LabelStyle statsStyle;
	private Table stats;
	TimeCounter timer;

	Group saleGroup = null;
	Container bundleExpiryBanner = null;
	private HelperOutfitsPopup parentContainer;
	public HelperActor backedHelperActor;

	public HelperItem(HelperOutfitsPopup parent, HelperActor helper, boolean lazyLoad) {
		// Suffixing the user helper's helperId makes the widget id distinct per helper.
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.MARKET_ITEM_PANEL.setSuffix(helper.getUserAnimalHelper().helperId));
		itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
		add(itemContainer).expand().fill().center();
		parentContainer = parent;
		backedHelperActor = helper;
		totalHelperOutfitCount = getHelperOutfitCount();
		if(lazyLoad) {
			lazyInitialize();
		}
	}

	/**
	 * Counts the assets in the "boundhelpers" category whose normalized id equals the helper's
	 * normalized id, ignoring case. For example, three such assets give 3, and none gives 0.
	 */
	public int getHelperOutfitCount() {
		int helperOutfitCount = 0;
		String helperIdFromOutfitId = Helper.normalizeHelperId(backedHelperActor.getHelperId());
		List<Asset> boundHelpersList = AssetHelper.getAllAssetsForCategory("boundhelpers");
		for (Asset a: boundHelpersList) {
			String helperIdFromAsset = Helper.normalizeHelperId(a.id);
			if (helperIdFromAsset.equalsIgnoreCase(helperIdFromOutfitId)) {
				helperOutfitCount++;
			}
		}
		return helperOutfitCount;
	}

	public void lazyInitialize() {
		// itemName doubles as the initialized flag, so repeated calls build the layout only once.
		if (itemName == null) {
			initializeLayout();
			super.lazyInitialize();
		}
	}

	private void initializeLayout() {
		String[] split = backedHelperActor.name.split(":");
		// Keeps only the first word before any colon, so a name "Bob Smith:Chef" shows as "BOB".
		String itemNameStr = split[0].split(" ")[0];
		itemName = new Label(itemNameStr.toUpperCase(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
		itemContainer.add(itemName).top().expand().padTop(2).padRight(13);
		itemImg = new TextureAssetImage(backedHelperActor.getHelper().getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
		itemImg.x = 5;
		// Takes the container height minus 180, halves it and adds 25; a 280-high container gives
		// y = 75.
		itemImg.y = (itemContainer.height - 180) / 2f + 25;
		itemContainer.addActor(itemImg);
		itemContainer.unsetRequiredAsset(itemImg.getAsset());

		itemContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.SHOP_BUY_BUTTON, UiText.SELECT.getText(),
        	KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padBottom(23).padRight(13);
		// The inner container and the tile both register this object as listener, so click() below
		// handles either one.
		itemContainer.setListener(this);
		this.setListener(this);
	}

	/**
	 * The timer and focus callbacks are required by the implemented interfaces and do nothing for
	 * this tile.
	 */
	@Override
	public void endTimer() {

	}

	@Override
	public void notifyTimerUpdate() {

	}

	@Override
	public void focus() {
		
	}

	@Override
	public void unfocus() {
		
	}

	@Override
	public void click(WidgetId id) {
		// The popup is cleared before initHelperOutfits refills it for this helper. The widget id
		// is ignored, so every click does the same thing.
		parentContainer.clear();
		parentContainer.initHelperOutfits(this);
	}
}
