package com.welrimex.app.train;

/**
 * A platform that a station uses for one train in place of the platform its timetable gives.
 */
public class SplPlatformNumber {
	/**
	 * Together with trainNumber this forms the lookup key "station#train" that TrainAdapter uses.
	 */
	public String station;
	public int trainNumber;
	public String platform;
}
