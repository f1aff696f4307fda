/*
 * Loads the rail timetable database into static, shared state. chooseDatabaseSource opens the
 * inbuilt resource and any downloaded file, compares their 8-byte version headers and keeps the
 * newer one in datastream_fin. loadTrainData then gunzips the rest and hands the station block to
 * getIrStationCodes, which fills scVector and the station index fields; it returns the train
 * block, which getTrainInfoVector decodes into cached TrainInfo records. Nothing loads until
 * getTrainInfoVector or getStationnameVector is first called, and later calls reuse the cache
 * until cleanIRDBReader clears it. saveDbFile and deleteDownloadedDatabase manage the downloaded
 * file that the next choice examines.
 */
package com.welrimex.app.indianrail;

import android.app.Activity;
import android.util.Log;

import com.welrimex.util.ByteBlock;
import com.welrimex.util.GetStorageDirPath;
import com.welrimex.util.MuloUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class IRDBReader
{
	public static final String irresourcepath = "mumbai/ir/iroutmumbai";
	public static final String irMumbaiDbFilename = "iroutmumbai";
	/**
	 * Station entries as "name [code]" in file order; an entry's position is the index stored in
	 * the station fields below and returned by getStationIndex.
	 */
	public static Vector<String> scVector;
	/**
	 * Cache of trains that were unexpired at load time; null means not loaded yet, so the next
	 * getTrainInfoVector call loads again.
	 */
	private static Vector<TrainInfo> trainInfos;
	public static TrainInfo currentTrainInfo;
	public static String currentStation;


 	public static final String DAILY = "Daily";
 	/**
 	 * Each of these fields holds the position in scVector of the entry whose code matches the
 	 * field name, set while station codes are parsed; a code absent from the file leaves the
 	 * previous value, initially 0.
 	 */
 	public static int CSTM;
	public static int DDR;
	public static int LTT;
	public static int BCT;
	public static int BDTS;
	public static int DR;
	public static int DIVA;
	public static int VR;
	public static int BSR;
	
	public static int KYN;
	public static int PNVL;
	public static int TNA;
	public static int ADH;
	public static int BVI;
	public static int PUNE;

	/**
	 * Stream of the chosen database, positioned just after its 8-byte version header; while it is
	 * non-null, chooseDatabaseSource does nothing.
	 */
	public static InputStream datastream_fin;		// current data base file
	/**
	 * Candidate streams held only during the source choice; the losing one is closed and both are
	 * set back to null.
	 */
	public static InputStream inbuilt_fin_temp;
	public static InputStream downloaded_fin_temp;
	/**
	 * Version string of the chosen source: the format number followed by the date, both as decimal
	 * text, e.g. format 1 and date YYYYMMDD give "1YYYYMMDD".
	 */
	public static String latestDatabaseDate;


	/**
	 * loadTrainData read the data from the gzipped ir database file
	 * RETURN byte trainTime[] return the byte array structure of the train data
	 * SIDE EFFECT: sets scVector and the station index fields
	 * On failure the downloaded database is deleted and the exception is rethrown
	 * @param myContext activity used to open the inbuilt resource
	 */
	private static byte[] loadTrainData( Activity myContext) throws Exception
	{
		try
		{

			chooseDatabaseSource( myContext);
			
			// The 8 header bytes were already consumed by chooseDatabaseSource, so gzip decoding
			// starts right after them.
			InputStream irtrainstream_fin = new GZIPInputStream(datastream_fin);
		
			// The whole decompressed database is held in memory: a 4-byte station block length,
			// the station block, a 4-byte train block length, then the train block. E.g. sclength
			// 100 puts stations at bytes 4..103, the train length at 104 and trains from 108.
			byte[] irbyte = toByteArray(irtrainstream_fin);
			ByteBlock irbyteblock = new ByteBlock(irbyte);


			int sclength = irbyteblock.getInt( 0);
			byte[] scbyte = irbyteblock.getBytes( 4, sclength);
			
			int trainTimeLen = irbyteblock.getInt( sclength+4);
			byte[] trainTime = irbyteblock.getBytes( sclength+4+4, trainTimeLen);
			 
			scVector = getIrStationCodes(scbyte);
			
			// The stream is closed but the field stays set, so chooseDatabaseSource keeps this
			// choice until cleanIRDBReader runs.
			datastream_fin.close();
			
			return trainTime;
		}
		catch(Exception e)
		{
			// Any parse or read failure removes the downloaded file and drops the stream, so the
			// next attempt chooses again and falls back to the inbuilt database.
			deleteDownloadedDatabase( myContext);
			try{datastream_fin.close();}
			catch(Exception e2){}
			datastream_fin = null;
			throw e;
		}
	}
	
	/**
	 * Picks the inbuilt or the downloaded database, whichever has the newer version header
	 */
	private static void chooseDatabaseSource( Activity myContext) throws Exception
	{
		// A set stream means the choice is already made, so the headers are read once per load
		// cycle.
		if(datastream_fin == null)
		{
			inbuilt_fin_temp = MuloUtil.getResourceStream(myContext, irresourcepath );
			
			byte[] inbuiltHeader1 = new byte[4];
			// The header is two 4-byte ints, a format number and then a date, read from the raw
			// stream before any gzip decoding.
			inbuilt_fin_temp.read(inbuiltHeader1, 0, 4);
			int inbuiltFormat = ByteBlock.getInt(inbuiltHeader1, 0);
			byte[] inbuiltHeader2 = new byte[4];
			inbuilt_fin_temp.read(inbuiltHeader2, 0, 4);
			int date = ByteBlock.getInt(inbuiltHeader2, 0);
			// The two numbers are joined as decimal text and later compared with String.compareTo,
			// character by character rather than numerically; strings of equal length order like
			// numbers.
			String inbuiltversion = ""+inbuiltFormat+date;
				
			File irDownloadFilesDir = new File( GetStorageDirPath.getStorageDirectoryPath( irMumbaiDbFilename));
			File irDbFile = new File(irDownloadFilesDir, irMumbaiDbFilename);
			String dbversion = null;
			if(irDbFile.exists())
			{
				downloaded_fin_temp = new FileInputStream(irDbFile);
				byte[] downloadedHeader1 = new byte[4];
				downloaded_fin_temp.read(downloadedHeader1, 0, 4);
				int downloadedFormat = ByteBlock.getInt(downloadedHeader1, 0);
				
				byte[] downloadedHeader2 = new byte[4];
				downloaded_fin_temp.read(downloadedHeader2, 0, 4);
				int dbdate = ByteBlock.getInt(downloadedHeader2, 0);
				
				dbversion = ""+downloadedFormat+dbdate;
				Log.d("IRDBReader", "dbdate: " +dbdate);
			}
			
			// With no downloaded file, the inbuilt resource is used.
			if(dbversion == null)
			{
				datastream_fin = inbuilt_fin_temp;
				inbuilt_fin_temp = null;
				latestDatabaseDate = inbuiltversion;
				Log.d("IRDBReader", "2222 datastream_fin.available(): " +datastream_fin.available());
			}
			else if(dbversion.compareTo(inbuiltversion) > 0)
			{
				// Reached when the downloaded version sorts strictly after the inbuilt one; an
				// equal version goes to the inbuilt branch below.
				if(inbuilt_fin_temp != null)
				{
					try{inbuilt_fin_temp.close();}
					catch(Exception e){}
					inbuilt_fin_temp = null;
				}
				datastream_fin = downloaded_fin_temp;
				downloaded_fin_temp = null;
				latestDatabaseDate = dbversion;
			}
			else
			{
				// The inbuilt resource wins ties and newer inbuilt versions, so the opened
				// downloaded stream is closed.
				if(downloaded_fin_temp != null)
				{
					try{downloaded_fin_temp.close();}
					catch(Exception e){}
					downloaded_fin_temp = null;
				}
				datastream_fin = inbuilt_fin_temp;
				inbuilt_fin_temp = null;
				latestDatabaseDate = inbuiltversion;
			}
		}
	}
	
	/**
	 * Resets the cached state so the next load chooses a source and decodes trains again; the
	 * station index fields keep their values until the next station parse.
	 */
	public static void cleanIRDBReader()
	{
		if(datastream_fin != null)
		{
			try{datastream_fin.close();}
			catch(Exception e){}
		}
		scVector = null;
		trainInfos = null;
		currentTrainInfo = null;
		currentStation = null;
		datastream_fin = null;
		inbuilt_fin_temp = null;
		downloaded_fin_temp = null;
		latestDatabaseDate = null;
	}

	/**
	 * Reads the stream to its end into memory; the stream is not closed here.
	 */
	public static byte[] toByteArray( InputStream input) throws IOException
	{
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

    /**
     * Returns the byte count, or -1 when it exceeds Integer.MAX_VALUE; the copy still completes in
     * that case.
     */
    public static int copy(InputStream input, OutputStream output) throws IOException {
        long count = copyLarge(input, output);
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    public static long copyLarge(InputStream input, OutputStream output)	throws IOException
    {
        byte[] buffer = new byte[4096];
        long totalRead = 0;
        int numberRead = 0;

        // read returns -1 at end of stream; a 0-byte read just loops again.
        while (-1 != (numberRead = input.read(buffer))) {
            output.write(buffer, 0, numberRead);
            totalRead += numberRead;
        }

        return totalRead;
    }
	
    /**
     * Removing the downloaded file makes the next source choice fall back to the inbuilt resource;
     * nothing happens if the file is absent.
     */
    public static void deleteDownloadedDatabase( Activity myContext) throws Exception
    {
    	
		File irDownloadFilesDir = new File( GetStorageDirPath.getStorageDirectoryPath( irMumbaiDbFilename));
		File irDbFile = new File(irDownloadFilesDir, irMumbaiDbFilename);
		if(irDbFile.exists())
		{
			irDbFile.delete();
		}
    }

    /**
	 * @param statincode_byte byte array of all the needed station codes in the form of <stationcode+","+stationname> pairs after a leading field
	 * @return Vector<String>  vector of all station names in the form "name [code]"
	 * NOTE This function is only to be called from loadTrainData()
	 */
	public static Vector<String> getIrStationCodes( byte []statincode_byte) throws Exception
	{
		// This local vector shadows the static field; loadTrainData stores the returned vector
		// into the static one.
		Vector<String> scVector =  new Vector<String>();
		String statincode_string = new String(statincode_byte, "UTF-8");

		// Limit -1 keeps empty trailing fields. Element 0 is skipped, and the rest come in
		// code,name pairs, so the array needs an odd length; e.g. "h,AB,Foo,CD,Bar" gives "Foo
		// [AB]" at 0 and "Bar [CD]" at 1.
		String[] stname_array = statincode_string.split(",", -1);

		for(int count = 1, indexcount = 0 ; count < stname_array.length ; count+=2, indexcount++)
		{
			String staincodeString = " ["+stname_array[count]+"]";
			String stationName;
			stationName = stname_array[count+1]+staincodeString;

			scVector.add(stationName);
			// The brackets make the match exact, so "[DR]" does not match "[DDR]"; the else-if
			// chain sets at most one field per entry.
			if ( stationName.contains("[CSTM]"))
			{
				CSTM = indexcount;
			}
			else if ( stationName.contains("[DR]"))
			{
				DR = indexcount;
			}
			else if ( stationName.contains("[DDR]"))
			{
				DDR = indexcount;
			}
			else if ( stationName.contains("[LTT]"))
			{
				LTT = indexcount;
			}
			else if ( stationName.contains("[BCT]"))
			{
				BCT = indexcount;
			}
			else if ( stationName.contains("[BDTS]"))
			{
				BDTS = indexcount;
			}
			else if ( stationName.contains("[DIVA]"))
			{
				DIVA = indexcount;
			}
			else if ( stationName.contains("[VR]"))
			{
				VR = indexcount;
			}
			else if ( stationName.contains("[BSR]"))
			{
				BSR = indexcount;
			}
			else if ( stationName.contains("[KYN]"))
			{
				KYN = indexcount;
			}
			else if ( stationName.contains("[PNVL]"))
			{
				PNVL = indexcount;
			}
			else if ( stationName.contains("[TNA]"))
			{
				TNA = indexcount;
			}
			else if ( stationName.contains("[ADH]"))
			{
				ADH = indexcount;
			}
			else if ( stationName.contains("[BVI]"))
			{
				BVI = indexcount;
			}
			else if ( stationName.contains("[PUNE]"))
			{
				PUNE = indexcount;
			}
		}
		
		return scVector;
	}

	/**
	 * @param stationcode station entry as stored in scVector
	 * @return int index
	 * Assume the entry string is unique and return the index in the vector
	 */
	public static int getStationIndex(String stationcode)
	{
		// Matches the whole "name [code]" text with equals and returns -1 if it is absent;
		// scVector must already be loaded.
		return scVector.indexOf(stationcode);
	}
	/**
	 * Loads through getTrainInfoVector so that scVector is filled as a side effect.
	 */
	public static Vector<String> getStationnameVector( Activity myContext) throws Exception
	{
		getTrainInfoVector( myContext);
		return scVector;
	}
	

	public static Vector<TrainInfo> getTrainInfoVector( Activity myContext) throws Exception
	{
		if(trainInfos == null)
		{
			// Assigned after loading, so if loading throws, a later call loads again.
			byte[] trainTime = loadTrainData( myContext);
			
			trainInfos = new Vector<TrainInfo>();
	
			ByteBlock irbyteblock = new ByteBlock(trainTime);
	
			// Each record is a 4-byte train number, a run-day byte, a slip-route byte, a 2-byte
			// name length, the name bytes, a 4-byte schedule length and the schedule bytes; e.g. a
			// 10-byte name and a 50-byte schedule make a 72-byte record. The loop stops once fewer
			// than two bytes remain.
			for(int counter = 0, noofbytes = 0;
				counter < trainTime.length-1;
				noofbytes = 0)
			{
				TrainInfo trainInfo = new TrainInfo();
				trainInfo.trainnumber = ""+irbyteblock.getInt( counter);
				// Numbers of 2 to 4 digits are left-padded to five characters, e.g. 1234 becomes
				// "01234"; other lengths stay as read.
				if(trainInfo.trainnumber.length() == 4)
					trainInfo.trainnumber = "0"+trainInfo.trainnumber;
				else if(trainInfo.trainnumber.length() == 3)
					trainInfo.trainnumber = "00"+trainInfo.trainnumber;
				else if(trainInfo.trainnumber.length() == 2)
					trainInfo.trainnumber = "000"+trainInfo.trainnumber;
				
				noofbytes+=4;
				byte rundays_binary = irbyteblock.getByte( counter+noofbytes);
				noofbytes++;
				trainInfo.rundays_binary = rundays_binary;
				trainInfo.rundays = getRunDaysString(rundays_binary);
					
				byte isSlipRoute = irbyteblock.getByte( counter+noofbytes);
				noofbytes++;
				// Only the value 1 marks a slip route; any other value leaves the flag at its
				// default.
				if(isSlipRoute == 1)
				{
					trainInfo.isContainSlipRoute = true;
					Log.d("IRDBReader", "IRDBReader trainInfo.isContainSlipRoute:"+trainInfo.isContainSlipRoute);
				}
				
					
				short trainnamelength = irbyteblock.getShort( counter+noofbytes);
				noofbytes += 2;
				trainInfo.trainname = irbyteblock.getString(counter+noofbytes, trainnamelength);
				boolean trainNotValid = false;
	
				// #valid# tag format: #valid#YYYYMMDDYYYYMMDD (start date then end date, end date 0 means open ended)
				
				int validpartInt = trainInfo.trainname.indexOf("#valid#");
				String validpartString;
				String startDateString;
				String endDateString;
				int intenddate; 
				if(validpartInt >= 0)
				{
					validpartString = trainInfo.trainname.substring(validpartInt+"#valid#".length(),validpartInt+"#valid#".length()+16);
					startDateString = validpartString.substring(0, 8);
					endDateString = validpartString.substring(8, 8+8);
					intenddate = Integer.parseInt(endDateString);
					// Both dates are compared as YYYYMMDD integers, so numeric order matches
					// calendar order.
					int datenow = MuloUtil.getCurrentDateYYYYMMDD();
					
					 if( intenddate == 0)
					 {
						 // no end date: valid until further announcement
						 trainInfo.trainname = trainInfo.trainname.substring(0, validpartInt);
						 trainInfo.trainname += " " + MuloUtil.convertYYYYMMDDToText( startDateString)+ " to till further announcement";
					 }
					 else if(intenddate >= datenow)
					 {
						// still valid: show the validity period
						trainInfo.trainname = trainInfo.trainname.substring(0, validpartInt);
						trainInfo.trainname += " " + MuloUtil.convertYYYYMMDDToText( startDateString)
												+ " to " + MuloUtil.convertYYYYMMDDToText( endDateString);
					 }
					 else
					 {
						 // end date is before today: train expired
						 trainNotValid = true;
					 }
				}
	
				// Advances past the header fields and name even for expired trains, so the next
				// record is still found.
				counter += noofbytes + trainnamelength;
				int scheduleLength = irbyteblock.getInt( counter);
				counter += 4;
				trainInfo.scheduleBytes = irbyteblock.getBytes( counter, scheduleLength);
				counter += scheduleLength;
				trainInfo.sourceDest = trainInfo.getSourceDestinationStringShort();
				
				// Expired trains are parsed but not cached.
				if(!trainNotValid)
					trainInfos.add(trainInfo);
			}
		}
		
		return trainInfos;
	}
	
	/**
	 * Write the given bytes to the downloaded database file
	 */
	public static void saveDbFile(byte []databyte) throws Exception
	{
		// The bytes must use the layout that chooseDatabaseSource and loadTrainData read, an
		// 8-byte version header and then gzip data; a stream already chosen stays in use until
		// cleanIRDBReader runs.
		File irDownloadFilesDir = new File( GetStorageDirPath.getStorageDirectoryPath( irMumbaiDbFilename));
		File irDbFile = new File(irDownloadFilesDir, irMumbaiDbFilename);
		// Overwrites any existing downloaded database; the stream is closed even if the write fails.
		FileOutputStream fos = new FileOutputStream(irDbFile);
		try {
			fos.write(databyte);
		} finally {
			fos.close();
		}
	}

	/**
	 * @param runday binary byte represents runday in binary fashian
	 * NOTE for instant every binary with leading 0 are right shift
	 *      so the binary number is not same in the following function
	 * @param shiftIndex by which none zero binary should be left shift
	 */
	public static String shiftAndGetRundays(byte runday, int shiftIndex) throws Exception
	{
		// Builds a seven-digit decimal number whose digits spell a binary string: for shiftIndex
		// s, bit k adds 10^((7-k-(s-1)) mod 7), a rotation by s-1 places. E.g. s=1 with bits 1 and
		// 7 set gives 1000001. Only s from 1 to 6 places digits, and 127 gives 1111111 for any s.
		int retruDaysbynary = 0;
		if(runday == (byte)127)
			retruDaysbynary = 1111111;
		else
		{
			if( ByteBlock.getBit(runday,1))
			{
				if ( shiftIndex == 1)
					retruDaysbynary = 1000000;
				else if ( shiftIndex == 2)
					retruDaysbynary = 100000;
				else if ( shiftIndex == 3)
					retruDaysbynary = 10000;
				else if ( shiftIndex == 4)
					retruDaysbynary = 1000;
				else if ( shiftIndex == 5)
					retruDaysbynary = 100;
				else if ( shiftIndex == 6)
					retruDaysbynary = 10;
			}
			if( ByteBlock.getBit(runday,2))
			{
				if ( shiftIndex == 1)
					retruDaysbynary += 100000;
				else if ( shiftIndex == 2)
					retruDaysbynary += 10000;
				else if ( shiftIndex == 3)
					retruDaysbynary += 1000;
				else if ( shiftIndex == 4)
					retruDaysbynary += 100;
				else if ( shiftIndex == 5)
					retruDaysbynary += 10;
				else if ( shiftIndex == 6)
					retruDaysbynary += 1;
			}
			if( ByteBlock.getBit(runday,3))
			{
				if ( shiftIndex == 1)
					retruDaysbynary += 10000;
				else if ( shiftIndex == 2)
					retruDaysbynary += 1000;
				else if ( shiftIndex == 3)
					retruDaysbynary += 100;
				else if ( shiftIndex == 4)
					retruDaysbynary += 10;
				else if ( shiftIndex == 5)
					retruDaysbynary += 1;
				else if ( shiftIndex == 6)
					retruDaysbynary += 1000000;
			}
			if( ByteBlock.getBit(runday,4))
			{
				if ( shiftIndex == 1)
					retruDaysbynary += 1000;
				else if ( shiftIndex == 2)
					retruDaysbynary += 100;
				else if ( shiftIndex == 3)
					retruDaysbynary += 10;
				else if ( shiftIndex == 4)
					retruDaysbynary += 1;
				else if ( shiftIndex == 5)
					retruDaysbynary += 1000000;
				else if ( shiftIndex == 6)
					retruDaysbynary += 100000;
			}
			if( ByteBlock.getBit(runday,5))
			{
				if ( shiftIndex == 1)
					retruDaysbynary += 100;
				else if ( shiftIndex == 2)
					retruDaysbynary += 10;
				else if ( shiftIndex == 3)
					retruDaysbynary += 1;
				else if ( shiftIndex == 4)
					retruDaysbynary += 1000000;
				else if ( shiftIndex == 5)
					retruDaysbynary += 100000;
				else if ( shiftIndex == 6)
					retruDaysbynary += 10000;
			}
			if( ByteBlock.getBit(runday,6))
			{
				if ( shiftIndex == 1)
					retruDaysbynary += 10;
				else if ( shiftIndex == 2)
					retruDaysbynary += 1;
				else if ( shiftIndex == 3)
					retruDaysbynary += 1000000;
				else if ( shiftIndex == 4)
					retruDaysbynary += 100000;
				else if ( shiftIndex == 5)
					retruDaysbynary += 10000;
				else if ( shiftIndex == 6)
					retruDaysbynary += 1000;
			}
			if( ByteBlock.getBit(runday,7))
			{
				if ( shiftIndex == 1)
					retruDaysbynary += 1;
				else if ( shiftIndex == 2)
					retruDaysbynary += 1000000;
				else if ( shiftIndex == 3)
					retruDaysbynary += 100000;
				else if ( shiftIndex == 4)
					retruDaysbynary += 10000;
				else if ( shiftIndex == 5)
					retruDaysbynary += 1000;
				else if ( shiftIndex == 6)
					retruDaysbynary += 100;
			}
		}
		
		// The leading "0" pads a seven-digit value to eight characters, e.g. "01000001", before it
		// is converted to a byte.
		return getRunDaysString(ByteBlock.convertBinaryStringToByte("0"+retruDaysbynary));
	}

	/**
	 * @param runday runday binary byte. Assume pass right shifted binary
	 * @return "Daily" or a comma separated list of the run days
	 */
	public static String getRunDaysString( byte runday)
	{
		String retruDays = "";
		// 127 means all seven day bits are set and is shown as Daily; otherwise bits 1 to 7, as
		// ByteBlock.getBit reads them, map to Mon through Sun.
		if(runday == (byte)127)
			retruDays = DAILY;
		else{
			if( ByteBlock.getBit(runday,1)){
				retruDays += "Mon,";
			}
			if( ByteBlock.getBit(runday,2)){
				retruDays += "Tue,";
			}
			if( ByteBlock.getBit(runday,3)){
				retruDays += "Wed,";
			}
			if( ByteBlock.getBit(runday,4)){
				retruDays += "Thu,";
			}
			if( ByteBlock.getBit(runday,5)){
				retruDays += "Fri,";
			}
			if( ByteBlock.getBit(runday,6)){
				retruDays += "Sat,";
			}
			if( ByteBlock.getBit(runday,7)){
				retruDays += "Sun,";
			}
			
			// Drops the trailing comma; a byte with no day bits gives an empty string.
			if(retruDays.length() > 0 && retruDays.charAt(retruDays.length()-1) == ',')
				retruDays = retruDays.substring(0, retruDays.length()-1);
		}
		
		return retruDays;
	}
	
	public static String getLatestDatabaseDate( Activity myContext) throws Exception
	{
		File irDownloadFilesDir = new File( GetStorageDirPath.getStorageDirectoryPath( irMumbaiDbFilename));
		File irDbFile = new File(irDownloadFilesDir, irMumbaiDbFilename);
		// Without a downloaded file, all state is reset so the choice is made again; with one, an
		// existing choice is kept and its version is returned.
		if(!irDbFile.exists())
			cleanIRDBReader();
		chooseDatabaseSource( myContext);
		return latestDatabaseDate;
	}
	
	public static String getLatestDatabaseFormatedDate( Activity myContext) throws Exception
	{
		String dateString = getLatestDatabaseDate( myContext);
		// Drops the first character, which is the format number when that is a single digit,
		// leaving the YYYYMMDD date.
		return MuloUtil.convertYYYYMMDDToText(dateString.substring(1,dateString.length()));
	}
}
