/*
 * Builds a refill dialog that offers three purchase plans, each raising an asset's maximum
 * regenerate count, and applies the plan the player picks. The constructor sets the title and
 * subtitle, lays out three purchase option containers and fills them from the plans stored under
 * the given name. Each option shows an item count, a plan image and a gold cost button. Clicking
 * an option runs checkAndPurchase. If the player can pay, it spends the active resource, informs
 * the server, updates the user asset and its actor, and closes; otherwise it opens a JamPopup.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.PackedAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalButtonView;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.List;
import java.util.Map;

public class ReFillPopup extends JamPopup implements IClickListener {

	public enum ReFillPopupAction  {
		CANCEL, REFILLOPTION;
		/**
		 * Returns the constant name lower-cased through Utility.toLowerCase.
		 */
		public String getName() {
			return Utility.toLowerCase(this.toString());
		}
	}

	/**
	 * Set by showRefillPopup; while it is null, click ignores every widget, the close button
	 * included.
	 */
	protected List<Plan> refillPlans = null;
	protected Label buyOptionLabel1;
	protected Label buyOptionLabel2;
	protected Label buyOptionLabel3;
	protected UserAsset userAsset;
	/**
	 * Pack folder for the plan images, which are named plan-<plan id>. It is "inventory" unless
	 * the plan name is inviteslot_refill.
	 */
	protected String packFolder = "inventory";
	
	
	public ReFillPopup(DbResource.Resource resource, JamPopupSource source, UserAsset asset, UiText title, String name, WidgetId widgetId) {
		// The JamPopup superclass receives the asset's underlying asset, or null when asset is
		// null.
		super(resource, source, asset == null ? null : asset.getAsset(), widgetId);
		this.userAsset = asset;
		// The match ignores case, so INVITESLOT_REFILL also selects the socialextra folder.
		if(name.compareToIgnoreCase("inviteslot_refill")==0) {
			packFolder = "socialextra";
		}

		this.titleLabel = initTitleAndCloseContainer(title.getText(), UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_H,  LabelStyleName.BOLD_32_CUSTOM_BROWN);
		subTitle.setText("You have reached the maximum usage");
		initPurchaseOptionContainers(WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER, WidgetId.JAMPOPUP_TAPJOY_CONTAINER);

		setTapjoyListeners(this);

		addPopupActor(UiAsset.JAM_POPUP_ANNOUNCER, 25, 33);
		showRefillPopup(resource, name);
	}
	
	public void showRefillPopup(DbResource.Resource resource, String name) {
		// The list must hold at least three plans, each with at least one plan item. Indexes 0 to
		// 2 map to option containers one to three and to REFILL_OPTION_BUTTON_ONE to THREE.
		refillPlans = AssetHelper.getPlansWithName(name);
		
		// PURCHASE OPTION CONTAINER (1)
		
		
		Label.LabelStyle buyButtonCostiyLabelStyle = KiwiGame.getSkin().getStyle( LabelStyleName.BOLD_16_CUSTOM_BROWN);
		
		// The item name comes from the first plan only and is reused in all three labels; e.g.
		// item id axe with quantity 10 gives "Recharge 10 axes".
		String purchaseName = refillPlans.get(0).getPlanItems().get(0).itemId + "s";
		int  purchaseCount = refillPlans.get(0).getPlanItems().get(0).getQuantity();
		
		int  goldCost = refillPlans.get(0).getCostGold();
		
		String buyOption1Text = "Recharge " + purchaseCount + " " + purchaseName;
		buyOptionLabel1 = addOptionText(purchaseOptionTapJoy1, buyButtonCostiyLabelStyle, buyOption1Text, 110, 35);

		PackedAsset axePlanImage = PackedAsset.get(packFolder, "plan-"+refillPlans.get(0).id);
		TextureAssetImage axePlanTextureAssetImage = new TextureAssetImage(axePlanImage);
		axePlanTextureAssetImage.x = 10;
		axePlanTextureAssetImage.y = 20;
		purchaseOptionTapJoy1.addActor(axePlanTextureAssetImage);
				
		 
		// The button shows the plan's gold cost, while checkAndPurchase charges getResourceCost
		// for the popup's active resource.
		VerticalButtonView button1 = new VerticalButtonView(UiAsset.AXE_REFILL_COST_BUTTON, UiAsset.GOLD_MID, "" + goldCost , this, skin, WidgetId.REFILL_OPTION_BUTTON_ONE, 1);
		purchaseOptionTapJoy1.add(button1).padLeft(310).padTop(20);

		
		
		// PURCHASE OPTION CONTAINER (2)
		
	
		purchaseCount = refillPlans.get(1).getPlanItems().get(0).getQuantity();
		goldCost = refillPlans.get(1).getCostGold();
		
		buyOption1Text = "Recharge " + purchaseCount + " " + purchaseName;
		buyOptionLabel2 = addOptionText(purchaseOptionTapJoy2, buyButtonCostiyLabelStyle, buyOption1Text, 110, 35);
		
		axePlanImage = PackedAsset.get(packFolder, "plan-"+refillPlans.get(1).id);
		axePlanTextureAssetImage = new TextureAssetImage(axePlanImage);
		axePlanTextureAssetImage.x = 10;
		axePlanTextureAssetImage.y = 20;
		purchaseOptionTapJoy2.addActor(axePlanTextureAssetImage);
		 
		button1 = new VerticalButtonView(UiAsset.AXE_REFILL_COST_BUTTON, UiAsset.GOLD_MID, "" + goldCost, this, skin, WidgetId.REFILL_OPTION_BUTTON_TWO, 1);
		purchaseOptionTapJoy2.add(button1).padLeft(310).padTop(20);

		// PURCHASE OPTION CONTAINER (3)
		
	
		purchaseCount = refillPlans.get(2).getPlanItems().get(0).getQuantity();
		goldCost = refillPlans.get(2).getCostGold();
		
		buyOption1Text = "Recharge " + purchaseCount + " " + purchaseName;
		buyOptionLabel3 = addOptionText(purchaseOptionTapJoy3, buyButtonCostiyLabelStyle, buyOption1Text, 110, 35);

		axePlanImage = PackedAsset.get(packFolder, "plan-"+refillPlans.get(2).id);
		axePlanTextureAssetImage = new TextureAssetImage(axePlanImage);
		axePlanTextureAssetImage.x = 10;
		axePlanTextureAssetImage.y = 20;
		purchaseOptionTapJoy3.addActor(axePlanTextureAssetImage);
		 
		button1 = new VerticalButtonView(UiAsset.AXE_REFILL_COST_BUTTON, UiAsset.GOLD_MID, "" + goldCost, this, skin, WidgetId.REFILL_OPTION_BUTTON_THREE, 1);
		purchaseOptionTapJoy3.add(button1).padLeft(310).padTop(20);
	}
	
	
	/**
	 * Registers a newly built popup on every call and always returns true.
	 */
	public static boolean show(DbResource.Resource resource, JamPopupSource source, UserAsset asset, UiText title, String name) {
		
		PopupGroup.addPopUp(new ReFillPopup(resource, source, asset, title, name, WidgetId.REFILL_POPUP));
		
		return true;
	}
	
	@Override
	public void click(WidgetId widgetId) {

		String assetName =  null;
		if (this.activeAsset != null) {
			assetName = this.activeAsset.id;
		}
		
		String closeString = ReFillPopupAction.CANCEL.getName();

		if(refillPlans == null) {
			EventLogger.KIWI_GAME.debug("RefillPlans is null!");
			return;
		}
			
		switch (widgetId) {
			case CLOSE_BUTTON:
				stash(true);
				closeString = ReFillPopupAction.CANCEL.getName() ;
				// Purchase mode on the game stage is left only when an actor is selected there.
				if(KiwiGame.gameStage.contextSelectedActor != null) {
					KiwiGame.gameStage.stopPurchaseMode(); 
				}
				
				break;
			case REFILL_OPTION_BUTTON_ONE:
				checkAndPurchase(refillPlans.get(0));
				
				break;
			case REFILL_OPTION_BUTTON_TWO:
				checkAndPurchase(refillPlans.get(1));
				break;
				
			case REFILL_OPTION_BUTTON_THREE:
				checkAndPurchase(refillPlans.get(2));
				break;
				
		}
	}
	
	public void checkAndPurchase(Plan plan) {
		
		if (plan == null) return;
		DbResource.Resource resource = getActiveResource();
		Map<DbResource.Resource, Integer> receivedResources = User.getNewResourceDifferenceMap();
		// The cost is read for the resource this popup is active for, which need not be gold.
		int planCost = plan.getResourceCost(resource);
		int curResource = User.getResourceCount(resource);
		// Example: a cost of 30 with 50 owned puts -30 in the difference map. That map is sent to
		// the server with the plan, and then applied to the user's local resource counts.
		if (curResource >= planCost) {
			receivedResources.put(resource, -planCost);
			ServerApi.takeAction(ServerAction.UPDATE_MAX_REGENERATE_COUNT, plan, this.source, this.userAsset, receivedResources);
			User.updateResourceCount(receivedResources);
			// The first plan item's quantity becomes the new maximum, and the used count resets to
			// 0. The actor's activity status then receives the new maximum.
			userAsset.setMaxRegenerateCount(plan.getPlanItems().get(0).getQuantity());
			userAsset.setRegenerateCount(0);
			userAsset.getAssociatedActor().activityStatus.setRegenerateCount(userAsset.getMaxRegenerateCount());
			stash(false);

		} else {
			// Not enough resource: a JamPopup opens for the plan cost with source AXE_GENERATOR,
			// and this popup stays open.
			JamPopup.show(this.getActiveAsset(), resource, planCost, JamPopupSource.AXE_GENERATOR, "", "");
		}
		
	
	}

	
}
