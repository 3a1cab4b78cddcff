/*
 * Maps one slot_payouts row, a reward string and quantity belonging to a slot machine. The reward
 * string decides how the row is read: a resource name yields a DbResource.Resource, the literal
 * "ISO" turns quantity into a key for AssetHelper's slot asset table, and "plan" is only tested.
 * showReward turns a won payout into a logged event and a queued popup.
 */
package com.draviria.animaltown.db.minigame;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.draviria.animaltown.Reward;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.db.support.VerifiableDaoEnabled;
import com.draviria.animaltown.ui.AssetRewardPopup;
import com.draviria.animaltown.ui.GenericPopupBoth;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.StringUtils;

@DatabaseTable(tableName = "slot_payouts")
public class SlotPayout extends VerifiableDaoEnabled<SlotPayout, Integer> {

    @DatabaseField(id = true, columnName = "slot_payout_id")
    public int id;

    @DatabaseField(columnName = "slot_machine_id", foreign = true)
    public SlotMachine slotMachine;

    @DatabaseField
    public String type;

    @DatabaseField
    public float probablity;

    @DatabaseField
    public String reward;

    @DatabaseField
    public int quantity;

    @Override
    public String getMD5HashString() {
        StringBuilder sb = new StringBuilder();
        // id, machine id and probablity are added as numbers before being appended, so 3, 2 and
        // 0.5 give "5.5", followed by reward and quantity.
        sb.append(id + (slotMachine == null ? 0 : slotMachine.id) + probablity).append(reward).append(quantity);
        return sb.toString();
    }

    public boolean isResource(){
        boolean isResource = DbResource.isResource(reward);
        return isResource;
    }


    public DbResource.Resource getResoure(){
        if(isResource()){
            // Upper-cases reward before Resource.valueOf, so the result must match a constant name
            // or valueOf throws IllegalArgumentException.
            return DbResource.Resource.valueOf(StringUtils.toUpperCase(reward));
        }
        return null;
    }

    public boolean isAsset(){
        return reward.equals("ISO");
    }
    public boolean isPlan(){
        return reward.equals("plan");
    }
    public Asset getAsset(){
        if(isAsset()){
            // For asset payouts, quantity is not an amount but the slot asset key; the asset field
            // of that row is then resolved to an Asset.
            return AssetHelper.getAsset(AssetHelper.getSlotAsset(quantity).asset);
        }
        return null;
    }

    public static void showReward(String tag, SlotPayout payout, WidgetId widgetId, WidgetId popupwidgetId, String sourceType, PopUp callback, String miniGameId) {
        // Resource payouts are checked first; a payout that is neither a resource nor "ISO" logs
        // nothing and shows nothing.
        if(payout.isResource()){
            User.logGenericEvent(tag, payout.reward, "resource", tag, tag, null, payout.quantity, null);
            PopupDefinition popupDef = AssetHelper.getInstance(PopupDefinition.class, widgetId.name());
            // Without a popup definition for widgetId, the event is still logged but no popup is
            // queued.
            if (popupDef != null) {
                GenericPopupBoth popup = new GenericPopupBoth(widgetId,sourceType);
                popup.miniGame = tag;
                popup.reward = new Reward();
                popup.reward.itemId = payout.reward;
                popup.reward.quantity = payout.quantity;
                popup.miniGameId = miniGameId;
                popup.initData(popupDef);
                PopupGroup.getInstance().addPopUp(popup);
            }

        } else if(payout.isAsset()){
            Asset asset = AssetHelper.getAsset(AssetHelper.getSlotAsset(payout.quantity).asset);
            // Logged with a quantity of 1 under sourceType plus "_reward", because payout.quantity
            // was only the lookup key.
            User.logGenericEvent(sourceType + "_reward", asset.id, "asset", sourceType, miniGameId, null, 1, null);
            AssetRewardPopup assetRewardPopup = AssetRewardPopup.getInstance(popupwidgetId, asset, null, AssetHelper.getInstance(PopupDefinition.class, popupwidgetId.name()), callback);
            PopupGroup.getInstance().addPopUp(assetRewardPopup);
        }
    }
}
