package com.welrimex.app.msrtc;

/**
 * One stop of a route as decoded for display; statuses are "Yes", "No" or "-".
 */
public class MsrtcStopDetailed {

	public MsrtcStop msrtcstop;
	public String boardingTime;		//Formatted as hh:mm AM/PM
	public String alightingStatus;
	public String boardingStatus;

}
