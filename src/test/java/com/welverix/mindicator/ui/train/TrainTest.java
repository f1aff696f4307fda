package com.welverix.mindicator.ui.train;

import static com.welverix.mindicator.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welverix.mindicator.R;
import com.welverix.mindicator.TestSupport;
import com.welverix.mindicator.mIndicator;
import com.welverix.mindicator.ui.DoubleRow;
import com.welrimex.app.train.TrainDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.welverix.mindicator.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(AppTestRunner.class)
public class TrainTest {

	mIndicator home;

	@Before
	public void openHome() {
		TestSupport.startServer();
		home = Robolectric.buildActivity(mIndicator.class).setup().get();
	}

	/**
	 * Builds whatever intent the tile started as a SelectDirectionUI, so use it only for tiles
	 * that open that screen.
	 */
	private Activity tile(int position) {
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		grid.performItemClick(null, position, position);
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(SelectDirectionUI.class, intent).setup().get();
	}

	/**
	 * Clicks the first row whose top line starts with row1 and returns the screen it opens. The
	 * index doubles as the list position, so filtered_list must match the adapter's order. Fails
	 * if no row matches.
	 */
	private static SelectDirectionUI pick(SelectDirectionUI screen, String row1) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		for (int i = 0; i < screen.filtered_list.size(); i++) {
			if (screen.filtered_list.get(i).row1.startsWith(row1)) {
				list.performItemClick(null, i, i);
				return next(screen, SelectDirectionUI.class);
			}
		}
		throw new AssertionError("no row " + row1);
	}

	@Test
	public void aLocalTrainFromTheLinePickerShowsItsStopsAndBecomesARecentTrain() {
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		grid.performItemClick(null, 0, 0);
		SelectLineUI lines = next(home, SelectLineUI.class);
		lines.findViewById(R.id.westernRL).performClick();
		SelectDirectionUI directions = next(lines, SelectDirectionUI.class);
		assertEquals("W", directions.getIntent().getStringExtra("selected_route"));
		assertEquals("Towards Virar", directions.filtered_list.get(0).row1);
		SelectDirectionUI stations = pick(directions, "Towards Virar");
		assertEquals("Churchgate", stations.filtered_list.get(0).row1);
		SelectDirectionUI trains = pick(stations, "Dadar");

		// The expected focus is the train after the last one earlier than now, wrapping to 0. With
		// times 374 and 589, 08:00 (480) gives 1 and 23:00 (1380) gives (1 + 1) % 2 = 0.
		Calendar now = Calendar.getInstance();
		int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int expected = 0;
		for (int i = 0; i < trains.trains.time_in_minVector.size(); i++) {
			if (trains.trains.time_in_minVector.get(i) < minutes) {
				expected = (i + 1) % trains.trains.time_in_minVector.size();
			}
		}
		assertEquals(expected, trains.focused_index);
		DoubleRow first = trains.filtered_list.get(0);
		// Row 0 is still the earliest train: focused_index does not reorder filtered_list.
		assertEquals("06:14 AM  Virar (90001)", first.row1);
		assertEquals("Platform 3", first.row2);

		((ListView) trains.findViewById(R.id.list)).performItemClick(null, 1, 1);
		TrainRouteUI stops = next(trains, TrainRouteUI.class);
		assertEquals("09:49 AM##Dadar#6#L", stops.original_list.get(2));
		assertTrue(TestSupport.texts(stops.getWindow().getDecorView()).contains("Dadar"));

		SelectLineUI again = Robolectric.buildActivity(SelectLineUI.class).setup().get();
		// The recent-train list fills only after the main looper runs.
		ShadowLooper.idleMainLooper();
		assertEquals("09:49 AM  Virar (90002) from Dadar",
				((ListView) again.findViewById(R.id.train_history_list)).getAdapter().getItem(0));
		mIndicator homeAgain = Robolectric.buildActivity(mIndicator.class).setup().get();
		ShadowLooper.idleMainLooper();
		ListView favourites = (ListView) homeAgain.findViewById(R.id.train_history_list2);
		assertEquals("09:49 AM  Virar (90002) from Dadar", favourites.getAdapter().getItem(0));
		favourites.getAdapter().getView(0, null, favourites).performClick();
		assertEquals(90002, shadowOf(homeAgain).getNextStartedActivity().getIntExtra("train_number", 0));
	}

	@Test
	public void typingInTheStationSearchNarrowsTheStations() {
		((GridView) home.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
		SelectLineUI lines = next(home, SelectLineUI.class);
		lines.findViewById(R.id.westernRL).performClick();
		SelectDirectionUI stations = pick(next(lines, SelectDirectionUI.class), "Towards Virar");
		stations.findViewById(R.id.searchBtn).performClick();
		EditText search = (EditText) stations.findViewById(R.id.search_box);
		search.setText("and");
		// "and" matches "Andheri", so matching ignores case. The filter result arrives later,
		// hence the polling.
		TestSupport.waitFor(() -> stations.filtered_list.size() < stations.original_list.size());
		assertEquals("Andheri", stations.filtered_list.get(0).row1);
		assertEquals(stations.filtered_list.size(), ((ListView) stations.findViewById(R.id.list)).getAdapter().getCount());
		search.setText("xyz");
		// A search with no match leaves the list empty rather than showing all stations.
		TestSupport.waitFor(() -> stations.filtered_list.isEmpty());
	}

	@Test
	public void metroAndMonoStationsShowTheirFares() {
		SelectDirectionUI metro = (SelectDirectionUI) tile(3);
		SelectDirectionUI station = pick(pick(metro, "Towards Ghatkopar"), "Andheri");
		assertEquals(View.VISIBLE, station.findViewById(R.id.button_2).getVisibility());
		station.findViewById(R.id.button_2).performClick();
		TicketFareDetailsUI fares = next(station, TicketFareDetailsUI.class);
		String text = ((TextView) fares.findViewById(R.id.textarea)).getText().toString();
		assertTrue(text, text.contains("Versova: Rs. 10 (smart card Rs. 9)"));
		assertTrue(text, text.contains("Ghatkopar: Rs. 30 (smart card Rs. 27)"));

		SelectDirectionUI mono = pick(pick((SelectDirectionUI) tile(6), "Towards Wadala Depot"), "Chembur");
		mono.findViewById(R.id.button_2).performClick();
		String monoFares = ((TextView) next(mono, TicketFareDetailsUI.class).findViewById(R.id.textarea)).getText().toString();
		assertTrue(monoFares, monoFares.contains("Wadala Depot: Rs. 11"));
	}

	@Test
	public void aStationWithNoTrainsThatWayTellsSo() {
		// Built from extras alone, skipping the pickers.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDirectionUI.class)
				.putExtra("selected_route", "W").putExtra("direction", 0).putExtra("station", "Virar");
		SelectDirectionUI screen = Robolectric.buildActivity(SelectDirectionUI.class, intent).setup().get();
		assertEquals(0, screen.filtered_list.size());
		assertEquals("No trains from Virar this way", ((TextView) screen.findViewById(R.id.titleinfo)).getText());
	}

	@Test
	public void theMetroLinePickerAndMenuOpenTheirScreens() {
		SelectLineUIMetro picker = Robolectric.buildActivity(SelectLineUIMetro.class).setup().get();
		TestSupport.tap(picker.getWindow().getDecorView(), "Metro 3: Aarey - Cuffe Parade");
		assertEquals("MM3WD", next(picker, SelectDirectionUI.class).getIntent().getStringExtra("selected_route"));
		TestSupport.tap(picker.getWindow().getDecorView(), "Metro map");
		assertTrue(shadowOf(picker).getNextStartedActivity().getDataString().startsWith("https://www.google.com/maps/d/"));
		TestSupport.tap(picker.getWindow().getDecorView(), "Metro 2A and 7: Dahisar - Andheri");
		MetroMenuUI menu = next(picker, MetroMenuUI.class);
		TestSupport.tap(menu.getWindow().getDecorView(), "Timetable");
		assertEquals("MMAD", next(menu, SelectDirectionUI.class).getIntent().getStringExtra("selected_route"));
		TestSupport.tap(menu.getWindow().getDecorView(), "Fare chart");
		// The menu passes a key, not the address. The URL is looked up through
		// MuloUtil.getWebUIData.
		assertEquals("https://www.mmmocl.co.in/fare-table.php",
				com.welrimex.util.MuloUtil.getWebUIData(shadowOf(menu).getNextStartedActivity().getStringExtra("webuidatakey")).url);
	}

	@Test
	public void theRailMapShowsItsPage() {
		RailMapUI map = Robolectric.buildActivity(RailMapUI.class).setup().get();
		// The page's web view is the only child of the content view.
		assertEquals("file:///android_asset/mumbai/local/railmap/railmap_welverix.html",
				shadowOf((android.webkit.WebView) ((android.view.ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0))
						.getLastLoadedUrl());
	}

	@Test
	public void trainDetailsTraceTheLineOnceHoweverOftenSet() {
		TrainDetails details = new TrainDetails();
		details.route = "W";
		details.trainumber = 90001;
		details.src = "Marine Lines";
		details.dest = "Andheri";
		// Called twice: the second call must leave intermediateStation as it is, not append the
		// stations again.
		details.setTrainDetails(RuntimeEnvironment.getApplication());
		details.setTrainDetails(RuntimeEnvironment.getApplication());
		assertEquals("[Dadar, Bandra]", details.intermediateStation.toString());
		assertEquals("2", details.platform1);
		// Borivali is none of src, dest or the intermediates, so the path check reaches beyond
		// that stretch.
		assertTrue(details.hasStationInPath("Borivali", RuntimeEnvironment.getApplication()));
	}
}
