/*
 * Builds two shared static lists of train entries from the schedules IRDBReader loads.
 * createTrainList keeps the trains that stop at a boarding station. For each one, the chosen
 * direction string decides which stop the entry's station name and time point at, and the entries
 * are then ordered by time_int. createBoardingTrainListForDestination must run after it, since it
 * reads currentTrainList, keeps one entry per train number that reaches a given destination and
 * rewrites those entries to that stop. Each call assigns a new Vector, so code still holding the
 * previous one keeps the old contents.
 */
package com.welrimex.app.indianrail;

import android.app.Activity;
import android.util.Log;

import com.welrimex.util.Sort;

import java.util.AbstractList;
import java.util.Vector;

public class IndianRailAdapter {
	
	/**
	 * Filled by createTrainList. In the Mumbai outgoing case a train can appear several times
	 * here, once per qualifying stop, with every copy sharing the same TrainInfo.
	 */
	static public Vector<IRTrainEntry> currentTrainList;
	/**
	 * Built from currentTrainList with at most one entry per train number; its entries are the
	 * same objects as those in currentTrainList.
	 */
	static public Vector<IRTrainEntry> boardingTrainList;
	static public Vector<String> boardingStationList;
	/**
	 * These are the four values createTrainList compares type against with equals; any other type
	 * string leaves currentTrainList empty.
	 */
	final static public String mumbai_incoming_filtered_train_schedule = "Outstation to Mumbai";
	final static public String mumbai_outgoing_filtered_train_schedule = "Mumbai to Outstation";
	final static public String pune_incoming_filtered_train_schedule = "Outstation to Pune";
	final static public String pune_outgoing_filtered_train_schedule = "Pune to Outstation";
	
	/**
	 * destinationStation must hold a name followed by a bracketed code: "Kalyan [KYN]" gives abr
	 * "[KYN]" and shortDestStationName "Kalyan". A string without a "[" before a "]" makes
	 * substring throw StringIndexOutOfBoundsException.
	 */
	static public void createBoardingTrainListForDestination( String destinationStation ) {

		boardingTrainList = new Vector<IRTrainEntry>();
		// The copy holds the same references, so each te below is the object stored in
		// currentTrainList, and the field writes further down change that list's entries as well.
		Vector<IRTrainEntry> v = new Vector<IRTrainEntry>(currentTrainList);

		int startIndex 		= destinationStation.indexOf("[")+1;
		int endIndex 		= destinationStation.indexOf("]");
		// Keeping the brackets in abr makes the match exact on the code, since "[DR]" is not
		// contained in a name ending in "[DDR]".
		String abr 			= "[" + destinationStation.substring(startIndex,endIndex) + "]";

		startIndex = 0;
		endIndex = destinationStation.indexOf("[");
		String shortDestStationName = destinationStation.substring(startIndex, endIndex).trim(); 

		for (int i = 0; i < v.size(); i++) {

			IRTrainEntry te = v.get(i);

			// Skips a train that is already taken. The first entry for a train number in
			// currentTrainList order wins, and later entries of the same train are dropped.
			boolean cont=false;
			for (int j = 0; j < boardingTrainList.size(); j++) {

				IRTrainEntry te2 = boardingTrainList.get(j);
				if (te2.trainInfo.trainnumber.equals(te.trainInfo.trainnumber)) {
					cont = true;
					break;
				}

			}
			if (cont)
				continue;

			Vector<TrainRowClient> schedVector = te.trainInfo.getTrainRowVector();

			// Only the first stop whose name contains abr is used; a train that never reaches the
			// destination gets no entry.
			for (int j = 0; j < schedVector.size(); j++) {
				TrainRowClient rowClient = schedVector.get(j);
				if (rowClient.stationname.contains(abr)) {
					// Overwrites the station and time that createTrainList set with the
					// destination stop's short name and arrival.
					te.stationname = shortDestStationName;
					te.time_string = rowClient.arrtime;
					te.time_int = rowClient.arrtime_int;
					boardingTrainList.add(te);
					break;
				}
			}
		}

		// Orders the list by time_int, the arrival minute within a day. dayCountAtStation is not
		// compared, so a stop on a later day sorts by its clock minute alone.
		Sort s = new Sort () {  
			@Override  
			public boolean greater(int first, int second, AbstractList vector) {  
				IRTrainEntry f = (IRTrainEntry)vector.get(first);  
				IRTrainEntry b = (IRTrainEntry)vector.get(second);  
				return (f.time_int > b.time_int);  
			}  
		}; 
		s.bubbleSort(boardingTrainList, true);			
	}

