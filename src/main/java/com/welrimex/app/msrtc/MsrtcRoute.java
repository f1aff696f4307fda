/*
 * Holds one decoded bus route: stop codes in route order for findBuses, the starting time in
 * minutes and as text, and the raw stop records for getRouteInDetail.
 */
package com.welrimex.app.msrtc;

import java.io.Serializable;
import java.util.ArrayList;

public class MsrtcRoute implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String busServiceNumber;
	public short startingTime_int;
	

	public byte[] routerawdata;

	
	public short source_index;
	public short destination_index;
	
	public String busType;
	public String startingTime_string;
	public String src_dest;

	
	public ArrayList<Short> stopCodesarrayList;
	
}
