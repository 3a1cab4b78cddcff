/*
 * Maps one row of the plans table to a purchasable bundle and handles what follows a store
 * purchase of it. Its plan items are loaded lazily through AssetHelper and feed the
 * resource-quantity lookups. The two static purchase callbacks resolve the plan by product id,
 * build a map of resources to deliver, report the purchase to the server, then call
 * setPlanStatusOnPurchase. That method marks the user as a payer, may retire the bundle-sale HUD
 * icon, and passes asset items to assetPlansPurchase. Sale timing combines startSaleTime with
 * either a fixed expirySaleTime or a per-user expirySaleDuration.
 */
package com.draviria.animaltown.db;

import com.badlogic.gdx.Gdx;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.ui.ShopPlanItem;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.InventoryCombinedPopup;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.ui.popups.SaleAssetBuyPopup;
import com.draviria.animaltown.ui.sale.BundleSaleHUDIcon;
import com.draviria.animaltown.ui.sale.BundleSalePopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.crashreport.LogEventType;
import com.draviria.util.Utilities;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@DatabaseTable(tableName = "plans")
public class Plan extends VerifiableDaoEnabled<Plan, Integer> {
	/**
	 * One day in seconds (86400), added as a grace period after the fixed expiry in getSalePlans.
	 */
	public static final long ONE_DAY = 24 * 60 * 60;
	/**
	 * Marks exclusive plans, whose names take the form "exclusive_<resource>"; getType and
	 * getNearestCeilPlan depend on that layout.
	 */
	public static String EXCLUSIVE_PREFIX = "exclusive";
	@DatabaseField(columnName = "plan_id", id = true)
	public int id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String description;
	@DatabaseField
	private double cost;
	@DatabaseField(columnName = "cost_gold")
	private int costGold;
	@DatabaseField(columnName = "cost_silver")
	private int costSilver;

	@DatabaseField(columnName = "cost_cheer")
	private int costCheer;

	@DatabaseField(columnName = "cost_axe")
	private int costAxe;
	@DatabaseField(columnName = "product_identification_number")
	public String productIdentificationNumber;
	@DatabaseField
	public int version;
	@DatabaseField(columnName = "discount_cost")
	private double discountCost;

	@DatabaseField(columnName = "start_sale_time")
	public long startSaleTime;
	@DatabaseField(columnName = "expiry_sale_time")
	private long expirySaleTime;
	@DatabaseField(columnName = "min_level")
	public int minLevel;
	/**
	 * Given in minutes; when positive, getExpirySaleTime counts from a per-user stored start time
	 * and ignores expirySaleTime.
	 */
	@DatabaseField(columnName = "expiry_sale_duration")
	public long expirySaleDuration;
	@DatabaseField(columnName = "is_for_payer")
	public boolean isForPayer;
	@DatabaseField(columnName = "display_order")
	public int displayOrder;
	
	/**
	 * Builds the concatenated row string for the hash check. A whole-number cost is cast to int,
	 * so 5.0 contributes "5" while 4.99 contributes "4.99".
	 */
	@Override
	public String getMD5HashString() {
		if (cost % 1 != 0) {
			return id + name + cost + costSilver + costGold + costCheer + costAxe + productIdentificationNumber;
		} else {
			return id + name + (int) cost + costSilver + costGold + costCheer + costAxe + productIdentificationNumber;
		}
	}

	/**
	 * Cached items; null or empty makes getPlanItems reload them.
	 */
	private List<PlanItem> planItems;
	/**
	 * Held only in memory, not in the table; setPlanStatusOnPurchase sets it to PURCHASED.
	 */
	private SaleStatus saleStatus = SaleStatus.INACTIVE;

	public enum SaleStatus {
		INACTIVE, ACTIVE, PURCHASED, EXPIRED
	}

	/**
	 * For "exclusive_gold" returns "gold"; for a name without the prefix, such as "gold_small",
	 * returns the first segment, "gold".
	 */
	public String getType() {
		return name.contains(EXCLUSIVE_PREFIX) ? name.split("_")[1] : name.split("_")[0];
	}

	
	/**
	 * No-argument constructor needed by ORMLite to build rows from the table.
	 */
	public Plan() {

	}

