/*
 * Gathers constants shared across the app: SMS subscription settings and texts, alert and status
 * messages, and string keys used to store and pass values. Most members are final, but a few
 * static fields stay writable and are shared by all code in the process, so a change made anywhere
 * is seen everywhere. Every value is set when the class first loads, and no member depends on the
 * order of calls.
 */
package com.welrimex.app;

import java.util.Calendar;

public class UIController {
	public static final String GOOGLE_SMS_CHANNEL_NUM = "+919870807070";
	public static final String GOOGLE_SMS_CHANNEL_SUB_INTENT = "gsms";
	public static final String GOOGLE_SMS_CHANNEL_SUB_SMS = "follow +m-indicator";
	public static final String GOOGLE_SMS_CHANNEL_UNSUB_SMS = "OFF +m-indicator";
	public static final String SENT = "android.telephony.SmsManager.STATUS_ON_ICC_SENT";

	public final static String AUTO = "AUTO";
	public final static String TAXI = "TAXI";

	/**
	 * This field has no initializer, so it stays null until some code assigns it, and readers must
	 * allow for that.
	 */
	public static String DIRECTORY;

	/**
	 * Starts false and is shared process-wide; it is not volatile, so a write from one thread is
	 * not guaranteed to be seen by another.
	 */
	public static boolean isHomeUIDisplayed = false;

	public static final String SELECT_AREA_ALERT = "Next: Select 'My AREA' to get alerts and Ads from your area.";
	public static final String EXIT_ALERT = "Do you want to Exit?";
	/**
	 * Compile-time concatenation makes this one constant, and each \n\n puts a blank line between
	 * its paragraphs.
	 */
	public static final String GOOGLE_CHANNEL_SUB_ALERT = "Do you want to receive FREE SMS alerts of Railway Mega blocks from m-Indicator?"
			+ "\n\nONE SMS WILL BE SENT."
			+ "\n\nIf you are registered in NDNC  (National Do Not Call) registry , to receive SMS, send SMS 'START 6' to 1909 .";

	public static final String SMS_REGISTRATION_ALERT = "One SMS will be sent for registration."
			+ "National SMS charges applicable.";
	public static final String trying_online_reg = "Trying online registration";
	public static final String registration_failed = "Registration failed";
	public static final String registration_failed_msg = "Registration SMS sending failed. Please check your phone balance.";
	public static final String registration_successful = "Registration successful";

	/**
	 * Set once when the class loads, so it holds that moment's date and time rather than the time
	 * of each read; being one shared mutable instance, any set call on it changes it for every
	 * user.
	 */
	public static Calendar c = Calendar.getInstance();

	public static final String MY_AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	/**
	 * selected_city, selected_transport and selected_meter_reading are not final, so reassigning
	 * one changes the key that every later lookup uses.
	 */
	public static String selected_city = "selected_city";
	public static String selected_transport = "selected_transport";
	public static final String selected_route = "selected_route";
	public static final String selected_direction = "selected_direction";
	public static final String selected_direction_end_stations = "selected_direction_end_stations";
	public static final String selected_station = "selected_station";
	public static final String you_are_at = "you_are_at";
	public static final String selected_train_string = "selected_train_string";
	public static final String selected_train_time = "selected_train_time";
	public static final String job_header = "job_header";
	public static final String jobid = "jobid";
	public static final String employeremail = "employeremail";
	public static String selected_meter_reading = "selected_meter_reading";

	// MSRTC keys
	public final static String msrtc_source_stop = "msrtc_source_stop";
	/**
	 * Each key's value matches its own name, so the keys stay distinct; a new key must not reuse
	 * an existing value or the two would refer to the same entry.
	 */
	public final static String msrtc_source_stop_index = "msrtc_source_stop_index";
	public final static String msrtc_des_code = "msrtc_des_code";
	public final static String msrtc_bus_code = "msrtc_bus_code";
	public final static String msrtc_route_code = "msrtc_route_code";
	public final static String msrtc_src_code = "msrtc_src_code";
	public final static String msrtc_startingTime = "msrtc_startingTime";
	public final static String msrtc_stop_district = "msrtc_stop_district";
	public final static String msrtc_stop_taluka = "msrtc_stop_taluka";
	public final static String msrtc_routerawdata = "msrtc_routerawdata";
	public final static String msrtc_busType = "msrtc_busType";
	public final static String msrtc_busServiceNumber = "msrtc_busServiceNumber";
	public final static String msrtc_stop_code = "msrtc_stop_code";
	public final static String msrtc_stopCodesarrayList = "msrtc_stopCodesarrayList";
	public final static String msrtc_stop_index = "msrtc_stop_index";

	public static final String uid_key = "uid";
	public static final String registered_buid_id_key = "registered_build_id_key";
	public static final String deviceid_key = "deviceid";
	public static final String PREFS_NAME = "m-indicator";
	public static final String my_area_key = "myarea";
	public static final String is_google_sms_sub_key = "isgoogsmssub";

	public static final String source_stn = "source_stn";
	public static final String destination_stn = "destination_stn";

	public static final String bus_number = "bus_number";
	public static final String bus_route_mark1 = "bus_number_mark1";
	public static final String bus_route_mark2 = "bus_number_mark2";
	public static final String bus_stop1 = "bus_stop1";
	public static final String iscallfromFav = "iscallfromfav";
	public static final String bus_stop2 = "bus_stop2";

	public static final String subscribe_megablock_sms_alerts = "SUBSCRIBE MEGABLOCK SMS ALERTS";
	public static final String unsubscribe_megablock_sms_alerts = "UNSUBSCRIBE MEGABLOCK SMS ALERTS";
	/**
	 * Unlike most keys here, this value has no underscores, so it must be used exactly as written.
	 */
	public static final String busstopuserstanding="busstopuserstanding";
}
