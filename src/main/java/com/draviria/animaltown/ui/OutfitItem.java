/*
 * Shop tile for one helper outfit asset in the outfits popup. It shows the outfit's name and
 * image, plus a select button if the outfit is owned or an island-dollar price button if it is
 * not. A click on an unlocked tile that is not the active outfit either switches the helper to
 * this outfit or buys it, then tags the parent popup with a close payload and stashes it.
 * Switching and buying both go through updateActiveOutfit, which rebuilds the helper actor on its
 * tile, and both report the change to the server. Tiles sort by price through compareTo or
 * OIComparator.
 */
package com.draviria.animaltown.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.HelperActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Activity;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetStateCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.Helper;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.LazyLoader;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.HelperOutfitsPopup;
import com.draviria.animaltown.ui.popups.InsufficientBWBucksPopup;
import com.draviria.animaltown.ui.popups.NewsPopUp;
import com.draviria.animaltown.user.User;
import com.draviria.backend.ServerAction;

import java.util.Comparator;
import java.util.List;

public class OutfitItem extends Container implements IClickListener, LazyLoader, TimerListenter,  Comparator<OutfitItem>{
	
	private VerticalContainer itemContainer;
	private TextureAssetImage itemImg = null;
	private Label itemName;
	public Asset backedAsset;
	public String loadedAssetId;
	Cell<Button> costButton;
	Label levelLabel;
	private Container overlayContainer;
	Label.LabelStyle statsStyle;
    private static final String outfitAction = "outfit_purchase";
    private Container parentContainer;
    private boolean isPurchased;
	public HelperItem backedHelperItem;
    private boolean isActive;

	public OutfitItem(Container parent, Asset asset, HelperItem alternateParent, boolean lazyLoad, boolean isPurchased) {
		super(UiAsset.SHOP_ITEM_TILE, WidgetId.MARKET_ITEM_PANEL.setSuffix(asset.id));
		itemContainer = new VerticalContainer(UiAsset.SHOP_ITEM_TILE.getWidth(), UiAsset.SHOP_ITEM_TILE.getHeight());
		add(itemContainer).expand().fill().center();
		parentContainer = parent;
        this.isPurchased = isPurchased;
		this.backedHelperItem = alternateParent;
		this.setBackedAsset(asset);
        // Must run after setBackedAsset, because isActiveOutfit reads backedAsset as well as
        // backedHelperItem. The value is fixed for the tile's lifetime.
        isActive = isActiveOutfit();
        // Runs here and again in lazyInitialize. The null check means the overlay is built only
        // once.
        checkAndLockItem();
		if(lazyLoad) {
			lazyInitialize();
		}
	}
    /**
     * Orders tiles by the quantity of the first cost collectable in each asset's last state,
     * counting a missing cost as 0. Costs of 30 and 50 give -20, so cheaper outfits sort first.
     */
    public int compareTo(OutfitItem otherItem) {
        Collectable islandDollarCollectable = Collectable.findById("island_dollar_collectable");
        AssetStateCollectable cost1 = getAssetCollectableCostById(this.backedAsset, islandDollarCollectable);
        AssetStateCollectable cost2 = getAssetCollectableCostById(otherItem.backedAsset, islandDollarCollectable);
        int itemCost1 = (cost1 == null) ? 0 : cost1.quantity;
        int itemCost2 = (cost2 == null) ? 0 : cost2.quantity;
        return itemCost1 - itemCost2;
    }
    /**
     * Shared comparator that delegates to compareTo, so lists can be sorted without naming a tile
     * instance.
     */
    public static Comparator<OutfitItem> OIComparator = new Comparator<OutfitItem>() {
        public int compare(OutfitItem o1, OutfitItem o2) {
            return o1.compareTo(o2);
        }
    };
    /**
     * Instance form of the same ordering; it compares the two arguments, not this tile.
     */
    public int compare(OutfitItem o1, OutfitItem o2) {
	  return o1.compareTo(o2);
    }


