/*
 * Holds one route's data: its station order, end stations, train info array and a table of special
 * platform numbers keyed by string. getDestinationList builds, on first call, the distinct src
 * values of the train infos in first-seen order and caches them.
 */
package com.welrimex.app.train;

import java.util.Hashtable;
import java.util.Vector;

public class RouteClientData {
	public String downendstation, upendstation;
	public String[] routeArray;
	public boolean isOptimizedPatterns = true;
	public TrainInfo[] traininfoArray;
	private Vector destinationList;
	public String DIRECTORY;

	public RouteClientData() {
		spl_pf_number_ht = new Hashtable<String, SplPlatformNumber>();	
	}
	
	/**
	 * The list is cached after the first call, so later changes to traininfoArray are not
	 * reflected; traininfoArray must be set before that first call.
	 */
	public Vector getDestinationList() {
		if (destinationList==null) {
			TrainInfo[] trainInfos = getTrainInfoArray();
			Vector vector = new Vector();
			destinationList = vector;
			for (int i = 0; i < trainInfos.length; i++) 
			{
				String val = trainInfos[i].src;
				if (!vector.contains(val)) vector.addElement(val);
			}
		}
		return destinationList;
	}	
	
	public String getDownEndStations() {
		return downendstation;
	}
	public String getUpEndStations() {
		return upendstation;
	}
	public String[] getRoute() {
		return routeArray;
	}
	public TrainInfo[] getTrainInfoArray() {
		return traininfoArray;
	}

	public Hashtable<String, SplPlatformNumber> spl_pf_number_ht;
	
}
