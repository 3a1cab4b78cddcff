/*
 * Handles the user's jackpot status response and picks the next step from it. A finished status
 * stores the user's jackpot id and reward in JackpotUserInfo and requests the full jackpot data,
 * which JackpotNotifier handles. Any other status starts a repeating JackpotPopup.check on the
 * shared game timer. The static task field holds the latest scheduled task: doRewardCallAfterDelay
 * cancels it before scheduling a one-shot JackpotRewardPopup.check, and disposeOnFinish cancels
 * it.
 */
package com.draviria.animaltown.feature.jackpot;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.ui.popups.JackpotPopup;
import com.draviria.animaltown.ui.popups.JackpotRewardPopup;
import com.draviria.backend.GameResponse;
import com.draviria.backend.GameServerNotifier;
import com.draviria.backend.ServerAction;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class JackpotUserNotifier implements GameServerNotifier
{
	private static JackpotUserNotifier jNotifier;
	/**
	 * private constructor to ensure no other classes instantiate it 
	 */
	private JackpotUserNotifier()
	{
	}

	public static synchronized JackpotUserNotifier getInstance() 
	{
		if(jNotifier == null)
		{
			jNotifier = new JackpotUserNotifier();
		}
		return jNotifier;
	}

	@Override
	public void onGameServerResponse(GameResponse response)
	{
		String responseString = response.itemId;
		JSONObject jackpotUserObject ;

		if(responseString == null)
			return;

		try 
		{
			jackpotUserObject = new JSONObject(responseString);

			JackpotInfo.jackpot_status = jackpotUserObject.getInt("jackpot_status"); // store jackpot status received from the server.

			// Relies on the enum's declaration order, since the server's integer is matched
			// against Finished.ordinal().
			if(JackpotInfo.jackpot_status == JackpotStatus.Finished.ordinal())
			{
				JackpotInfo.showJackpotPopup = false; // set this to false, so that while deciding on the next popup to show , jackpot reward popup is shown

				JackpotUserInfo jUserInfo = JackpotUserInfo.getInstance();
				jUserInfo.setUser_jackpot_id(Integer.parseInt(jackpotUserObject.getString("jackpot_id")));
				jUserInfo.setUser_reward(jackpotUserObject.getString("reward"));

				Map<String, String> params = new HashMap<String, String>();
				// Sends the id back as a decimal string, so 42 becomes "42".
				params.put("jackpot_id", ""+JackpotUserInfo.getInstance().getUser_jackpot_id());

				JackpotNotifier jackpotNotifier = JackpotNotifier.getInstance();
				ServerApi.takeAction(ServerAction.JACKPOT, params, jackpotNotifier, true, JackpotPopup.JackpotAction.FETCH);
			}
			else
			{
				if (!JackpotInfo.showJackpotPopup) // schedule the jackpot popup check, if popup not already shown
				{
					// Set before scheduling so that a later non-finished response does not
					// schedule a second repeating task.
					JackpotInfo.showJackpotPopup = true;

					task = new TimerTask() { 
						@Override
						public void run() 
						{
							try
							{
								JackpotPopup.check();
								// Removes cancelled tasks from the shared timer's queue after each
								// check.
								KiwiGame.getTimerObject().purge();
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						} 

					};
					// Runs at once, then every jackpot_data_interval ms. Timer.schedule throws
					// IllegalArgumentException for a non-positive period, and the catch below
					// swallows it.
					KiwiGame.getTimerObject().schedule(task, 0, GameParameter.jackpot_data_interval);
				}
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

	private static TimerTask task;

	public static void doRewardCallAfterDelay(long delay)
	{
		// Cancelling first also stops the repeating popup check when that is the task held here.
		if(task != null)
		{
			task.cancel();

			task = null;
		}

		task = new TimerTask() { 
			@Override
			public void run() 
			{
				try
				{
					JackpotRewardPopup.check();
					KiwiGame.getTimerObject().purge();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			} 
		};

		KiwiGame.getTimerObject().schedule(task, delay);
	}

	public static void disposeOnFinish()
	{
		if(task != null)
		{
			task.cancel();
			task = null;
		}

		jNotifier = null;
	}
}
