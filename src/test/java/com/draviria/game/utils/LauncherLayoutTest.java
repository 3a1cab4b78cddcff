package com.draviria.game.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draviria.wabeta.R;

// The launcher resolves to PermissionActivity and its layout carries the views it looks up, with R.java's ids.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LauncherLayoutTest {

	@Test
	public void launcherIsPermissionActivityAndItsLayoutInflates() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		assertEquals(1, found.size());
		assertEquals("com.draviria.game.utils.PermissionActivity", found.get(0).activityInfo.name);

		View root = LayoutInflater.from(app).inflate(R.layout.activity_permission, null);
		assertTrue(root.findViewById(R.id.button4) instanceof Button);
		assertTrue(root.findViewById(R.id.button5) instanceof Button);
		assertTrue(root.findViewById(R.id.textView2) instanceof TextView);
		String terms = ((TextView) root.findViewById(R.id.textView4)).getText().toString();
		assertTrue(terms.contains(app.getString(R.string.privacy_policy_link_text)));
		assertTrue(terms.contains(app.getString(R.string.terms_of_service_link_text)));
	}
}
