/*
 * Plain holder for the display fields of one chat list row, read by CustomListAdapter.
 */
package com.welverix.findmebuddy;

public class ChatSet {
	public String dst;
	public String rating;
	public String name;
	public String userimageurl;
	public String plusid;
	public String gcm;
}
