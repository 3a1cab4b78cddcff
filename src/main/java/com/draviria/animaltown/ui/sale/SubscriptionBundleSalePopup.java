/*
 * Full-screen popup that sells the "bundle_subs" subscription plan. It loads the first plan
 * returned for that name and builds benefit text from GameParameter.subscribedBundlePercentage and
 * the plan's resource items. It also shows the discounted monthly cost, an info button and a buy
 * button. checkandActivate is the automatic entry point: it checks XP level, the sale system's
 * subscription switch and current subscription status, installs the HUD icon, and schedules the
 * popup once the stored last-shown time is older than saleProgressiveTimer. Constructing the popup
 * writes that time and sets a static shown flag. Buying either requests the subscription through
 * the billing manager or, with market purchases off, grants the resources directly and reports to
 * the server.
 */
package com.draviria.animaltown.ui.sale;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.GameStack;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.SaleSystem;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.intl.KiwiSkin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscriptionBundleSalePopup extends PopUp {
	/**
	 * Any construction sets this to true; nothing in this class sets it back.
	 */
	public static boolean subscriptionBundleSalePopupShown = false;
	protected PopupDefinition myDef;
	protected Label titleLabel;
	protected Container infoWindow;
	protected Container bundleItemContainer;
	private Plan planBundle;
	/**
	 * Resource list text, built once by updateSubscriptionResources and then reused.
	 */
	private String resourceString = "";
	
	/**
	 * Optional caller that is notified when the popup is closed or used to buy.
	 */
	IClickListener listener = null;
	/**
	 * Reported as sub_category by getExtraParams. It is assigned after layout, so it is still null
	 * while the constructor builds the popup.
	 */
	private String source;
	
	public SubscriptionBundleSalePopup(String source) {
		// Uses the secondary title and description with no listener; the two-argument constructor
		// uses the primary texts.
		this(null, UiText.SUBSCRIPTION_POPUP_TITLE2.getText(), UiText.SUBSCRIPTION_POPUP_DESC2.getText(), source);
	}
	
	public SubscriptionBundleSalePopup(IClickListener listener, String source) {
		this(listener, UiText.SUBSCRIPTION_POPUP_TITLE.getText(), UiText.SUBSCRIPTION_POPUP_DESC.getText(), source);
	}
	
	public SubscriptionBundleSalePopup(IClickListener listener, String title, String description, String source) {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SUBSCRIPTION_BUNDLE_SALE_POPUP);
		subscriptionBundleSalePopupShown = true;
		this.listener = listener;
		// The plan must be loaded before layout, because initializeLayout reads
		// getPlan().getDiscountCost().
		updatePlanBundle();
		initializeLayout(title, description);
		initializeContent();
        // Stores the server epoch time of this showing; checkandActivate measures the cooldown
        // from it.
        IUserPrefs.PREVIOUS_SUBSCRIPTION_TIME.setPrefsValue("", "" + Utility.getCurrentEpochTimeOnServer());
        this.source = source;
	}

	protected void pushRequiredTextureAssets() {
	}
	
	protected void initializeLayout(String title, String description) {
		GameStack window = initTitleAndCloseButton(title, Config.scale(410), (int)width,  UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H, LabelStyleName.BOLD_36_CUSTOM_BROWN);
		titleLabel = (Label) window.findActor(POPUP_TITLE);
		
		infoWindow = new Container(UiAsset.BACKGROUND_FULLSCREEN_WINDOW);
		infoWindow.setDimensions(UiAsset.BACKGROUND_FULLSCREEN_WINDOW.getWidth(), Config.scale(340));
		infoWindow.x = (width - infoWindow.width)/2;
		infoWindow.y = (height - infoWindow.height)/2;
		addActor(infoWindow);

		Label header = new Label(description, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		header.setWrap(true);
		header.setAlignment(4, 1);
		infoWindow.add(header).width((int)infoWindow.width - Config.scale(20)).height(Config.scale(40)).expandX().colspan(2);
		infoWindow.row();
		
		TextureAssetImage rabbit = new TextureAssetImage(UiAsset.BUNDLE_SALE_ANNOUNCER);
		// The negative bottom pad lets the announcer image overlap the row below.
		infoWindow.add(rabbit).left().padBottom(Config.scale(-55)).padLeft(Config.scale(25));
		
		TextureAssetImage crown = new TextureAssetImage(UiAsset.CROWN_SUBSCRIPTION);
		crown.x = Config.scale(160);
		crown.y = Config.scale(165);
		infoWindow.addActor(crown);
		
		
		//Add header message.
		Container mainContainer = new Container();
		
		// Benefits
		Container benefit = mainContainer;
		
		Label benefitHeader = new Label(UiText.SUBSCRIPTION_POPUP_BENEFIT_DESC.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		
		// Spans three columns to match the next row: resource card, plus sign and monthly card.
		benefit.add(benefitHeader).colspan(3);
		
		benefit.row();
		
		Container c1 = new Container(UiAsset.SPECIAL_ITEM_BG);
		UiAsset ta = UiAsset.SUBSBUNDLE_RESOURCES;
		TextureAssetImage ti = new TextureAssetImage(ta);
		c1.add(ti).expand();
		
		Label benefitLabel = new Label(GameParameter.subscribedBundlePercentage+"% " +UiText.SUBSCRIPTION_POPUP_RESOURCE_BENEFIT.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE));
		c1.row();
		
		benefitLabel.setWrap(true);
		benefitLabel.setAlignment(1);
		// The negative pad pushes the label down below the card image.
		c1.add(benefitLabel).width((int)c1.width).padBottom(-Config.scale(45));
		
		benefit.add(c1);
		Label plusLabel = new Label("+", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_52_WHITE));
		plusLabel.setAlignment(1);
		benefit.add(plusLabel).width(Config.scale(65));
		
		Container plus = new Container(UiAsset.SALE_PRICE_TAG);
		plus.setDimensions(Config.scale(128), Config.scale(75));
		Label plusDesc = new Label(GameParameter.subscribedBundlePercentage+"%\nmore ", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN));
		plusDesc.setAlignment(1);
		plus.add(plusDesc).expand();
		plus.x = Config.scale(75);
		// The price tag is a free actor placed at x = 75, not a table cell, so table layout does
		// not move it.
		benefit.addActor(plus);
		
		Container c2 = new Container(UiAsset.SPECIAL_ITEM_BG);
		UiAsset monthlyResources = UiAsset.SUBSBUNDLE_MONTHLY_RESOURCES;
		TextureAssetImage ti2 = new TextureAssetImage(monthlyResources);
		c2.add(ti2).expand();
		
		String detailString = UiText.SUBSCRIPTION_POPUP_MONTHLY_TEXT.getText()+ updateSubscriptionResources();
		Label detailLabel = new Label(detailString, KiwiGame.getSkin().getLabelStyle(13, KiwiSkin.FontWeight.NORMAL, KiwiSkin.FontColor.WHITE));
		c2.row();
		
		detailLabel.setWrap(true);
		detailLabel.setAlignment(1);
		// Sized from c1 so both cards' labels wrap at the same width.
		c2.add(detailLabel).width((int)c1.width).padBottom(-Config.scale(60));
		benefit.add(c2);
		
		String cost = UiText.SUBSCRIPTION_POPUP_MONTH_TEXT.getText()+getPlan().getDiscountCost() + " " + UiText.SUBSCRIPTION_POPUP_MONTH_TEXT_1.getText(); 
		Label costLabel = new Label(cost, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		costLabel.x = Config.scale(250);
		costLabel.y = Config.scale(10);
		infoWindow.addActor(costLabel);
		
		infoWindow.add(benefit).expand().top();
        
		addImageButton(UiAsset.SUBSBUNDLE_INFO, UiAsset.SUBSBUNDLE_INFO_H, WidgetId.SUB_BUTTON).bottom().right().
				padRight(Config.scale(40)).padBottom(Config.scale(-160));
		
		Cell<Button> btn = (Cell<Button>) addTextButton(UiAsset.BUTTON_LARGE, UiAsset.BUTTON_LARGE_H, 
				WidgetId.BUY_NOW, UiText.SUBSCRIPTION_POPUP_BUTTON_TEXT.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.SALE_TO_SHOP), true)
				.bottom().expandY().padBottom(17);
		((Cell) btn.getWidget().getCells().get(0)).padBottom(5);
		
	}
	
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		// Close notifies the listener with BUY_NOW and stashes with true; buy notifies with
		// CONFIRM_CLOSE and stashes with false.
		case CLOSE_BUTTON:
			if(listener != null) {
				listener.click(WidgetId.BUY_NOW);
			}
			stash(true);
			break;
		case BUY_NOW:
			purchasePlanBundle();
			if(listener != null) {
				listener.click(WidgetId.CONFIRM_CLOSE);
			} 
			stash(false);
			break;									
		case SUB_BUTTON:
			// Opens the detail popup on top of this one, passing the cached resource text.
			PopupGroup.addPopUp(new SubscriptionDetailPopup(updateSubscriptionResources()));
			break;
		}

	}
	
	private void updatePlanBundle() {
		if (planBundle == null) {
			// Loads the plan only once; get(0) takes the first plan returned for "bundle_subs".
			planBundle = (Plan) AssetHelper.getPlansWithNameOrderByID("bundle_subs").get(0);
		}
	}
	
	private String updateSubscriptionResources() {
		// An empty string means the text has not been built yet.
		if (resourceString == "") {
			Plan planBundle = (Plan) AssetHelper.getPlansWithNameOrderByID("bundle_subs").get(0);
			List<PlanItem> planItems = planBundle.getPlanItems();
			int length = planItems.size();
			
			for (int i=0; i < length; i++) {
				PlanItem planItem = planItems.get(i);
				// Items that are not resources are skipped. The "and" test uses the full list
				// length, so "and" appears only when the last item overall is a resource.
				if (planItem.getItem() instanceof DbResource) {
					DbResource.Resource r = planItem.getDBResource().getResource();
					int q = planItem.getQuantity();
					// Example: 500 coins then 10 gold gives " 500 Coins," and then " and 10 Gold",
					// for " 500 Coins, and 10 Gold".
					if (i == length - 1) resourceString = resourceString.concat(" and "+ q + " " + Utility.toUpperCaseFirstLetter(r.getName())); 
					else resourceString = resourceString.concat(" "+ q + " " + Utility.toUpperCaseFirstLetter(r.getName()) + ",");
				}
			}
		}
		return resourceString;
	}
	
	public void purchasePlanBundle() {
		List<PlanItem> planItems = planBundle.getPlanItems();
		Map<DbResource.Resource, Integer> resourcesToUpdate = User.getNewResourceDifferenceMap();
		boolean areLandsIncluded = false;
		for (PlanItem planItem : planItems) {
			Object obj = planItem.getItem();
			if (obj instanceof DbResource) {
				// put replaces earlier values, so if one resource appears twice, only the last
				// quantity counts.
				resourcesToUpdate.put(planItem.getDBResource().getResource(), planItem.getQuantity());
			} else if (obj instanceof Asset) {
				// Asset items add no resources; they only set the flag passed to
				// onPlanPurchaseSuccess.
				areLandsIncluded = true;
			}
		}
		// A billing request needs both a billing manager and market purchases enabled.
		if (KiwiGame.appBillingManager != null && Config.MARKET_PURCHASE_ENABLED) {
			KiwiGame.appBillingManager.requestSubscription(planBundle.productIdentificationNumber, User.getUserId());
		}	
		
		// With market purchases off, resources are granted locally, PURCHASE_PLAN is sent with
		// "subs", and the HUD counts are refreshed. The success callback runs even when the plan
		// holds no resources.
		if (Config.MARKET_PURCHASE_ENABLED == false) {
				if (resourcesToUpdate.size() > 0) {
					User.updateResourceCount(resourcesToUpdate);
					ServerApi.takeAction(ServerAction.PURCHASE_PLAN, planBundle, "", JamPopup.JamPopupSource.BUNDLESALE.getName(), null, null, null, resourcesToUpdate, "subs", true);
					KiwiGame.uiStage.updateResources();
				}
				planBundle.onPlanPurchaseSuccess(areLandsIncluded);	
		}
	}
	
	public static void checkandActivate() {
		//check levels and subs
		if (User.currentLevelMap.get(DbResource.Resource.XP).level < 3) return;
		if (!SaleSystem.isSubscriptionOn())return;
		if (Config.isSubscribed == true) return;
		// should not have been shown already
		KiwiGame.uiStage.initializeHudInUIThread(SubscriptionHudIcon.class);
		String prevTime = IUserPrefs.PREVIOUS_SUBSCRIPTION_TIME.getPrefsValue("", "");
        long lastTimeShown = 0;
        // With no stored time, lastTimeShown stays 0, so the popup is scheduled unless
        // saleProgressiveTimer is larger than the current epoch time.
        if (!prevTime.equals("")) {
        	lastTimeShown = Long.parseLong(prevTime);
        }
        
        if (Utility.getCurrentEpochTimeOnServer() - lastTimeShown > GameParameter.saleProgressiveTimer) {
            ArrayList<Object> extraData = new ArrayList<Object>();
			String eventName = "automaticHud";
			extraData.add(eventName);
			
            PopupGroup.getInstance().schedulePopUp(SubscriptionBundleSalePopup.class, extraData);
		}
	}
	
	protected void initializeContent() {
	}
	
	@Override
	protected Map<String, String> getExtraParams(boolean refresh) {
		Map<String, String> extraParams = new HashMap<String, String>();
		// Concatenating with "" turns a null source into the text "null".
		extraParams.put("sub_category", ""+source);
		return extraParams;
	}

	public Plan getPlan() {
		return planBundle;
	}
}
