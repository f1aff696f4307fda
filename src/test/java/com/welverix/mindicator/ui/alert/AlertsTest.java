package com.welverix.mindicator.ui.alert;

import static com.welverix.mindicator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welverix.mindicator.R;
import com.welverix.mindicator.TestSupport;
import com.welverix.mindicator.mIndicator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.welverix.mindicator.AppTestRunner;
import org.robolectric.Shadows;

import stubserver.StubServer;

@RunWith(AppTestRunner.class)
public class AlertsTest {

	@Before
	public void server() {
		TestSupport.startServer();
	}

	private static mIndicator home() {
		return Robolectric.buildActivity(mIndicator.class).setup().get();
	}

	private static ListView alerts(mIndicator home) {
		return (ListView) home.findViewById(R.id.alertListView);
	}

	/**
	 * Joins titles with a trailing bar each, for example "A|B|". It returns an empty string while
	 * the adapter is unset.
	 */
	private static String titles(ListView list) {
		StringBuilder titles = new StringBuilder();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.append(((AlertsItem) list.getAdapter().getItem(i)).title).append('|');
		}
		return titles.toString();
	}

	@Test
	public void theAlertsTabShowsTheServersAlertsThenTheCachedOnesOffline() {
		final ListView list = alerts(home());
		waitFor(() -> titles(list).equals("Mega block on Central line|BEST route 83 diverted|"));

		// The first load cached the alerts. With the server down, the second home shows them from
		// that cache.
		StubServer.down = true;
		mIndicator offline = home();
		// Two hits mean the offline home's request was also made and failed before the list is
		// checked.
		waitFor(() -> StubServer.hitsTo("/getalertsjson").size() >= 2);
		waitFor(() -> offline.findViewById(R.id.loading_bar).getVisibility() == View.GONE);
		assertEquals("Mega block on Central line|BEST route 83 diverted|", titles(alerts(offline)));
	}

	@Test
	public void withNothingShownAFailedLoadOffersReload() {
		StubServer.down = true;
		final mIndicator home = home();
		final TextView bar = (TextView) home.findViewById(R.id.loading_bar);
		// With nothing shown yet, a failed load turns the loading bar into a reload control.
		waitFor(() -> "Reload Check Internet".equals(bar.getText().toString()));
		StubServer.down = false;
		// Tapping the bar retries the load, which now succeeds.
		bar.performClick();
		waitFor(() -> titles(alerts(home)).startsWith("Mega block"));
	}

	@Test
	public void pullToRefreshLoadsTheNewFeedAndABadBodyKeepsTheList() {
		mIndicator home = home();
		final ListView list = alerts(home);
		waitFor(() -> titles(list).startsWith("Mega block"));
		// This alert is added at the front of the feed, so the refresh should list it first.
		StubServer.alerts.add(0, "{\"mode\":\"local\",\"title\":\"Harbour line restored\",\"date\":\"13 Dec\",\"content\":\"Trains run on time.\"}");
		android.support.v4.widget.SwipeRefreshLayout swipe = (android.support.v4.widget.SwipeRefreshLayout) home
				.findViewById(R.id.swipe_refresh_layout);
		// Hits counted before the refreshes, so the wait below knows when both have reached the
		// server.
		int before = StubServer.hitsTo("/getalertsjson").size();
		home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AlertFragment)
				.forEach(f -> ((AlertFragment) f).onRefresh());
		waitFor(() -> titles(list).startsWith("Harbour line restored|Mega block"));

		// A malformed body must leave the previous list as it was.
		StubServer.alertsBody = "{\"alerts\": [not json";
		home.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AlertFragment)
				.forEach(f -> ((AlertFragment) f).onRefresh());
		// Two more hits means both refreshes have been answered.
		waitFor(() -> StubServer.hitsTo("/getalertsjson").size() >= before + 2);
		waitFor(() -> !swipe.isRefreshing());
		assertEquals("Harbour line restored|Mega block on Central line|BEST route 83 diverted|", titles(list));
	}

	@Test
	public void anAlertsShareControlSharesItsTitleAndText() {
		final ListView list = alerts(home());
		waitFor(() -> list.getChildCount() > 0);
		// The first row's share control. The share intent goes out inside a chooser and is read
		// back from EXTRA_INTENT.
		list.getChildAt(0).findViewById(R.id.alert_share).performClick();
		android.content.Intent chooser = Shadows.shadowOf((mIndicator) list.getContext()).getNextStartedActivity();
		android.content.Intent share = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		// The shared text is the title, a blank line, then the content.
		assertTrue(share.getStringExtra(android.content.Intent.EXTRA_TEXT)
				.startsWith("Mega block on Central line\n\nNo trains between Kurla and Thane"));
	}
}
