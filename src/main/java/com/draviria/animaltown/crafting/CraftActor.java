/*
 * Drives a crafting asset: the actor keeps the Craftitem chosen for its user asset and uses it to
 * shape the state machine inherited from AnimationActor. When the next activity is craft, the
 * precondition check opens CraftPopup instead of advancing, and beginCraftingItem, after a
 * collectable limit check, stores the chosen item and starts the transition. While crafting, the
 * item supplies the activity's duration and cost; at harvest it supplies the reward, either as a
 * resource or as a collectable depending on the item. initializeStateTransitions restores the item
 * from the id saved on the user asset.
 */
package com.draviria.animaltown.crafting;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.AnimationActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.assets.TiledAsset;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.AssetStateReward;
import com.draviria.animaltown.db.AssetStateRewardCollectable;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.popups.CraftLimitReachedPopup;
import com.draviria.animaltown.user.User;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CraftActor extends AnimationActor 
{
    public static String craftActorCategoryPrefix = "craft";
    
    /**
     * Activity ids compared against the id of the user asset's next activity to tell the craft and
     * harvest states apart.
     */
    private static String craftActivity = "craft";
    private static String harvestActivity = "harvest";
    
    /**
     * Null until restored from the user asset, set by beginCraftingItem or setCraftitem; the
     * harvest reward methods fill it with a default when it is still null.
     */
    private Craftitem craftitem = null;
    
    public CraftActor(String id, TiledAsset asset, TiledAsset sitAsset,TileActor tileHost, boolean haveHover) 
    {
        super(id, asset, sitAsset,tileHost, haveHover);
    }

    @Override
    public void initializeStateTransitions() 
    {
        super.initializeStateTransitions();
        // Runs only when the user asset holds a non-empty craftitem id; in both the craft and
        // harvest states the item is looked up by that id and stored in the same field.
        if (userAsset.getCraftitem() != null && !userAsset.getCraftitem().equals(""))
        {
            if (isCraftState())
                initializeCraftitemDependenciesWhileCrafting(AssetHelper.getCraftitem(userAsset.getCraftitem()));
            if (isHarvestState())
                initializeCraftitemDependenciesAfterCrafting(AssetHelper.getCraftitem(userAsset.getCraftitem()));
        }
    }
    
    @Override
    protected boolean allPreConditionsCompleted()
    {
        // While a transition is allowed and none is running, a pending craft opens the item choice
        // popup and returns false, so the state does not advance until beginCraftingItem is
        // called.
        if (canTransition && !isTransitioning)
        {
            if (isCraftState())
            {
                PopupGroup.addPopUp(new CraftPopup(this));
                return false;
            }
        }
        return super.allPreConditionsCompleted();
    }
    
    public List<AssetCraftitem> getAllCraftitems()
    {
        return AssetHelper.getAssetCraftitems(userAsset.getAsset());
    }
    
    public boolean beginCraftingItem(Craftitem craftitem)
    {
        // A collectable item is refused once the user already holds its maximum: with maxCount 3
        // and 3 held, the limit popup opens, false is returned and the stored craftitem stays as
        // it was.
        if (craftitem.isCollectable())
        {
            Collectable collectable = Collectable.findById(craftitem.item);
            int maxCountForCraft = collectable.maxCount;
            if (User.getCollectableCount(collectable.id)>= maxCountForCraft)
            {
                PopupGroup.addPopUp(new CraftLimitReachedPopup(collectable));
                return false;
            }
        }
        initializeCraftitemDependenciesWhileCrafting(craftitem);
        return checkPreConditionsAndStartStateTransition(false);
    }
    
    private boolean isCraftState()
    {
        return userAsset.getNextActivity().id.equals(craftActivity);
    }
    
    private boolean isHarvestState()
    {
        return userAsset.getNextActivity().id.equals(harvestActivity);
    }
    
    @Override
    public Collection<AssetStateReward> getRewards(AssetState state, int levelupFlag) 
    {
        // At harvest the reward comes only from the craftitem. When it is null, the inconsistency
        // is logged to four channels and the asset's first craftitem is used, which assumes the
        // asset has at least one.
        if (state.getActivity().isHarvest())
        {
            List<AssetStateReward> rewards = new ArrayList<AssetStateReward>();
            if (craftitem == null) {
                KiwiGame.deviceApp.getCustomLogger().log("Craft item null for user asset " + userAsset.id);
                KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
                KiwiGame.deviceApp.leaveBreadCrumbs("Craft item null for user asset " + userAsset.id);
                KiwiGame.deviceApp.logHandledExceptions(new Exception("Craftitem Null"));
                craftitem = getAllCraftitems().get(0).getCraftitem();
            }
            // Only non-collectable items give a resource reward here; collectable items are
            // returned by getCollectableRewards, so each harvest fills exactly one of the two
            // lists.
            if (!craftitem.isCollectable())
            rewards.add(new AssetStateReward(100000, state, userAsset.getLevel(), DbResource.findByResourceId(craftitem.item), craftitem.quantity));
            return rewards;
        }
        return super.getRewards(state, levelupFlag);
    }
    
    @Override
    public List<AssetStateRewardCollectable> getCollectableRewards(AssetState state, int levelupFlag) 
    {
        if (state.getActivity().isHarvest())
        {
            List<AssetStateRewardCollectable> rewards = new ArrayList<AssetStateRewardCollectable>();
            if (craftitem == null) {
                KiwiGame.deviceApp.getCustomLogger().log("Craft item null for user asset " + userAsset.id);
                KiwiGame.deviceApp.getCustomLogger().handleException(new Exception("Craftitem Null"), LogEventType.INCONSISTENT_DATA_ERROR);
                KiwiGame.deviceApp.leaveBreadCrumbs("Craft item null for user asset " + userAsset.id);
                KiwiGame.deviceApp.logHandledExceptions(new Exception("Craftitem Null"));
                craftitem = getAllCraftitems().get(0).getCraftitem();
            }
            // Mirror of the check in getRewards: only a collectable item adds a reward to this
            // list.
            if (craftitem.isCollectable())
            rewards.add(new AssetStateRewardCollectable(100000, state, userAsset.getLevel(), craftitem.item, craftitem.quantity,100.0f));
            return rewards;
        }
        return super.getCollectableRewards(state, levelupFlag);
    }
    
    /**
     * A null id leaves the current craftitem unchanged.
     */
    public void setCraftitem(String itemCrafted)
    {
        if (itemCrafted != null)
        {
            craftitem = AssetHelper.getCraftitem(itemCrafted);
        }
    }
    
    @Override
    public int getActivityDuration(AssetState state)
    {
        // The craft activity takes its duration from the item; other activities, or a craft with
        // no item yet, use the inherited duration.
        if (state.getActivity().id.equals(craftActivity))
        {
            if (craftitem != null)
            {
                return craftitem.craftDuration;
            }
        }
        return super.getActivityDuration(state);
    }
    
    /**
     * An upgrade is offered only while the asset waits for a new craft, and only if a next level
     * exists.
     */
    public boolean canBeUpgraded() {
        if(isCraftState()){
            return isNextLevelExist();
        }else {
            return false;
        }
    }

    @Override
    public Map<IGameItem, Integer> getStateCost(AssetState state, int levelupFlag) 
    {
        // The craft activity costs the item's required game items, so craftitem must be set before
        // this state's cost is read.
        if (state.getActivity().id.equals(craftActivity))
        {
            return craftitem.getRequiredGameItems();
        }
        return super.getStateCost(state, levelupFlag);
    }

    /**
     * Sets the same field as initializeCraftitemDependenciesWhileCrafting; the two differ only in
     * the state they are called for.
     */
    private void initializeCraftitemDependenciesAfterCrafting(Craftitem craftitem) 
    {
        this.craftitem = craftitem;
    }

    private void initializeCraftitemDependenciesWhileCrafting(Craftitem craftitem) 
    {
        this.craftitem = craftitem;
    }

    public Craftitem getCraftitem()
    {
        return craftitem;
    }
    
}
