package com.welrimex.app.train;

import android.content.Context;

import com.welverix.mindicator.TextDef;
import com.welrimex.util.MuloUtil;

import au.com.bytecode.opencsv.CSVIterator;
import au.com.bytecode.opencsv.CSVReader;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The local, metro and mono timetables: one CSV asset a route (TextDef.rail_root_path + route +
 * ".csv") with rows "station,name" in line order, "stop,train,station,HH:mm,platform,side",
 * "splpf,station,train,platform", and for the metro "tokenfare" and "smartcardfare" rows of the
 * fare matrix in station order.
 */
public class TrainAdapter {

	public static final int DOWN = 0;
	public static final int UP = 1;

	private static final Map<String, RouteClientData> routes = new HashMap<String, RouteClientData>();

	/**
	 * Each route's file is read only once and then kept for the life of the process. The lock
	 * stops two callers from loading the same route at the same time.
	 */
	public static synchronized RouteClientData getRouteClientData(String route, Context context) {
		RouteClientData data = routes.get(route);
		if (data == null) {
			data = load(route, context);
			routes.put(route, data);
		}
		return data;
	}

	private static RouteClientData load(String route, Context context) {
		List<String> stations = new ArrayList<String>();
		Map<Integer, TrainInfo> trains = new HashMap<Integer, TrainInfo>();
		List<TrainInfo> order = new ArrayList<TrainInfo>();
		List<int[]> tokenFares = new ArrayList<int[]>();
		List<int[]> cardFares = new ArrayList<int[]>();
		RouteClientData data = new RouteClientData();
		data.DIRECTORY = TextDef.rail_root_path;
		try {
			CSVReader reader = new CSVReader(new InputStreamReader(
					MuloUtil.getResourceStream(context, TextDef.rail_root_path + route + ".csv"), "UTF-8"));
			CSVIterator rows = new CSVIterator(reader);
			while (rows.hasNext()) {
				String[] row = rows.next();
				if (row[0].equals("station")) {
					stations.add(row[1]);
				} else if (row[0].equals("stop")) {
					int number = Integer.parseInt(row[1]);
					TrainInfo train = trains.get(number);
					if (train == null) {
						train = new TrainInfo();
						train.number = number;
						train.src = row[2];
						trains.put(number, train);
						order.add(train);
					}
					// Times are minutes from midnight. For example, "07:45" is 465.
					String[] hm = row[3].split(":");
					train.stations.add(row[2]);
					train.times.add(Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]));
					train.platforms.add(row[4]);
					train.sides.add(row[5]);
					train.dest = row[2];
				} else if (row[0].equals("splpf")) {
					SplPlatformNumber spl = new SplPlatformNumber();
					spl.station = row[1];
					spl.trainNumber = Integer.parseInt(row[2]);
					spl.platform = row[3];
					// A later splpf row for the same station and train replaces the earlier one.
					data.spl_pf_number_ht.put(spl.station + "#" + spl.trainNumber, spl);
				} else if (row[0].equals("tokenfare") || row[0].equals("smartcardfare")) {
					// One fare for each column after the tag.
					int[] fares = new int[row.length - 1];
					for (int i = 1; i < row.length; i++) {
						fares[i - 1] = Integer.parseInt(row[i]);
					}
					(row[0].equals("tokenfare") ? tokenFares : cardFares).add(fares);
				}
			}
			reader.close();
		} catch (Exception e) {
			throw new IllegalStateException("no timetable for route " + route, e);
		}
		data.routeArray = stations.toArray(new String[0]);
		// The file needs at least one station row. The first station is the up end and the last is
		// the down end.
		data.downendstation = stations.get(stations.size() - 1);
		data.upendstation = stations.get(0);
		data.traininfoArray = order.toArray(new TrainInfo[0]);
		// The metro fare tables are static and shared. A route with fare rows replaces those of
		// any route loaded before it. Routes without fare rows leave them as they are.
		if (!tokenFares.isEmpty()) {
			MonoMetroTicketFare.metrotokenfare = tokenFares.toArray(new int[0][]);
			MonoMetroTicketFare.metrosmartcardfare = cardFares.toArray(new int[0][]);
		}
		return data;
	}

	/** DOWN when the train runs in line order, else UP. */
	public static int getDirection(RouteClientData data, TrainInfo train) {
		List<String> route = java.util.Arrays.asList(data.routeArray);
		// A station missing from routeArray counts as -1, so an unknown dest gives UP.
		return route.indexOf(train.dest) > route.indexOf(train.src) ? DOWN : UP;
	}

	private static String platform(RouteClientData data, TrainInfo train, int stop) {
		// A special platform for this station and train overrides the timetable's.
		SplPlatformNumber spl = data.spl_pf_number_ht.get(train.stations.get(stop) + "#" + train.number);
		return spl != null ? spl.platform : train.platforms.get(stop);
	}

	public static String timeText(int minutes) {
		// Times past midnight wrap. For example, 1500 is "01:00 AM", 0 is "12:00 AM" and 750 is
		// "12:30 PM".
		int h = minutes / 60 % 24;
		return String.format("%02d:%02d %s", h % 12 == 0 ? 12 : h % 12, minutes % 60, h < 12 ? "AM" : "PM");
	}

	/**
	 * The stops of train "#number" on the route that line names (a line code or a route), each
	 * "time##station#platform#side".
	 */
	public static String[] traceTrain(String line, String trainKey, Object caller) {
		// The first character of trainKey is skipped, so "#9012" gives 9012.
		int number = Integer.parseInt(trainKey.substring(1));
		RouteClientData data = routes.get(line);
		// Without a Context no route can be loaded, so only routes already loaded can be traced.
		if (data == null && caller instanceof Context) {
			data = getRouteClientData(line, (Context) caller);
		}
		if (data == null) {
			return new String[0];
		}
		for (TrainInfo train : data.traininfoArray) {
			if (train.number == number) {
				String[] stops = new String[train.stations.size()];
				for (int i = 0; i < stops.length; i++) {
					stops[i] = timeText(train.times.get(i)) + "##" + train.stations.get(i) + "#"
							+ platform(data, train, i) + "#" + train.sides.get(i);
				}
				return stops;
			}
		}
		return new String[0];
	}

	/**
	 * The trains that leave the station in that direction, by time, with the next one by the clock as
	 * the current index.
	 */
	public static EntryListCurrentIndex getTrainsFrom(Context context, String route, String station, int direction) {
		RouteClientData data = getRouteClientData(route, context);
		List<TrainInfo> leaving = new ArrayList<TrainInfo>();
		for (TrainInfo train : data.traininfoArray) {
			int stop = train.indexOf(station);
			// A train counts only where the station is not its last stop, since it does not leave
			// from there.
			if (stop >= 0 && stop < train.stations.size() - 1 && getDirection(data, train) == direction) {
				leaving.add(train);
			}
		}
		EntryListCurrentIndex entries = new EntryListCurrentIndex();
		entries.entrylist = new String[leaving.size()];
		List<Object[]> sorted = new ArrayList<Object[]>();
		for (TrainInfo train : leaving) {
			int stop = train.indexOf(station);
			sorted.add(new Object[] { train.times.get(stop), train, stop });
		}
		java.util.Collections.sort(sorted, new java.util.Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				// Collections.sort is stable, so trains with the same time keep their file order.
				return (Integer) a[0] - (Integer) b[0];
			}
		});
		// The device's clock and default time zone.
		Calendar now = Calendar.getInstance();
		int nowMin = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		entries.currentIndex = 0;
		for (int i = 0; i < sorted.size(); i++) {
			TrainInfo train = (TrainInfo) sorted.get(i)[1];
			int stop = (Integer) sorted.get(i)[2];
			int time = (Integer) sorted.get(i)[0];
			entries.entrylist[i] = timeText(time) + "  " + train.dest + " (" + train.number + ")";
			entries.trainnumberVector.add(train.number);
			entries.time_in_minVector.add(time);
			entries.pfnumberVector.add(platform(data, train, stop));
			entries.pfsideVector.add(train.sides.get(stop));
			// The list is sorted, so the last match wins: currentIndex is the first train after
			// the last one already gone. A train at this very minute still counts as next. When
			// all trains have gone, it wraps to 0.
			if (time < nowMin) {
				entries.currentIndex = i + 1 < sorted.size() ? i + 1 : 0;
			}
		}
		return entries;
	}
}
