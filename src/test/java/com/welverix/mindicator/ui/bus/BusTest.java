package com.welverix.mindicator.ui.bus;

import static com.welverix.mindicator.TestSupport.next;
import static com.welverix.mindicator.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.welverix.mindicator.R;
import com.welverix.mindicator.TestSupport;
import com.welverix.mindicator.ui.bus.track.MapsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.welverix.mindicator.AppTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class BusTest {

	/**
	 * The controller is kept so a test can take the screen through pause, stop and destroy, and
	 * then build a new one.
	 */
	ActivityController<BusActivity> controller;
	BusActivity bus;

	@Before
	public void open() {
		// The stub server is started before the activity is built, for every test.
		TestSupport.startServer();
		controller = Robolectric.buildActivity(BusActivity.class).setup();
		bus = controller.get();
	}

	private void type(int field, String text) {
		((EditText) bus.findViewById(field)).setText(text);
	}

	/**
	 * Clicks a result row by position and id only, with no view. Returns the route screen the
	 * click started.
	 */
	private BusRouteUI pickResult(int position) {
		ListView results = (ListView) bus.findViewById(R.id.bus_results);
		results.performItemClick(null, position, position);
		return next(bus, BusRouteUI.class);
	}

	/**
	 * Each stop row is followed by '|', so stops "A" and "B" give "A|B|". An empty list gives "".
	 */
	private static String stops(BusRouteUI route) {
		ListView list = (ListView) route.findViewById(R.id.bus_stops);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(list.getAdapter().getItem(i)).append('|');
		}
		return rows.toString();
	}

	@Test
	public void aBusByNumberShowsItsStopsInOrder() {
		type(R.id.bus_number_input, "83");
		bus.onFindByNumber(null);
		BusRouteUI route = pickResult(0);
		assertEquals("Colaba Depot  (from)|Regal Cinema|Worli Naka|Sion Circle|Kurla Station  (to)|", stops(route));
	}

	@Test
	public void aBusBetweenTwoStopsAndItsRecentSearchReplayedAndDeleted() {
		// The stop was typed in lower case, yet the result and the history row show it as "Regal
		// Cinema".
		type(R.id.bus_from_input, "regal cinema");
		type(R.id.bus_to_input, "Dadar TT");
		bus.onFindBetweenStops(null);
		assertEquals(1, ((ListView) bus.findViewById(R.id.bus_results)).getAdapter().getCount());
		assertTrue(stops(pickResult(0)).contains("Regal Cinema  (from)|CSMT|Dadar TT  (to)"));

		ListView history = (ListView) bus.findViewById(R.id.bus_history);
		// A history row is one string split by '#': the bus number, the route, then the from stop
		// and the to stop.
		assertEquals("1 LTD#Colaba Depot - Bandra Reclamation#Regal Cinema#Dadar TT", history.getAdapter().getItem(0));
		// Builds the row view straight from the adapter, so its point-A and delete buttons can be
		// clicked without laying out the list.
		android.view.View row = history.getAdapter().getView(0, null, history);
		row.findViewById(R.id.listview_point_a).performClick();
		BusRouteUI replayed = next(bus, BusRouteUI.class);
		assertEquals("1 LTD", replayed.getIntent().getStringExtra("bus_number"));
		row.findViewById(R.id.imageView).performClick();
		assertEquals(0, history.getAdapter().getCount());
		// Destroying the screen and building a new one checks that the deletion is stored, not
		// only removed from the adapter.
		controller.pause().stop().destroy();
		BusActivity again = Robolectric.buildActivity(BusActivity.class).setup().get();
		assertEquals(0, ((ListView) again.findViewById(R.id.bus_history)).getAdapter().getCount());
	}

	@Test
	public void aStopThatNoBusServesIsTold() {
		type(R.id.bus_from_input, "Nariman Point");
		type(R.id.bus_to_input, "Dadar TT");
		bus.onFindBetweenStops(null);
		assertEquals("No bus serves Nariman Point", TestSupport.lastToast());
		type(R.id.bus_number_input, "999");
		bus.onFindByNumber(null);
		assertEquals("No bus numbered 999", TestSupport.lastToast());
	}

	@Test
	public void theLiveMapMovesTheBusAndStartsAgainAfterAPause() {
		type(R.id.bus_number_input, "AS-1");
		bus.onFindByNumber(null);
		BusRouteUI route = pickResult(0);
		((ListView) route.findViewById(R.id.bus_stops)).performItemClick(null, 2, 2);
		ActivityController<MapsActivity> map = Robolectric.buildActivity(MapsActivity.class,
				org.robolectric.Shadows.shadowOf(route).getNextStartedActivity()).setup();
		final GoogleMap googleMap = ((SupportMapFragment) map.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		// Marker 0 is the chosen stop and marker 1 is the bus.
		waitFor(() -> googleMap.markers.size() == 2);
		assertEquals("Bus Stop:Santacruz Airport", googleMap.markers.get(0).getTitle());
		final LatLng start = googleMap.markers.get(1).getPosition();
		waitFor(() -> googleMap.markers.get(1).getPosition().latitude != start.latitude);
		// polls that fail while the server is down are followed by more, which move the bus again
		stubserver.StubServer.down = true;
		int failing = stubserver.StubServer.hitsTo("/getbuspos").size();
		// Waits for at least two polls to be made while the server answers nothing.
		waitFor(() -> stubserver.StubServer.hitsTo("/getbuspos").size() >= failing + 2);
		stubserver.StubServer.down = false;
		final double stale = googleMap.markers.get(1).getPosition().latitude;
		waitFor(() -> googleMap.markers.get(1).getPosition().latitude != stale);
		// Pausing and resuming the map must start the polling again. More hits than before the
		// pause shows that it did.
		map.pause();
		int polls = stubserver.StubServer.hitsTo("/getbuspos").size();
		map.resume();
		waitFor(() -> stubserver.StubServer.hitsTo("/getbuspos").size() > polls);
		// A delta of 0 demands any change at all from the first bus position.
		assertNotEquals(start.latitude, googleMap.markers.get(1).getPosition().latitude, 0);
		map.pause();
	}
}
