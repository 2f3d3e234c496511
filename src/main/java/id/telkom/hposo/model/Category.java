/*
 * Holds the column names of the POI category table and fixed id strings for POI categories, flight
 * classes, airport codes, airlines and passenger titles. It builds hard-coded option lists from
 * these ids. Each list entry is a map with two keys: _ID holds the value and NAME holds the label
 * to show. Airport's list uses the same shape. None of the builders reads a database. Each call
 * returns a new list in a fixed order.
 */
package id.telkom.hposo.model;

import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Category implements BaseColumns {
	public static String ID = "poicat_ID";
	/**
	 * This hides the inherited BaseColumns._ID with the same "_id" text. It serves as the value
	 * key in every map built here.
	 */
	public static String _ID = "_id";
	public static String NAME = "cat_Name";
	public static String PARENT = "cat_Parent";
	public static String ORDER_ID = "order_id";
	public static String TABLE_NAME = "tblpoicategory";
	/**
	 * The top-level POI category ids are kept as strings because they become values of String
	 * maps.
	 */
	public static String CATID_EVENT = "53";
	public static String CATID_REST = "55";
	public static String CATID_HOTEL = "52";
	public static String CATID_SHOP = "54";
	public static String CATID_LEISURE = "11";
	public static String CATID_TRANSPORTATION = "60";
	public static String CATID_HEALTH = "56";
	public static String CATID_FINANCE = "76";
	public static String CATID_PUBLIC = "58";
	public static String CATID_RELIGI = "59";
	public static String CATID_NEWS = "61";
	public static String CATID_TOUR = "62";
	/**
	 * These are sub-category ids. None of the list builders in this class uses them.
	 */
	public static String CATID_EVENT_MODERN = "10011";
	public static String CATID_EVENT_TRADISIONAL = "10012";
	public static String CATID_EVENT_OTHERS = "10013";
	public static String CATID_REST_TRADISIONAL = "30010";
	public static String CATID_REST_WESTERN = "30020";
	public static String CATID_REST_CHINESE = "30030";
	public static String CATID_REST_OTHERS = "30040";
	public static String CATID_HOTEL_5 = "50010";
	public static String CATID_HOTEL_4 = "50020";
	public static String CATID_HOTEL_3 = "50030";
	public static String CATID_HOTEL_JASMINE = "50040";
	public static String CATID_SHOP_MALL = "80010";
	public static String CATID_SHOP_MARKET = "80020";
	public static String CATID_SHOP_FO = "80030";
	public static String CATID_SHOP_DISTRO = "80040";

	/**
	 * These are the values offered by getFlightCategory. The labels shown differ from them, for
	 * example economy is shown as "Economy Class".
	 */
	public static String CATID_ECONOMY = "economy";
	public static String CATID_BUSSINES = "bussines";
	public static String CATID_FIRST = "first";

	/**
	 * These are airport codes. getLocationCategory offers only four of them: CGK, BDO, KOE and
	 * DPS.
	 */
	public static String CATID_JAKARTA = "CGK";
	public static String CATID_DENPASAR = "DPS";
	public static String CATID_SURABAYA = "SUB";
	public static String CATID_MAKASAR = "UPG";
	public static String CATID_MEDAN = "MES";
	public static String CATID_KUPANG = "KOE";
	public static String CATID_BANDUNG = "BDO";

	/**
	 * These are airline values. getAirlineCategory does not use them and returns only a
	 * placeholder.
	 */
	public static String CATID_LION = "lionair";
	public static String CATID_CITILINK = "citilink";
	public static String CATID_MERPATI = "merpati";
	public static String CATID_SRIWIJAYA = "sriwijaya";
	public static String CATID_AIRASIA = "airasia";
	public static String CATID_GARUDA = "garuda";

	/**
	 * These are title values. getTitleCategory offers Mr. and Mrs., and CATID_MS is not in that
	 * list.
	 */
	public static String CATID_MR = "Mr.";
	public static String CATID_MRS = "Mrs.";
	public static String CATID_MS = "Ms.";

	/**
	 * Returns nine entries in display order, starting with Food & Drink. The transportation, news
	 * and tour ids are not included.
	 */
	public List<Map<String, String>> getAllCategory() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> category = new HashMap<String, String>();
		category.put(_ID, CATID_REST);
		category.put(NAME, "Food & Drink");
		list.add(category);
		category = new HashMap<String, String>();
		category.put(_ID, CATID_SHOP);
		category.put(NAME, "Shopping");
		list.add(category);
		category = new HashMap<String, String>();
		category.put(_ID, CATID_HOTEL);
		category.put(NAME, "Hotels");
		list.add(category);
		category = new HashMap<String, String>();
		category.put(_ID, CATID_EVENT);
		category.put(NAME, "Attraction");
		list.add(category);
		category = new HashMap<String, String>();
		category.put(_ID, CATID_LEISURE);
		category.put(NAME, "Leisure");
		list.add(category);
		category = new HashMap<String, String>();
		category.put(_ID, CATID_HEALTH);
		category.put(NAME, "Healthcare");
		list.add(category);
		category = new HashMap<String, String>();
		category.put(_ID, CATID_FINANCE);
		category.put(NAME, "Finance");
		list.add(category);
		category = new HashMap<String, String>();
		category.put(_ID, CATID_PUBLIC);
		category.put(NAME, "Public Service");
		list.add(category);
		category = new HashMap<String, String>();
		category.put(_ID, CATID_RELIGI);
		category.put(NAME, "Religious");
		list.add(category);
		return list;
	}

	/**
	 * Returns three entries whose ids are the lower-case class words from CATID_ECONOMY,
	 * CATID_BUSSINES and CATID_FIRST.
	 */
	public List<Map<String, String>> getFlightCategory() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> category = new HashMap<String, String>();
		category.put(_ID, CATID_ECONOMY);
		category.put(NAME, "Economy Class");
		list.add(category);
		category = new HashMap<String, String>();
		category.put(_ID, CATID_BUSSINES);
		category.put(NAME, "Bussines Class");
		list.add(category);
		category = new HashMap<String, String>();
		category.put(_ID, CATID_FIRST);
		category.put(NAME, "First Class");
		list.add(category);
		return list;
	}

	public List<Map<String, String>> getAirlineCategory() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> category = new HashMap<String, String>();
		// The single placeholder uses the string "null" as its id, matching the placeholder that
		// Airport puts at the top of its list.
		category.put(_ID, "null");
		category.put(NAME, "No Airline Available");
		list.add(category);
		return list;
	}

	/**
	 * The order is fixed as Jakarta, Bandung, Kupang, Denpasar. Each id is the airport code, not a
	 * city name.
	 */
	public List<Map<String, String>> getLocationCategory() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> category = new HashMap<String, String>();
		category.put(_ID, CATID_JAKARTA);
		category.put(NAME, "Jakarta");
		list.add(category);
		category = new HashMap<String, String>();
		category.put(_ID, CATID_BANDUNG);
		category.put(NAME, "Bandung");
		list.add(category);
		category = new HashMap<String, String>();
		category.put(_ID, CATID_KUPANG);
		category.put(NAME, "Kupang");
		list.add(category);
		category = new HashMap<String, String>();
		category.put(_ID, CATID_DENPASAR);
		category.put(NAME, "Denpasar");
		list.add(category);
		return list;
	}

	/**
	 * For titles the id and the label are the same text, so the value stored equals the value
	 * shown.
	 */
	public List<Map<String, String>> getTitleCategory() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> category = new HashMap<String, String>();
		category.put(_ID, CATID_MR);
		category.put(NAME, "Mr.");
		list.add(category);
		category = new HashMap<String, String>();
		category.put(_ID, CATID_MRS);
		category.put(NAME, "Mrs.");
		list.add(category);
		return list;
	}

	/**
	 * These request-type and trip-kind constants are final. The String fields above are not final,
	 * so any code can reassign them.
	 */
	public static final int BOOKING_FLIGHT = 90021;
	public static final int BOOKING_HOTEL = 90010;
	public static final String ONE_WAY_TRIP = "oneWay";
	public static final String ROUND_TRIP = "roundTrip";
}
