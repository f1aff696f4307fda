package com.welverix.mindicator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.welverix.mindicator.ui.MenuFragment;
import com.welverix.mindicator.ui.OthersFragment;
import com.welverix.mindicator.ui.TransportFragment;
import com.welverix.mindicator.ui.WebLauncher;
import com.welverix.mindicator.ui.alert.AlertFragment;
import com.welverix.mindicator.ui.alert.AlertsItem;

/**
 * The home: the transport, alerts and others tabs, and the side menu. Started with isalert "true",
 * it shows the alerts.
 */
public class mIndicator extends AppCompatActivity {

	/**
	 * ALERTS_TAB must stay the index of "Alerts" here and the position that getItem maps to
	 * AlertFragment.
	 */
	static final String[] TABS = { "Transport", "Alerts", "Others" };
	static final int ALERTS_TAB = 1;

	ViewPager pager;
	DrawerLayout drawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(ConfigurationManager.brand);
		setSupportActionBar(toolbar);
		drawer = (DrawerLayout) findViewById(R.id.drawer);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.open_menu, R.string.close_menu);
		drawer.addDrawerListener(toggle);
		toggle.syncState();
		// Only on a fresh start. After recreation the fragment manager restores the menu, and
		// replacing it would build a new one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.menu_container, new MenuFragment()).commit();
		}
		pager = (ViewPager) findViewById(R.id.pager);
		// Keeps the fragments of all three tabs alive, so swiping between them does not rebuild
		// them.
		pager.setOffscreenPageLimit(TABS.length);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Any position other than 0 and ALERTS_TAB gets OthersFragment.
				return position == 0 ? new TransportFragment() : position == ALERTS_TAB ? new AlertFragment() : new OthersFragment();
			}

			@Override
			public int getCount() {
				return TABS.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TABS[position];
			}
		});
		((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
		// Only the exact string "true" opens the alerts. A missing or other value leaves the first
		// tab.
		if ("true".equals(getIntent().getStringExtra("isalert"))) {
			pager.setCurrentItem(ALERTS_TAB);
		}
	}

	/** Opens the features guide. */
	public static void openTourGuide(Activity activity) {
		WebLauncher.open(TextDef.tourguide_url, activity);
	}

	/** Shares the title and text of the alert that the view is tagged with. */
	public static void onShareAlertNewsClickedStatic(View v) {
		// The view must be tagged with an AlertsItem, as AlertAdapter does for its share control.
		AlertsItem alert = (AlertsItem) v.getTag();
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, alert.title + "\n\n" + alert.content + "\n\n- shared from m-Indicator");
		v.getContext().startActivity(Intent.createChooser(share, "Share with"));
	}

	/**
	 * Layout onClick handlers need an instance method. The static form lets News share the same
	 * way.
	 */
	public void onShareAlertNewsClicked(View v) {
		onShareAlertNewsClickedStatic(v);
	}

	/**
	 * Passes the reload to every AlertFragment the manager holds.
	 */
	public void onClickReload(View v) {
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof AlertFragment) {
				((AlertFragment) fragment).onClickReload(v);
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open side menu, and only then leaves the home.
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}
}
