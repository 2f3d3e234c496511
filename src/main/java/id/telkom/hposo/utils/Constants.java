/*
 * Holds the app-wide constants as static finals, all fixed when the class loads: BASE_URL is read
 * once from a system property, and every endpoint and image folder is that base plus a fixed path,
 * so changing the property after first use changes nothing. Some URLs end in a slash, a question
 * mark or an equals sign because callers append a further segment, a query string or a key value.
 */
package id.telkom.hposo.utils;

/**
 * Preference keys, list markers, the payment token and every backend URL. All URLs are built from one base URL, read from
 * the system property "hposo.base.url" (the start command and the tests point it at the local server).
 */
public class Constants {

	/**
	 * The value must end with a slash, because each path below is appended directly; without it
	 * the host and the path run together.
	 */
	public static final String BASE_URL = System.getProperty("hposo.base.url", "http://localhost:8080/");
	/** The token sent with the booking and the Mandiri payment requests; the system property "hposo.payment.token" overrides it. */
	public static final String PAYMENT_TOKEN = System.getProperty("hposo.payment.token", "1234567812341234123412345678");

	public static final String PREFS_CITYGUIDE = "cityguide-prefs";
	public static final String PREFS_MY_LAT = "my-lat";
	public static final String PREFS_MY_LONG = "my-long";

	public static final String LIST_SECTION = "section";
	public static final String LIST_ENTRY = "entry";

	/**
	 * Index 0 is Jan and 11 is Dec, so a 1-based month number must be lowered by one first: month
	 * 3 used as the index gives Apr.
	 */
	public static final String[] SHORT_STRING_MONTH = { "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
			"Sep", "Oct", "Nov", "Dec" };
	public static final String[] FB_PERMISSIONS = { "publish_actions" };

	/**
	 * Both POI image constants hold the same folder path, so either one gives the same full URL
	 * for an appended file name.
	 */
	public static final String POI_DETAIL_IMAGE_URL = BASE_URL + "images/poi/";
	public static final String POI_IMAGE_URL = BASE_URL + "images/poi/";
	public static final String FEATURE_IMAGE_URL = BASE_URL + "images/feature/";
	public static final String STREAM_RADIO_URL = BASE_URL + "stream/";

	// POI sync and lists
	public static final String JSON_UPDATE_CATEGORY_URL = BASE_URL + "api/poi/categories?key=";
	public static final String JSON_UPDATE_URL = BASE_URL + "api/poi/update?format=json";
	public static final String JSON_POPULAR_URL = BASE_URL + "api/poi/popular";
	public static final String JSON_CATEGORY_URL = BASE_URL + "api/category";
	public static final String JSON_CITY_URL = BASE_URL + "api/city";

	// POI detail, gallery, reviews
	public static final String JSON_POI_RDC_URL = BASE_URL + "api/poi/rdc/";
	/**
	 * Ends in a slash like the gallery path below, so the caller's segment is appended as the last
	 * part of the path.
	 */
	public static final String JSON_POI_MDM_URL = BASE_URL + "api/poi/mdm/";
	public static final String JSON_IMAGE_GALLERY_URL = BASE_URL + "api/poi/gallery/";
	/**
	 * Ends in a question mark so the caller's query parameters follow directly, without their own
	 * separator.
	 */
	public static final String JSON_TIPS_URL = BASE_URL + "api/tips?";
	public static final String JSON_POST_TIPS_URL = BASE_URL + "api/tips/post";
	/**
	 * These two already carry a query string, so any parameter added to them joins with an
	 * ampersand, not a question mark.
	 */
	public static final String JSON_LAST_SHOUT_URL = BASE_URL + "api/shout/last?format=json";
	public static final String JSON_LAST_CHECKIN_URL = BASE_URL + "api/checkin/last?format=json";

	// home screen
	public static final String JSON_HOMEPAGE_SLIDER = BASE_URL + "api/home/slider";
	public static final String JSON_HOMEPAGE_FEATURE = BASE_URL + "api/home/feature";
	public static final String JSON_FEATURED_URL = BASE_URL + "api/featured?format=json";
	/**
	 * Carries units=metric already, so more parameters join with an ampersand.
	 */
	public static final String WEATHER_URL = BASE_URL + "api/weather?units=metric";

	// other content screens
	public static final String JSON_ABOUT_URL = BASE_URL + "api/about?format=json";
	public static final String JSON_TICKET_URL = BASE_URL + "api/ticket?format=json";
	public static final String JSON_TRANSPORT_URL = BASE_URL + "api/transport?format=json";
	public static final String JSON_RENTAL_URL = BASE_URL + "api/rental?format=json";
	public static final String JSON_NEWS_PROMO_URL = BASE_URL + "api/news?format=json";
	public static final String JSON_RADIO_URL = BASE_URL + "api/radio";
	public static final String TWITTER_TRAFFIC_URL = BASE_URL + "api/traffic";

	// account
	public static final String JSON_REGISTER_URL = BASE_URL + "api/register";
	public static final String JSON_LOGIN_URL = BASE_URL + "api/login";

	// online trips
	public static final String JSON_TRIP_GET_ID = BASE_URL + "api/trip/list/";
	/**
	 * Both trip paths end in a slash so a further segment is appended directly.
	 */
	public static final String JSON_TRIP_GET_LIST_TRIP = BASE_URL + "api/trip/itinerary/";

	// flights, booking, payment
	public static final String JSON_SEARCH_AIRLINE_URL = BASE_URL + "api/flight/airlines";
	public static final String JSON_SEARCH_FLIGHT_URL = BASE_URL + "api/flight/search";
	public static final String JSON_BUILD_PNR = BASE_URL + "api/flight/pnr";
	public static final String JSON_BOOKING_FLIGHT_URL = BASE_URL + "api/flight/booking";
	public static final String JSON_REQUEST_FORM_MANDIRI_URL = BASE_URL + "api/payment/mandiri/form";
	public static final String JSON_REQUEST_POST_MANDIRI_URL = BASE_URL + "api/payment/mandiri/pay";
}