	/**
	 * type selects one of the four filters below. Trains that do not stop at boardingStation are
	 * skipped before any filter runs.
	 */
	static public void createTrainList(Activity mainActivity, String boardingStation, String type) throws Exception {

		currentTrainList = new Vector<IRTrainEntry>();

		Vector<TrainInfo> trainInfoVector = IRDBReader.getTrainInfoVector(mainActivity);

		int boardingStationIndex = IRDBReader.getStationIndex(boardingStation);
		Log.d("1144", "1144 -000 filterstationindex: " + boardingStationIndex);

		for (int i = 0; i < trainInfoVector.size(); i++) {

			TrainInfo trainInfo = trainInfoVector.elementAt(i);

			// This is the zero-based row of the boarding stop, or -1. A value of 0 or more also
			// means the schedule has rows, so elementAt(0) and lastElement below cannot fail.
			int boardingStationStopIndex = trainInfo.getStationStopCount( boardingStationIndex );
			if (boardingStationStopIndex < 0) {
				continue;
			}

			Vector<TrainRowClient> schedVector = trainInfo.getTrainRowVector();

			// Outgoing: a train that starts at one of the nine listed station indices gets one
			// entry for that first stop. Otherwise one entry is made for each BSR, KYN or PNVL
			// stop that comes before the boarding stop.
			if ( type.equals(mumbai_outgoing_filtered_train_schedule)) {

				boolean isSourceStationTTAWFound = false;

				short sourceStationIndex = schedVector.elementAt(0).stationindex;

				if (	sourceStationIndex == IRDBReader.CSTM ||
						sourceStationIndex == IRDBReader.DR ||
						sourceStationIndex == IRDBReader.DDR ||
						sourceStationIndex == IRDBReader.LTT ||
						sourceStationIndex == IRDBReader.BCT ||
						sourceStationIndex == IRDBReader.BDTS ||
						sourceStationIndex == IRDBReader.DIVA ||
						sourceStationIndex == IRDBReader.VR ||
						sourceStationIndex == IRDBReader.BSR )
					isSourceStationTTAWFound = true;

				if (isSourceStationTTAWFound) {

					IRTrainEntry te = new IRTrainEntry();
					te.time_int	= schedVector.elementAt(0).arrtime_int;
					te.time_string	= schedVector.elementAt(0).arrtime;
					te.stationname	= TrainInfo.getShortStationName(schedVector.elementAt(0).stationname);
					te.dayCountAtStation = Integer.parseInt(schedVector.elementAt(0).day);
					te.trainInfo	= trainInfo;
					currentTrainList.add(te);

				} else {

					boolean isFoundTTAWStationOnRoute;
					String ttaw = null;

					for (int j = 0; j < schedVector.size(); j++) {

						TrainRowClient schedClient = schedVector.elementAt(j);

						// The flag is set again for every row and cleared unless the row is one of
						// the three stations, which also picks the label held in ttaw.
						isFoundTTAWStationOnRoute=true;

						if ( schedClient.stationindex == IRDBReader.BSR )
							ttaw = "Vasai";
						else if (schedClient.stationindex == IRDBReader.KYN )
							ttaw = "Kalyan";
						else if (schedClient.stationindex == IRDBReader.PNVL)
							ttaw = "Panvel";
						else
							isFoundTTAWStationOnRoute=false;

						if (isFoundTTAWStationOnRoute) {

							IRTrainEntry te = new IRTrainEntry();
							te.stationname	= ttaw;
							te.trainInfo	= trainInfo;
							// A listed stop at or after the boarding stop is ignored. With the
							// boarding stop at row 5, a KYN stop at row 3 is added and one at row
							// 7 is not.
							if ( boardingStationStopIndex > j ) {

								te.time_int	= schedClient.arrtime_int;
								te.time_string	= schedClient.arrtime;

								te.dayCountAtStation = Integer.parseInt(schedClient.day);
								currentTrainList.add(te);

							}							

						}

					}

				}

			} else if ( type.equals(mumbai_incoming_filtered_train_schedule)) {

				// Incoming: a train ending at one of the nine listed stations gets one entry
				// describing the boarding stop. Otherwise only the first BSR, KYN or PNVL stop on
				// the route decides, and the train is kept when that stop comes after the boarding
				// stop.
				boolean isDestinationTTAWFound 	= false;

				short destinationStationIndex = schedVector.lastElement().stationindex;

				if ( 	destinationStationIndex == IRDBReader.CSTM || 
						destinationStationIndex == IRDBReader.DR || 
						destinationStationIndex == IRDBReader.DDR || 
						destinationStationIndex == IRDBReader.LTT || 
						destinationStationIndex == IRDBReader.BCT || 
						destinationStationIndex == IRDBReader.BDTS || 
						destinationStationIndex == IRDBReader.DIVA || 
						destinationStationIndex == IRDBReader.VR || 
						destinationStationIndex == IRDBReader.BSR				
				)
					isDestinationTTAWFound 	= true;

				if (isDestinationTTAWFound) {

					IRTrainEntry te = new IRTrainEntry();		

					te.time_int		= schedVector.elementAt(boardingStationStopIndex).arrtime_int;
					te.time_string	= schedVector.elementAt(boardingStationStopIndex).arrtime;
					te.stationname	= TrainInfo.getShortStationName(schedVector.elementAt(boardingStationStopIndex).stationname);
					te.dayCountAtStation = Integer.parseInt(schedVector.elementAt(boardingStationStopIndex).day);
					te.trainInfo	= trainInfo;
					currentTrainList.add(te);

				} else {

					schedLoop:
						for (int j = 0; j < schedVector.size(); j++) {

							TrainRowClient schedClient = schedVector.elementAt(j);
							if (schedClient.stationindex == IRDBReader.BSR || schedClient.stationindex == IRDBReader.KYN  || schedClient.stationindex == IRDBReader.PNVL) {

								if (boardingStationStopIndex < j) {

									IRTrainEntry te = new IRTrainEntry();

									te.stationname	= TrainInfo.getShortStationName(schedVector.elementAt(boardingStationStopIndex).stationname);
									te.trainInfo	= trainInfo;
									te.time_int		= schedVector.elementAt(boardingStationStopIndex).arrtime_int;
									te.time_string	= schedVector.elementAt(boardingStationStopIndex).arrtime;

									te.dayCountAtStation = Integer.parseInt(schedVector.elementAt(boardingStationStopIndex).day);
									currentTrainList.add(te);

								}
								// Ends the scan at the first of the three stations whether or not
								// an entry was added, so a later one can never add a second entry
								// for this train.
								break schedLoop;
							}
						}
				}						

			} else if ( type.equals(pune_outgoing_filtered_train_schedule)) {

				// Pune outgoing: a train starting at PUNE gets one entry for that first stop.
				// Otherwise the first PUNE stop before the boarding stop gives one entry labelled
				// Pune, carrying that stop's time.
				boolean isSourceStationPuneFound = false;

				if ( schedVector.elementAt(0).stationindex == IRDBReader.PUNE )
					isSourceStationPuneFound = true;

				if (isSourceStationPuneFound) {

					IRTrainEntry te = new IRTrainEntry();
					te.time_int		= schedVector.elementAt(0).arrtime_int;
					te.time_string	= schedVector.elementAt(0).arrtime;

					te.stationname	= TrainInfo.getShortStationName(schedVector.elementAt(0).stationname);
					te.dayCountAtStation = Integer.parseInt(schedVector.elementAt(0).day);
					te.trainInfo	= trainInfo;
					currentTrainList.add(te);

				} else {

					boolean isFoundPuneStationOnRoute;

					schedLoop:
						for (int j = 0; j < schedVector.size(); j++) {

							TrainRowClient schedClient = schedVector.elementAt(j);
							isFoundPuneStationOnRoute=true;

							if ( schedClient.stationindex == IRDBReader.PUNE )
								;
							else
								isFoundPuneStationOnRoute=false;

							if (isFoundPuneStationOnRoute) {

								IRTrainEntry te = new IRTrainEntry();
								te.stationname	= "Pune";
								te.trainInfo	= trainInfo;
								// The break sits inside this test, so a PUNE row at or after the
								// boarding stop does not end the scan.
								if ( boardingStationStopIndex > j ) {

									te.time_int		= schedClient.arrtime_int;
									te.time_string	= schedClient.arrtime;

									te.dayCountAtStation = Integer.parseInt(schedClient.day);
									currentTrainList.add(te);

									break schedLoop;
								}							

							}

						}

				}
			} else if ( type.equals(pune_incoming_filtered_train_schedule)) {

				// Pune incoming: a train ending at PUNE gets one entry for the boarding stop.
				// Otherwise the first PUNE row found after the boarding stop adds that entry and
				// ends the scan, while PUNE rows before it are passed over.
				boolean isDestinationPuneFound 		= false;

				if ( schedVector.lastElement().stationindex == IRDBReader.PUNE )
					isDestinationPuneFound 	= true;

				if (isDestinationPuneFound) {

					IRTrainEntry te = new IRTrainEntry();

					te.time_int		= schedVector.elementAt(boardingStationStopIndex).arrtime_int;
					te.time_string	= schedVector.elementAt(boardingStationStopIndex).arrtime;
					te.stationname	= TrainInfo.getShortStationName(schedVector.elementAt(boardingStationStopIndex).stationname);
					te.dayCountAtStation = Integer.parseInt(schedVector.elementAt(boardingStationStopIndex).day);
					te.trainInfo	= trainInfo;
					currentTrainList.add(te);

				} else {

					schedLoop:
						for (int j = 0; j < schedVector.size(); j++) {

							TrainRowClient schedClient = schedVector.elementAt(j);
							if (schedClient.stationindex == IRDBReader.PUNE) {

								if (boardingStationStopIndex < j) {

									IRTrainEntry te = new IRTrainEntry();

									te.stationname	= TrainInfo.getShortStationName(schedVector.elementAt(boardingStationStopIndex).stationname);
									te.trainInfo	= trainInfo;
									te.time_int 	= schedVector.elementAt(boardingStationStopIndex).arrtime_int;
									te.time_string	= schedVector.elementAt(boardingStationStopIndex).arrtime;

									te.dayCountAtStation = Integer.parseInt(schedVector.elementAt(boardingStationStopIndex).day);
									currentTrainList.add(te);

									break schedLoop;
								}
							}
						}
				}						

			} 

		}


		// Sorting waits until every train is processed, so entries from different trains
		// interleave by time.
		Sort s = new Sort () {  
			@Override  
			public boolean greater(int first, int second, AbstractList vector) {  
				IRTrainEntry f = (IRTrainEntry)vector.get(first);  
				IRTrainEntry b = (IRTrainEntry)vector.get(second);  
				return (f.time_int > b.time_int);  
			}  
		}; 
		s.bubbleSort(currentTrainList, true);
	}

	static public void createTrainList(Activity mainActivity, String sourceStation, String destinationStation, String type) throws Exception {

		
		int boardingStationIndex = IRDBReader.getStationIndex( sourceStation );
		int destinationStationIndex = IRDBReader.getStationIndex( destinationStation );
		
		Vector<TrainInfo> trainInfoVector = IRDBReader.getTrainInfoVector(mainActivity);
		for (int i = 0; i < trainInfoVector.size(); i++) {

			TrainInfo trainInfo = trainInfoVector.elementAt(i);
	
			Vector<TrainRowClient> schedVector = trainInfo.getTrainRowVector();
	
			for (int j = 0; j < schedVector.size(); j++) {
				TrainRowClient schedClient = schedVector.elementAt(j);
				boolean isSourceStationFound 		= false;
	
				if ( schedVector.elementAt(0).stationindex == boardingStationIndex ) {
					isSourceStationFound = true;
				}
				
				if ( isSourceStationFound) {
					
					
				}
				
			}
		}

	}
}
