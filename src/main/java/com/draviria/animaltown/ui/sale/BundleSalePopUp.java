/*
 * Shows a timed bundle offer. The popup centres a framed info window with the definition's
 * description and a countdown to the end time. It lists every bundled item with a positive
 * original quantity, joined by plus signs, and shows the crossed-out original cost beside the
 * discounted price tag. The static checkandActivate and checkandValidate use user preferences and
 * payer flags to decide whether a plan's sale may be offered. checkandActivate schedules this
 * popup and a HUD icon while the sale runs, or a last-chance popup afterwards for starter packs.
 * Buying either goes to the billing manager or, with market purchases disabled, credits resources
 * and reports the purchase to the server.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.GenericDbHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BundleSalePopUp extends PopUp implements TimerListenter {

	/**
	 * Base popup definition name. The constructors first look for a plan-specific definition named
	 * with an underscore and the plan name appended, and use it when it exists.
	 */
	public static String BUNDLE_SALE_POPUP_ID = "bundle_sale";
	public static String LAST_CHANCE_BUNDLE_SALE_POPUP_ID = "last_chance_bundle_sale";
	/**
	 * Prefix of the per-plan preference key holding the server epoch time when the sale was first
	 * shown; a missing key reads as "0", which means unseen.
	 */
	private static  String BUNDLE_SALE_SEEN = "bundle_sale_seen";
	private static String LAST_CHANCE_BUNDLE_SALE_SEEN = "last_chance_bundle_sale_seen";
	protected PopupDefinition myDef;
	protected Container infoWindow, bundleItemContainer;
	protected Label titleLabel;
	private VerticalContainer contentContainer;
	/**
	 * Both times go to the TimeCounter, which gets this popup as its TimerListenter; the
	 * countdown's end arrives through endTimer.
	 */
	private long currentEpochTime, endEpochTime;
	private Plan planBundle;
	
	
	
	/**
	 * Layout has to run before initializeContent, because the content column is added into
	 * infoWindow and sized from its height. The holiday variant uses different window art, has no
	 * announcer image and raises the window by a scaled 15.
	 */
	public BundleSalePopUp(WidgetId widgetId, PopupDefinition def, Plan planBundle, long currentEpochTime, long endEpochTime) {
		super(UiAsset.BACKGROUND_FULLSCREEN, widgetId);
		this.myDef = def;
		this.planBundle = planBundle;
		this.currentEpochTime = currentEpochTime;
		this.endEpochTime = endEpochTime;
		if(GameParameter.holiday){
			initializeLayoutHoliday();
		}else{
			initializeLayout();
		}	
		initializeContent();
    }
	public static String getPreferenceString(Plan plan){
		return BUNDLE_SALE_SEEN+"_"+plan.id;
	}
	public static String getLastChancePreferenceString(Plan plan){
		return LAST_CHANCE_BUNDLE_SALE_SEEN+"_"+plan.id;
	}
	/**
	 * The definition lookup tries "bundle_sale_" plus the plan name first and falls back to
	 * "bundle_sale". For example, a plan named starter_pack_1 uses bundle_sale_starter_pack_1 when
	 * that definition exists.
	 */
	public BundleSalePopUp(Plan planBundle, Long currentEpochTime, Long endEpochTime) {
		this(WidgetId.BUNDLE_SALE_POPUP,PopupDefinition.queryByName(PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + '_' + planBundle.name)==null?BUNDLE_SALE_POPUP_ID:BUNDLE_SALE_POPUP_ID + '_' + planBundle.name), planBundle, currentEpochTime, endEpochTime);
		//by default, store current epoch time if it is not already present.
		if(Long.parseLong(User.getUserPreferences().getString(getPreferenceString(planBundle), "0"))==0){
			User.getUserPreferences().put(getPreferenceString(planBundle), ""+Utility.getCurrentEpochTimeOnServer());
        }
	}

	/**
	 * Same as the boxed-argument constructor. The seen timestamp is written only when none is
	 * stored, so later showings keep the first-seen server time that checkandActivate and
	 * checkandValidate test.
	 */
	public BundleSalePopUp(Plan planBundle, long currentEpochTime, long endEpochTime) {
		this(WidgetId.BUNDLE_SALE_POPUP,PopupDefinition.queryByName(PopupDefinition.queryByName(BUNDLE_SALE_POPUP_ID + '_' + planBundle.name)==null?BUNDLE_SALE_POPUP_ID:BUNDLE_SALE_POPUP_ID + '_' + planBundle.name), planBundle, currentEpochTime, endEpochTime);
		//by default, store current epoch time if it is not already present.
		if(Long.parseLong(User.getUserPreferences().getString(getPreferenceString(planBundle), "0"))==0){
			User.getUserPreferences().put(getPreferenceString(planBundle), ""+Utility.getCurrentEpochTimeOnServer());
        }
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	protected void initializeLayout() {
		initializeLayout(UiAsset.SHOP_SCROLL_WINDOW, UiAsset.BUNDLE_SALE_ANNOUNCER, 0);
	}

	protected void initializeLayoutHoliday() {
		initializeLayout(UiAsset.SHOP_SCROLL_WINDOWH, null, Config.scale(15));

	}

	/**
	 * The title label is taken from the group returned by initTitleAndCloseButton, found by its
	 * POPUP_TITLE name. infoWindow is centred in the popup and ignores touches, and the left
	 * column holds the description above the timer row.
	 */
	private void initializeLayout(UiAsset shopScrollWindow, UiAsset announcerIcon, int yOffset) {
		float titleLabelX = 395;
		titleLabel =(Label) (initTitleAndCloseButton(myDef.title.toUpperCase(), Config.scale(titleLabelX), (int) width, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_32_CUSTOM_BROWN)).findActor(POPUP_TITLE);

		infoWindow = new Container(shopScrollWindow);
		infoWindow.x = (width - infoWindow.width) / 2;
		infoWindow.y = (height - infoWindow.height) / 2 + yOffset;
		infoWindow.touchable = false;
		addActor(infoWindow);

		VerticalContainer vc = new VerticalContainer();

		Label l1 = new Label(myDef.description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		// bottom, center
		l1.setAlignment(4, 1);

		Container c1 = new Container();
		c1.add(new TextureAssetImage(UiAsset.LIMITED_TIME_ICON)).padLeft(Config.scale(10));
		c1.add(new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW), endEpochTime, this, currentEpochTime)).padLeft(Config.scale(5));
		vc.add(l1).padLeft(Config.scale(20));
		// The negative top pad pulls the timer row up by 15 scaled units, toward the description.
		vc.add(c1).expand().center().padTop(-Config.scale(15));

		// With an announcer image, the image is stacked under the timer and the column sits left.
		// Without one (holiday), the column is moved up by 140 scaled units and indented by 30
		// instead.
		if (announcerIcon != null) {
			vc.add(new TextureAssetImage(announcerIcon)).padTop(-Config.scale(10));
			infoWindow.add(vc).expand().left();
		} else {
			infoWindow.add(vc).expand().center().padTop(-Config.scale(140)).left().padLeft(Config.scale(30));
		}

		// Clicks on this button reach click as BUY_NOW. The button itself sits at the bottom, and
		// the first cell inside it gets an extra 5 scaled units of bottom pad.
		Button b = (Button) addTextButton(UiAsset.BUTTON_MEDIUM_LARGE, UiAsset.BUTTON_MEDIUM_LARGE_H, WidgetId.BUY_NOW, UiText.BUY_NOW.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP),true).bottom().expandY().padBottom(Config.scale(17)).getWidget();

		((Cell) b.getCells().get(0)).padBottom(Config.scale(5));
	}

	/**
	 * Builds the right-hand column: a top row of bundle item tiles and a bottom row comparing the
	 * original cost with the discounted one. It reads infoWindow.height, so initializeLayout must
	 * already have run.
	 */
	protected void initializeContent() {
		contentContainer = new VerticalContainer(UiAsset.RESOURCE_INFO_TILE.getWidth() - Config.scale(50), (int)infoWindow.height);
		infoWindow.add(contentContainer).right();
		Container c1 = new Container();
		if(GameParameter.holiday){
			float padTop = Config.scale(50);
			contentContainer.add(c1).top().padTop(padTop).padLeft(-Config.scale(45));
		}else{
			float padTop = Config.scale(20);
			contentContainer.add(c1).top().padTop(padTop).padLeft(-Config.scale(45));
		}

		List<PlanItem> planItemList = planBundle.getPlanItems();
		boolean firstShown = true;
		for (PlanItem bundleItem : planItemList) {
			// Items without a positive original quantity are skipped, and they do not count as the
			// first shown entry.
			if(bundleItem.getOriginalQuantity() <= 0){
				continue;
			}
			// A "+" precedes every shown entry except the first one shown.
			if (!firstShown) {
				c1.add(new Label("+",KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_CUSTOM_YELLOW.getName(), Label.LabelStyle.class)));
			}
			firstShown = false;
			// Each tile is built from the item as an Asset or a DbResource and shows its original
			// quantity.
			Object obj = bundleItem.getItem();
			c1.add(obj instanceof Asset ? new BundleItem((Asset)obj, bundleItem.getOriginalQuantity()):(obj instanceof DbResource? new BundleItem((DbResource)obj, bundleItem.getOriginalQuantity()) : null));
		}
		Container c2 = new Container();
		float padTop = Config.scale(15);
		contentContainer.add(c2).bottom().padTop(padTop).padLeft(-Config.scale(40));

		c2.add(new Label("=", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW)));

		// The cross mark is added after the cost label, so it draws on top and strikes through the
		// original price. The group takes the cross mark's size, so the row reserves that area.
		Group crossGroup = new Group();
		crossGroup.width = UiAsset.SALE_CROSS_MARK.getWidth();
		crossGroup.height = UiAsset.SALE_CROSS_MARK.getHeight();
		c2.add(crossGroup).padLeft(Config.scale(5));
		Label costLabel = new Label("$" + planBundle.getOriginalCost(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
		TextureAssetImage crossMarkImage = new TextureAssetImage(UiAsset.SALE_CROSS_MARK);

		crossGroup.addActor(costLabel);
		crossGroup.addActor(crossMarkImage);

		Label l = new Label(UiText.NOW_ONLY.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_CUSTOM_YELLOW));
		c2.add(l).padLeft(Config.scale(5));

		// For example, a discount cost of 4.99 shows a tag reading $4.99 after the "now only"
		// text.
		c2.add(getPriceTagGroup("$"+planBundle.getDiscountCost())).padLeft(Config.scale(5));
	}

	
	/**
	 * Named after the plan, so a plan named starter_pack yields starter_pack_popup. The widget
	 * id's name is used only when no plan is set.
	 */
	@Override
	public String popupWidgetName() {
		if (planBundle != null){
			return planBundle.name + "_popup";
		} else {
			return widgetId.name();
		}
	}
	
	/**
	 * Close and Buy both first test whether a subscription upsell applies. The test needs all of
	 * these: a billing manager that supports subscriptions, the plan listed as a subscription
	 * bundle, a user who is not subscribed, the feature switched on, and the upsell not already
	 * shown. Close still stashes this popup and requests an ad afterwards. Buy shows the upsell,
	 * passing this popup, and then skips both the purchase and the stash.
	 */
	@Override
	public void click(WidgetId buttonID) {
		switch (buttonID) {
		case CLOSE_BUTTON :
			if(KiwiGame.appBillingManager != null && GameParameter.subscriptionBundles.contains(getPlan().name) && !Config.isSubscribed && GameParameter.showSubscriptionBundlePopup && !SubscriptionBundleSalePopup.subscriptionBundleSalePopupShown &&  KiwiGame.appBillingManager.isSubscriptionSupported() ){
				PopupGroup.addPopUp(new SubscriptionBundleSalePopup(null, "bundlesale_close"));
			}
			stash(true);
			// Clearing the flag on each exit path lets a later bundle sale offer the subscription
			// upsell again.
			SubscriptionBundleSalePopup.subscriptionBundleSalePopupShown = false;
			KiwiGame.deviceApp.fetchAd(KiwiGame.AdPlacement.MINIGAME_COMPLETE);
			break;
		case BUY_NOW :
			if(KiwiGame.appBillingManager != null && GameParameter.subscriptionBundles.contains(getPlan().name) && !Config.isSubscribed && GameParameter.showSubscriptionBundlePopup && !SubscriptionBundleSalePopup.subscriptionBundleSalePopupShown &&  KiwiGame.appBillingManager.isSubscriptionSupported() ){
				PopupGroup.addPopUp(new SubscriptionBundleSalePopup(this, "bundlesale_popup"));
			}else{
				purchasePlanBundle();
				stash(false);
				SubscriptionBundleSalePopup.subscriptionBundleSalePopupShown = false;
			}
			break;
		// Closes without the upsell check and without requesting an ad.
		case CONFIRM_CLOSE :
			stash(true);
			SubscriptionBundleSalePopup.subscriptionBundleSalePopupShown = false;
			break;
		default:
			break;
		}

	}
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		SubscriptionBundleSalePopup.subscriptionBundleSalePopupShown = false;
	}
	@Override
	public void notifyTimerUpdate() {
	}

	/**
	 * Builds a resource delta from the DbResource items' quantities and records whether any Asset
	 * is included. When market purchases are enabled and a billing manager exists, only a store
	 * purchase tagged with the bundle-sale source is requested, and nothing is granted here. When
	 * market purchases are disabled, the grant is applied directly.
	 */
	public void purchasePlanBundle(){
		List<PlanItem> planItemList = planBundle.getPlanItems();
		Map<DbResource.Resource, Integer> resourceDiffMap = User.getNewResourceDifferenceMap();
		boolean isAssetPresentInBundle = false;
		for(PlanItem item:planItemList){
			Object obj = item.getItem();
			if( obj instanceof DbResource ){
				// put replaces the earlier value, so two items of the same resource leave only the
				// later quantity in the map.
				resourceDiffMap.put(item.getDBResource().getResource(), item.getQuantity());
			}else if(obj instanceof Asset){
				isAssetPresentInBundle = true;
			}
		}
		if(KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED ){
			String analyticsString = JamPopup.JamPopupSource.BUNDLESALE.getName() + ",,,";
			KiwiGame.appBillingManager.requestPurchase(planBundle.productIdentificationNumber, analyticsString);
		}
		if(!Config.MARKET_PURCHASE_ENABLED){
			// The local update, the PURCHASE_PLAN server action and the HUD refresh happen only
			// when at least one resource changes. A bundle of assets alone skips them but still
			// runs onPlanPurchaseSuccess.
			if(resourceDiffMap.size() > 0){
				User.updateResourceCount(resourceDiffMap);
				ServerApi.takeAction(ServerAction.PURCHASE_PLAN, planBundle , "", JamPopup.JamPopupSource.BUNDLESALE.getName() , null, null, null, resourceDiffMap, "inapp", true);
				KiwiGame.uiStage.updateResources();
			}
			planBundle.onPlanPurchaseSuccess(isAssetPresentInBundle);
			// If the bundle contains a bound helper, the helper sale HUD icon is removed when it
			// advertises that same helper.
			String helper = bundleSaleBoundHelperName(planBundle);
			if(helper != null){
				Container c = KiwiGame.uiStage.getHUDIcon(WidgetId.HELPER_SALE_HUD_ICON);
				if(c != null){
					String hName = helper;
					String hName2 = ((HelperSaleHUDIcon)c).getHelper_id();
					// Helper ids are compared ignoring case, so helper_a and Helper_A match.
					int a = hName.compareToIgnoreCase(hName2);
					if(a == 0)
						KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
				}
			}
		}
	}

	@Override
	public void endTimer() {
		markPlanAsExpired();
	}

	/**
	 * Runs when the countdown ends: hides the popup, then sets the plan's sale status to EXPIRED.
	 */
	private  void markPlanAsExpired(){
		stash(false);
		planBundle.setSaleStatus(Plan.SaleStatus.EXPIRED);
	}
	
	
	/**
	 * Returns false when the plan is not found, when a payer who never saw the sale is offered a
	 * non-payer plan, or when the bundle's bound helper is already owned. Otherwise it returns
	 * true, even if nothing is scheduled. That happens outside the default location, while
	 * visiting a neighbour, or after the end time for plans other than starter packs.
	 */
	public static boolean checkandActivate(String sale_id , long eTime){

		long currentTime = Utility.getCurrentEpochTimeOnServer();
		List<Plan> planList = AssetHelper.getPlanByID(sale_id, GenericDbHelper.DbType.GAME_DB);
		if(planList != null && planList.size() != 0)
		{
			Plan plan = planList.get(0);
			// Any stored flag value other than "0" counts as paying; either of the two flags is
			// enough.
			boolean isPayer =  !User.getUserPreferences().getString("payer_flag", "0").equals("0");
			boolean isPayerKiwi = !User.getUserPreferences().getString("kiwi_payer_flag_007", "0").equals("0");//for kiwi payers
			boolean sale_seen = Long.parseLong(User.getPreference(getPreferenceString(plan), "0")) != 0;
			// A sale the user has already seen stays available to payers, even for a plan not
			// meant for payers.
			if (!sale_seen && !plan.isForPayer && (isPayer || isPayerKiwi)) {
				return false;
			}
			User.getLevel(DbResource.Resource.XP);
			if (Config.CURRENT_LOCATION == GameLocation.DEFAULT && !KiwiGame.isVisitingNeighbor && !KiwiGame.isNeighborVillage) {

				// While the sale runs, the params are plan, current time and end time, matching
				// the popup constructor's arguments. The HUD icon is built from the plan and the
				// end time.
				if (eTime > currentTime) {
					String helper = bundleSaleBoundHelperName(plan);
					if(helper != null){
						List<HelperActor> l = Helper.getAllHelpers();
						// If an existing helper has the bound helper's id, the bundle is not
						// offered and any helper sale HUD icon is removed.
						for(HelperActor h: l){
							if(h.getHelperId().equals(helper)){
								KiwiGame.uiStage.removeFromHudIcons(WidgetId.HELPER_SALE_HUD_ICON);
								return false;
							}
						}
					}
					List<Object> params = new ArrayList<Object>();
					params.add(plan);
					params.add(currentTime);
					params.add(eTime);
					PopupGroup.getInstance().schedulePopUp(BundleSalePopUp.class, params);
					KiwiGame.uiStage.initializeHudInUIThread(BundleSaleHUDIcon.class, new Class<?>[] { Plan.class , long.class}, new Object[] {plan, eTime});
				}
				else if (plan.name.startsWith("starter_pack") && !User.getUserPreferences().getBoolean(getLastChancePreferenceString(plan))){
					List<Object> params = new ArrayList<Object>();
					params.add(plan);
					params.add(currentTime);
					params.add(eTime);
					PopupGroup.getInstance().schedulePopUp(LastChanceBundleSalePopup.class, params);
				}						
			}
			
			return true;
		}
		return false;
	}
	
	/**
	 * The price label is drawn over the tag image because it is added after it, at a fixed,
	 * unscaled offset of 30,30 inside the tag.
	 */
	public static  Group getPriceTagGroup(String price){
		Group priceTagGroup = new Group();
		priceTagGroup.width = UiAsset.SALE_PRICE_TAG.getWidth();
		priceTagGroup.height = UiAsset.SALE_PRICE_TAG.getHeight();
		priceTagGroup.addActor(new TextureAssetImage(UiAsset.SALE_PRICE_TAG));
		Label priceLabel = new Label(price, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_32_WHITE));
		priceLabel.x = 30;
		priceLabel.y = 30;
		priceTagGroup.addActor(priceLabel);
		return priceTagGroup;
	}
		
	/**
	 * Returns the id of the first Asset item flagged as a bound helper, or null when there is none
	 * or the item list is null.
	 */
	public static String bundleSaleBoundHelperName(Plan plan){
		List<PlanItem> planItemList = plan.getPlanItems();
		if(planItemList != null){
			for(PlanItem item: planItemList){
				Object obj = item.getItem();
				if(obj instanceof Asset){
					Asset asset = (Asset) obj;
					if(asset.isBoundHelper())
						return asset.id;
				}
			}
		}
		return null;
	}
	/**
	 * Applies the same eligibility rule as checkandActivate without scheduling anything. It
	 * returns true if the sale was seen, the plan is for payers, or the user has neither payer
	 * flag, and false when the plan is not found.
	 */
	public static boolean checkandValidate(String sale_id) {
		
		List<Plan> planList = AssetHelper.getPlanByID(sale_id, GenericDbHelper.DbType.GAME_DB);
		if (planList != null && planList.size() != 0){
			Plan plan = planList.get(0);
			boolean isPayer = !User.getUserPreferences().getString("payer_flag", "0").equals("0");
			boolean isPayerKiwi = !User.getUserPreferences().getString("kiwi_payer_flag_007", "0").equals("0");// for kiwi payer
			boolean sale_seen = Long.parseLong(User.getPreference(getPreferenceString(plan), "0")) != 0;
			if (sale_seen || plan.isForPayer || (!isPayer && !isPayerKiwi)) {
				return true;
			}
			return false;
		}
		return false;
	}
	public Plan getPlan(){
		return planBundle;
	}

}
