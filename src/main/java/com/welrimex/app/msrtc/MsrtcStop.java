package com.welrimex.app.msrtc;

/**
 * Each _mr field falls back to the plain value when no translation exists.
 */
public class MsrtcStop
{
	public String stopName;			//as in DataBase
	public String taluka;			//as in Data Base
	public String district;			//as in Data Base
	public String stopName_mr;		
	public String taluka_mr;
	public String district_mr;
}
