/*
 * Wraps a WebView inside a RelativeLayout, forwarding loading, settings and client calls to it,
 * and adds a pull-to-refresh gesture and a keyboard offset. A touch listener on the inner WebView
 * handles the gesture: when refresh is enabled, it adds a bar with id 100 at the top and widens it
 * as the finger drags down from the top of the page. When the drag reaches refreshDistanceFraction
 * of this view's height, it fires every registered RefreshListener. setupKeyboardOffset must be
 * called separately; it watches layout passes and shifts this view vertically when the visible
 * window height changes.
 */
package com.norratia.android;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.HashSet;

public class CustomWebView extends RelativeLayout {
	/**
	 * Stays -1 until setupKeyboardOffset records a height; the layout listener acts only when the
	 * measured height differs from it.
	 */
	private int lastVisibleHeight = -1;
	/**
	 * Captured on the first layout callback and only used to check that layout params exist before
	 * shifting.
	 */
	private ViewGroup.LayoutParams originalLayoutParams = null;
	private boolean refreshEnabled = false;
	private boolean pulling = false;
	private float touchStartY;
	/**
	 * With 0.3 and a view 1000 px tall, a 300 px drag triggers a refresh; a fraction of 0 makes
	 * any positive drag divide to infinity and clamp straight to a refresh.
	 */
	private float refreshDistanceFraction = 0.3f;
	/**
	 * A set, so adding the same listener twice registers it once; the order listeners are called
	 * in is not defined.
	 */
	private HashSet<RefreshListener> refreshListeners = new HashSet<RefreshListener>();
	private WebView webView;

	interface RefreshListener {
		void onRefresh();
	}

