package com.welverix.mindicator.ui.msrtc;

import static com.welverix.mindicator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.welverix.mindicator.AppTestRunner;
import com.welverix.mindicator.R;
import com.welverix.mindicator.TestSupport;
import com.welverix.mindicator.ui.DoubleRow;
import com.welrimex.app.msrtc.MsrtcAdapter;
import com.welrimex.app.msrtc.MsrtcRoute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(AppTestRunner.class)
public class MsrtcTest {

	MainActivity home;

	@Before
	public void open() {
		// Static state outlives each activity within the test JVM. So the adapter is reset and the
		// static list cleared before the screen is built.
		TestSupport.startServer();
		TestSupport.installMsrtcAddon();
		MsrtcAdapter.reset();
		MainActivity.static_original_list.clear();
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps the field, picks the stop in the picker (narrowed to the district when given), and returns. */
	private void pick(int field, String stop, String district) {
		home.findViewById(field).performClick();
		// The picker was started for a result. The test builds it from that intent and hands its
		// result back through receiveResult.
		ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
		MsrtcSourceSearchUI picker = Robolectric.buildActivity(MsrtcSourceSearchUI.class, request.intent).setup().get();
		if (district != null) {
			// The district spinner is the first child of the filter group.
			Spinner districts = (Spinner) ((ViewGroup) picker.findViewById(R.id.district_taluka_filter)).getChildAt(0);
			for (int i = 0; i < districts.getCount(); i++) {
				if (districts.getItemAtPosition(i).equals(district)) {
					districts.setSelection(i);
				}
			}
			ShadowLooper.idleMainLooper();
			// The filter must narrow the list, and every row left must have a reference ending in
			// ",DISTRICT".
			assertTrue(picker.filtered_list.size() < picker.original_list.size());
			for (DoubleRow row : picker.filtered_list) {
				assertTrue(row.reference_row, row.reference_row.endsWith("," + district));
			}
		}
		// The first exact match is clicked. If none matches, nothing is clicked and the picker's
		// current result is passed back.
		for (int i = 0; i < picker.filtered_list.size(); i++) {
			if (picker.filtered_list.get(i).row1.equals(stop)) {
				((ListView) picker.findViewById(R.id.list)).performItemClick(null, i, i);
				break;
			}
		}
		shadowOf(home).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	/**
	 * Waits for BusList to start and reads the routes from its static brvector. The result is the
	 * service numbers joined by spaces.
	 */
	private String busList() {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertEquals(BusList.class.getName(), next[0].getComponent().getClassName());
		StringBuilder buses = new StringBuilder();
		for (MsrtcRoute route : BusList.brvector) {
			buses.append(route.busServiceNumber).append(' ');
		}
		return buses.toString().trim();
	}

	private static String toast() {
		return TestSupport.lastToast();
	}

	@Test
	public void busesFromStopAToStopBAndTheirStopsThenSwap() {
		pick(R.id.source_tv, "SWARGATE", null);
		pick(R.id.destination_tv, "DADAR", null);
		home.findViewById(R.id.search_bus).performClick();
		assertEquals("1001", busList());
		BusList list = Robolectric.buildActivity(BusList.class).setup().get();
		assertTrue(TestSupport.texts(list.getWindow().getDecorView()).toString()
				.contains("1001  06:00 AM\nAC-SHIVNERI\nSWARGATE-DADAR"));
		// The bus rows are the first child of the content view.
		ListView rows = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
		rows.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		String stops = TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
		assertTrue(stops, stops.contains("SWARGATE  06:00 AM\n  board: Yes, alight: Yes\nLONAVALA  07:30 AM"));
		assertTrue(stops, stops.contains("PANVEL\n  board: Yes, alight: Yes\nDADAR  09:15 AM\n  board: No, alight: Yes"));

		// Shuffle swaps source and destination, and the reverse search finds a different bus.
		home.findViewById(R.id.shuffle).performClick();
		assertEquals("DADAR", ((TextView) home.findViewById(R.id.source_tv)).getText());
		home.findViewById(R.id.search_bus).performClick();
		assertEquals("1002", busList());
	}

	@Test
	public void anAcSearchKeepsOnlyTheAcBuses() throws Exception {
		MsrtcAdapter buses = MsrtcAdapter.getInstance(home);
		buses.loadMscrtcData(home);
		int found = 0;
		for (MsrtcRoute route : buses.getMsrtcRouteVector()) {
			// Searches between each route's own first and last stops. found > 0 needs at least one
			// AC route, and every result must have a type starting "AC-".
			short first = route.stopCodesarrayList.get(0), last = route.stopCodesarrayList.get(route.stopCodesarrayList.size() - 1);
			for (MsrtcRoute ac : buses.findBuses(first, last, MsrtcAdapter.BUS_TYPE_AC)) {
				assertTrue(ac.busType, ac.busType.startsWith("AC-"));
				found++;
			}
		}
		assertTrue(found > 0);
	}

	@Test
	public void noBusesBetweenOffersThoseThroughTheFirstStop() {
		pick(R.id.source_tv, "THANE", null);
		pick(R.id.destination_tv, "SWARGATE", null);
		home.findViewById(R.id.search_bus).performClick();
		// With no direct bus, a support AlertDialog offers the buses through the first stop. The
		// positive answer accepts the offer.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
		android.support.v7.app.AlertDialog ask = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2001 2002", busList());
	}

	@Test
	public void busesThroughOneStopAndTheDistrictFilterOfAStopNamedTwice() {
		pick(R.id.select_bus_stop_tv, "SATARA", null);
		// The order is the order BusList holds, not the order of the numbers.
		assertEquals("3002 3001", busList());
		pick(R.id.select_bus_stop_tv, "KHED", "RATNAGIRI");
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		// For KHED in RATNAGIRI no bus list starts. The queue is drained, and only picker starts
		// may be found in it.
		for (Intent started; (started = shadowOf(home).getNextStartedActivity()) != null;) {
			assertEquals(MsrtcSourceSearchUI.class.getName(), started.getComponent().getClassName());
		}
		pick(R.id.select_bus_stop_tv, "KHED", "PUNE");
		assertEquals("4001", busList());
	}

	@Test
	public void recentSearchesAreReplayedAndDeleted() throws Exception {
		pick(R.id.source_tv, "SWARGATE", null);
		pick(R.id.destination_tv, "DADAR", null);
		home.findViewById(R.id.search_bus).performClick();
		busList();
		// setHistory redraws the recent searches after the searches above.
		home.setHistory();
		ViewGroup history = (ViewGroup) home.findViewById(R.id.history_lineatlayout);
		assertEquals(View.VISIBLE, home.findViewById(R.id.history_card_view).getVisibility());
		assertEquals("[SWARGATE - DADAR]", TestSupport.texts(history).toString());
		TestSupport.tap(history, "SWARGATE - DADAR");
		assertEquals("1001", busList());
		history.getChildAt(0).findViewById(R.id.delete_bt).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, history.getChildCount());
		assertEquals(0, home.history.getHistoryJsonArray().length());
	}

	@Test
	public void deletingTwoRecentSearchesOneAfterTheOtherKeepsTheThird() throws Exception {
		pick(R.id.source_tv, "SWARGATE", null);
		pick(R.id.destination_tv, "DADAR", null);
		home.findViewById(R.id.search_bus).performClick();
		busList();
		home.findViewById(R.id.shuffle).performClick();
		home.findViewById(R.id.search_bus).performClick();
		busList();
		pick(R.id.select_bus_stop_tv, "SATARA", null);
		busList();
		home.setHistory();
		ViewGroup history = (ViewGroup) home.findViewById(R.id.history_lineatlayout);
		assertEquals("[SATARA, DADAR - SWARGATE, SWARGATE - DADAR]", TestSupport.texts(history).toString());
		// The newest search is first. After the first delete the next row moves to index 0, so
		// index 0 is clicked twice.
		history.getChildAt(0).findViewById(R.id.delete_bt).performClick();
		history.getChildAt(0).findViewById(R.id.delete_bt).performClick();
		assertEquals("[SWARGATE - DADAR]", TestSupport.texts(history).toString());
		// A new screen must show only the row that is left, so the deletions are stored.
		MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("[SWARGATE - DADAR]", TestSupport.texts(reopened.findViewById(R.id.history_lineatlayout)).toString());
	}

	@Test
	public void theUnfilledAndEqualStopChecks() {
		home.findViewById(R.id.search_bus).performClick();
		assertEquals("Please select the source", toast());
		pick(R.id.source_tv, "SWARGATE", null);
		home.findViewById(R.id.search_bus).performClick();
		assertEquals("Please select the destination", toast());
		pick(R.id.destination_tv, "SWARGATE", null);
		home.findViewById(R.id.search_bus).performClick();
		assertEquals("Source and destination should not be the same", toast());
		home.findViewById(R.id.search_bus_passing).performClick();
		assertEquals("Please select a bus stop", toast());
	}

	@Test
	public void msrtcNewsAndItsOptInAndOut() {
		final ViewGroup alerts = (ViewGroup) home.findViewById(R.id.alertsLinearLayout);
		waitFor(() -> TestSupport.texts(alerts).contains("Extra buses to Pune"));
		assertTrue(!TestSupport.texts(alerts).contains("Mega block on Central line"));
		TextView optIn = (TextView) home.findViewById(R.id.subscribe_to_news);
		// The first tap opts out and leaves the msrtc topic. The second tap joins it again.
		optIn.performClick();
		assertTrue(!FirebaseMessaging.getInstance().getTopics().contains("msrtc"));
		assertEquals("You will not get MSRTC news", toast());
		optIn.performClick();
		assertTrue(FirebaseMessaging.getInstance().getTopics().contains("msrtc"));
	}

	@Test
	public void marathiAndEnglish() {
		home.findViewById(R.id.marathi).performClick();
		// The language switch starts the screen again through a new intent, and the test builds
		// that intent.
		final Intent[] restart = new Intent[1];
		waitFor(() -> (restart[0] = shadowOf(home).getNextStartedActivity()) != null);
		MainActivity marathi = Robolectric.buildActivity(MainActivity.class, restart[0]).setup().get();
		assertEquals("सुरुवात", ((TextView) marathi.findViewById(R.id.source_tv)).getText());
		marathi.findViewById(R.id.english).performClick();
		final Intent[] back = new Intent[1];
		waitFor(() -> (back[0] = shadowOf(marathi).getNextStartedActivity()) != null);
		MainActivity english = Robolectric.buildActivity(MainActivity.class, back[0]).setup().get();
		assertEquals("Source", ((TextView) english.findViewById(R.id.source_tv)).getText());
	}

	@Test
	public void theUpdateBannerDepotNumbersAndBooking() {
		assertEquals(View.GONE, home.findViewById(R.id.new_database_version_rl).getVisibility());
		// An addon with versionCode 0 makes the update banner visible. The addon is installed
		// again afterwards for the later checks.
		android.content.pm.PackageInfo older = new android.content.pm.PackageInfo();
		older.packageName = "com.welverix.mindicator.msrtc";
		older.versionCode = 0;
		shadowOf(home.getPackageManager()).installPackage(older);
		MainActivity outdated = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.VISIBLE, outdated.findViewById(R.id.new_database_version_rl).getVisibility());
		TestSupport.installMsrtcAddon();

		home.findViewById(R.id.call_bus_depot_rl).performClick();
		MsrtcBusDepotNumber depots = TestSupport.next(home, MsrtcBusDepotNumber.class);
		((ListView) ((ViewGroup) depots.findViewById(android.R.id.content)).getChildAt(0)).performItemClick(null, 1, 1);
		assertEquals("tel:02224150000", shadowOf(depots).getNextStartedActivity().getDataString());

		home.findViewById(R.id.book_msrtc_bus_rl).performClick();
		assertEquals("https://server.example/msrtcbooking", shadowOf(home).getNextStartedActivity().getDataString());
	}
}