	@Override
	public void lazyInitialize() {
		if (itemName == null) {
			initializeLayout();
            // Runs again after the layout is built, so the lock overlay and its level text match
            // the user's current level.
            checkAndLockItem();
			super.lazyInitialize();
		}
	}

    private boolean isActiveOutfit () {
        // The outfit counts as active when the helper's current id equals this asset's id,
        // ignoring case.
        if (backedHelperItem.backedHelperActor.getHelperId().equalsIgnoreCase(backedAsset.id)) return true;
        return false;
    }


	private void checkAndLockItem() {
		// Builds the locked overlay once with placeholder text; the real level is filled in below.
		if (overlayContainer == null && isLocked()) {
			overlayContainer = new Container(UiAsset.SHOP_ITEM_TILE_LOCKED);
			overlayContainer.x = -2;
			overlayContainer.y = 6;
			Label.LabelStyle uiSkinStyle = KiwiGame.getSkin().getStyle(LabelStyleName.MARKET_LEVEL_TITLE);
			levelLabel = new Label("LEVEL 1" ,uiSkinStyle);
			overlayContainer.add(levelLabel).center().expand().padTop(75);
		}
		// Tiles shown in a NewsPopUp never get the lock overlay. Elsewhere a locked tile shows
		// "LEVEL" plus the asset's minLevel, so a minLevel of 5 gives "LEVEL 5".
		if (isLocked() && !(parentContainer instanceof NewsPopUp)) {
			levelLabel.setText("LEVEL " + backedAsset.minLevel);
			this.addActor(overlayContainer);
		} else if (itemContainer.getActors().contains(overlayContainer)) {
			removeActor(overlayContainer);
            overlayContainer = null;
		}
	}


	private void initializeLayout() {
		String[] aux = backedAsset.name.split(":");
		// A name with exactly one colon shows the part after it, so "Helper:Pirate" becomes
		// "PIRATE". Any other name shows the part before the first colon.
		String itemNameStr = (aux.length == 2) ? aux[1] : aux[0];
		itemName = new Label(itemNameStr.toUpperCase(),KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_14_CUSTOM_BROWN.getName(), Label.LabelStyle.class));
		itemContainer.add(itemName).top().expand().padTop(2).padRight(13);
		itemImg = new TextureAssetImage(backedAsset.getMarketTextureAsset(), Asset.getDefaultMarketAsset(), true);
		itemImg.x = 5;
		itemImg.y = (itemContainer.height - 180) / 2f + 25;
		itemContainer.addActor(itemImg);
		itemContainer.unsetRequiredAsset(itemImg.getAsset());
		int cost = 0;
		UiAsset asset = UiAsset.SHOP_COIN_COST;

		// An owned outfit gets a select button, labelled as the active outfit when it is the
		// helper's current one; an unowned outfit gets a price button.
		if (isPurchased) {
            String buttonText = UiText.SELECT.getText();
            if (isActive) {
                buttonText = UiText.ACTIVE_OUTFIT.getText();
            }
            itemContainer.addTextButton(UiAsset.BUTTON_MID, UiAsset.BUTTON_MID_H, WidgetId.OUTFIT_SELECT_BUTTON, buttonText,
                    KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padBottom(25).padRight(13);
		} else {
			Collectable islandDollarCollectable = Collectable.findById(Config.ISLAND_DOLLAR_ID);
			AssetStateCollectable bwbCost =  getAssetCollectableCostById(backedAsset, islandDollarCollectable);
			// With no cost entry the button shows 0 on the coin-cost art; with one it shows the
			// quantity on the outfit currency art.
			if (bwbCost == null) {
				cost = 0;
			} else {
				cost = bwbCost.quantity;
				asset = UiAsset.OUTFIT_CURR_BUTTON;
			}
			costButton = itemContainer.addTextButton(asset, WidgetId.SHOP_BUY_BUTTON, "" + cost, UiUtility.cloneTextButtonStyle(KiwiGame.getSkin().getStyle(Config.SHOP_BUY_BUTTON,TextButton.TextButtonStyle.class)),false).padBottom(30).padLeft(+15).padTop(-10);
		}
		itemContainer.setListener(this);
		this.setListener(this);
	}

