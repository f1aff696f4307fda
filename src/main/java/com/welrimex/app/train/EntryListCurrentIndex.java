/*
 * Holds an entry list alongside four parallel vectors of train number, time in minutes, platform
 * number and platform side, plus a current position.
 */
package com.welrimex.app.train;

import java.util.Vector;

public class EntryListCurrentIndex {
	public String[] entrylist;
	
	public Vector<Integer> trainnumberVector = new Vector<Integer>();
	public Vector<Integer> time_in_minVector = new Vector<Integer>();
	public Vector<String> pfnumberVector = new Vector<String>();
	public Vector<String> pfsideVector = new Vector<String>();

	public int currentIndex;
}
