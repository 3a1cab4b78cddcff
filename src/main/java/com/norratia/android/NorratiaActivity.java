/*
 * Hosts a tabbed screen: a TabBar built from the mode and selected tab index, a CustomViewPager
 * fed by TabPagerAdapter, and a TabFragmentManager that gets first refusal on back presses.
 * onCreate runs its setup steps in a fixed order, counting them in progress, and finishes the
 * activity if any step throws. Mode, orientation, selected tab and developer credentials are
 * written in onSaveInstanceState and read back when the activity is re-created. stateSaved records
 * whether state was saved since the last resume, so onDestroy reports the view disappearing only
 * on a real exit.
 */
package com.norratia.android;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class NorratiaActivity extends a.a.a.a.KC_f implements TabListener {
    /**
     * DEFAULT_MODE gives the pager three pages and WATCH_ONLY_MODE two; any other mode gives none.
     */
    public static final int DEFAULT_MODE = 0;
    public static final int WATCH_ONLY_MODE = 1;

	TabBar tabBar;
    int mode;

    private CustomViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private TabFragmentManager tabFragmentManager;

    private int tabIndex = 0;
    private int orientation;

    // Number of steps completed in onCreate, logged if it fails.
    private int progress;

    public TabBar getTabBar() {
        return tabBar;
    }

    public TabFragmentManager getTabFragmentManager() {
        return tabFragmentManager;
    }

    /**
     * Returns e() of the first tab whose b() equals type, or -1 when none matches or any exception
     * is thrown, such as tabBar still being null before onCreate.
     */
    public int indexOfTabType(TabType type)
    {
        try {
            for (a.a.a.c.KC_a tab : tabBar) {
                if (tab.b() == type) {
                    return tab.e();
                }
            }
        } catch (Exception e) {
        }

        return -1;
    }

	@Override
	public void onBackPressed() {
        Norratia.Logger.log("onBackPressed");

		// Back falls through to the default behaviour, which finishes the activity, only when the
		// fragment manager does not handle it.
		if (!tabFragmentManager.handleBack()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
            progress = 0;
            super.onCreate(savedInstanceState);

            // On re-creation, the values written by onSaveInstanceState are restored, and the
            // credentials go back to Norratia before any later step needs them.
            if (savedInstanceState != null) {
                Norratia.setApplicationContextFrom(this);

                Norratia.initKeyAndSecret(savedInstanceState.getString("dev_key"),
                                         savedInstanceState.getString("dev_secret"),
                                         savedInstanceState.getString("app_name"));

                mode = savedInstanceState.getInt("mode", DEFAULT_MODE);
                orientation = savedInstanceState.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                tabIndex = savedInstanceState.getInt("tab_index", 0);
            } else {
                // A fresh start needs an intent with extras; without them getExtras returns null,
                // and the exception is caught below and finishes the activity.
                mode = getIntent().getExtras().getInt("mode", DEFAULT_MODE);
                orientation = Norratia.getOrientation();
            }

            progress++;

            // A window feature must be requested before setContentView, or the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            progress++;

            setRequestedOrientation(orientation);

            progress++;

            int activityResourceId = Norratia.getResourceIdByName("layout", "z_norratia_activity");

            progress++;

            setContentView(activityResourceId);

            progress++;

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            progress++;

            View close = findViewById(Norratia.getResourceIdByName("id", "tabbar_back"));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            progress++;

            tabBar = new TabBar(this, mode, tabIndex);

            progress++;

            Norratia.Logger.log("Initializing mTabFragmentManager...");

            progress++;

            // Sized from tabBar.size(), so the tab bar must be built first.
            tabFragmentManager = new TabFragmentManager(getSupportFragmentManager(),
                    tabBar.size());

            progress++;

            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

            progress++;

            viewPager = (CustomViewPager) findViewById(Norratia.getResourceIdByName("id", "pager"));

            progress++;

    		// With at most three pages, a limit of 2 keeps every page's fragment alive while the
    		// user switches tabs.
    		int offscreenLimit = 2;
    		viewPager.setOffscreenPageLimit(offscreenLimit);

            progress++;

            viewPager.setAdapter(pagerAdapter);

            progress++;

            // onTabSelected uses viewPager, so the pager must be set up before this listener can
            // fire.
            tabBar.setTabListener(this);

            progress++;

            tabBar.setTabFragmentManager(tabFragmentManager);

            progress++;

            FontOverride.setDefaultFont("SANS_SERIF", "proximanova_light.otf");

            progress++;

            FontStyle.apply(1);
		} catch (Exception e) {
            // progress counts the increments passed, so 4 means setContentView threw and 0 means
            // the failure came before the first increment.
            Norratia.Logger.error("NorratiaActivity", "There was an error in onCreate, progress = " + progress);
			e.printStackTrace();
			this.finish();
		}
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Skipped when state was saved, because the activity is then being torn down for
        // re-creation.
        if (!stateSaved) {
            Norratia.notifyViewDidDisappear();
        }
    }

    private boolean stateSaved = false;

    @Override
    public void onResume()
    {
        super.onResume();

        // Reset on each resume so a later destroy without a save counts as leaving.
        stateSaved = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("mode", mode);
        outState.putInt("orientation", orientation);
        // Stores e() of the selected tab, the same value onCreate passes to TabBar as the starting
        // index.
        outState.putInt("tab_index", tabBar.getSelectedTab().e());

        String devKey = Norratia.getDeveloperKey();
        outState.putString("dev_key", devKey);
        String devSecret = Norratia.getDeveloperSecret();
        outState.putString("dev_secret", devSecret);
        String appName = Norratia.getApplicationName();
        outState.putString("app_name", appName);

        // Set before the super call so onDestroy after this save does not report the view
        // disappearing.
        stateSaved = true;

        super.onSaveInstanceState(outState);
    }

	@Override
	public void onTabReselected(a.a.a.c.KC_a tab) {
	}

	@Override
	public void onTabSelected(a.a.a.c.KC_a tab)
    {
        Norratia.Logger.log("onTabSelected");
		// The pager page index is the tab's e() value, matching the positions TabPagerAdapter
		// builds pages for.
		viewPager.setCurrentItem(tab.e());

        if (tab.d() && !a.a.a.c.KC_a.a()) {
            TabSelectionDialog newFragment = new TabSelectionDialog();
            newFragment.show(getFragmentManager(), null);
        }
	}

	@Override
	public void onTabUnselected(a.a.a.c.KC_a tab)
    {
        // Pauses the video when its tab is left; getFragment may return null when that tab's
        // fragment does not exist.
        a.a.a.a.KC_e fragment = tabFragmentManager.getFragment(tab.e());
        if (fragment != null && fragment instanceof VideoPlayerFragment) {
            VideoPlayerFragment videoFragment = (VideoPlayerFragment)fragment;
            if (videoFragment.videoView.canPause()) {
                videoFragment.videoView.pause();
            }
        }
	}

	public final class TabPagerAdapter extends a.a.a.a.KC_k {
        private NorratiaActivity activity;

		public TabPagerAdapter(a.a.a.a.KC_h fm)
        {
			super(fm);
            activity = NorratiaActivity.this;
		}

		// Number of pages.
		@Override
		public final int a() {
            int numTabs = 0;
            // Page count depends only on mode, so it must agree with the number of tabs TabBar
            // builds for that mode.
            if (activity.mode == DEFAULT_MODE) {
                numTabs = 3;
            } else if (activity.mode == WATCH_ONLY_MODE) {
                numTabs = 2;
            }

            return numTabs;
        }

		// Fragment for the page at the given position.
		@Override
		public final a.a.a.a.KC_e a(int position)
        {
			a.a.a.a.KC_e result = null;
            Bundle arguments = new Bundle();
            // Each page's type comes from the tab at the same position; WATCH and PROFILE both use
            // VideoFeedFragment, told apart by type 0 or 1, and any other tab type gets null.
            TabType tabType = activity.tabBar.get(position).b();

			switch (tabType) {
				case WATCH:
					result = new VideoFeedFragment();

					arguments.putInt("type", 0);
					result.f(arguments);

					break;
				case PROFILE:
					result = new VideoFeedFragment();
					arguments.putInt("type", 1);
					result.f(arguments);

					break;
				case SHARE:
					result = new ShareFragment();

					break;
			}

			return result;
		}
	}
}
