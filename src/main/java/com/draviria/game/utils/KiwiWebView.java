/*
 * Shows the page named by the URL_EXTRA string extra in a WebView and hides the progress bar once
 * the WebViewClient reports the page as finished; with no URL the activity closes without loading
 * anything.
 */
package com.draviria.game.utils;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.draviria.wabeta.R;

/**
 * In-game browser: shows the page passed in the "kiwi_url" extra (AndroidUtils.launchUriInGame),
 * with a progress bar until the page has loaded.
 */
public class KiwiWebView extends Activity {

	public static final String URL_EXTRA = "kiwi_url";

	protected WebView webView;
	protected ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kiwi_web_view);
		webView = (WebView) findViewById(R.id.kiwi_webview);
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		// The client is set before loadUrl so the first page's finish is caught, and having a
		// client keeps link clicks inside this WebView.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
			}
		});
		String url = getIntent().getStringExtra(URL_EXTRA);
		// finish() does not end onCreate, so the return is what skips loadUrl for a null URL.
		if (url == null) {
			finish();
			return;
		}
		webView.loadUrl(url);
	}
}
