/*
 * Holds one row of a route result, such as a train leg or a stop, with its name, time, route,
 * platforms, line and direction. Given a non-empty station list, the constructor builds one child
 * per station, each marked as a middle station and sharing the parent's route, line and direction,
 * giving a two-level tree.
 */
package com.welverix.mindicator.ui.train.fastestroute;

import java.util.ArrayList;

public class RailRouteFinderParent {

	/**
	 * Stays null unless the constructor received a non-empty station list, and children never have
	 * children because they are built with null lists.
	 */
	private ArrayList<RailRouteFinderParent> children;
	private String name, time,leftPlatform,rightPlatform;
	private String route;
	private RailRouteFinder_TRAIN_INFO_TYPE trainInfoType;
	
	private int upDown;
	private String line;

	public ArrayList<RailRouteFinderParent> getChildren() {
		return children;
	}

	public String getLeftPlatform() {
		return leftPlatform;
	}

	public String getLine() {
		return line;
	}

	public String getName() {
		return name;
	}

	public String getRightPlatform() {
		return rightPlatform;
	}

	public String getRoute() {
		return route;
	}

	public String getTime() {
		return time;
	}

	public RailRouteFinder_TRAIN_INFO_TYPE getTrainInfoType() {
		return trainInfoType;
	}

	public int getUpDown() {
		return upDown;
	}

	public RailRouteFinderParent(RailRouteFinder_TRAIN_INFO_TYPE trainInfoType,
			String name, String time, String route, String leftPlatform, String rightPlatform,
			ArrayList<String> stationList,ArrayList<String> trainTimeList,
			String line, int upDown) {
		this.trainInfoType = trainInfoType;
		this.name = name;
		this.time = time;
		this.route = route;
		this.line = line;
		this.upDown = upDown;
		if (stationList != null && stationList.size()>0) {
			children = new ArrayList<RailRouteFinderParent>();
			for (int i = 0; i < stationList.size(); i++) {
				// trainTimeList is read at the same index, so it needs at least as many entries as
				// stationList; three stations need three times. Children get null platforms.
				children.add(new RailRouteFinderParent(
					RailRouteFinder_TRAIN_INFO_TYPE.TRAIN_INFO_TYPE_MIDDLE_STATION,
					stationList.get(i),trainTimeList.get(i), route,
					null,null, null, null, line, upDown));
			}
		}
		this.leftPlatform = leftPlatform;
		this.rightPlatform = rightPlatform;
	}
}
