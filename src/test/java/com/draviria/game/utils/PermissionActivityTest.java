/*
 * Builds the disclosure activity on fresh preferences and presses one of its two buttons.
 * Accepting with no account stored opens an account picker for a result, and the test answers it
 * as the player would. After that the activity must start AndroidGame, finish, and have stored
 * PERMISSION_GRANTED. Declining must finish with nothing started, either plainly or for a result.
 */
package com.draviria.game.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.R;

// START1: the disclosure, accepted, stores the consent and starts the game; declined, it doesn't.
@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

	@Before
	public void newDevice() {
		// The preference singleton outlives an activity; a new device starts without an account.
		AndroidUserPreference.getInstance(true, RuntimeEnvironment.getApplication());
	}

	@Test
	public void acceptingTheDisclosureStartsTheGame() {
		PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
		// button4 is the accept button; button5, below, declines.
		activity.findViewById(R.id.button4).performClick();

		// No account yet: the player picks one, as on a device.
		ShadowActivity shadow = shadowOf(activity);
		// The result is sent back under this request's own code, so checking it against
		// ACCOUNT_PICKET confirms the activity will recognise the answer.
		ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
		assertEquals(PermissionActivity.ACCOUNT_PICKET, picker.requestCode);
		// Delivered to the activity's result handling with the chosen name under KEY_ACCOUNT_NAME.
		shadow.receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player@example.com"));

		Intent started = shadow.getNextStartedActivity();
		assertEquals(AndroidGame.class.getName(), started.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Defaults to false, so a missing key fails the test rather than passing.
		assertTrue(activity.prefs.getBoolean(PermissionActivity.PERMISSION_GRANTED, false));
	}

	@Test
	public void decliningLeavesTheGameUnstarted() {
		PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();
		activity.findViewById(R.id.button5).performClick();

		assertTrue(activity.isFinishing());
		// Both kinds of start are checked, since the accept path starts the account picker for a
		// result before the game.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}