	/**
	 * Returns the first entry of the last state's getAllCollectables(1), or null when that list is
	 * null or empty.
	 */
	public AssetStateCollectable  getAssetCollectableCostById (Asset asset, Collectable collectable) {
		List<AssetStateCollectable> assetstateCBWBList = asset.getLastState().getAllCollectables(1);
		if (assetstateCBWBList != null && assetstateCBWBList.size() > 0 ) {
			return assetstateCBWBList.get(0);
		}
		return null;
	}

	public void unlockAtNewLevel() {
		// Removes the overlay once the user's level reaches minLevel. It does nothing while the
		// outfit is still locked or when there is no overlay.
		if (!isLocked() && overlayContainer != null) {
			overlayContainer.remove();
		}
	}

	public boolean isLocked() {
		// The outfit stays locked while minLevel exceeds the user's XP level: minLevel 5 is locked
		// at level 4 and unlocked at level 5.
		return this.backedAsset.minLevel > User.getLevel(DbResource.Resource.XP);
	}

	@Override
	public void endTimer() {

	}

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
        // Clicking the active outfit does nothing and leaves the popup open.
        if (isActive) return;

        boolean selectClicked = false;
        boolean purchaseClicked = false;

		// A locked tile skips both actions, but the click still falls through and stashes the
		// popup without a payload.
		if (!isLocked()) {
            if (isPurchased) {
                switchHelperOutfit();
                selectClicked = true;
            } else {
                boolean canPurchaseOutfit = purchaseHelperOutfit();
                if(canPurchaseOutfit) {
                    purchaseClicked = true;
                }
            }
		}
        // parentContainer must be a PopUp or null for this cast. A successful select or purchase
        // sets the close payload before the popup is stashed.
        PopUp parentPopup = (PopUp) parentContainer;
        if (parentPopup != null) {
            if (purchaseClicked) {
                parentPopup.setEventPayloadOnClose("purchase");
            }
            if (selectClicked) {
                parentPopup.setEventPayloadOnClose("select");
            }
            parentPopup.stash(true);
        }
	}

    public boolean canBuyHelperOutfit() {
        // Whether the user can afford the outfit comes from the last state's
        // areCollectablesSufficient(1).
        if(backedAsset.getLastState().areCollectablesSufficient(1)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean purchaseHelperOutfit () {
        if (canBuyHelperOutfit()) {
            completeOutfitPurchase();
            return true;
        } else {
            // A purchase the user can't afford opens InsufficientBWBucksPopup and returns false,
            // so click() sets no purchase payload.
            PopupGroup.addPopUp(new InsufficientBWBucksPopup());
            return false;
        }
    }

    public void completeOutfitPurchase() {
        // Deducts every cost collectable. If one throws NegativeCountException, it is printed and
        // the loop moves on to the next, so the purchase still completes.
        List<AssetStateCollectable> allCostCollectables = backedAsset.getLastState().getAllCollectables(1);
        for (AssetStateCollectable asc : allCostCollectables) {
            try {
                User.reduceCollectableCount(asc.getCollectable(), asc.quantity, true);
            } catch (User.NegativeCountException e) {
                e.printStackTrace();
            }
        }

        // Local state (the purchased list, the active outfit and the rebuilt actor) is updated
        // before the server action is sent. The quest system is notified last, with the FREE
        // activity.
        String outfitId = Helper.getOutfitIdFromHelperId(backedAsset.id);
        long userHelperId = backedHelperItem.backedHelperActor.getUserAnimalHelper().id;
        updatePurchasedOutfitsList(outfitId);
        updateActiveOutfit(backedAsset.id);
        ServerApi.takeAction(ServerAction.HELPER_OUTFIT_PURCHASE_AND_UPDATE, userHelperId, outfitId);
        QuestTask.notifyAction(ActivityTaskType.ASSET_ACTIVITY, backedAsset, Activity.findActivity(Config.ActivityName.FREE));
    }

    public void switchHelperOutfit() {
        // Selecting an owned outfit only changes the active outfit and notifies the server;
        // nothing is charged.
        String helperId = backedAsset.id;
        String outfitId = Helper.getOutfitIdFromHelperId(helperId);
        long userHelperId = backedHelperItem.backedHelperActor.getUserAnimalHelper().id;
        updateActiveOutfit(helperId);
        ServerApi.takeAction(ServerAction.HELPER_OUTFIT_UPDATE, userHelperId, outfitId);
    }

	public void updatePurchasedOutfitsList(String outfitId) {
		backedHelperItem.backedHelperActor.addPurchasedOutfit(outfitId);
	}

    /**
     * Stores the new outfit id on the current actor and removes that actor. A new actor is then
     * initialized from the selected helper asset on the old actor's base tile, and it takes over
     * the user helper, the active outfit number and the purchased list. parentContainer must be a
     * HelperOutfitsPopup.
     */
    private void updateActiveOutfit(String selectedHelperId) {
        backedHelperItem.backedHelperActor.updateActiveOutfit(Helper.getOutfitIdFromHelperId(selectedHelperId));
        HelperOutfitsPopup parent = (HelperOutfitsPopup) parentContainer;
        parent.selectedHelper.backedHelperActor.getHelperId();
        parent.selectedHelper.backedHelperActor.remove();
        HelperActor oldHelperActor = parent.selectedHelper.backedHelperActor;
        oldHelperActor.remove();
        TileActor lastTileActor = oldHelperActor.getBasePrimaryTile();
        HelperActor newHelperActor = AssetHelper.getHelper(selectedHelperId).initialize(lastTileActor, false);
        // When initialize returns null, nothing is carried over and no assignment moves.
        if (newHelperActor != null) {
            newHelperActor.setUserAnimalHelper(oldHelperActor.getUserAnimalHelper());
            // Outfit ids must parse as integers here; a non-numeric id makes parseInt throw
            // NumberFormatException.
            newHelperActor.setActiveOutfit(Integer.parseInt(Helper.getOutfitIdFromHelperId(selectedHelperId)));
            newHelperActor.purchasedOutfits = oldHelperActor.purchasedOutfits;
            if (oldHelperActor.checkIfBusy()) {
                // move the busy helper's assignment over to the new outfit actor
                PlaceableActor actorToSwap = Helper.assignedHelpers.get(oldHelperActor);
                Helper.assignedHelpers.remove(oldHelperActor);
                Helper.assignedHelpers.put(newHelperActor, actorToSwap);
                // Points the new actor at the same target and restarts that target's helper action
                // with it, so the work continues with the new outfit.
                newHelperActor.lastTargetActor = actorToSwap;
                actorToSwap.doHelperAction(newHelperActor);
            }
        }
    }



    @Override
	public void act(float delta) {
		// Runs every frame. A fallback image is centred horizontally, shifted 5 left and raised
		// 15; otherwise the fixed layout position is reapplied. For example, a container 200 wide
		// and a fallback 100 wide give x = 45.
		if(itemImg != null) {
            if (itemImg.isFallBackAssetActive()) {
                itemImg.x = ((itemContainer.width - itemImg.width) / 2f) - 5;
                itemImg.y = ((itemContainer.height - itemImg.height) / 2f ) + 15;
            } else {
                itemImg.x = 5;
                itemImg.y = (itemContainer.height - 180) / 2f + 25;
            }
		}
		super.act(delta);
	}

    private void setBackedAsset(Asset backedAsset) {
        this.backedAsset = backedAsset;
    }
}
