/*
 * Builds and runs the popup shown when the player lacks a resource, offering three ways to get
 * more: a free earn option, buying a bundle plan, or opening the resource shop. The static show
 * methods compare the player's resource count or the asset's discounted costs against what is
 * needed, and showPopup picks a plan and adds the popup. The constructor builds the title row and
 * the three option containers, then fills them through showMinimumBundlePlan. Clicks are routed to
 * click, which closes the popup, may start a purchase or open the shop, and logs the choice with
 * the stored source, asset, quest and activity ids.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCost;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.events.EventManager;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JamPopup extends PopUp implements IClickListener {
	Button closeButton;
	protected Container titleAndCloseTable = null;
	protected VerticalContainer purchaseOptions;
	protected Container purchaseOptionTapJoy1;
	protected Container purchaseOptionTapJoy2;
	protected Container purchaseOptionTapJoy3;
	Cell<Button> tapJoyButton = null;
	Cell<Button> bestValueButton = null;
	Cell<Button> marketButton = null;
	protected Asset activeAsset;
	protected String questId = "";
	protected String activityId = "";
	protected String source = JamPopupSource.OTHERS.getName();
	private DbResource.Resource resource = null;
	Label titleLabel;
	protected Label subTitle = null;
	Plan minBundlePlan;
	Cell<Label> optionText1;
	Cell<Label> optionText2;
	Cell<Label> optionText3;
	/**
	 * Sets only the resource, asset and source; it builds no title, option rows or plan, so the
	 * other fields keep their defaults.
	 */
	public JamPopup(final DbResource.Resource resource, JamPopupSource source, Asset asset, WidgetId widgetid){
		super(UiAsset.BACKGROUND_LARGE, widgetid);
		this.resource = resource;
		this.activeAsset = asset;
		this.source = source.getName();
	}
	public JamPopup(final DbResource.Resource resource, JamPopupSource source, Plan minPlan, Asset asset, final String questId, String activityId) {
		super(UiAsset.BACKGROUND_LARGE, WidgetId.JAM_POPUP);
		// Stores the location resource, while showMinimumBundlePlan below still receives the
		// resource that was passed in.
		this.resource = resource.getLocationResource();
		this.activeAsset = asset;
		this.questId = questId;
		this.activityId = activityId;
		this.source = source.getName();
		this.minBundlePlan = minPlan;
		
		// Must run before showMinimumBundlePlan, which writes to titleLabel and fills the
		// containers these two calls create.
		titleLabel = initTitleAndCloseContainer(UiText.SPEEDUP_POPUP_TITLE.getText(), 
				UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.JAM_POPUP_TITLE);
		initPurchaseOptionContainers(WidgetId.JAMPOPUP_TAPJOY_CONTAINER,
				WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER);
		addPopupActor(UiAsset.JAM_POPUP_ANNOUNCER, 25, 33);
		showMinimumBundlePlan(resource, minPlan);
	}
	
	protected Label initTitleAndCloseContainer(String title, UiAsset closeButton, UiAsset closeButtonHover, LabelStyleName labelStyleName) {
		titleAndCloseTable = new Container();
		titleAndCloseTable.setListener(this);
	
		// The title sits in an expanding centered cell; its left padding is set further down once
		// the close button is known.
		Cell cell = titleAndCloseTable.addCustomLabel(title, KiwiGame.getSkin().getStyle(labelStyleName), true).expand().center();
		
		subTitle = new Label("Would you like to get some more?", KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_SUB_TITLE));
		subTitle.x = 220;
		subTitle.y = -10;
		titleAndCloseTable.addActor(subTitle);

		
		titleAndCloseTable.addImageButton(closeButton, closeButtonHover, WidgetId.CLOSE_BUTTON).right().padRight(20).padTop(15);
		
		// Pads the title by the close button's width plus 20, so the title's cell also makes room
		// on the left for as much space as the button takes on the right.
		cell.padLeft(closeButton.getWidth()+20);
		add(titleAndCloseTable).expand().fillX().top();
		
		// Returns the label widget from the title cell so callers can change the text later, as
		// showMinimumBundlePlan does.
		return (Label) cell.getWidget();
	}
	
	public void initPurchaseOptionContainers(WidgetId purchaseOptionTapJoyId1, WidgetId purchaseOptionTapJoyId2,
			WidgetId purchaseOptionTapJoyId3) {
		// The three rows are stacked: the top row has extra top padding and the bottom row extra
		// bottom padding inside the brown panel.
		purchaseOptions = new VerticalContainer(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4);
		purchaseOptionTapJoy1 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, purchaseOptionTapJoyId1);
		purchaseOptionTapJoy2 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, purchaseOptionTapJoyId2);
		purchaseOptionTapJoy3 = new Container(UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND, purchaseOptionTapJoyId3);
		purchaseOptions.add(purchaseOptionTapJoy1).center().expandY().padTop(8);
		purchaseOptions.add(purchaseOptionTapJoy2).center().expandX();
		purchaseOptions.add(purchaseOptionTapJoy3).center().expandY().padBottom(8);
		add(purchaseOptions).right().bottom().padBottom(35).padRight(33);
	}
	
	public Label addOptionText(Container purchaseOptionTapJoyId, Label.LabelStyle style, String text, float x, float y) {
		Label label = new Label(text, style);
		label.x = x;
		label.y = y;
		purchaseOptionTapJoyId.addActor(label);
		return label;
	}
	
	/**
	 * All three rows report clicks to the given popup; showMinimumBundlePlan passes this popup, so
	 * clicks arrive in click.
	 */
	public void setTapjoyListeners(PopUp popup) {
		purchaseOptionTapJoy1.setListener(popup);
		purchaseOptionTapJoy2.setListener(popup);
		purchaseOptionTapJoy3.setListener(popup);
	}
	
	public void addPopupActor(UiAsset asset, float x, float y) {
		TextureAssetImage image = new TextureAssetImage(asset);
		image.x = x;
		image.y = y;
		addActor(image);
	}

	/**
	 * Fills the three rows from the chosen plan: row one shows the minimum bundle image with a
	 * FREE button, row two shows the plan's quantity and original cost, and row three links to the
	 * resource shop.
	 */
	public void showMinimumBundlePlan(DbResource.Resource resource, Plan plan) {
		// Uses the first plan item's quantity as the amount shown; a plan with no items would make
		// this index fail.
		int resourceAmount = ((PlanItem)plan.getPlanItems().toArray()[0]).getQuantity();
		double moneyAmount = plan.getOriginalCost();
		String title = "NOT ENOUGH " + Utility.toUpperCase(resource.getCamelNamePlural());
		String freeAmount = "Earn " + resource.getCamelNamePlural();
		String openShop = resource.getCamelName() + " Shop";
		// Looks up a minimum bundle by the plan's name and falls back to the plan itself, so
		// packedPlan is never null below.
		Plan packedPlan = AssetHelper.getMinimumBundle(plan.name);
		if (packedPlan == null) {
			packedPlan = plan;
		}
		
		// Both images come from the same shop atlas at 256 by 256, keyed by plan id.
		PackedAsset tapJoyAsset = PackedAsset.get("resources_shop", "plan-" + plan.id, 256, 256 );
		PackedAsset moneyPackAsset = PackedAsset.get("resources_shop", "plan-" + packedPlan.id, 256, 256 );
		String amount = resourceAmount + " " + resource.getCamelNamePlural();
		String money = Utility.getFormattedCurrency(moneyAmount);
		
		titleLabel.setText(title);
		Label.LabelStyle style = KiwiGame.getSkin().getStyle(LabelStyleName.JAM_POPUP_OPTION_TEXT);
		TextureAssetImage image1 = new TextureAssetImage(moneyPackAsset);
		// 100/256 shrinks the 256 pixel pack image to 100 pixels, roughly 0.39 in each axis.
		image1.scaleX = 100/256f;
		image1.scaleY = 100/256f;
		image1.x = 10;
		image1.y = -10;
		purchaseOptionTapJoy1.addActor(image1);
		addOptionText(purchaseOptionTapJoy1, style, freeAmount, 130, 35);
		tapJoyButton = purchaseOptionTapJoy1.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.JAMPOPUP_TAPJOY_OPTION, "FREE!", KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true);
		tapJoyButton.expand().right().padRight(20);
		((Cell) ((TextButton) tapJoyButton.getWidget()).getCells().get(0)).padBottom(10);
		
		TextureAssetImage image2 = new TextureAssetImage(tapJoyAsset);
		image2.scaleX = 100/256f;
		image2.scaleY = 100/256f;
		image2.x = 10;
		image2.y = -10;
		purchaseOptionTapJoy2.addActor(image2);
		addOptionText(purchaseOptionTapJoy2, style, amount, 130, 35);
		bestValueButton = purchaseOptionTapJoy2.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.JAMPOPUP_BESTVALUE_OPTION, money, KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true);
		bestValueButton.expand().right().padRight(20);
		((Cell) ((TextButton) bestValueButton.getWidget()).getCells().get(0)).padBottom(10);
		// Adds the great value icon near the top-left corner of the second row.
		TextureAssetImage image3 = new TextureAssetImage(UiAsset.SHOP_GREAT_VALUE_ICON.getAsset());
		image3.x = -15;
		image3.y = 50;
		purchaseOptionTapJoy2.addActor(image3);

		
		purchaseOptionTapJoy3.addImage(UiAsset.HUD_SHOP_BUTTON).expand().left().padLeft(14);
		addOptionText(purchaseOptionTapJoy3, style, openShop, 130, 35);
		marketButton = purchaseOptionTapJoy3.addTextButton(UiAsset.BUTTON_SMALL, UiAsset.BUTTON_SMALL_H, WidgetId.JAMPOPUP_MARKET_OPTION, "GO!", KiwiGame.getSkin().getStyle(TextButtonStyleName.JAM_POPUP_OPTION_BUTTON), true);
		marketButton.expand().right().padRight(20);
		((Cell) ((TextButton) marketButton.getWidget()).getCells().get(0)).padBottom(10);
		setTapjoyListeners(this);
		
	}
	
	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.BACKGROUND_WINDOW_BROWN_MEDIUM_4.getAsset(), UiAsset.JAM_POPUP_PURCHASE_OPTION_BACKGROUND.getAsset());
	}
	
	@Override
	public void focus() {
	}

	@Override
	public void unfocus() {
	}

	@Override
	public void click(WidgetId id) {
		String assetName = null;
		if (activeAsset != null) {
			assetName = activeAsset.id;
		} else {
			assetName = "";
		}
		// Defaults to cancel, so any widget id not handled below is still logged as a cancel.
		String selectedOption = JamPopupAction.CANCEL.getName();
		switch (id) {
		case CLOSE_BUTTON:
			stash(false);
			selectedOption = JamPopupAction.CANCEL.getName();
			KiwiGame.deviceApp.checkWebView("jampopup"+resource.name().toLowerCase(),true);
			break;
		case JAMPOPUP_TAPJOY_OPTION:
			stash(false);
			selectedOption = JamPopupAction.TAPJOY.getName();
			break;
		// Starts the purchase before stashing, while minBundlePlan and the ids are still available
		// to purchaseResource.
		case JAMPOPUP_BESTVALUE_OPTION:
			purchaseResource(minBundlePlan);
			stash(false);
			selectedOption = JamPopupAction.BEST_VALUE.getName();
			break;
		case JAMPOPUP_MARKET_OPTION:
			stash(false);
			selectedOption = JamPopupAction.MARKET.getName();
			// Reuses the existing shop popup and tags its source with the market redirect prefix,
			// for example market_jampopup_speed_up.
			Shop shopPopUp = (Shop)PopupGroup.findPopUp(WidgetId.SHOP_POPUP);
			PopupGroup.addPopUp(shopPopUp);
			shopPopUp.initResourceShop(resource, JamPopupSource.JAMPOPUP_REDIRECT_PREFIX  + source);
			break;
			}
		// Logs every click, with the player's XP level and an empty asset name when no asset is
		// set.
		EventManager.logJamPopupEvent(User.getLevel(DbResource.Resource.XP), source, selectedOption, assetName, questId, activityId);
	}
	
	/*
	 * This method purchase the resources
	 */
	public void purchaseResource(Plan plan) {
		// Reads the quantity from the first plan item; it is granted only on the branch where
		// market purchases are disabled.
		int amount = ((PlanItem)plan.getPlanItems().toArray()[0]).getQuantity();
		String assetName = "";
		if (isPurchaseSourceValid()) {
			if (activeAsset != null) {
				assetName  = activeAsset.id;
			}
			if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
				// The purchase payload joins source, asset id, quest id and activity id with
				// commas; empty values still keep their comma positions.
				KiwiGame.appBillingManager.requestPurchase(plan.productIdentificationNumber, source + "," + assetName + "," + questId + "," + activityId);
			}
		}
		// When market purchases are disabled the plan is granted straight away, whether or not the
		// source passed the check above: the server action is sent, the payer preference is set,
		// and local resource counts are updated.
		if(!Config.MARKET_PURCHASE_ENABLED) {
			Map<DbResource.Resource, Integer> rewards = User.getNewResourceDifferenceMap();
			rewards.put(resource, amount);
			ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, "", source, assetName, questId, activityId, rewards, "inapp", true);
			User.setPreference("kiwi_payer_flag_007", "1");
			User.daysSincePayment = Utility.getCurrentEpochTimeOnServer();
			User.updateResourceCount(rewards);
		}
	}
	
	/**
	 * True when an asset, a non-empty quest id or activity id, one of the listed sources, or any
	 * source starting with mg_ is present.
	 */
	private boolean isPurchaseSourceValid() {
		if (activeAsset != null)
			return true;
		if(questId != null && !questId.equals(""))
			return true;
		if(activityId != null && !activityId.equals(""))
			return true;
		if (source.equals(JamPopupSource.INVENTORY_BUY_SLOT.getName())) 
			return true;
		if (source.equals(JamPopupSource.HELPERSALE.getName())) 
			return true;
		if (source.equals(JamPopupSource.CRAFT_ASSET.getName())) 
			return true;
		if (source.equals(JamPopupSource.SOCIAL_BUY_SLOT.getName())) 
			return true;
		if (source.equals(JamPopupSource.SCRATCH_TICKETS.getName())) 
			return true;
		if (source.equals(JamPopupSource.MEMORY_GAME_START.getName())) 
			return true;
		if (source.equals(JamPopupSource.JACKPOT.getName())) 
			return true;
		if (source.equals(JamPopupSource.SNL.getName())) 
			return true;
		if (source.startsWith("mg_")) 
			return true;
		return false;
	}

	/**
	 * Returns true only when a popup was added. A shortfall in the given resource is checked
	 * first; after that, asset costs are checked only when checkAssetCosts is true.
	 */
	public static boolean show(Asset asset, DbResource.Resource resource, int resourceCount, JamPopupSource jamPopupSource, final String questId, String activityId, boolean checkAssetCosts) {
		if(resource != null && User.getResourceCount(resource) < resourceCount){
			// Passes the shortfall, not the total; for example, needing 50 with 30 owned asks for
			// 20.
			return showPopup(resource, resourceCount - User.getResourceCount(resource), jamPopupSource, asset, questId, activityId);
		}
		else if(!checkAssetCosts) {
			return false;
		}
		@SuppressWarnings("unchecked")
		Collection<AssetCost> assetCosts = asset.getCosts();
		// Walks the costs in collection order, skips any with negative quantity, and shows the
		// popup for the first resource whose discounted cost exceeds the player's count.
		for(int i =0;i<assetCosts.toArray().length;i++){
			AssetCost assetCost = (AssetCost) assetCosts.toArray()[i];
			if(assetCost.quantity >= 0){
				DbResource.Resource Localresource = assetCost.getResource();
				if (User.getResourceCount(Localresource) < assetCost
						.getCostAfterAnyDiscount()) {
					return showPopup(Localresource, assetCost
							.getCostAfterAnyDiscount()
							- User.getResourceCount(Localresource), jamPopupSource,
							asset, questId, activityId);
				}
			}
		}
		return false;
	}
	
	public static boolean showHelperAxeSale(Asset asset, DbResource.Resource resource, int resourceCount, JamPopupSource jamPopupSource, final String questId, String activityId) {
		// Passes false so that only the given resource is checked and asset costs are never
		// examined.
		return show(asset, resource, resourceCount, jamPopupSource, questId, activityId, false);
	}
	
	/**
	 * Works like the seven-argument show with cost checking always on, and leaves a breadcrumb
	 * naming the missing resource and the amount required.
	 */
	public static boolean show(Asset asset, DbResource.Resource resource, int resourceCount, JamPopupSource jamPopupSource, final String questId, String activityId) {
		if(resource != null && User.getResourceCount(resource) < resourceCount){
			int resourceCountNeeded = resourceCount - User.getResourceCount(resource);
			KiwiGame.deviceApp.leaveBreadCrumbs("Not enough " + resource.getAbsoluteName() + "   Required: " + resourceCount);
			return showPopup(resource, resourceCountNeeded, jamPopupSource, asset, questId, activityId);
		}
		@SuppressWarnings("unchecked")
		Collection<AssetCost> assetCosts = asset.getCosts();
		for(int i =0;i<assetCosts.toArray().length;i++){
			AssetCost assetCost = (AssetCost) assetCosts.toArray()[i];
			if(assetCost.quantity >= 0){
				DbResource.Resource Localresource = assetCost.getResource();
				if (User.getResourceCount(Localresource) < assetCost
						.getCostAfterAnyDiscount()) {
					int resourceCountNeeded = assetCost.getCostAfterAnyDiscount() - User.getResourceCount(Localresource);
					KiwiGame.deviceApp.leaveBreadCrumbs("Not enough " + Localresource.getAbsoluteName() + " for asset: " + asset.name + "    Required: " + assetCost.getCostAfterAnyDiscount());
					return showPopup(Localresource, resourceCountNeeded, jamPopupSource, asset, questId, activityId);
				}
			}
		}
		return false;
	}
	/**
	 * Shows the JaM popup with the first exclusive plan whose quantity covers
	 * the missing resource count, or the last plan if none does.
	 *
	 * @return always true once the popup has been added
	 */
	private static boolean showPopup(DbResource.Resource resource, int resourceCount,
			JamPopupSource jamPopupSource, Asset asset, final String questId, String activityId) {
		// The plan choice follows list order: with quantities 10, 25 and 60 and a shortfall of 20,
		// the 25 plan is chosen.
		List<Plan> activeBundleSalePlans = Shop.getExclusivePlanList(resource.getPlanName());
		Plan minPlan = null; 
		for (Iterator<Plan> planIterator = activeBundleSalePlans.iterator(); planIterator.hasNext();) {
			Plan plan = planIterator.next();
			int qualtity = ((PlanItem)plan.getPlanItems().toArray()[0]).getQuantity();
			if (qualtity >= resourceCount) {
				activeBundleSalePlans.indexOf(plan);
				minPlan = plan;
				break;
			}
		}
		if (minPlan == null) {
			// When no plan covers the shortfall, the last plan in the list is used.
			minPlan = activeBundleSalePlans.get(activeBundleSalePlans.size()-1);
			activeBundleSalePlans.size();
		}
		PopupGroup.addPopUp(new JamPopup(resource, jamPopupSource ,minPlan, asset, questId, activityId));
		return true;
	}

	protected DbResource.Resource getActiveResource() {
		return resource;
	}

	protected Asset getActiveAsset() {
		return activeAsset;
	}

	public enum JamPopupSource {
		QUEST_SKIP , QUEST_TASK_SKIP,SPEED_UP , EXPANSION, COMPLETE_ASSET, MARKET, DAILY_NEWS, RESOURCE_SINK, QUEST_PREACTIVATE, QUEST_EXPIRED, BUNDLESALE, HELPERSALE, CRAFT_ASSET,AXE_GENERATOR,INVENTORY_BUY_SLOT,SOCIAL_BUY_SLOT,UPGRADE_ASSET,INVENTORY_COLLECTABLE,INVITESLOT_COLLECTABLE,MINIGAME_SLOTS, LOST_CARGO,SCRATCH_TICKETS,MEMORY_GAME_START,BOGO_BUY,JACKPOT,MG_THREE_DOOR, OTHERS,SNL;
		/**
		 * getName joins the lowercased constant and its suffix with this separator.
		 */
		private static String SEPERATOR = "_";
		public static final String JAMPOPUP_REDIRECT_PREFIX = "market_jampopup_";
		/**
		 * The suffix lives on the enum constant itself, so setSuffix changes the name that every
		 * later use of that constant returns.
		 */
		private String suffix; 
		private JamPopupSource(){
		}

		public String getName() {
			// For example SPEED_UP gives speed_up, or speed_up_bonus once the suffix bonus is set.
			return  Utility.toLowerCase(toString())+ (suffix == null ? "" : SEPERATOR+suffix);
		}
		
		public String getSuffix() {
			return this.suffix;
		}
		
		public JamPopupSource setSuffix(String sourceName) {
			this.suffix = sourceName;
			return this;
		}
	}
	
	public static enum JamPopupAction {
		CANCEL, TAPJOY , BEST_VALUE, MARKET, BUNDLESALE;
		JamPopupAction() {
			
		}

		public String getName() {
			// Lowercases the constant name, for example BEST_VALUE gives best_value; click logs
			// this value.
			return Utility.toLowerCase(toString());
		}
	}
}
