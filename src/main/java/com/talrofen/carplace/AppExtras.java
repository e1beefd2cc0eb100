/*
 * Holds shared string constants. Some are keys for values kept through Settings: map state,
 * coordinates, help flags, photo, analytics registration and server addresses. Others are action
 * and parameter names sent in analytics events. A key must not change, or values saved under the
 * old string are no longer found.
 */
package com.talrofen.carplace;

public final class AppExtras {
	/**
	 * AboutActivity sets this to false in onCreate.
	 */
	public final static String FIRST_LOAD = "FIRST_LOAD";
	/**
	 * Holds a GoogleMap map-type int; ActionBar writes only the normal or satellite value.
	 */
	public final static String MAP_TYPE = "MAP_TYPE";
	public final static String MAP_ZOOM = "MAP_ZOOM";
	public final static String LAST_LAT = "LAST_LAT";
	public final static String LAST_LNG = "LAST_LNG";
	public final static String DATA = "DATA";
	public final static String MARKER = "MARKER";
	
	public static final String HELP1 = "HELP1";
	public static final String HELP2 = "HELP2";
	public static final String HELP3 = "HELP3";
	
	public final static String PARK_LAT = "PARK_LAT";
	public final static String PARK_LNG = "PARK_LNG";
	
	public static final String PHOTO = "PHOTO";
	
	// analytics
	public static final String ANALYTICS_ENABLED = "ANALYTICS_ENABLED";
	/**
	 * An empty value makes Connector post to the register endpoint instead of the profile
	 * endpoint.
	 */
	public static final String ANALYTICS_KEY = "ANALYTICS_KEY";
	public static final String ANALYTICS_REGISTERED = "ANALYTICS_REGISTERED";
	/**
	 * Base address read by Connector, which falls back to a built-in default when nothing is
	 * stored.
	 */
	public static final String STATS_SERVER = "STATS_SERVER";
	
	// directions service, whose answer ModelRoute holds
	public static final String DIRECTIONS_SERVER = "DIRECTIONS_SERVER";
	
	// basic actions
	public final static String A_SPLASH = "Splash";
	public final static String A_MAP = "Map";
	public final static String A_IMAGE = "Image";
	public final static String A_NAVIGATION = "Navigation";
	public final static String A_ABOUT = "About";
	public final static String A_DEMO = "Demo";
	public final static String A_PARKING = "Parking";
	
	// main
	public static final String A_LocationChange = "LocationChange";
	public static final String A_ScreenChange = "ScreenChange";
	public static final String A_START = "Started";
	public static final String A_FINISH = "Finished";
	
	// map
	public static final String A_OnAction = "OnAction";
	
	// etc
	public static final String A_AppStatusChange = "AppStatusChange";
	
	// params values
	public static final String A_WITH_PHOTO = "Photo";
	public static final String A_WITHOUT_PHOTO = "No photo";
	
}
