/*
 * Describes a whole journey as an ordered vector of TrainDetails legs, plus overall times as
 * minutes of day, switches, weightage, fare and via route. Duration can be measured from
 * time_at_src or from tm, and both ways wrap past midnight.
 */
package com.welrimex.app.train;

import java.io.Serializable;
import java.util.Vector;

public class TrainRoute3 implements Serializable{
	private static final long serialVersionUID = 1L;
	public String src;
    public String dest ;
    public Vector<TrainDetails> tdVector;
    public int time_at_src;
    public int time_at_dest;
    public int tm;
    public String viaroute;
    public String fare;
    public int switches;
    public int weightage;
    
    /**
     * For example, tm 1430 and time_at_dest 20 give 1440-1430+20 = 30 minutes.
     */
    public int getJourneyTimeInMinFromCurrentTime(){
    	if(time_at_dest < tm){
    		return (24*60-tm+time_at_dest);
    	}
    	else{
    		return (time_at_dest - tm);
    	}
    }
    public int getJourneyTimeInMinFromSrcTime(){
    	if(time_at_dest < time_at_src){
    		return (24*60-time_at_src+time_at_dest);
    	}
    	else{
    		return (time_at_dest - time_at_src);
    	}
    }
    public String getJourneyTimeInStringFromCurrentTime(){
    	int journeyMin = getJourneyTimeInMinFromCurrentTime();
    	int h = journeyMin/60;
    	int m = journeyMin%60;
    	String str="";
    	if (h>0)
    		str=str+h+"hr ";
    	if(m>0)
    		str =str+m+"min";
    	return str.trim();
    }
    public String getJourneyTimeInStringFromSrcTime(){
    	int journeyMin = getJourneyTimeInMinFromSrcTime();
    	int h = journeyMin/60;
    	int m = journeyMin%60;
    	String str="";
    	if (h > 0)
    		str = str+h+"hr ";
    	if(m>0)
    		str = str+m+"min";
    	return str.trim();
    }
    
    /**
     * Two routes match when their times, switches, weightage and leg count agree and their legs
     * pair up by train number in the same order. src, dest, tm, fare and viaroute are ignored, and
     * tdVector must be non-null on both.
     */
    public boolean isEqual(TrainRoute3 trainRoute){
    	boolean ret = false;
    	if((time_at_src == trainRoute.time_at_src) && (time_at_dest == trainRoute.time_at_dest) && (switches == trainRoute.switches) && (weightage == trainRoute.weightage) && (tdVector.size() == trainRoute.tdVector.size())){
    		ret = true;
    		for(int i=0; i < tdVector.size(); i++){
    			if(tdVector.elementAt(i).trainumber != trainRoute.tdVector.elementAt(i).trainumber){
    				ret = false;
    				break;
    			}
    		}
    	}
    	return ret;
    }
    
    /**
     *  Prints the route and the details of each of its trains.
     */
    public void print(){
    	System.out.println("====================================================");
    	// Refills every leg from its trace, passing a null caller object, so platforms and stops
    	// are filled in before they are printed.
    	setTrainDetails(null);
    	for(int i=0; i < tdVector.size(); i++){
       		tdVector.elementAt(i).print();
    	}
    	System.out.println("====================================================");
    }
    
    public void setTrainDetails(Object thisObj){
    	for(int i = 0; i < tdVector.size(); i++){
    		tdVector.elementAt(i).setTrainDetails(thisObj);
    	}
    }
}
