/*
 * Data holder linking a train to a station, time and day count.
 */
package com.welrimex.app.indianrail;

public class IRTrainEntry
{
	public TrainInfo trainInfo;
	public int time_int;
	public String time_string;
	public String stationname;
	public int dayCountAtStation;
}
