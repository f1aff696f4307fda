/*
 * Holds one train leg between src and dest, with its times, platforms and intermediate stops. Leg
 * duration comes from the two minute-of-day fields and wraps past midnight. setTrainDetails and
 * hasStationInPath both turn route into a line code through setLine, fetch the train's stop rows
 * from TrainAdapter.traceTrain and scan them, so route, src and dest must be set and non-null
 * first. Each row is a '#'-separated record whose fields are read as two time parts, a station
 * name, a platform and a direction.
 */
package com.welrimex.app.train;

import com.welrimex.util.MuloUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Vector;

public class TrainDetails implements Serializable {
	private static final long serialVersionUID = 2L;

	public String src ;
    public String dest ;
    public String train_origin ;
    public String train_end ;
    public String route ;
    public String line_string ;
    public String platform1;
    public String platform2;
    public String platform1Direction;
    public String platform2Direction;
    public int platform_crossing_time_in_min;
    public int time_at_src_in_min ;
    public String time_at_src_string ;
    public int time_at_dest_in_min ;
    public String time_at_dest_string ;
    public int tm_temp ;
    public String extra_info ;
    public String speed ;
    /**
     * Stays null until setTrainDetails or hasStationInPath replaces it; after setTrainDetails it
     * holds the raw rows strictly between src and dest.
     */
    public Vector<String> trace_train_src_dest_vector = null;
    /**
     * Parallel to intermediateStationTime, so index i of both lists describes the same stop, in
     * trace order.
     */
    public ArrayList<String> intermediateStation = new ArrayList<String>();
    public ArrayList<String> intermediateStationTime = new ArrayList<String>();
    public int trainumber;
    public int upDown;
    
    /**
     * Calculates journey time in minutes from source station to destination station
     * @return Journey time in minute
     */
    public int getJourneyTimeInMin(){
    	// A destination time earlier than the source time means the leg crosses midnight: src 1410
    	// and dest 30 give 1440-1410+30 = 60 minutes. Equal times give 0.
    	if(time_at_dest_in_min < time_at_src_in_min)
    		return (24*60-time_at_src_in_min+time_at_dest_in_min);
    	else
    		return (time_at_dest_in_min - time_at_src_in_min);
    }
    
    /**
     * Returns a human readable time.
     * @return something like 46min or 3hr 35min
     */
    public String getJourneyTimeInString(){
    	// 215 minutes gives "3hr 35min", 120 gives "2hr" after trim, and 0 gives an empty string.
    	int journeyMin = getJourneyTimeInMin();
    	int h = journeyMin/60;
    	int m = journeyMin%60;
    	String str="";
    	if (h>0)
    		str=str+h+"hr ";
    	if(m>0)
    		str =str+m+"min";
    	return str.trim();
    }


    
    /**
     * True if any row of the train's whole trace contains station as a substring, not just the
     * rows between src and dest. It also resets trace_train_src_dest_vector to an empty vector,
     * which drops rows collected by setTrainDetails.
     */
    public boolean hasStationInPath(String station, Object thisObj){
    	boolean found=false;
    	String[] str;
    	str = TrainAdapter.traceTrain(setLine(), "#"+trainumber, thisObj);
    	trace_train_src_dest_vector = new Vector<String>();
    	for(int j = 0; j < str.length; j++){
			if(str[j].contains(station)){
				found = true;
				break;
			}
    	}
    	return found;
    }
    
    public void makeTextCapAtStart(){
    	src = MuloUtil.capitalize(src, null);
    	dest = MuloUtil.capitalize(dest,null); 
    }
    
    /**
     * Displays the contents.
     */
    public void print(){
    	System.out.println("src-dest: "+src+" - "+dest);
        System.out.println("train_origin-train_end: "+train_origin+" - "+train_end);
        System.out.println("line: "+route);
        System.out.println("tm_temp: "+tm_temp);
        System.out.println("time_at_src_in_min: "+time_at_src_in_min);
        System.out.println("time_at_src_string: "+time_at_src_string);
        System.out.println("time_at_dest_in_min: "+time_at_dest_in_min);
        System.out.println("time_at_dest_string: "+time_at_dest_string);
        System.out.println("journey_time_in_min: "+getJourneyTimeInMin()+" min");
        System.out.println("speed: "+speed);
        System.out.println("extra_info: "+extra_info);
        System.out.println("trace_train_src_dest_vector: "+trace_train_src_dest_vector);
        if(trace_train_src_dest_vector!=null){
        	for(int i=0; i < trace_train_src_dest_vector.size(); i++){
        		System.out.println(trace_train_src_dest_vector.elementAt(i));
        	}
        }
    }
    
    /**
     * Tests route prefixes in order and sets line_string as a side effect. Any route starting with
     * C maps to Central, and an unmatched route is returned unchanged as both code and label.
     */
    private String setLine(){
        String line;
        if(route.startsWith("C")){
        	line = "C";
        	line_string = " (Central Line)"; 
        }
        else if(route.startsWith("W")){
        	line = "W";
    		line_string = " (Western Line)"; 
        }
        else if(route.startsWith("H")){
        	line = "H";
    		line_string = " (Harbour Line)"; 
        }
        else if(route.startsWith("T")){
        	line = "T";
    		line_string = " (Transharbour Line)"; 
        }
        else if(route.startsWith("DVP")){
        	line = "DVP";
    		line_string = " (Shuttle)"; 
        }
        else if(route.startsWith("DPR")){
        	line = "DPR";
    		line_string = " (Shuttle)"; 
        }
        else {
        	line = route;
        	line_string = route; 
        }
        return line;
    }

    public void setTrainDetails(Object thisObj){
        String str[], line = setLine(), temp;
        intermediateStation.clear();
        intermediateStationTime.clear();
        String splitStr[];
    	boolean stationFound = false;
    	str = TrainAdapter.traceTrain(line, "#"+trainumber, thisObj);
		trace_train_src_dest_vector = new Vector<String>();
    	for(int j = 0; j < str.length; j++){
			// Matching is by substring and the src test comes first, so a row that matches both
			// names counts as the source. A dest row met before any src row ends the scan with
			// nothing collected; if dest never appears, every row after src is collected.
			if(str[j].contains(src)){
				stationFound = true;
				//get platform number
				splitStr = str[j].split("#", -1);
				temp = splitStr[3];
				// An empty field leaves any earlier platform value in place instead of clearing
				// it.
				if((temp != null) && (!temp.equals("") )){//found
					platform1 = temp;
				}
				temp = splitStr[4];
				if(temp != null && (!temp.equals(""))){//found
					platform1Direction = temp;
				}
			}
			else if(str[j].contains(dest)){
				//get platform number
				splitStr = str[j].split("#", -1);
				temp = splitStr[3];
				if(temp != null && (!temp.equals(""))){//found
					platform2 = temp;
				}
				temp = splitStr[4];
				if(temp != null && (!temp.equals(""))){//found
					platform2Direction = temp;
				}
				break;
			}
			else if(stationFound){
				// Only rows strictly between source and destination are collected.
				trace_train_src_dest_vector.add(str[j]);
				splitStr = str[j].split("#", -1);
				String train_time_1 = splitStr[0]+" "+splitStr[1]; 
				String train_stn_1 = MuloUtil.capitalize(splitStr[2], null);
				intermediateStationTime.add(train_time_1);
				intermediateStation.add(train_stn_1);
			}
    	}
    }
}
