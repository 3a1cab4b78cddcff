/*
 * Handles the game server's reply to a subscription purchase call. For a non-empty reply, it reads
 * the receipts and, for each one with a stored transaction, marks it processed, grants the
 * resource items of its plan, and schedules a reward popup. It then adds a configured bonus once
 * if any receipts came back. For an empty reply, it marks every stored transaction of type "subs"
 * as processed. One shared instance is kept in a static field.
 */
package com.draviria.animaltown;

import com.draviria.Log.Log;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Plan;
import com.draviria.animaltown.db.PlanItem;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.sale.SubscriptionRewardPopup;
import com.draviria.animaltown.user.User;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.db.PlanPurchaseTransaction;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscriptionPurchaseGameServerNotifier implements GameServerNotifier
{
    public static SubscriptionPurchaseGameServerNotifier subscriptionPurchaseGameServerNotifier = new SubscriptionPurchaseGameServerNotifier();

    @Override
    public void onGameServerResponse(GameResponse gameResponse)
    {
        Log.d("IAP_V3 - SubscriptionPurchaseGameServerNotifier", "Game response of plan purchase call successfully received");
        // The reply's JSON text arrives in the itemId field of the response.
        String responseData = gameResponse.itemId;
        // Any exception ends processing and is silently dropped. Receipts already handled keep
        // their changes.
        try
        {
            if( !responseData.equals("") )
            {
                JSONObject o = new JSONObject(responseData);
                // Expects an object whose "data" array holds receipts, each with an "orderId"
                // string and a "planId" int.
                JSONArray receipts = o.getJSONArray("data");

                for(int i=0; i<receipts.length(); i++)
                {
                    JSONObject receipt = receipts.getJSONObject(i);

                    // A receipt whose order id has no stored transaction is only logged, and it
                    // earns no reward.
                    PlanPurchaseTransaction planPurchaseTransaction = PlanPurchaseTransaction.getPlanPurchaseTransactionFromId(receipt.getString("orderId"));
                    if( planPurchaseTransaction != null )
                    {
                        // The transaction is stored as processed before the reward is granted, so
                        // a failure later in this receipt still leaves it marked.
                        planPurchaseTransaction.isProcessed = true;
                        PlanPurchaseTransaction.updateTransactionEntry( planPurchaseTransaction );
                        
                        
                        /** show reward popup **/
                        Plan plan = AssetHelper.getPlan( receipt.getInt("planId") );
                        int planItemsSize = plan.getPlanItems().size();
                        PlanItem[] planItems = plan.getPlanItems().toArray(new PlanItem[planItemsSize]);
                        
                        //only resource items are rewarded here
                        Map<DbResource.Resource, Integer> resourceCount = User.getNewResourceDifferenceMap();

                        for (int count = 0; count < planItemsSize; count++) {
                            if (planItems[count].getItem() instanceof DbResource) {
                                resourceCount.put(planItems[count].getDBResource().getResource(), planItems[count].getQuantity());
                            }
                        }
                        
                        // The popup gets a single argument: the same resource map that is granted
                        // below.
                        ArrayList<Object> obj = new ArrayList<Object>();
                        obj.add(resourceCount);
                        PopupGroup.getInstance().schedulePopUp(SubscriptionRewardPopup.class, obj);
                        User.updateResourceCount( resourceCount );
                        
                        
                    }
                    else
                    {
                        Log.d("IAP_V3 - PlanPurchaseGameServerNotifier", "Plan purchase transaction entry doesn't exist. So can't set isProcessed to true.");
                    }
                }
                
                // Given once per reply rather than per receipt, as soon as the data array is
                // non-empty, even if no receipt matched. subsBonus has the form
                // "resourceId:amount", for example "coins:50". A malformed value throws and is
                // swallowed.
                if(receipts.length() > 0 && GameParameter.giveSubsBonus){
                    String subsBonus = GameParameter.subsBonus;
                    String[] tmp = subsBonus.split(":");
                    User.updateResourceCount(DbResource.findById(tmp[0]).getResource(), Integer.parseInt(tmp[1]));
                }

            }
            else
            {
            	
            	/** mark the stored subscription transactions as processed */
            	java.util.List<PlanPurchaseTransaction> planPurchaseTransaction = PlanPurchaseTransaction.getPlanPurchaseTransactionFromType("subs");
            	for(PlanPurchaseTransaction transaction : planPurchaseTransaction){
            		transaction.isProcessed = true;
                    PlanPurchaseTransaction.updateTransactionEntry( transaction );
            	}
                    
            }
        }
        catch (Exception e) { }
    }

    @Override
    public void onGameServerRequestFailure()
    {
        // A failed request is only logged. Transactions stay unprocessed.
        Log.d("PlanPurchaseGameServerNotifier", "Game response of plan purchase call failed");
    }

	@Override
	public String updateUserAssetIdInUrl(String evaluableUrl) {
		// The URL is returned unchanged.
		return evaluableUrl;
	}

}
