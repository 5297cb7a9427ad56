package sct.config;

/**
 * Addresses and switches. The service addresses are settings: each reads a system property and
 * may be set in code, so that a run can point the clients at another server.
 */
public final class Constants {
	/** The store's page for an app, up to its package id. */
	public static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
	/** Where the weather icons are fetched from, icon name appended. No default host is known. */
	public static String BASE_URL = System.getProperty("sct.icons.url", "");
	/** Geocoding service (JSON answer for latlng=latitude,longitude). */
	public static String GEOCODE_URL = System.getProperty("sct.geocode.url",
			"https://maps.googleapis.com/maps/api/geocode/json");
	/** Weather service (YQL query over the weather feed, JSON answer). */
	public static String WEATHER_URL = System.getProperty("sct.weather.url",
			"https://query.yahooapis.com/v1/public/yql");
	/** Live weather refresh for a cached place; off shows the strings saved by the last one. */
	public static boolean LIVE_WEATHER = Boolean.parseBoolean(System.getProperty("sct.weather.live",
			"true"));
}