	/**
	 * Sets only the real-money cost and the gold cost; silver, cheer and axe costs stay 0.
	 */
	Plan(int id, String name, String description, double cost, int costGold, String productIdentificationNumber) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.cost = cost;
		this.costGold = costGold;
		this.productIdentificationNumber = productIdentificationNumber;
	}

	/**
	 * Returns the in-game price in the given currency, or 0 for a resource not covered by the
	 * switch.
	 */
	public int getResourceCost(DbResource.Resource resource) {
		switch (resource) {
		case GOLD:
			return getCostGold();
		case SILVER:
			return getCostSilver();
		case CHEER:
			return getCostCheer();
		case AXE:
			return getCostAxe();
		}
		return 0;
	}
	
	/**
	 * Picks the first non-zero currency in the order gold, silver, cheer, axe; returns null when
	 * all four costs are zero.
	 */
	public DbResource.Resource getCostResource() {
		if(getCostGold() > 0) {
			return DbResource.Resource.GOLD;
		} else if(getCostSilver() > 0) {
			return DbResource.Resource.SILVER;
		} else if(getCostCheer() > 0) {
			return DbResource.Resource.CHEER;
		} else if(getCostAxe() > 0) {
			return DbResource.Resource.AXE;
		}
		return null;
	}
	
	/**
	 * An empty result is not treated as cached, so every call repeats the lookup until items are
	 * found.
	 */
	public List<PlanItem> getPlanItems() {
		if (planItems == null || planItems.size() == 0) {
			planItems = AssetHelper.getPlanItemFC(this);
		}
		return planItems;
	}

	/**
	 * Matches the resource id against the enum's absolute name ignoring case and returns the
	 * sale-adjusted quantity of the first match, or 0 if none matches.
	 */
	public int getResourceQuantity(DbResource.Resource resource) {
		for (PlanItem planItem : getPlanItems()) {
			if (planItem.getDBResource().id.equalsIgnoreCase(resource.getAbsoluteName())) {
				return planItem.getQuantity();
			}
		}
		return 0;
	}

	/**
	 * Same lookup as above but compares DbResource ids exactly.
	 */
	public int getResourceQuantity(DbResource dbResource) {
		for (PlanItem planItem : getPlanItems()) {
			if (planItem.getDBResource().id.equals(dbResource.id)) {
				return planItem.getQuantity();
			}
		}
		return 0;
	}

	@Override
	public String toString() {
		return "[Plan: " + "name: " + name + ", desc: " + description + ", cost: " + cost + "productIdentificationNumber =" + productIdentificationNumber + " ]";
	}

	/**
	 * Keeps plans whose sale has started by the given time and that either use a per-user duration
	 * or whose fixed expiry plus one day is still later. Example: expirySaleTime 1000 and time
	 * 50000 gives 87400 > 50000, so the plan is included.
	 */
	public static List<Plan> getSalePlans(long startSaleTime) {
		List<Plan> plans = AssetHelper.getPlans();
		List<Plan> salePlans = new ArrayList<Plan>();
		for (Plan plan : plans) {
			if (plan.startSaleTime <= startSaleTime && (plan.getExpirySaleTimeADayAfter() > startSaleTime || plan.expirySaleDuration > 0)) {
				salePlans.add(plan);
			}
		}
		return salePlans;
	}

	/**
	 * With a duration, the start comes from a preference keyed by BundleSalePopUp. When that
	 * preference is missing or "0", the current server time is used, so the expiry keeps moving
	 * forward until a start is stored. Example: start 1000 and duration 30 gives 1000 + 1800 =
	 * 2800.
	 */
	public long getExpirySaleTime() {
		if(expirySaleDuration > 0){
			long prefStartTime = (long) Long.parseLong(User.getUserPreferences().getString(BundleSalePopUp.getPreferenceString(this), "0"));
			if (prefStartTime == 0) {
				prefStartTime = Utility.getCurrentEpochTimeOnServer();
			}
			return (prefStartTime + expirySaleDuration * 60); 
		} else{
			return (long) this.expirySaleTime;
		}
	}

	/**
	 * Uses only the fixed expiry and ignores expirySaleDuration.
	 */
	private long getExpirySaleTimeADayAfter() {
		return (long) this.expirySaleTime + ONE_DAY;
	}

	/**
	 * Among plans named "exclusive_<lower-cased resource id>", finds the item with the smallest
	 * original quantity that is at least resultQuantity. Example: items of 50, 100 and 500 with
	 * resultQuantity 80 pick the plan holding 100. If no item is large enough, the first queried
	 * plan is returned. Returns null when no such plan exists or the query throws, because the
	 * list then stays empty.
	 */
	public static Plan getNearestCeilPlan(DbResource dbResource, int resultQuantity) {
		String name = "exclusive" + "_" + Utility.toLowerCase(dbResource.id);
		List<Plan> plan = new ArrayList<Plan>();

		try {
			QueryBuilder<Plan, Integer> planQb = AssetHelper.getPlanDao().queryBuilder();
			Where<Plan, Integer> plWhere = planQb.where();
			plWhere.eq("name", name);
			plan = planQb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		if (plan.isEmpty()) {
			return null;
		}

		PlanItem closePlanItem = null;

		for (Plan curPlan : plan) {
			for (PlanItem planItem : curPlan.getPlanItems()) {
				if (planItem.getOriginalQuantity() >= resultQuantity) {
					if (closePlanItem == null) {
						closePlanItem = planItem;
					} else if (closePlanItem.getOriginalQuantity() > planItem.getOriginalQuantity()) {
						closePlanItem = planItem;
					}
				}
			}
		}
		// Returns the plan through the item's own foreign reference.
		return closePlanItem != null ? closePlanItem.getPlan() : plan.get(0);
	}

	/**
	 * Identity rests on id alone, matching equals, so copies loaded by different queries hash and
	 * compare alike.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + id;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Plan other = (Plan) obj;
		if (id != other.id)
			return false;
		return true;
	}

	/**
	 * Delivers the asset items of a successful purchase. A bound helper goes through startPurchase
	 * and sets boundHelperBuyFlag. Any other asset becomes one inventory UserAsset per unit of
	 * getQuantity, and each unit is reported as ADD_SALE_ASSET.
	 */
	public void assetPlansPurchase(boolean isSuccessFul, boolean believe, boolean isOnSaveThread) {
		if(!isSuccessFul)
			return;
		
		int overflowAssetsForInventory = 0;
		List<PlanItem> planItems = this.getPlanItems();
		for (PlanItem planItem : planItems) {
			Object item = planItem.getItem();
			if (item instanceof Asset) {
				Asset asset = (Asset) item;
				if (asset.isBoundHelper()) {
					asset.startPurchase();
					boundHelperBuyFlag = true;
				}
				else {
					// Counts an overflow once per asset item when free slots (collectable count
					// minus occupied slots) are zero or fewer and the user has no inventory entry
					// for that asset yet.
					if (User.getCollectableCount("inventorycollectable") - InventoryCombinedPopup.occupiedSlotCount <= 0 && UserAsset.getInventoryUserAssetList(asset) == null) {
						overflowAssetsForInventory++;
					}
					for (int i = 0; i < planItem.getQuantity(); i++) {
						UserAsset userAsset = new UserAsset(asset.getLastState(), 0, 0);
						userAsset.setInventoryItem(true);
						userAsset.addUserAssetToInventory();
						ServerApi.takeAction(ServerAction.ADD_SALE_ASSET, userAsset, null, isOnSaveThread);
					}
				}
			}
		}
		// Raises inventory capacity by the overflow count, but only if the user already has that
		// collectable. The local count changes only when believe is true, while the server update
		// is sent either way.
		if (overflowAssetsForInventory > 0) {
			if (User.getCollectables().containsKey("inventorycollectable")) {
				int currentInventoryAmount = User.getCollectableCount("inventorycollectable") + overflowAssetsForInventory;
				if (believe) {
					User.getCollectables().put("inventorycollectable", currentInventoryAmount);
				}
				Map<String, String> extraParamMap = new HashMap<String, String>();
				extraParamMap.put("collectable_sink_category", JamPopup.JamPopupSource.INVENTORY_COLLECTABLE.getName());
				ServerApi.takeAction(ServerAction.COLLECTABLE_UPDATE, "inventorycollectable", overflowAssetsForInventory, currentInventoryAmount, null, isOnSaveThread, extraParamMap);
			}
		}
	}
	
	/**
	 * Instance form that forwards this plan and the success flag.
	 */
	public void onPlanPurchaseSuccess(boolean isSuccessFul){
		setPlanStatusOnPurchase(this, isSuccessFul);
	}
	
	/**
	 * Subscription callback. Null inputs are replaced with "-1" or empty strings so the lookup and
	 * the payload split can proceed. An unknown product is logged to the app log, breadcrumbs,
	 * handled exceptions and Crashlytics, and nothing is delivered.
	 */
	public static void onSubscriptionPlanPurchaseSuccess(String orderId, String productId, String developerPayload, String purchaseToken, String signedData, String signature, long purchaseTime,long dayNumber) {
		if (productId == null) {
			productId = "-1";
		}
		if (developerPayload == null) {
			developerPayload = "";
		}
		if (purchaseToken == null){
			purchaseToken = "";
		}
		Plan plan = AssetHelper.getPlansWithProductId(productId);
		if (plan == null) {
			if (Gdx.app != null) {
				Gdx.app.log("PlanPurchase", "Plan purchase successful with no plan id. Tx details: productId=" + productId + ", orderId=" + orderId + ", developerPayload=" + developerPayload);
			}
			KiwiGame.deviceApp.leaveBreadCrumbs("PlanPurchase" +"Plan purchase successful with no plan id. Tx details: productId=" + productId + ", orderId=" + orderId + ", developerPayload=" + developerPayload);
			KiwiGame.deviceApp.logHandledExceptions(new PlanException(LogEventType.PLAN_PURCHASE_ERROR.toString()));
			FirebaseCrashlytics.getInstance().log("Plan purchase successful with no plan id. Tx details: productId=" + productId + ", orderId=" + orderId
					+ ", developerPayload=" + developerPayload);
			return;
		}
		// Set when any item is not a DbResource; passed on as the assetPurchase flag.
		boolean everythingButResourcesPlan = false;
		int size = plan.getPlanItems().size();
		PlanItem[] planItemsArr = new PlanItem[size];
		planItemsArr = plan.getPlanItems().toArray(planItemsArr);

		if(KiwiGame.analyticsTracker != null) {
			KiwiGame.analyticsTracker.trackInappPurchase(orderId, plan.name, plan.name + "_" + plan.id, plan.getActualCost());
		}
		// The resource deltas go to the server only; unlike the in-app callback, this path never
		// calls User.updateResourceCount.
		Map<DbResource.Resource, Integer> resourcesToDeliver = User.getNewResourceDifferenceMap();
		for (int j = 0; j < size; j++) {
			if (planItemsArr[j].getItem() instanceof DbResource) {
				resourcesToDeliver.put(planItemsArr[j].getDBResource().getResource(), planItemsArr[j].getQuantity());
			} else {
				everythingButResourcesPlan = true;
			}
		}
		// The payer analytics event fires only while the flag is still "0", that is, before it is
		// set to "1" just below.
		if (User.getPreference("kiwi_payer_flag_007", "0").equals("0") && KiwiGame.analyticsTracker != null) {				
			KiwiGame.analyticsTracker.trackPayerFlag();
		}
		User.setPreference("kiwi_payer_flag_007", "1");
		User.daysSincePayment = Utility.getCurrentEpochTimeOnServer();
		// The payload carries four comma-separated fields; anything else is replaced by empty values
		String [] preferenceDeveloperPayload = developerPayload.split(",", -1);
		if(preferenceDeveloperPayload.length != 4)
			preferenceDeveloperPayload = new String[] {"","","",""};
		// The call is tagged "subs" so the server handles it as a subscription.
		ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, orderId, preferenceDeveloperPayload[0], preferenceDeveloperPayload[1],preferenceDeveloperPayload[2],preferenceDeveloperPayload[3], resourcesToDeliver,purchaseToken ,signedData , signature , developerPayload , purchaseTime , dayNumber,KiwiGame.appBillingManager.getBillingApiVersionTag(), 	 	 "subs" , true);

		setPlanStatusOnPurchase(plan,everythingButResourcesPlan);
		return; 
	}

	public static class PlanException extends Exception{
		public PlanException(String message) {
			super(message);
		}
	}
	/**
	 * In-app callback that follows the same flow as the subscription one. The differences are the
	 * subscriber bonus for single-item resource plans and the local crediting of resources after
	 * the server action.
	 */
	public static void onPlanPurchaseSuccess(String orderId, String productId, String developerPayload, String purchaseToken, String signedData, String signature, long purchaseTime, long dayNumber) {
		if (productId == null) {
			productId = "-1";
		}
		if (developerPayload == null) {
			developerPayload = "";
		}
		if (purchaseToken == null){
			purchaseToken = "";
		}
		Plan plan = AssetHelper.getPlansWithProductId(productId);
		if(plan == null){
			if(Gdx.app != null) {
				Gdx.app.log("PlanPurchase", "Plan purchase successful with no plan id. Tx details: productId="+productId+", orderId="+orderId+", developerPayload="+developerPayload );
			}
			KiwiGame.deviceApp.leaveBreadCrumbs("PlanPurchase" +"Plan purchase successful with no plan id. Tx details: productId="+productId+", orderId="+orderId+", developerPayload="+developerPayload );
			KiwiGame.deviceApp.logHandledExceptions(new PlanException(LogEventType.PLAN_PURCHASE_ERROR.toString()));
			FirebaseCrashlytics.getInstance().log("Plan purchase successful with no plan id. Tx details: productId="+productId+", orderId="+orderId+", developerPayload="+developerPayload);
			return;
		}
		
		boolean everythingButResourcesPlan = false;
		int size = plan.getPlanItems().size();
		PlanItem[] planItemsArr = new PlanItem[size];
		planItemsArr = plan.getPlanItems().toArray(planItemsArr);
		
		if(KiwiGame.analyticsTracker != null) {
			KiwiGame.analyticsTracker.trackInappPurchase(orderId, plan.name, plan.name+"_"+plan.id, plan.getActualCost());
		}
		Map<DbResource.Resource,Integer> resourcesToDeliver = User.getNewResourceDifferenceMap();
		for(int j = 0; j < size; j++){
			if(planItemsArr[j].getItem() instanceof  DbResource){
				// The subscriber bonus applies only when the plan holds exactly one item.
				if(size == 1 && ShopPlanItem.isSubsApplicable(planItemsArr[j])){
					resourcesToDeliver.put(planItemsArr[j].getDBResource().getResource(), planItemsArr[j].getSubscribedQuantity());
				} else{
					resourcesToDeliver.put(planItemsArr[j].getDBResource().getResource(), planItemsArr[j].getQuantity());
				}
			}else {
				everythingButResourcesPlan = true;
			}
		}
		
		if(User.getPreference("kiwi_payer_flag_007", "0").equals("0") && KiwiGame.analyticsTracker != null) {
			KiwiGame.analyticsTracker.trackPayerFlag(); 
		}
		
		String [] preferenceDeveloperPayload = developerPayload.split(",", -1);
		if(preferenceDeveloperPayload.length != 4)
			preferenceDeveloperPayload = new String[] {"","","",""};
		// The call is tagged "inapp" rather than "subs".
		ServerApi.takeAction(ServerAction.PURCHASE_PLAN, plan, orderId, preferenceDeveloperPayload[0], preferenceDeveloperPayload[1],preferenceDeveloperPayload[2],preferenceDeveloperPayload[3], resourcesToDeliver,purchaseToken ,signedData , signature , developerPayload, purchaseTime, dayNumber, KiwiGame.appBillingManager.getBillingApiVersionTag(),"inapp",  true);

		// Credits the resources locally after the purchase has been queued for the server.
		User.updateResourceCount(resourcesToDeliver);
		setPlanStatusOnPurchase(plan,everythingButResourcesPlan);
		return;
	}

	/**
	 * Marks the user as a payer. If the HUD sale icon holds this plan and the plan is not
	 * payer-only or contains a bound helper, it removes the icon, resets the stored sale start to
	 * "0" and marks the plan PURCHASED. It then delivers assets and either repopulates the
	 * bound-helper market category or shows SaleAssetBuyPopup.
	 */
	protected static void setPlanStatusOnPurchase(Plan plan, Boolean assetPurchase) {
		Utilities.setIsPayer(User.getUserPreferences());
		User.setPreference("kiwi_payer_flag_007", "1");
		User.daysSincePayment = Utility.getCurrentEpochTimeOnServer();

		if(KiwiGame.uiStage != null && plan != null) {
			Container container = KiwiGame.uiStage.getHUDIcon(WidgetId.BUNDLE_SALE_HUD_ICON);
			if (container != null) {
				BundleSaleHUDIcon bundleSaleHudIcon = (BundleSaleHUDIcon) container;
				// Compares references, so only the exact instance held by the icon matches.
				if (bundleSaleHudIcon.getPlan() == plan) {
					boolean isAssetPlanPurchase = false;
					for (PlanItem planItem : plan.getPlanItems()) {
						Object item = planItem.getItem();
						if (item instanceof Asset && ((Asset) item).isBoundHelper()) {
							isAssetPlanPurchase = true;
						}
					}
					if (!plan.isForPayer || isAssetPlanPurchase) {
						KiwiGame.uiStage.removeFromHudIcons(WidgetId.BUNDLE_SALE_HUD_ICON);
						User.getUserPreferences().put(BundleSalePopUp.getPreferenceString(plan), "0");
						plan.setSaleStatus(SaleStatus.PURCHASED);
					}
				}
			}
		}
		// Passing believe as true updates the local inventory capacity; isOnSaveThread is false
		// here.
		plan.assetPlansPurchase(assetPurchase, true, false);
		if(plan.boundHelperBuyFlag)
			KiwiGame.uiStage.market.rePopulateCategory(Utility.toLowerCase(Config.AssetCategoryName.BOUNDHELPERS.name()));
		if(assetPurchase && KiwiGame.uiStage !=null && !plan.boundHelperBuyFlag) {
			PopupGroup.addPopUp(new SaleAssetBuyPopup(plan));
		}
	}

	/**
	 * A positive discount wins. Example: cost 9.99 with discountCost 4.99 returns 4.99;
	 * discountCost 0 returns 9.99.
	 */
	public double getActualCost() {
		return discountCost > 0 ? discountCost : cost;
	}

	/**
	 * Set by assetPlansPurchase and read right after it in setPlanStatusOnPurchase.
	 */
	private boolean boundHelperBuyFlag = false;

	/**
	 * Checks costs in the order axe, gold, silver, cheer, which differs from getCostResource.
	 * Example: gold 10 with axe 2 returns 2, while getCostResource reports GOLD.
	 */
	public int getCost() {
		if(costAxe!=0) {
			return costAxe;
		}
		if(costGold!=0){
			return costGold;
		}
		if(costSilver!=0){
			return costSilver;
		}
		return costCheer;
	}

	public int getCostAxe() {
		return costAxe;
	}

	public int getCostCheer() {
		return costCheer;
	}

	public int getCostGold() {
		return costGold;
	}

	public int getCostSilver() {
		return costSilver;
	}

	public double getDiscountCost() {
		return discountCost;
	}

	public double getOriginalCost() {
		return cost;
	}

	public SaleStatus getSaleStatus() {
		return saleStatus;
	}

	public void setSaleStatus(SaleStatus saleStatus) {
		this.saleStatus = saleStatus;
	}
}
