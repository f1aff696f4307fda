package com.welverix.mindicator.ui.indianrail;

import static com.welverix.mindicator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.telephony.SmsManager;
import android.widget.EditText;
import android.widget.ListView;

import com.welverix.mindicator.R;
import com.welverix.mindicator.TestSupport;
import com.welverix.mindicator.mIndicator;
import com.welverix.mindicator.ui.DoubleRow;
import com.welverix.mindicator.ui.DoubleRowSearchableActivity;
import com.welverix.mindicator.ui.PictureUI;
import com.welverix.mindicator.ui.WebUI;
import com.welrimex.app.indianrail.IRDBReader;
import com.welrimex.util.MuloUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.welverix.mindicator.AppTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.IndianRail;
import stubserver.StubServer;

// Saved pages are drawn natively; that sandbox of its own also gives the SMS radio stand-in to SmsManager's
// one instance from the start.
@RunWith(AppTestRunner.class)
@Config(shadows = ExpressTest.SmsRadio.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ExpressTest {

	/**
	 * The phone's SMS radio, which Robolectric lacks on this SDK: it splits a text into 160-character parts, and
	 * reports a text sent at once, before the sender starts to wait for the report.
	 */
	@Implements(SmsManager.class)
	public static class SmsRadio extends ShadowSmsManager {
		/**
		 * Splits into 160-character pieces: 350 characters give 160, 160 and 30. An empty text
		 * gives an empty list.
		 */
		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			ArrayList<String> parts = new ArrayList<String>();
			for (int i = 0; i < text.length(); i += 160) {
				parts.add(text.substring(i, Math.min(text.length(), i + 160)));
			}
			return parts;
		}

		@Implementation
		protected void sendMultipartTextMessage(String destination, String center, ArrayList<String> parts,
				ArrayList<PendingIntent> sent, ArrayList<PendingIntent> delivered) {
			// The parent records the call, so getLastSentMultipartTextMessageParams sees it.
			super.sendMultipartTextMessage(destination, center, parts, sent, delivered);
			try {
				// Only the first part's sent intent fires, so a text of several parts reports
				// once. A null or empty sent list fails the test through the AssertionError.
				sent.get(0).send(Activity.RESULT_OK);
				Thread.sleep(500);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		}
	}

	SelectIndianRailOperationUI express;

	@Before
	public void openExpress() {
		TestSupport.startServer();
		IRDBReader.cleanIRDBReader();
		mIndicator home = Robolectric.buildActivity(mIndicator.class).setup().get();
		((android.widget.GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 2, 2);
		express = TestSupport.next(home, SelectIndianRailOperationUI.class);
	}

	/** Taps the row whose first line starts with the text; returns the screen it opens. */
	private static Intent tapRow(DoubleRowSearchableActivity screen, String row1) {
		tapRow0(screen, row1);
		return started(screen);
	}

	/**
	 * Polls until the screen has started an activity, since some taps start it only after work
	 * elsewhere. getNextStartedActivity takes the intent off the queue, so a second call waits for
	 * a newer start.
	 */
	private static Intent started(Activity screen) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(screen).getNextStartedActivity()) != null);
		return next[0];
	}

	/**
	 * Checks the target class before building, so a wrong screen fails naming both classes instead
	 * of giving a bad cast.
	 */
	private static <T extends Activity> T open(Intent intent, Class<T> type) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static List<String> rows(DoubleRowSearchableActivity screen) {
		List<String> rows = new ArrayList<String>();
		for (DoubleRow row : screen.filtered_list) {
			rows.add(row.row1 + " / " + row.row2);
		}
		return rows;
	}

	/**
	 * Opens the direction's station list and taps the row equal to the station name. It fails if
	 * no row matches exactly.
	 */
	private static IndianRailTrainListUI trains(SelectIndianRailOperationUI express, String direction, String station) {
		IRStationListUI stations = open(tapRow(express, direction), IRStationListUI.class);
		ListView list = (ListView) stations.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).equals(station)) {
				list.performItemClick(null, i, i);
				return open(started(stations), IndianRailTrainListUI.class);
			}
		}
		throw new AssertionError("no station " + station);
	}

	/**
	 * Takes the five characters after the first newline in row1. For "07:15 PM\n12124 ..." this
	 * gives "12124". With no newline, indexOf gives -1, so the first five characters are taken.
	 * Fewer than five characters after the newline throw.
	 */
	private static String trainNumbers(DoubleRowSearchableActivity list) {
		StringBuilder numbers = new StringBuilder();
		for (DoubleRow row : list.filtered_list) {
			numbers.append(row.row1.substring(row.row1.indexOf('\n') + 1, row.row1.indexOf('\n') + 6)).append(' ');
		}
		return numbers.toString().trim();
	}

	@Test
	public void trainsFromMumbaiAndPuneToOutstationsAndBack() {
		assertEquals("11061 12123 12115", trainNumbers(trains(express, "Mumbai to Outstation", "Pune Jn [PUNE]")));
		assertEquals("12116 12124", trainNumbers(trains(express, "Outstation to Mumbai", "Pune Jn [PUNE]")));
		assertEquals("12115", trainNumbers(trains(express, "Pune to Outstation", "Solapur [SUR]")));
		assertEquals("12116", trainNumbers(trains(express, "Outstation to Pune", "Solapur [SUR]")));
	}

	@Test
	public void theBoardingStationNarrowsTheList() {
		IndianRailTrainListUI all = trains(express, "Mumbai to Outstation", "Pune Jn [PUNE]");
		all.button1Action(null);
		IRStationListUI boarding = open(started(all), IRStationListUI.class);
		assertEquals("Select Boarding Station", boarding.getIntent().getStringExtra("direction"));
		ListView list = (ListView) boarding.findViewById(R.id.list);
		// Every row starting with "Dadar" is clicked. started() then returns only the first screen
		// they opened.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().startsWith("Dadar")) {
				list.performItemClick(null, i, i);
			}
		}
		IndianRailTrainListUI fromDadar = open(started(boarding), IndianRailTrainListUI.class);
		assertTrue(fromDadar.filtered_list.get(0).row1, fromDadar.filtered_list.get(0).row1.startsWith("05:22  PM  Dadar"));
		assertEquals("12123 12115", trainNumbers(fromDadar));
	}

	@Test
	public void allTrainsSearchedByNumberAndNameAndARouteWithItsSlipRoute() {
		IRAllTrainListUI all = open(tapRow(express, "ALL TRAINS"), IRAllTrainListUI.class);
		String everything = rows(all).toString();
		assertTrue(everything, everything.contains("01001 SUMMER SPL"));
		assertTrue(everything, !everything.contains("HOLIDAY SPL"));
		EditText search = (EditText) all.findViewById(R.id.search_box);
		search.setText("12901");
		// The search filter is applied only once the main looper has run.
		ShadowLooper.idleMainLooper();
		assertEquals(1, all.filtered_list.size());
		search.setText("deccan");
		ShadowLooper.idleMainLooper();
		assertEquals(2, all.filtered_list.size());
		// "nasik" must leave a row starting with "11061", or tapRow fails and lists the rows that
		// remain.
		search.setText("nasik");
		ShadowLooper.idleMainLooper();
		IRTraceTrainUI route = open(tapRow(all, "11061"), IRTraceTrainUI.class);
		List<String> stops = rows(route);
		// Row 3 of the route is a slip-route header.
		assertTrue(stops.toString(), stops.get(3).startsWith("SLIP ROUTE 2"));

		// A route screen built without an intent takes IRDBReader.currentStation. Its
		// focused_index must point at the Pune Jn row.
		IRDBReader.currentStation = "Pune";
		IRTraceTrainUI focused = Robolectric.buildActivity(IRTraceTrainUI.class).setup().get();
		assertTrue(focused.filtered_list.get(focused.focused_index).row1.endsWith("Pune Jn"));
	}

	@Test
	public void theLastSearchLiveStatusAndRecheckByWebAndSms() {
		IRTraceTrainUI route = open(tapRow(trains(express, "Outstation to Mumbai", "Pune Jn [PUNE]"), "07:15"),
				IRTraceTrainUI.class);
		route.button2Action(null);
		assertTrue(MuloUtil.getWebUIData(started(route).getStringExtra("webuidatakey")).url
				.startsWith("http://railinfo.example/indianrailverify?trainnumber=12124&"));
		route.button1Action(null);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(started(route).getStringExtra("webuiurlkey").startsWith("http://railinfo.example/indianrailspot?trainnumber=12124&"));
		route.button1Action(null);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Polls until the shadow has recorded a multipart send.
		waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null);
		assertEquals("139", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
		assertEquals("[SPOT 12124]", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().toString());
		// Waits until the receiver for the sent-status action has been unregistered, and only then
		// checks the toast.
		waitFor(() -> shadowOf(route.getApplication()).getRegisteredReceivers().stream()
				.noneMatch(r -> r.intentFilter.hasAction("android.telephony.SmsManager.STATUS_ON_ICC_SENT")));
		assertEquals("SMS sent", TestSupport.lastToast());

		// A freshly built operations screen lists the last searched train. Its screen must show
		// the same rows as the route checked above.
		SelectIndianRailOperationUI reopened = Robolectric.buildActivity(SelectIndianRailOperationUI.class).setup().get();
		IRLastSearchUI last = open(tapRow(reopened, "12124"), IRLastSearchUI.class);
		assertEquals(rows(route), rows(last));
	}

	/**
	 * Types the PNR, runs the find handler, then answers the newest dialog with the given button.
	 */
	private static void askPnr(PnrEnterUI screen, String pnr, int button) {
		((EditText) screen.findViewById(R.id.pnr_enter_edit_text)).setText(pnr);
		screen.pnrFindHandler(null);
		((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void pnrStatusThroughTheRelayAndBySmsWithTheRecentPnrsKept() {
		org.robolectric.android.controller.ActivityController<PnrEnterUI> controller = Robolectric
				.buildActivity(PnrEnterUI.class, tapRow(express, "PNR STATUS")).setup();
		PnrEnterUI pnr = controller.get();
		askPnr(pnr, "1234567890", DialogInterface.BUTTON_POSITIVE);
		WebUI known = open(started(pnr), WebUI.class);
		assertTrue(MuloUtil.getWebUIData(known.getIntent().getStringExtra("webuidatakey")).htmltext.contains("CNF/D4/32"));
		askPnr(pnr, "4444444444", DialogInterface.BUTTON_POSITIVE);
		assertTrue(MuloUtil.getWebUIData(started(pnr).getStringExtra("webuidatakey")).htmltext.contains("is not found"));
		askPnr(pnr, "12345", DialogInterface.BUTTON_POSITIVE);
		assertEquals("Wrong PNR", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		askPnr(pnr, "1234567890", DialogInterface.BUTTON_NEGATIVE);
		waitFor(() -> shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams() != null);
		assertEquals("[PNR 1234567890]", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts().toString());

		// The recent PNRs must outlive destroying the screen. The five-digit number that was
		// rejected does not head the list.
		controller.pause().stop().destroy();
		PnrEnterUI again = Robolectric.buildActivity(PnrEnterUI.class).setup().get();
		ListView recent = (ListView) again.findViewById(R.id.pnr_enter_listview);
		assertEquals("4444444444", recent.getAdapter().getItem(0));
		assertEquals("1234567890", recent.getAdapter().getItem(1));
	}

	@Test
	public void aBrokenDownloadedDatabaseGivesWayToTheInbuiltOne() throws Exception {
		// A 12-byte file of three big-endian ints. With it saved and the reader cleaned, the list
		// must still show the inbuilt trains.
		IRDBReader.saveDbFile(java.nio.ByteBuffer.allocate(12).putInt(1).putInt(20991231).putInt(7).array());
		IRDBReader.cleanIRDBReader();
		assertTrue(rows(open(tapRow(express, "ALL TRAINS"), IRAllTrainListUI.class)).toString().contains("01001 SUMMER SPL"));
	}

	@Test
	public void theMenuSearchFiltersTheShownListAgainAfterReturningToIt() {
		org.robolectric.android.controller.ActivityController<SelectIndianRailOperationUI> controller = Robolectric
				.buildActivity(SelectIndianRailOperationUI.class).setup();
		EditText search = (EditText) controller.get().findViewById(R.id.search_box);
		ListView list = (ListView) controller.get().findViewById(R.id.list);
		search.setText("PNR");
		waitFor(() -> list.getCount() == 1);
		// After a restart the search box must still filter the list.
		controller.pause().stop().restart().resume();
		search.setText("Pune");
		waitFor(() -> list.getCount() == 2);
		assertTrue(((DoubleRow) list.getItemAtPosition(1)).row1.endsWith("Pune"));
	}

	@Test
	public void westernAndCentralNews() {
		assertTrue(MuloUtil.getWebUIData(tapRow(express, "WESTERN RAILWAY").getStringExtra("webuidatakey")).url
				.startsWith("http://server.example/indianrailwayalertswestern?appver="));
		assertTrue(MuloUtil.getWebUIData(tapRow(express, "CENTRAL RAILWAY").getStringExtra("webuidatakey")).url
				.startsWith("http://server.example/indianrailwayalertscentral?appver="));
	}

	@Test
	public void aDatabaseUpdateThatDownloadsAndOneThatFindsNothingNewer() throws Exception {
		IndianRail.dbDate = 20240101;
		tapRow0(express, "UPDATE DATABASE");
		waitFor(() -> "Your express timetable is up to date.".equals(TestSupport.lastToast()));
		// Concatenating the strings makes a missing parameter show as "dbdate=null" in the failure
		// message.
		assertEquals("dbdate=120240101", "dbdate=" + StubServer.hitsTo("/updateirmumbaidb").get(0).params.get("dbdate"));

		IndianRail.dbDate = 20991231;
		tapRow0(express, "UPDATE DATABASE");
		waitFor(() -> "Database Updated.".equals(TestSupport.lastToast()));
		// The stored date has the same form as the dbdate parameter sent.
		assertEquals("120991231", IRDBReader.getLatestDatabaseDate(express));
		// Removes the downloaded file so the database downloaded here does not remain.
		IRDBReader.deleteDownloadedDatabase(express);
	}

	@Test
	public void aDatabaseUpdateCanBeCancelled() {
		IndianRail.dbDate = 20991231;
		tapRow0(express, "UPDATE DATABASE");
		android.app.ProgressDialog progress = (android.app.ProgressDialog) ShadowDialog.getLatestDialog();
		// Cancels through the progress dialog's negative button. The single request must already
		// have been made, and the dialog must be closed.
		progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		waitFor(() -> StubServer.hitsTo("/updateirmumbaidb").size() == 1);
		assertTrue(!progress.isShowing());
	}

	/**
	 * Clicks the first row whose row1 starts with the text, then runs the main looper. Fails
	 * listing every row when none matches.
	 */
	private static void tapRow0(DoubleRowSearchableActivity screen, String row1) {
		for (int i = 0; i < screen.filtered_list.size(); i++) {
			if (screen.filtered_list.get(i).row1.startsWith(row1)) {
				((ListView) screen.findViewById(R.id.list)).performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + row1 + " in " + rows(screen));
	}

	@Test
	public void savedPagesOpenAsPictures() throws Exception {
		// Records a 100 by 50 red picture. The file name is what the saved list shows, and
		// PictureUI keeps the name and the picture in statics.
		Picture picture = new Picture();
		Canvas canvas = picture.beginRecording(100, 50);
		canvas.drawColor(android.graphics.Color.RED);
		picture.endRecording();
		try (FileOutputStream out = express.openFileOutput("PNR 1234567890", 0)) {
			picture.writeToStream(out);
		}
		SavedFilesUI saved = Robolectric.buildActivity(SavedFilesUI.class).setup().get();
		ListView list = (ListView) saved.findViewById(R.id.list);
		assertEquals("PNR 1234567890", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		open(started(saved), PictureUI.class);
		assertEquals("PNR 1234567890", PictureUI.filename);
		assertEquals(100, PictureUI.picture.getWidth());
	}
}
