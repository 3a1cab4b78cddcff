/*
 * Clicks the first clickable span in the disclosure's terms text and catches the intent that click
 * starts. It then builds the web view activity from that same intent and checks that the page it
 * loaded is the URL extra and uses https.
 */
package com.draviria.game.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.draviria.animaltown.common.AndroidUserPreference;
import com.draviria.wabeta.R;

// W1: a link in the game opens the in-game web view on that page.
@RunWith(RobolectricTestRunner.class)
public class KiwiWebViewTest {

	@Test
	public void privacyLinkOpensThePageInTheWebView() {
		// Fresh preferences, as on a new device, before the disclosure activity reads them.
		AndroidUserPreference.getInstance(true, RuntimeEnvironment.getApplication());
		PermissionActivity disclosure = Robolectric.buildActivity(PermissionActivity.class).setup().get();
		TextView terms = (TextView) disclosure.findViewById(R.id.textView4);
		Spanned text = (Spanned) terms.getText();
		ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
		assertTrue(links.length > 0);
		// Only the first span is clicked; which link that is follows the order of links in the
		// layout text.
		links[0].onClick(terms);

		Intent opened = shadowOf(disclosure).getNextStartedActivity();
		assertEquals(KiwiWebView.class.getName(), opened.getComponent().getClassName());
		// Building from the captured intent hands URL_EXTRA to the web view as a real launch
		// would.
		KiwiWebView page = Robolectric.buildActivity(KiwiWebView.class, opened).setup().get();
		assertEquals(opened.getStringExtra(KiwiWebView.URL_EXTRA), shadowOf(page.webView).getLastLoadedUrl());
		assertTrue(shadowOf(page.webView).getLastLoadedUrl().startsWith("https://"));
	}
}
