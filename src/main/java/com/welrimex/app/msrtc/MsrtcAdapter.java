/*
 * Loads a gzip-compressed bus timetable from an asset of another installed package and decodes it
 * into stops, bus types, depot contacts, a name translation table and routes, then answers route
 * searches over them. getInstance keeps one shared adapter, and its constructor runs
 * loadMscrtcData. That call first runs getInbuiltDatabaseDate, which opens the asset, reads its
 * 4-byte date header and leaves the stream in datastream_fin for decompression. A stop's position
 * in msrtcstopsvector is its stop code, and findBuses and getRouteInDetail rely on that. Route
 * blocks are parsed once for stop codes and start time, and their raw bytes are kept so
 * getRouteInDetail can decode them later.
 */
package com.welrimex.app.msrtc;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welrimex.util.ByteBlock;
import com.welrimex.util.GetStorageDirPath;
import com.welrimex.util.MuloUtil;
import com.welrimex.util.Sort;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class MsrtcAdapter {
	public static final String dbresourcepath = "msrtcdb";
	public static final String dbFileName = "msrtcdb";
	/**
	 * These are values for the busType argument of findBuses. Only BUS_TYPE_AC narrows the result,
	 * so any other value, BUS_TYPE_ALL included, keeps every matching route.
	 */
	public final static int BUS_TYPE_ALL = 2;
	public final static int BUS_TYPE_AC = 1;
	
	/**
	 * Comma-separated items from the depot contact section, filled by loadMscrtcData and not
	 * parsed further here.
	 */
	public String[] bus_depot_name_phone; 
	
	private Vector<String> busTypes;
	public String latestDatabaseDate;
	
	private Vector<MsrtcRoute> routes;
	/**
	 * A stop's index here is the stop code used in route records, and getRouteInDetail looks stops
	 * up by that code.
	 */
	public Vector<MsrtcStop> msrtcstopsvector;
	protected final static  char[] hexArray = "0123456789ABCDEF".toCharArray();
		
	
	/**
	 * Stays null if construction failed, so the next getInstance call tries again; reset clears it
	 * to force a reload.
	 */
	private static MsrtcAdapter instance = null;
	public InputStream downloaded_fin_temp;
	public InputStream inbuilt_fin_temp;
	public InputStream datastream_fin;
		
	/**
	 * Maps database names to translated display names. loadMarathiNames creates it lazily, and
	 * loadMscrtcData adds the pairs it reads.
	 */
	public Hashtable<String,String> mr_hashtable;
	
	/**
	 * Converts minutes past midnight to a 12-hour string with two-digit hours and minutes. For
	 * example, 785 is 13 hours 5 minutes, giving "01:05 PM"; 720 gives "12:00 PM"; hour 0 stays
	 * "00", so 30 gives "00:30 AM".
	 */
	public static String convertTimetoString(int t)
	{
		String ret = "";
		int hrs = t/60;

		String ap = " AM";
		if(hrs>=12)
		{
			ap = " PM";
			if(hrs>12)
				hrs-=12;
		}

		int mins = t % 60;

		if(mins < 10)
		{
			if(hrs < 10)
				ret += "0"+hrs + ":0" +mins;
			else
				ret += hrs + ":0" +mins;
		}
		else
		{
			if(hrs < 10)
				ret += "0"+hrs + ":" +mins;
			else
				ret += hrs + ":" +mins;
		}

		ret += ap;
		return ret;
	}
	
	/**
	 * Writes two uppercase hex digits per byte, high nibble first. Masking with 0xFF keeps
	 * negative bytes in 0..255, so -1 gives "FF".
	 */
	public static String bytesToHex(byte[] bytes) {
	    char[] hexChars = new char[bytes.length * 2];
	    for ( int j = 0; j < bytes.length; j++ ) {
	        int v = bytes[j] & 0xFF;
	        hexChars[j * 2] = hexArray[v >>> 4];
	        hexChars[j * 2 + 1] = hexArray[v & 0x0F];
	    }
	    return new String(hexChars);
	}
	
	/**
	 * Not synchronized. A constructor failure is only printed, and null is then returned.
	 */
	public static MsrtcAdapter getInstance(Activity activity)
	{
		if(instance == null)
		{
			try {
				instance = new MsrtcAdapter(activity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return instance;
	}
	
	
	public static void reset()
	{
		instance = null;
	}
	
	// Returns the key mapped to the given value, or the value itself if none matches
	public static String getekyfromvalue(Hashtable<String, String> hashtable, String value)
	{
		// Scans linearly in the table's iteration order, so if values repeat, which key is
		// returned is not fixed. value must be non-null because equals is called on it.
		Iterator<Map.Entry<String, String>> iterator = hashtable.entrySet().iterator();
		while(iterator.hasNext())
		{
			Map.Entry<String, String> entry = iterator.next();
			if(value.equals(entry.getValue()))
				return entry.getKey();
		}
		return value;
	}
	
	
	private MsrtcAdapter(Activity activity) throws Exception
	{
		loadMscrtcData(activity);
	}
	
	
	/**
	 * Reads only the first 4 bytes of the file in the storage directory as an int date, and
	 * returns null when the file is absent. The opened stream stays in downloaded_fin_temp.
	 */
	public String getDownloadedDatabaseDate(Activity activity) throws Exception
	{
		String changesavailable=null;
		String storageDirectoryPath = GetStorageDirPath.getStorageDirectoryPath("");
		File dir = new File(storageDirectoryPath);
		
		File f = new File(dir,dbFileName);
		if(f.exists() == false)
		{
			changesavailable = null;
		}
		else 
		{
			downloaded_fin_temp = new FileInputStream(f);
			byte[] row_header = new byte[4];
			downloaded_fin_temp.read(row_header, 0, 4);
			int downlodeddbdate = ByteBlock.getInt(row_header,0);
			changesavailable=downlodeddbdate + "";
			Log.d("IRDBReader","download d bdate: "+changesavailable);
		}
	return changesavailable;	
	}
	
	/**
	 * The date read is only logged, and the method always returns "1". What loadMscrtcData needs
	 * from it is the asset stream, left in datastream_fin just past the 4-byte header. Errors are
	 * logged and swallowed, so datastream_fin may stay null.
	 */
	public String getInbuiltDatabaseDate(Activity activity) throws Exception
	{
		try{
	
			Context context = activity.createPackageContext("com.welverix.mindicator.msrtc", Context.MODE_PRIVATE);
			InputStream fin = context.getAssets().open(dbFileName);

			byte[] row_header = new byte[4];
			fin.read(row_header, 0, 4);
			int inbuiltdbdate = ByteBlock.getInt(row_header,0);
			Log.d("IRDBReader","hexdata"+MuloUtil.toHex(row_header));
			String changesavailable=inbuiltdbdate + "";
			Log.d("IRDBReader","inbuiltdbdate: "+changesavailable);
			
			datastream_fin = fin;
			
		}catch(Exception e){
			Log.d("othersdata","error is  "+e.getMessage());
			e.printStackTrace();
		}
		return "1";
	}

	
	/**
	 * Creates the table first, so this works before loadMscrtcData has run; returns the input when
	 * no translation exists.
	 */
	public String getMarathi(String str)
	{
		loadMarathiNames();
		String st = mr_hashtable.get(str);
		if(st == null)
			return str;
		else
			return st;
	}
	
	/**
	 * Builds the table only once; loadMscrtcData calls this before adding its own pairs.
	 */
	private void loadMarathiNames()
	{
		if(mr_hashtable != null)
			return;
		
		mr_hashtable = new Hashtable<String, String>();
		mr_hashtable.put("AC-SHIVNERI", "AC - \u00e0\u00a4\u00b6\u00e0\u00a4\u00bf\u00e0\u00a4\u00b5\u00e0\u00a4\u00a8\u00e0\u00a5\u2021\u00e0\u00a4\u00b0\u00e0\u00a5\u20ac");
	}
	
	public Vector<MsrtcStop> getMsrtcStops(Activity activity) throws Exception
	{

		if(msrtcstopsvector == null)
			loadMscrtcData(activity);
		return msrtcstopsvector;

	}
	
	public Vector<String> getMsrtcBusTypes(Activity activity) throws Exception
	{
		if(busTypes == null)
			loadMscrtcData(activity);
		return busTypes;
	}
	
	/**
	 * Decodes routerawdata record by record: a 2-byte stop code, a status byte, then a 2-byte time
	 * only when the status is odd. msrtcstopsvector must already be loaded. For example, stop 5
	 * with status 3 and time 420 gives that stop, boarding "Yes", alighting "No" and "07:00 AM".
	 */
	public Vector<MsrtcStopDetailed> getRouteInDetail(MsrtcRoute msrtcroute)
	{
		Vector<MsrtcStopDetailed> allstops = new Vector<MsrtcStopDetailed>();
		
		ByteBlock blk = new ByteBlock(msrtcroute.routerawdata);
		int offset;
		int size = blk.getSize();
		int count = 0;
		for(offset=0;offset<size;)
		{
			Log.d("whilecount", "count:"+count+" Offset "+offset);
			MsrtcStopDetailed busStop = new MsrtcStopDetailed();

			int stop_code = blk.getShort(offset);
			offset+=2;
			Log.d("stop_code","stop_code "+stop_code);
	
			// Stop codes are unsigned 16-bit values, so a short read as -2 becomes 65534.
			if(stop_code < 0) stop_code += 65536;
			busStop.msrtcstop = msrtcstopsvector.get(stop_code);
			System.out.println("####stop_code: 1111 "+busStop.msrtcstop.stopName_mr);
			Log.d("222","####stop_code: 1111 "+busStop.msrtcstop.stopName_mr);


			byte boardingstatus = blk.getByte(offset);
			offset++;
			// The low bit flags a time field. A negative byte gives -1 here, so no time is read
			// and it falls to the "-" case.
			if( (boardingstatus%2) == 1)
			{
				int time = blk.getShort(offset);
				offset+=2;
				// A time of -1 means no listed time, and boardingTime then stays null.
				if(time != -1)
					busStop.boardingTime =  convertTimetoString(time);
			}
			
			Log.d("MSRTCRouteDetailsUI", "MSRTCRouteDetailsUI status: "+boardingstatus);

			// Ignoring the low bit: 0 allows both, 2 boarding only, 4 alighting only, 6 neither.
			if(boardingstatus == 0 || boardingstatus == 1)
			{
				busStop.boardingStatus = "Yes";
				busStop.alightingStatus = "Yes";
			}
			else if(boardingstatus == 2 || boardingstatus == 3)
			{
				busStop.boardingStatus = "Yes";
				busStop.alightingStatus = "No";
			}
			else if(boardingstatus == 4 || boardingstatus == 5)
			{
				busStop.boardingStatus = "No";
				busStop.alightingStatus = "Yes";
			}
			else if(boardingstatus == 6 || boardingstatus == 7)
			{
				busStop.boardingStatus = "No";
				busStop.alightingStatus = "No";
			}
			else
			{
				busStop.boardingStatus = "-";
				busStop.alightingStatus = "-";
			}
			
			allstops.add(busStop);
			count++;
		}
		
		return allstops;
		
	}
	
	public Vector<MsrtcRoute> getMsrtcRouteVector() {
		return routes;
	}
	
	/**
	 * A dest of -1 makes this a source-only search with no ordering check.
	 */
	public Vector<MsrtcRoute> findBuses(short src, int busType) {
		return findBuses(src, (short) -1, busType);
	}
	
	// Finds routes passing through src (and dest after src, if dest != -1), sorted by starting time
	public Vector<MsrtcRoute> findBuses(short src, short dest, int busType) {
		Vector<MsrtcRoute> buses = new Vector<MsrtcRoute>();
		for (int i = 0; i < routes.size(); i++) {
			MsrtcRoute msrtcroute = routes.elementAt(i);
			for (int j = 0; j < msrtcroute.stopCodesarrayList.size(); j++) {
				// indexOf boxes the short, so it matches stop codes by value; dest must come later
				// than src on the route.
				int src_index = msrtcroute.stopCodesarrayList.indexOf(src);
				if (dest != -1) {
					int dest_index = msrtcroute.stopCodesarrayList.indexOf(dest);
					if (src_index != -1 && dest_index != -1 && src_index < dest_index) {
						// An AC search keeps only the AC routes.
						if (busType == BUS_TYPE_AC && (msrtcroute.busType.equalsIgnoreCase("AC-ASHWAMEDH")
								|| msrtcroute.busType.equalsIgnoreCase("AC-SHEETAL")
								|| msrtcroute.busType.equalsIgnoreCase("AC-SHIVNERI"))) {
							buses.add(msrtcroute);
							break;
						}
						// For a non-AC search the route is kept whatever its type, and the break
						// stops any further checks of this route.
						if (busType != BUS_TYPE_AC)
							buses.add(msrtcroute);
						break;
					}
				} else if (src_index != -1) {
					buses.add(msrtcroute);
					break;
				}
			}
		}
		
		// Sorts the buses by startingTime_int using this greater comparison.
		new Sort() {
			@Override
			public final boolean greater(int first, int second, AbstractList list) {
				return ((MsrtcRoute) list.get(first)).startingTime_int > ((MsrtcRoute) list.get(second)).startingTime_int;
			}
		}.bubbleSort(buses, true);
		
		// Move early-morning buses (starting at or before 04:00) to the end of the list
		for (int i = 0; i < buses.size(); i++) {
			// Rotates while the first bus starts at 240 minutes or earlier; for example, starts
			// 60, 300, 500 become 300, 500, 60. The loop runs at most size times.
			MsrtcRoute msrtcroute = buses.elementAt(0);
			if (msrtcroute.startingTime_int > 240)
				break;
			buses.removeElementAt(0);
			buses.addElement(msrtcroute);
		}
		return buses;
	}

	/**
	 * Runs only while msrtcstopsvector is null, so later calls return the loaded stops. The
	 * decompressed data is a run of sections, each a 4-byte length followed by that many bytes, in
	 * this order: stops, name translations, depot contacts, bus types, routes.
	 */
	public Vector<MsrtcStop> loadMscrtcData(Activity activity) throws Exception {
		if (msrtcstopsvector == null) {
			
			getInbuiltDatabaseDate(activity);
			
			// Decompresses from where getInbuiltDatabaseDate stopped, after the 4-byte date
			// header.
			GZIPInputStream compressedData = new GZIPInputStream(
					datastream_fin);
			byte[] readFully = MuloUtil.readFully(compressedData);

			ByteBlock ibr = new ByteBlock(readFully);
			int offset;

			int len;

			len = ibr.getInt(0);
			offset = 4;

			byte[] stop_array = ibr.getBytes(offset, len);
			offset += len;

			// Stop entries are split here but parsed only after the translation section is read,
			// so their translated names can be looked up.
			String[] items = (new String(stop_array)).split("~");

			msrtcstopsvector = new Vector<MsrtcStop>();

			loadMarathiNames();

			// Marathi names section: "name#marathi" pairs separated by ','
			len = ibr.getInt(offset);
			offset += 4;
			byte[] mr_array = ibr.getBytes(offset, len);
			offset += len;
			// Each comma-separated item is "name#translation" and needs both parts.
			String[] mr_pairs = (new String(mr_array)).split(",");
			for (int i = 0; i < mr_pairs.length; i++) {
				String[] pair = mr_pairs[i].split("#");
				mr_hashtable.put(pair[0], pair[1]);
			}

			
			len = ibr.getInt(offset);
			offset += 4;
			byte[] bus_depot_contactinfo = ibr.getBytes(offset, len);
			offset += len;
			bus_depot_name_phone = new String(bus_depot_contactinfo).split(",");
			
			// Each item is "name:taluka:district", and its position becomes its stop code.
			for (int i = 0; i < items.length; i++) {
				String[] elements = items[i].split(":");
				MsrtcStop stop = new MsrtcStop();
				stop.stopName = elements[0];
				stop.taluka = elements[1];
				stop.district = elements[2];

				stop.stopName_mr = mr_hashtable.get(stop.stopName);
				stop.taluka_mr = mr_hashtable.get(stop.taluka);
				stop.district_mr = mr_hashtable.get(stop.district);

				// A translated stop name is shown as the translation, " - ", then the original.
				// Untranslated fields fall back to the original text.
				if (stop.stopName_mr == null)
					stop.stopName_mr = stop.stopName;
				else
					stop.stopName_mr = stop.stopName_mr + " - "
							+ stop.stopName;

				if (stop.taluka_mr == null)
					stop.taluka_mr = stop.taluka;

				if (stop.district_mr == null)
					stop.district_mr = stop.district;
				
				msrtcstopsvector.add(stop);
			}

			len = ibr.getInt(offset);
			offset += 4;

			byte[] type_array = ibr.getBytes(offset, len);
			offset += len;
			items = (new String(type_array)).split(",");

			busTypes = new Vector<String>();
			for (int i = 0; i < items.length; i++) {
				busTypes.add(items[i]);
			}

			len = ibr.getInt(offset);
			offset += 4;

			routes = new Vector<MsrtcRoute>();

			// j is the end of the route section. Each pass reads one block: a 4-byte block size, a
			// 4-byte service number, a 1-byte bus type index, a 2-byte text length and the text,
			// then stop records up to route_start + 4 + size.
			for (int j = offset + len; offset < j;) {
				MsrtcRoute msrtcroute = new MsrtcRoute();
				int route_start = offset;
				int size_of_block = ibr.getInt(offset);
				int routedata_offset = offset + 4 + size_of_block;
				offset += 4;

				msrtcroute.busServiceNumber = "" + ibr.getInt(offset);
				offset += 4;

				// The type byte indexes busTypes, read from the previous section.
				msrtcroute.busType = busTypes.get(ibr.getByte(offset));
				offset += 1;

				short offsetlen = ibr.getShort(offset);
				offset+=2;

				msrtcroute.src_dest = ibr.getString(offset, offsetlen);
				offset += offsetlen;
				
				// Copies the remaining stop records, ending exactly at routedata_offset. For
				// example, size 30 with 9 bytes of src_dest uses 4+1+2+9=16 header bytes, leaving
				// 14 bytes of records.
				msrtcroute.routerawdata = ibr.getBytes(offset, size_of_block-(offset-(route_start+4)));
				
				msrtcroute.stopCodesarrayList = new ArrayList<Short>();
				
				boolean startingtimefound = false;
				while(offset<routedata_offset)	//	routedata_offset is endpoint
				{
					
					short stop_code = ibr.getShort(offset);
					offset+=2;
					msrtcroute.stopCodesarrayList.add(stop_code);
					
					if(msrtcroute.busServiceNumber.equalsIgnoreCase("435535"))
					Log.d("while_stop_code ","stop_code : "+stop_code);


					byte boardingstatus = ibr.getByte(offset);
					offset++;
					// Only the first time found becomes the starting time; later times are stepped
					// over.
					if( (boardingstatus%2) == 1)
					{
						if(startingtimefound == false)
						{
							startingtimefound = true;
							int time = ibr.getShort(offset);
							msrtcroute.startingTime_int = (short)time;
							msrtcroute.startingTime_string =  convertTimetoString(time);
						}
						offset+=2;
					}
				}
				
				routes.add(msrtcroute);
			}
			
			// Closing the gzip stream also closes the asset stream it wraps.
			compressedData.close();
		}
		return msrtcstopsvector;
	}
}
