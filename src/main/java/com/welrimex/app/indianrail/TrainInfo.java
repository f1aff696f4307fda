/*
 * Keeps one train's schedule as packed bytes and decodes it on demand. Each row is 8 bytes, or 10
 * when isContainSlipRoute is set: a 2-byte station index into IRDBReader.scVector, 3 bytes of
 * packed arrival time and halt, a day byte, a 2-byte distance, and for 10-byte rows a 2-byte route
 * number. getTrainRowVector turns every row into a TrainRowClient. getStationStopCount reads only
 * the station indices, and the two source-destination methods read just the first and last rows.
 */
package com.welrimex.app.indianrail;

import com.welrimex.util.ByteBlock;

import java.util.Vector;

public class TrainInfo {
	public String trainname;
	public String trainnumber;
	byte[] scheduleBytes;
	public byte rundays_binary;
	public String rundays;
	public String sourceDest;
	public boolean isContainSlipRoute = false;
	
	/**
	 * name must hold a bracketed code. The nine codes listed map to fixed labels, as "Dadar [DR]"
	 * gives "Dadar(CR)". Any other name returns the text before its last space, as "Kalyan [KYN]"
	 * gives "Kalyan".
	 */
	public static String getShortStationName( String name ) {

		int startIndex 	= name.indexOf("[")+1;
		int endIndex 	= name.indexOf("]");
		String abr 		= name.substring(startIndex,endIndex);
		
		if ( abr.equals("CSTM") ) {
			return "CST";
		} else if ( abr.equals("BCT") ) {
			return "Mumbai Central";
		} else if ( abr.equals("VR") ) {
			return "Virar";
		} else if ( abr.equals("BDTS") ) {
			return "Bandra T.";
		} else if ( abr.equals("DDR") ) {
			return "Dadar(WR)";
		} else if ( abr.equals("DR") ) {
			return "Dadar(CR)";
		} else if ( abr.equals("LTT") ) {
			return "Tilak T.";
		} else if ( abr.equals("DIVA") ) {
			return "Diva";
		} else if ( abr.equals("BSR") ) {
			return "Vasai";
		} else {
			return name.substring( 0, name.lastIndexOf(" ") );
		}
	}
	
    public String getSourceDestinationString() {
    	
    	int idx = 0;
    	int roundoffbyte = 8;
    	if (isContainSlipRoute)
    		roundoffbyte = 10;
    	// totalBytes holds the row count: 40 bytes of 8-byte rows give 5, so the last row starts
    	// at offset 8*4 = 32.
    	int totalBytes = scheduleBytes.length / roundoffbyte;
    	
		Vector<String> scv = IRDBReader.scVector;
		byte[] trainRowBytes = scheduleBytes;
		
		ByteBlock bb = new ByteBlock( trainRowBytes );
		
			String station = scv.elementAt( bb.getShort(idx) );
			int startIndex = 0;
			int endIndex = station.lastIndexOf(" ");
			// Keeps only the text before the last space of the station name.
			String stationName = station.substring( startIndex, endIndex );
			// offset of the last schedule row
			idx = idx + roundoffbyte*(totalBytes-1);

			String station2 = scv.elementAt( bb.getShort(idx) );
			startIndex = 0;
			endIndex = station2.lastIndexOf(" ");
			String stationName2 = station2.substring( startIndex, endIndex );
			
			String retValue = stationName + " - " + stationName2;

			return retValue.toUpperCase();
    }
    
    public String getSourceDestinationStringShort() {
    	    	
    	int idx = 0;
    	int roundoffbyte = 8;
    	if (isContainSlipRoute)
    		roundoffbyte = 10;
    	int totalBytes = scheduleBytes.length / roundoffbyte;
    	
		Vector<String> scv = IRDBReader.scVector;
		byte[] trainRowBytes = scheduleBytes;
		
		ByteBlock bb = new ByteBlock( trainRowBytes );
		
			String station = scv.elementAt( bb.getShort(idx) );
			String stationNameShort = getShortStationName( station );
			
			// offset of the last schedule row
			idx = idx + roundoffbyte*(totalBytes-1);
			
			String station2 = scv.elementAt( bb.getShort(idx) );
			String stationNameShort2 = getShortStationName( station2 );
			
			String retValue = stationNameShort + " - " + stationNameShort2;

			return retValue.toUpperCase();
    }
    
