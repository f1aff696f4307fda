package com.welverix.mindicator.ui.train.fastestroute;

/**
 * The kind of a route entry; the intermediate stations of a train are middle stations.
 */
public enum RailRouteFinder_TRAIN_INFO_TYPE {
	/**
	 * The only kind so far.
	 */
	TRAIN_INFO_TYPE_MIDDLE_STATION
}
