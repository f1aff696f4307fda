package com.welrimex.app.train;

import java.util.ArrayList;
import java.util.List;

/**
 * One local train of a route: its number, the station it starts from (src) and ends at, and its
 * stops in order.
 */
public class TrainInfo {
	public int number;
	public String src;
	public String dest;
	/**
	 * These four lists run in parallel, one entry for each stop, in stop order. Times are minutes
	 * from midnight.
	 */
	public List<String> stations = new ArrayList<String>();
	public List<Integer> times = new ArrayList<Integer>();
	public List<String> platforms = new ArrayList<String>();
	public List<String> sides = new ArrayList<String>();

	/** The stop's index, or -1 when the train does not stop there. */
	public int indexOf(String station) {
		// The first match, if a station appears twice.
		return stations.indexOf(station);
	}
}
