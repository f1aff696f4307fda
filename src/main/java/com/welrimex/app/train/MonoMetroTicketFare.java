/*
 * Builds the list of fares from one station to every station on the monorail or metro route.
 * getTicket fetches the route's station order from TrainAdapter. It then asks getFares for the
 * fare row of the chosen station and pairs each station name with the price at the same index,
 * formatted as "Rs. " plus the number. Monorail rows come from the fixed monoFares matrix. Metro
 * rows come from two public static tables that must be filled before a metro lookup; cleanup
 * empties them again.
 */
package com.welrimex.app.train;

import android.app.Activity;
import android.util.Log;

import java.util.Vector;

public class MonoMetroTicketFare {
	/**
	 * Monorail entries carry only a token price, so pricesmartcard stays null for them.
	 */
	public MonoMetroTicketFare(String station, String tokenfare) {
		this.station = station; this.pricetoken = tokenfare;
	}
	public MonoMetroTicketFare(String station, String tokenfare, String smartcardfare) {
		this.station = station; this.pricetoken = tokenfare; this.pricesmartcard = smartcardfare;
	}
	public String station, pricetoken, pricesmartcard;
	
	public static final String METRO_TOKEN = "METRO_TOKEN";
	public static final String METRO_SMARTCARD = "METRO_SMARTCARD";

	/* returns the fare row for the given station, or null if the station is not on the route */
	private static int[] getFares(String station, String selected_routeandtype, Activity activity)
	{
		int[] prices = null;
		final String monorailroute = "MONO1"; 
		final String metrorailroute = "MM1WD";
		Log.d("MonoMetroTicketFare", "MonoMetroTicketFare selected_routeandtype: "+selected_routeandtype);
		String[] route = null;
		Log.d("MonoMetroTicketFare", "MonoMetroTicketFare route: "+route);
		// The monorail code selects the MONO1 route, and either metro fare type selects the MM1WD
		// route, so both metro tables share one station order.
		if (selected_routeandtype.equals(monorailroute)) {
				route = TrainAdapter.getRouteClientData(monorailroute,activity).getRoute();
		} else if (selected_routeandtype.equals(METRO_TOKEN) || selected_routeandtype.equals(METRO_SMARTCARD)){
				route = TrainAdapter.getRouteClientData(metrorailroute,activity).getRoute();
		}
		// The matrix row index is the station's position in the route array, so the route order
		// must match the row order; the first matching name wins.
		for (int i=0; i<route.length; i++) {
			if (route[i].equals(station)) {
				if (selected_routeandtype.equals(monorailroute)) {
					prices = monoFares[i]; break;
				} else if (selected_routeandtype.equals(METRO_TOKEN)) {
					prices = metrotokenfare[i]; break;
				} else if (selected_routeandtype.equals(METRO_SMARTCARD)) {
					prices = metrosmartcardfare[i]; break;
				}
			}
		}
		return prices;
	}
	
	/**
	 * Only the metro tables are cleared; monoFares is a literal matrix and stays, so metro fares
	 * need to be assigned again before the next metro lookup.
	 */
	public static void cleanup() {
		metrosmartcardfare = null;
		metrotokenfare = null;
	}
	
	public static Vector<MonoMetroTicketFare> getTicket(Activity activity, String station, String routeandtype, String price_over, String price_under) 
	{
		Vector<MonoMetroTicketFare> pricelist = new Vector<MonoMetroTicketFare>();
		String[] route = null;
		final String monorailroute = "MONO1"; 
		final String metrorailroute = "MM1WD";
		
		if (routeandtype.equals(monorailroute)) {
			route = TrainAdapter.getRouteClientData(monorailroute,activity).getRoute();
		} else if (routeandtype.equals(metrorailroute)) {
			route = TrainAdapter.getRouteClientData(metrorailroute,activity).getRoute();
		}
		
		// Column i of the fare row is the fare to route[i]. For example, the third MONO1 station
		// gives row {7,5,0,5,5,7,7}, so the first station lists "Rs. 7" and the station itself
		// lists "Rs. 0".
		if (routeandtype.equals(monorailroute))  /*MONORAIL*/
		{
			int[] prices = getFares(station, monorailroute, activity);
			for (int i=0; i<prices.length; i++) {
				pricelist.add(new MonoMetroTicketFare
						(route[i], "Rs. "+prices[i]) );
			}
		} 
		else if (routeandtype.equals(metrorailroute))  /*METRORAIL*/
		{
			// Both rows come from the same station position, so token and smartcard prices line up
			// with route[i] by index.
			int[] tokenprices = getFares(station, METRO_TOKEN, activity);
			int[] smartcardprices = getFares(station, METRO_SMARTCARD, activity);
			for (int i=0; i<tokenprices.length; i++) {
				pricelist.add( new MonoMetroTicketFare
						(route[i], "Rs. "+tokenprices[i], "Rs. "+smartcardprices[i]) );
			}		
		}
		return pricelist;
	}
		
	/* monorail fare matrix, indexed by station position on the route (from, to) */
	private static int[][] monoFares = 
		{
				{0,  5, 7,  9,  9, 11, 11},
				{5,  0, 5,  7,  7,  9,  9},
				{7,  5, 0,  5,  5,  7,  7},
				{9,  7, 5,  0,  5,  5,  7},
				{9,  7, 5,  5,  0,  5,  5},
				{11, 9, 7,  5,  5,  0,  5},
				{11, 9, 7,  7,  5,  5,  0}
		};
		
		/**
		 * Indexed like monoFares, with one row and one column per MM1WD station in route order.
		 */
		public static int[][] metrotokenfare = null;
			
		public static int[][] metrosmartcardfare = null;

}