	public CustomWebView(Context context) {
		super(context);
		// Each constructor passes its own arguments to the inner WebView, so XML attributes reach
		// it as well as this layout.
		webView = new WebView(context);
		initWebView();
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webView = new WebView(context, attrs);
		initWebView();
	}

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		webView = new WebView(context, attrs, defStyle);
		initWebView();
	}

  /**
   * Field initializers run before the rest of the constructor body, so this is set before
   * initWebView registers listeners that use it.
   */
  final CustomWebView customWebView = this;

	private void initWebView() {
		webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Colour 0 is fully transparent, so this layout's own background shows through the page.
		webView.setBackgroundColor(0);

		this.addView(webView);

		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
        // Stays false for enabled views so the WebView still receives every touch; a disabled view
        // has its touches consumed here.
        boolean eat = false;

				if (!v.isEnabled()) {
					eat = true;

        } else {
					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Scroll by one pixel and back again.
							int scrollY = customWebView.webView.getScrollY();
							customWebView.webView.scrollTo(customWebView.webView.getScrollX(), customWebView.webView.getScrollY() + 1);
							customWebView.webView.scrollTo(customWebView.webView.getScrollX(), scrollY);
							break;

						case MotionEvent.ACTION_MOVE:
							break;

						case MotionEvent.ACTION_UP:
							break;
					}

					if (refreshEnabled) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								pulling = true;
								touchStartY = event.getY();

								// Only one bar exists at a time, found by id 100, and it starts 0
								// wide so nothing shows until a move widens it; the scroll check
								// uses this layout's scroll, not the WebView's.
								if (findViewById(100) == null && getScrollY() == 0) {
									RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0,
											Math.round(4f * getContext().getResources().getDisplayMetrics().xdpi / 160f)); // 4dp to px
									params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
									params.addRule(RelativeLayout.CENTER_HORIZONTAL);

									LinearLayout refreshBar = new LinearLayout(getContext());
									refreshBar.setLayoutParams(params);
									refreshBar.setId(100);
									refreshBar.setBackgroundResource(Norratia.getResourceIdByName("color", "norratiaButtonActive"));

									customWebView.addView(refreshBar);
								}

								break;
							case MotionEvent.ACTION_MOVE:
								// While the page can still scroll up, the drag scrolls the page
								// and the bar does not grow.
								if (pulling && !customWebView.webView.canScrollVertically(-1)) { // checks if at top of page
									LinearLayout refreshBar = (LinearLayout)findViewById(100);
									if (refreshBar != null) {
										float rawY = event.getY() - touchStartY;
										// Example: start at 200 and finger at 150 gives rawY -50,
										// so the start becomes 150 and the pull is measured from
										// the highest point reached.
										if (rawY < 0)
											touchStartY += rawY; // In case they are scrolling upwards.

										// Example: height 1000, fraction 0.3, rawY 150 gives 150 /
										// 300 = 0.5; the next line caps it at 1.
										float y = Math.max(rawY / (((float)getHeight()) * refreshDistanceFraction), 0.0f);
										y = Math.min(y, 1.0f);
										if (y == 1.0f) {
											Norratia.Logger.debug("CustomWebView", "Reloading page.");
											// Remove the bar and call the refresh listeners.
											removeView(refreshBar);

											for (RefreshListener listener : refreshListeners)
												listener.onRefresh();
										}

										RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams)refreshBar.getLayoutParams();
										// Width grows with the square root of progress, so y 0.25
										// already gives half the view width.
										newParams.width = (int)(((float)getWidth()) * Math.pow(y, 0.5));

										refreshBar.setLayoutParams(newParams);
									}
								}
								break;
							case MotionEvent.ACTION_UP:
								// Lifting the finger before y reaches 1 removes the bar without
								// calling any listener.
								pulling = false;
								View lineView = findViewById(100);
								if (lineView != null)
									removeView(lineView);
								break;
						}
					}
				}

				return eat;
			}
		});
	}

	public void addPullToRefreshListener(RefreshListener listener) {
		refreshListeners.add(listener);
	}

	public WebSettings getSettings() {
		return webView.getSettings();
	}

	public WebView getWebView() {
		return webView;
	}

	public void loadData(String data, String mimeType, String encoding) {
		webView.loadData(data, mimeType, encoding);
	}

	public void loadUrl(String url) {
		webView.loadUrl(url);
	}

	public void postUrl(String url, byte[] postData) {
		webView.postUrl(url, postData);
	}

	public void removePullToRefreshListener(RefreshListener listener) {
		refreshListeners.remove(listener);
	}

	public void setIsRefreshable(boolean canRefresh) {
		refreshEnabled = canRefresh;
	}

	public void setRefreshDistanceHeightFraction(float fraction) {
		refreshDistanceFraction = fraction;
	}

	public void setWebViewClient(WebViewClient client) {
		webView.setWebViewClient(client);
	}

	private int getVisibleHeight() {
		Rect r = new Rect();
		this.getWindowVisibleDisplayFrame(r);
		// The visible display frame excludes areas such as a shown soft keyboard, so this height
		// shrinks while the keyboard is open.
		return r.bottom - r.top;
	}

	final void setupKeyboardOffset() {
		// setTranslationY exists only from API level 11; each call adds another listener.
		if (Build.VERSION.SDK_INT >= 11) {
			lastVisibleHeight = getVisibleHeight();

			// Shift the view whenever the visible display frame changes height.
			getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (originalLayoutParams == null)
						originalLayoutParams = getLayoutParams();

					if (originalLayoutParams != null) {
						int visibleHeight = getVisibleHeight();
						if (visibleHeight != lastVisibleHeight) {
							int yDiff = getRootView().getHeight() - visibleHeight;
							int oldY = getRootView().getHeight();
							View mainView = getRootView().findViewById(Norratia.getResourceIdByName("id", "norratia_main"));
							// With no view named norratia_main, lastVisibleHeight is left
							// unchanged, so the next layout pass tries again.
							if (mainView != null) {
								yDiff = getRootView().getHeight() - visibleHeight;
								oldY = mainView.getBottom();
								// Example: root 1920, visible 1200, so yDiff is 720; with the main
								// view's bottom at 1920 the translation is 1920 - 720 - 1920 =
								// -720, lifting the view by the covered height. When yDiff is 0
								// the translation resets to 0.
								if (yDiff > 0)
									customWebView.setTranslationY(getRootView().getHeight() - yDiff - oldY);
								else
                                    customWebView.setTranslationY(0 - yDiff);

								Norratia.Logger.debug("ClickCorrectWebView", "translating by " + yDiff);
								lastVisibleHeight = visibleHeight;
							}
						}
					}
				}
			});
		}
	}
}
