package com.welverix.mindicator.ui.autotaxi;

import static com.welverix.mindicator.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welverix.mindicator.R;
import com.welverix.mindicator.TestSupport;
import com.welverix.mindicator.ui.WebUI;
import com.welverix.mindicator.ui.ferry.FerryUI;
import com.welverix.mindicator.ui.movies.SelectCityForMoviesUI;
import com.welverix.mindicator.ui.train.TicketFareDetailsUI;
import com.welrimex.app.UIController;
import com.welrimex.util.MuloUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.welverix.mindicator.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class FaresFerryMoviesTest {

	/**
	 * Builds the fare list for one transport, passed under UIController.selected_transport.
	 * setup() takes the activity through create, start and resume before it is returned.
	 */
	private static FareListUI fares(String transport) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FareListUI.class)
				.putExtra(UIController.selected_transport, transport);
		return Robolectric.buildActivity(FareListUI.class, intent).setup().get();
	}

	@Test
	public void autoAndTaxiFareChartsAndAFaresDetails() {
		FareListUI auto = fares("AUTO");
		ListView list = (ListView) auto.findViewById(R.id.list);
		// Item 0 is the 1.5 km row and item 4 is the 5.0 km row.
		assertEquals("1.5 km: Rs. 23", list.getAdapter().getItem(0));
		assertEquals("5.0 km: Rs. 77", list.getAdapter().getItem(4));
		assertEquals("Mumbai AUTO FARE", ((TextView) auto.findViewById(R.id.select_textview)).getText());
		FareListUI taxi = fares("TAXI");
		ListView taxiList = (ListView) taxi.findViewById(R.id.list);
		assertEquals("1.5 km: Rs. 28", taxiList.getAdapter().getItem(0));
		// Position 4 is the taxi's 5.0 km row. Its details screen shows both the day fare and the
		// midnight fare.
		taxiList.performItemClick(null, 4, 4);
		TicketFareDetailsUI details = next(taxi, TicketFareDetailsUI.class);
		assertEquals("Mumbai TAXI FARE for 5.0 km\n\nTAXI - DAY FARE: Rs. 93\nTAXI - MID NIGHT FARE: Rs. 116",
				((TextView) details.findViewById(R.id.textarea)).getText());
	}

	@Test
	public void ferryRoutesShowTheirTimesAndFares() {
		FerryUI ferry = Robolectric.buildActivity(FerryUI.class).setup().get();
		String all = TestSupport.texts(ferry.getWindow().getDecorView()).toString();
		// The whole screen text is the failure message, so a route that is not found prints
		// everything that was drawn.
		assertTrue(all, all.contains("Gateway of India - Elephanta Caves\nFrom Gateway of India: 9:00 AM to 2:30 PM"));
		assertTrue(all, all.contains("From Mandwa: 7:30 AM to 7:30 PM\nEvery 1 hr, journey 1 hr\nFare: Rs. 200, bike: No"));
	}

	@Test
	public void moviesOpenTheCitysPage() {
		SelectCityForMoviesUI cities = Robolectric.buildActivity(SelectCityForMoviesUI.class).setup().get();
		ListView list = (ListView) cities.findViewById(R.id.list);
		assertEquals("Pune", list.getAdapter().getItem(2));
		// Item 2 is Pune. The page URL carries the city and the state joined by an encoded comma
		// (%2C).
		list.performItemClick(list.getChildAt(2), 2, 2);
		WebUI web = next(cities, WebUI.class);
		assertTrue(MuloUtil.getWebUIData(web.getIntent().getStringExtra("webuidatakey")).url
				.startsWith("http://movies.example/movies2?&near=Pune%2CMAHARASHTRA&appver="));
	}
}