	/**
	 * Returns the zero-based position of the first row with this station index, or -1 if none has
	 * it. For example, a match at byte offset 16 in 8-byte rows returns 2. Only the first two
	 * bytes of each row are read.
	 */
	public int getStationStopCount( int stationIndex ) {
		int boardingIndex = 0;
		
		ByteBlock bb = new ByteBlock( scheduleBytes );
		int filterstationIndex = stationIndex;
		
		int idx = 0;
		int roundoffbyte=8;
		if (isContainSlipRoute)
			roundoffbyte = 10;
		while( idx < scheduleBytes.length ) {
			if ( filterstationIndex ==  bb.getShort(idx) ) 
				return boardingIndex;
			
			idx = idx + roundoffbyte;
			boardingIndex++;
		}
		
		return -1;
	}
	
	/**
	 * Walks the rows in order, advancing idx field by field. The advances must add up to 8 or 10
	 * bytes per row, so that each read stays aligned with the row size the other methods use.
	 */
	public Vector<TrainRowClient> getTrainRowVector() {
		int idx = 0;

		Vector<String> scv = IRDBReader.scVector;

		ByteBlock bb = new ByteBlock( scheduleBytes );
		Vector<TrainRowClient> rowVector = new Vector<TrainRowClient>();

		while( idx < scheduleBytes.length ) {

			TrainRowClient rowClient = new TrainRowClient();

			short stationIndex = bb.getShort(idx);
			idx = idx + 2;
			
			rowClient.stationname = scv.elementAt( stationIndex );
			rowClient.stationindex = stationIndex;
			

			// 3 bytes: 12-bit arrival time in minutes followed by 12-bit halt
			byte[] arrbyte = bb.getBytes(idx, 3);
			idx = idx + 3;

			// Example: bytes 0x2D, 0x30, 0x05 give time (0x2D<<4)+3 = 723 minutes and halt
			// (0<<8)+5 = 5.
			int b0	= arrbyte[0] & 0xff;
			int b1	= arrbyte[1] & 0xf0;
			int b11	= arrbyte[1] & 0x0f;
			int b2	= arrbyte[2] & 0xff;

			int halt = (b11<<8) + b2;

			int time = ((b0)<<4) + ((b1)>>>4);

			rowClient.arrtime_int = time;
			rowClient.halt = halt+"";

			// Formats on a 12-hour clock: 723 gives hour 12 with PM and "12:03  PM", with two
			// spaces because ap already starts with one. Hour 0 stays "00" with AM.
			int hour = time/60;
			String ap = "";
			if (hour>=12) {
				ap = " PM";
				if (hour>12)
					hour = hour - 12;
			} else
				ap = " AM";
			int minute = time%60;
			String hourText = ""+hour;
			if (hour<10)
				hourText = "0"+hour;
			String minuteText = minute+""; 
			if (minute<10)
				minuteText = "0"+minute;

			String arrtime = hourText+":"+minuteText+" "+ap;

			rowClient.arrtime = arrtime;

			rowClient.day = "" + bb.getByte(idx);
			idx++;

			short m = bb.getShort(idx);
			idx = idx+2;

			rowClient.distance = ""+m;
			// The route number is read only for 10-byte rows, which keeps idx on the next row's
			// start.
			if (isContainSlipRoute) {
				short r = bb.getShort(idx);
				idx = idx+2;
				rowClient.routeno = ""+r;
			}
			rowVector.add(rowClient);
		}

		return rowVector;
	}
}
