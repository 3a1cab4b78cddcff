/*
 * Lazily created singleton that reads a JSON document from a game server response's itemId field
 * and, for each entry in its data array, stores level_reached_at in
 * SaleSystem.preProgramTriggerReachedTime and in the pre_programmed_sale user preference. URLs
 * pass through unchanged and request failures are ignored.
 */
package com.draviria.animaltown.user;

import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalesUserNotifier implements GameServerNotifier{

    private static SalesUserNotifier sNotifier = null;
    
    private SalesUserNotifier() {
        
    }
    
    /**
     * Synchronized so two threads calling at once cannot each build an instance.
     */
    public static synchronized SalesUserNotifier getInstance() {
        if(sNotifier == null)
            sNotifier = new SalesUserNotifier();
        return sNotifier;
    }

    @Override
    public String updateUserAssetIdInUrl(String url) {
        return url;
    }

    @Override
    public void onGameServerResponse(GameResponse gameResponse) {
        String data = gameResponse.itemId;
        // An empty string ends early; a null itemId would throw NullPointerException here, before
        // the try block.
        if(data.equals("")) {
            return;
        }
        try {
            JSONObject mainObj = new JSONObject(data);
            JSONArray data_array = mainObj.getJSONArray("data");
            // Every entry overwrites the same static field and preference, so the last one wins:
            // values 5 then 12 leave 12.
            for (int i = 0; i < data_array.length(); i++) {
                JSONObject obj = data_array.getJSONObject(i);
                //LevelReachedAt is Key
                SaleSystem.preProgramTriggerReachedTime = Integer.parseInt(obj.getString("level_reached_at"));
                User.setPreference("pre_programmed_sale", Long.toString(SaleSystem.preProgramTriggerReachedTime));
             }
          } catch (JSONException je) {
            je.printStackTrace();
          } 
          catch(Exception e) {
              e.printStackTrace();
          }

    }

    @Override
    public void onGameServerRequestFailure() {
      
    }
}
