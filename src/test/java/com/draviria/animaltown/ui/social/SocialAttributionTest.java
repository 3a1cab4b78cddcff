package com.draviria.animaltown.ui.social;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.draviria.animaltown.user.User;
import com.draviria.wabeta.AndroidGame;
import com.draviria.wabeta.GameHost;
import com.draviria.wabeta.StandInState;
import com.google.gson.JsonParser;

// S16: the install attribution id the Facebook app shares on the device goes with the new player's
// first call, and the server keeps it.
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class SocialAttributionTest {
	/**
	 * Stays null until the launch, so the after-method skips finishing when the test fails
	 * earlier.
	 */
	private ActivityController<AndroidGame> controller;

	/** The Facebook app's attribution provider on the device, with one id. */
	public static class FacebookAppProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// One column, "aid", and one row, whatever the uri, projection or selection, so any
			// query yields the same id.
			MatrixCursor cursor = new MatrixCursor(new String[] { "aid" });
			cursor.addRow(new Object[] { "attribution-7" });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@After
	public void finish() {
		if (controller != null)
			GameHost.finish(controller);
		StandInState.stop();
	}

	@Test(timeout = 120000)
	public void installAttributionIdSent() throws Exception {
		StandInState.start();
		GameHost.newDevice(RuntimeEnvironment.getApplication());
		// Registered before the launch, so the provider already answers when the game makes its
		// first call.
		Robolectric.setupContentProvider(FacebookAppProvider.class, "com.facebook.katana.provider.AttributionIdProvider");
		controller = GameHost.launch(RuntimeEnvironment.getApplication());
		GameHost.waitForTown(controller.get());
		String player = StandInState.player(User.getClientSideUserId());
		assertEquals("attribution-7", JsonParser.parseString(player).getAsJsonObject().get("fb_attr_id").getAsString());
	}
}
