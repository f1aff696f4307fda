/*
 * Plain holder of two public byte arrays, data and zipdata.
 */
package com.welrimex.io;

public class WelverixNetworkData {
	public byte data[];
	public byte zipdata[];

}
