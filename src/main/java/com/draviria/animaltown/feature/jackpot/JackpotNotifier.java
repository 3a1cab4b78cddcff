/*
 * Receives the jackpot fetch response, copies its JSON fields into the shared JackpotInfo, then
 * updates the HUD. If the jackpot HUD icon is absent, it is created and one popup is queued
 * through KiwiGame.setRunnable: the intro popup when JackpotInfo.showJackpotPopup is true, the
 * reward popup otherwise. If the icon already exists, only its total is refreshed.
 * JackpotUserNotifier clears the flag before sending this request, so that path leads to the
 * reward popup.
 */
package com.draviria.animaltown.feature.jackpot;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.animaltown.ui.sale.JackpotHUDIcon;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class JackpotNotifier implements GameServerNotifier
{
	private static JackpotNotifier jNotifier;
	/**
	 * private constructor to ensure no other classes instantiate it 
	 */
	private JackpotNotifier() {
	}

	public static synchronized JackpotNotifier getInstance() 
	{
		if(jNotifier == null)
		{
			jNotifier = new JackpotNotifier();
		}
		return jNotifier;
	}

	@Override
	public void onGameServerResponse(GameResponse response)
	{
		String responseString = response.itemId;
		JSONObject jackpotObject ;

		// An empty or null itemId means no jackpot data.
		if(responseString == null || responseString.equals(""))
			return;

		try 
		{
			jackpotObject = new JSONObject(responseString); 

			JackpotInfo jInfo = JackpotInfo.getInstance();
			// Numeric fields arrive as strings and go through Integer.parseInt. A missing key or a
			// non-numeric value throws, which leaves the setters already run applied and skips the
			// HUD step.
			jInfo.setJackpot_id(Integer.parseInt(jackpotObject.getString("jackpot_id")));
			jInfo.setTotal_jackpot(Integer.parseInt(jackpotObject.getString("total_jackpot")));
			jInfo.setJackpot_resource(jackpotObject.getString("jackpot_resource"));
			jInfo.setPrevious_jackpot_total(Integer.parseInt(jackpotObject.getString("previous_jackpot_total")));
			jInfo.setPrevious_jackpot_resource(jackpotObject.getString("previous_jackpot_resource"));
			jInfo.setWinner_user_id(jackpotObject.getString("winner_user_id"));
			jInfo.setLast_winner_user_id(jackpotObject.getString("last_winner_user_id"));
			jInfo.setNetwork_user_name(jackpotObject.getString("network_user_name"));
			jInfo.setProfile_pic_id(jackpotObject.getString("profile_pic_id"));

			if (!KiwiGame.uiStage.isHudPresent(WidgetId.JACKPOT_HUD_ICON))
			{
				KiwiGame.uiStage.initializeHudInUIThread(JackpotHUDIcon.class);

				// One resource object is shared by whichever popup gets built.
				final UiResource uiResource = new UiResource();
				if (JackpotInfo.showJackpotPopup)
				{				
					// Popup construction is deferred into a runnable handed to KiwiGame instead of
					// running inside the response callback.
					KiwiGame.setRunnable(new Runnable() {

						@Override
						public void run()
						{
							PopupGroup.addPopUp(new JackpotPopup(WidgetId.MG_JACKPOT_INTRO_POPUP, uiResource , "auto" ));
						}
					});
				}
				else
				{		
					KiwiGame.setRunnable(new Runnable() {

						@Override
						public void run()
						{
							PopupGroup.addPopUp(new JackpotRewardPopup(WidgetId.MG_JACKPOT_REWARD_POPUP, uiResource , "auto" ));
						}
					});
				}
			}
			else
			{
				// The cast assumes the widget registered as JACKPOT_HUD_ICON is a JackpotHUDIcon;
				// any other type throws ClassCastException, which the catch below handles.
				JackpotHUDIcon socialIcon = (JackpotHUDIcon) KiwiGame.uiStage.getHUDIcon(WidgetId.JACKPOT_HUD_ICON);
				socialIcon.updateJackpotTotal();
			}
		} 

		catch (JSONException e) 
		{
			e.printStackTrace();
		}

		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onGameServerRequestFailure()
	{
		System.out.println("failed");
	}

	@Override
	public String updateUserAssetIdInUrl(String url)
	{
		return url;
	}

	/**
	 * Drops the singleton so that the next getInstance builds a new one.
	 */
	public static void disposeOnFinish()
	{
		jNotifier = null;
	}
}
