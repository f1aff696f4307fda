/*
 * Holds string constants shared across the app: resource paths under one root folder, server
 * endpoint URLs built on SERVER, local asset page URLs, operation names, analytics event keys and
 * fare labels. Every field is a static final String set from a constant expression, so the Java
 * compiler copies the values into each class that uses them, and a change here needs those classes
 * recompiled too. Most endpoint constants end in "?" or "=", and callers finish the URL by
 * appending query text.
 */
package com.welverix.mindicator;

public class TextDef {

	/**
	 * Prefix for the resource paths below, e.g. images_resource_path resolves to "mumbai/images/".
	 */
	public static final String RESOURCE_ROOT = "mumbai";
	public static final String images_resource_path = RESOURCE_ROOT + "/images/";
	public static final String rail_root_path = RESOURCE_ROOT + "/local/";
	/**
	 * Unlike rail_root_path, this path has no trailing slash, so anything appended needs its own
	 * separator.
	 */
	public static final String sdr_resource_path = RESOURCE_ROOT + "/local/sdr";
	/**
	 * Not under RESOURCE_ROOT; TermsAndConditionsUI opens it through MuloUtil.getResourceStream.
	 */
	public static final String terms_resource_path = "TC.txt";
	public static final String SERVER = "https://server.example/";
	/**
	 * Holds the same value as SERVER, and none of the constants in this file build on this one.
	 */
	public static final String HTTPS_SERVER = "https://server.example/";
	
	public static final String dataupdatecheck_url = SERVER
			+ "dataupdatecheck?";

	public static final String regcheck_url = SERVER + "regcheck?";
	public static final String write_us_url = SERVER + "writeus?";
	public static final String monoalerts_url = SERVER + "monoalerts?";
	public static final String metroalerts_url = SERVER + "metroalerts?";
	public static final String metrorecharge_url = SERVER + "mumbaimetrorecharge?";
	public static final String get_rail_ticket_fare_url = SERVER + "getrailticketfare?";

	/**
	 * No trailing "?", so a caller adding parameters must supply the separator itself.
	 */
	public static final String get_station_url = SERVER + "getstation";
	public static final String alerts_json_url = SERVER + "getnewsalerts?";
	public static final String getalertsjson_url = SERVER + "getalertsjson?";
	public static final String feedback_url = SERVER + "feedback";
	public static final String indian_rail_url = SERVER + "indianrailurl?";
	public static final String indian_rail_spot_url = SERVER + "indianrailspot?";
	public static final String indian_rail_mumbai_db_update_url = SERVER
			+ "updateirmumbaidb?";
	public static final String indian_rail_verify_url = SERVER
			+ "indianrailverify?";
	public static final String indian_rail_central_railway_alerts_url = SERVER
			+ "indianrailwayalertscentral?";
	public static final String indian_rail_western_railway_alerts_url = SERVER
			+ "indianrailwayalertswestern?";
	/**
	 * These two are operation names, not URLs, even though they sit among the endpoints.
	 */
	public static final String indian_rail_operation_get_pnr_url = "GET_PNR_URL";
	public static final String indian_rail_operation_get_irctc_website_url = "GET_IRCTC_WEBSITE_URL";
	/**
	 * Already carries the requesttype parameter; appending a PNR completes it, e.g. appending
	 * "123" ends the URL with "&pnr=123".
	 */
	public static final String irplugingetpnr_url = SERVER
			+ "irplugingetpnr?requesttype=firstrequest&pnr=";
	/**
	 * Already ends with the v=1 parameter, so any further parameters must start with "&".
	 */
	public static final String getmetrofarejson_url = SERVER
			+ "getmetrofarejsonservlet?" + "v=1";
	public static final String online_reg_url = SERVER
			+ "registermindicatoronlinev2?";
	public static final String bus_timings_url = SERVER + "acbustimings.jsp?";
	public static final String video_ad_counter_url = SERVER
			+ "videoadcounterservlet?";
	public static final String video_ad_error_report_url = SERVER
			+ "videoaderrorreportservlet?";
	/**
	 * Ends at buildid=, so the caller appends the build id directly.
	 */
	public static final String upgrade_url = SERVER
			+ "upgradecheck.jsp?buildid=";
	public static final String java_network_settings_url = SERVER
			+ "javanetworksettings.xhtml?";
	public static final String jobs_url = SERVER + "jobs?";
	public static final String manoranjan_url = SERVER + "manoranjan?";
	/**
	 * Text appended here becomes the value of the near parameter.
	 */
	public static final String movies_url = SERVER + "movies2?&near=";
	public static final String picnic_spots_url = SERVER + "picnicspots?";
	public static final String property_url = SERVER + "property?";
	public static final String womensafetyinstructions_url = SERVER
			+ "womensafetyinstructions.jsp";
	public static final String savetrainchatuserprofile_url = SERVER
			+ "savetrainchatuserprofile?";
	/**
	 * Opened by TermsAndConditionsUI.onTermsUrlClicked after passing through
	 * WelverixNetworkAPI.getWelverixUrlString.
	 */
	public static final String terms_url = SERVER + "terms.jsp";
	public static final String chat_url = SERVER + "chat?";
	public static final String chatreport_url = SERVER + "chatreport?";
	public static final String classifieds_url = SERVER + "classifieds?&action=";
	public static final String contactus_url = SERVER + "contactus";
	public static final String online_services_url = SERVER
			+ "onlineservices.jsp?";
	public static final String send_train_position_url = SERVER
			+ "sendtrainpositionservlet";
	public static final String get_train_position_url = SERVER
			+ "gettrainpositionservlet";
	public static final String mapnavigationurl = SERVER + "gma?";
	public static final String taxibooking_url = SERVER + "taxibooking?";
	public static final String get_ads_url = SERVER + "getads?";
	public static final String install_home_page = SERVER + "install.jsp?";
	public static final String get_num_and_maps_data = SERVER
			+ "getnumandmap?";
	public static final String get_map_url = SERVER
			+ "getmapsurl?near=";
	public static final String mumbai_google_maps_url = SERVER
			+ "getmumbaigooglemaps.jsp?location=";

