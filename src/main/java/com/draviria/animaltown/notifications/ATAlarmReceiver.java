/*
 * Alarm receiver that logs each alarm intent and passes it to the shared AlarmReceiver handling,
 * naming ATNotificationService as the service to use.
 */
package com.draviria.animaltown.notifications;

import android.content.Context;
import android.content.Intent;

import com.draviria.Log.Log;
import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.notifications.AlarmReceiver;
import com.draviria.wabeta.AndroidGame;

public class ATAlarmReceiver extends AlarmReceiver
{
	private static final String TAG = ATAlarmReceiver.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.d(TAG, "Received notification intent. " + context + "," + intent);
		
		// The preference instance and the current window-focus flag are read each time an alarm
		// arrives.
		processIntent(context, intent, ATNotificationService.class, AndroidUserPreference.getInstance(false, context), AndroidGame.isWindowFocused);
	}
}
