package com.welverix.mindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.welverix.mindicator.ui.MenuFragment;
import com.welverix.mindicator.ui.TransportFragment;
import com.welverix.mindicator.ui.WebUI;
import com.welrimex.app.UIController;
import com.welrimex.util.MuloUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class HomeTest {

	mIndicator home;

	@Before
	public void openHome() {
		TestSupport.startServer();
		home = Robolectric.buildActivity(mIndicator.class).setup().get();
		((DrawerLayout) home.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
		ShadowLooper.idleMainLooper();
	}

	private Intent next() {
		return shadowOf(home).getNextStartedActivity();
	}

	/**
	 * Returns the short class name, then the sorted extra keys and two extras, e.g.
	 * ".ui.train.SelectDirectionUI [selected_route]MM1WDnull".
	 */
	private String tapped(int grid, int position) {
		View root = home.findViewById(R.id.pager);
		GridView view = (GridView) root.findViewById(grid);
		view.performItemClick(view.getChildAt(position), position, position);
		Intent intent = next();
		// Sorting the keys keeps the string stable whatever order the extras were put in.
		return intent.getComponent().getShortClassName() + (intent.getExtras() == null ? "" : " " + new java.util.TreeSet<String>(intent.getExtras().keySet())
				.toString() + intent.getStringExtra("selected_route") + intent.getStringExtra(UIController.selected_transport));
	}

	@Test
	public void showsItsThreeTabsAndTheSideMenu() {
		TabLayout tabs = (TabLayout) home.findViewById(R.id.tabs);
		assertEquals(3, tabs.getTabCount());
		assertEquals("Transport", tabs.getTabAt(0).getText());
		assertEquals("Alerts", tabs.getTabAt(1).getText());
		assertEquals("Others", tabs.getTabAt(2).getText());
		View menu = home.findViewById(R.id.menu_container);
		for (String row : new String[] { "New features guide!", "Share this App", "Check for Update", "Follow on Google+",
				"Subscribe to Pushbullet", "Follow on Twitter" }) {
			assertNotNull(row, TestSupport.withText(menu, row));
		}
		assertTrue(TestSupport.texts(home.findViewById(R.id.pager)).contains("local"));
	}

	@Test
	public void tilesOpenTheirScreensWithTheirExtras() throws Exception {
		assertEquals(".ui.train.SelectLineUI", tapped(R.id.gridView1, 0));
		assertEquals(".ui.bus.BusActivity", tapped(R.id.gridView1, 1));
		assertEquals(".ui.indianrail.SelectIndianRailOperationUI", tapped(R.id.gridView1, 2));
		assertEquals(".ui.train.SelectDirectionUI [selected_route]MM1WDnull", tapped(R.id.gridView1, 3));
		assertEquals(".ui.autotaxi.FareListUI [selected_transport]nullTAXI", tapped(R.id.gridView1, 4));
		assertEquals(".ui.autotaxi.FareListUI [selected_transport]nullAUTO", tapped(R.id.gridView1, 5));
		assertEquals(".ui.train.SelectDirectionUI [selected_route]MONO1null", tapped(R.id.gridView1, 6));
		assertEquals(".ui.ferry.FerryUI", tapped(R.id.gridView1, 7));
		// A class outside the app's package keeps its full name as the short class name.
		assertEquals("com.welverix.policestationlocator.PoliceStationLocatorHome", tapped(R.id.othergridview, 0));
		String emergency = MuloUtil.getWebUIData(tappedWebKey(1)).url;
		assertEquals("file:///android_asset/emergency/emergency.html", emergency);
		assertEquals("emergency.html", home.getAssets().list("emergency")[0]);
		assertEquals(".ui.safety.SafetyUI2", tapped(R.id.othergridview, 2));
		assertTrue(MuloUtil.getWebUIData(tappedWebKey(3)).url.startsWith("http://transit-portal.example/jobs?appver="));
		assertTrue(MuloUtil.getWebUIData(tappedWebKey(4)).url.startsWith("http://transit-portal.example/property?"));
		assertTrue(MuloUtil.getWebUIData(tappedWebKey(5)).url.startsWith("http://transit-portal.example/manoranjan?"));
		assertEquals(".ui.movies.SelectCityForMoviesUI", tapped(R.id.othergridview, 6));
		assertTrue(MuloUtil.getWebUIData(tappedWebKey(7)).url.startsWith("http://transit-portal.example/picnicspots?"));
	}

	/**
	 * Web tiles open WebUI and pass only the key of their page.
	 */
	private String tappedWebKey(int position) {
		GridView view = (GridView) home.findViewById(R.id.othergridview);
		view.performItemClick(null, position, position);
		return next().getStringExtra("webuidatakey");
	}

	@Test
	public void nearbyRowsOpenTheRailMapAndTheirPages() {
				TestSupport.tap(home.findViewById(R.id.nearby_container), "Mumbai Map");
		assertEquals(".ui.train.RailMapUI", next().getComponent().getShortClassName());
		TestSupport.tap(home.findViewById(R.id.nearby_container), "गेट वे ऑफ इंडिया");
		Intent web = next();
		assertEquals(WebUI.class.getName(), web.getComponent().getClassName());
		assertEquals("https://en.wikipedia.org/wiki/Gateway_of_India", MuloUtil.getWebUIData(web.getStringExtra("webuidatakey")).url);
	}

	@Test
	public void sideMenuRowsSendTheirIntents() {
		View menu = home.findViewById(R.id.menu_container);
		TestSupport.tap(menu, "New features guide!");
		assertEquals(TextDef.tourguide_url, MuloUtil.getWebUIData(next().getStringExtra("webuidatakey")).url);
		TestSupport.tap(menu, "Share this App");
		// Without WhatsApp installed, sharing starts nothing.
		assertEquals(null, next());
		shadowOf(home.getPackageManager()).installPackage(packageInfo("com.whatsapp"));
		TestSupport.tap(menu, "Share this App");
		// With it, the started intent wraps one aimed at WhatsApp.
		Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", share.getPackage());
		TestSupport.tap(menu, "Check for Update");
		assertTrue(next().getDataString().startsWith("https://updates.example/tag/app/"));
		TestSupport.tap(menu, "Follow on Google+");
		assertEquals("https://plus.google.com/+ExampleUser/", next().getDataString());
		TestSupport.tap(menu, "Subscribe to Pushbullet");
		assertEquals("https://www.pushbullet.com/channel?tag=exampleuser", next().getDataString());
		TestSupport.tap(menu, "Follow on Twitter");
		assertEquals("https://twitter.com/example_user", next().getDataString());
	}

	/**
	 * The smallest package info installPackage accepts, with its application info filled in.
	 */
	private static android.content.pm.PackageInfo packageInfo(String name) {
		android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
		info.packageName = name;
		info.applicationInfo = new android.content.pm.ApplicationInfo();
		info.applicationInfo.packageName = name;
		return info;
	}

	@Test
	public void upcomingTrainsOptInKeepsItsDateAndClearsItOncePast() {
		CheckBox optIn = (CheckBox) home.findViewById(R.id.upcomingTrainsNotificationCheckBox);
		assertFalse(optIn.isChecked());
		optIn.setChecked(true);
		CommerceManager cm = AppController.getCommerceManager(home);
		int date = cm.getInt(MenuFragment.WIFI_SCAN_RESULT_RECEIVER_ENABLING_DATE, 0);
		// The opt-in stores a date 90 days ahead as an int in YYYYMMDD form.
		assertEquals(WifiScanResultReceiver.getOffsetDateYYYYMMDD(90), date);
		assertTrue(date > MuloUtil.getCurrentDateYYYYMMDD());

		// A date equal to today counts as past: the next launch unchecks the box and resets the
		// date to 0.
		cm.putInt(MenuFragment.WIFI_SCAN_RESULT_RECEIVER_ENABLING_DATE, MuloUtil.getCurrentDateYYYYMMDD());
		mIndicator again = Robolectric.buildActivity(mIndicator.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.upcomingTrainsNotificationCheckBox)).isChecked());
		assertEquals(0, cm.getInt(MenuFragment.WIFI_SCAN_RESULT_RECEIVER_ENABLING_DATE, -1));
	}
}