	public static final String more_trains_url = SERVER + "moretrains.jsp?";
	/**
	 * Points at an external geocoding service rather than SERVER.
	 */
	public static final String get_location_search_result_url = "http://maps.googleapis.com/maps/api/geocode/xml?";
	
	//metro fare url
	public static final String metrofare_url = "file:///android_asset/metrofare/metrofare.html";
	//mono fare url
	public static final String monofare_url = "file:///android_asset/monofare/monofare.html";
	//shareauto url
	public static final String shareauto_url = "file:///android_asset/shareauto/shareauto.html";
	/**
	 * Unlike the asset page URLs around it, this one goes to SERVER, with a path segment and no
	 * query marker.
	 */
	public static final String shareauto_senduserdata_url = SERVER + "shareauto/senduserdata";
	//sodexo url
	public static final String sodexo_url = SERVER + "sodexowap?";
	//tour guide url
	public static final String tourguide_url = "file:///android_asset/tourguide/tourguide.html";
	//safety url
	public static final String safetyhowitworks_url = "file:///android_asset/safety/safetyhowitworks.html";
	//rename bus stop url
	public static final String rename_bus_stop_url = SERVER + "renamebusstop?";
	/**
	 * Ends at mobilenumber=, so the number is appended directly.
	 */
	public static final String get_online_pin_url = SERVER+ "getonlinepin?mobilenumber=";
	//get map only by geocodes
	public static final String get_map_only_by_geocodes_url = "http://maps.example/gm?gc=";	
	//jobs urls
	public static final String jobformsubmission_url = SERVER + "jobsformsubmitservlet?";
	//mega block info
	public static final String mega_block_info_url = SERVER + "megablockinfo.jsp?";
	//rail map file
	public static final String rail_map_file_url = "file:///android_asset/mumbai/local/railmap/railmap_welverix.html";
	//emergency file
	public static final String emergency_url = "file:///android_asset/emergency/emergency.html";
		
	//analytics strings
	public static final String ANALYTICS_NOTIFICATION = "ANALYTICS_NOTIFICATION";
	/**
	 * Each analytics key's value is identical to its name, so the string sent matches the
	 * identifier used in code.
	 */
	public static final String ANALYTICS_FIREBASE_NOTIFICATION = "ANALYTICS_FIREBASE_NOTIFICATION";
	public static final String ANALYTICS_DISPLAY = "ANALYTICS_DISPLAY";
	public static final String ANALYTICS_CLICK = "ANALYTICS_CLICK";
	public static final String ANALYTICS_RAIL_WIRE_WIFI_CONNECTED = "ANALYTICS_RAIL_WIRE_WIFI_CONNECTED";
	public static final String ANALYTICS_RAIL_WIRE_WIFI_NOTIFICATION = "ANALYTICS_RAIL_WIRE_WIFI_NOTIFICATION";
	public static final String ANALYTICS_UPCOMING_TRAINS_WIFI_NOTIFICATION = "ANALYTICS_UPCOMING_TRAINS_WIFI_NOTIFICATION";
	public static final String ANALYTICS_UPCOMING_TRAINS_NOTIFICATION = "ANALYTICS_UPCOMING_TRAINS_NOTIFICATION";
	/**
	 * Capitalized like the analytics keys but built on SERVER like the endpoints above.
	 */
	public static final String GET_CHANNEL_HTML_URL = SERVER+"getchannelhtmlservlet?";
	public static final String GET_CHANNEL_TOKEN_URL = SERVER+"channelapigettokenservlet?";
	
	//taxi fare stuff
	public static final String taxi_fare= " TAXI FARE";
	/**
	 * Each fare label starts with a space, so appending it to other text leaves a gap, e.g. "X" +
	 * taxi_day_fare gives "X TAXI - DAY FARE".
	 */
	public static final String taxi_day_fare= " TAXI - DAY FARE";
	public static final String taxi_night_fare= " TAXI - MID NIGHT FARE";
	
	//auto fare stuff
	public static final String auto_fare= " AUTO FARE";
	/**
	 * The auto labels use the same leading-space form as the taxi ones.
	 */
	public static final String auto_day_fare= " AUTO - DAY FARE";
	public static final String auto_night_fare= " AUTO - MID NIGHT FARE";

}
