/*
 * Holds one decoded schedule row: display strings plus the numeric station index and arrival
 * minute.
 */
package com.welrimex.app.indianrail;

public class TrainRowClient {
	public String stationname;
	public String arrtime;
	public String distance;
	public String halt;
	public String day;
	public String routeno;
	public short stationindex;
	public int arrtime_int;
}
