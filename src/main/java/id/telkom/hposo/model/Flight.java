/*
 * Searches flights, lists the airlines serving a route and lists baggage options for a chosen
 * flight, each by posting form parameters through Utils.getHttpPostResult and parsing the JSON
 * reply. getList reads the route summary once and hands the route date and airports, with each
 * priced departure result, to extract, which fills a Flight through its setters.
 * getAirlineCategory and buidPNR instead return id/label maps keyed by Category._ID and
 * Category.NAME, adding a single placeholder entry when parsing fails. getDrawableAirline turns an
 * airline display name into a drawable resource for showing a Flight.
 */
package id.telkom.hposo.model;

import android.content.Context;
import android.provider.BaseColumns;
import android.util.Log;

import id.telkom.hposo.R;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Flight implements BaseColumns {
	/**
	 * These strings equal the JSON keys that extract reads, but extract uses literals, so editing
	 * a constant does not change parsing.
	 */
	public final static String ADULT_FARE = "adult_fare";
	public final static String AIRLINE_NAME = "airline_name";
	public final static String ARRIVAL_TIME = "arrival_time";
	public final static String CHILD_FARE = "child_fare";
	public final static String CLASS = "class";
	public final static String DEPART_TIME = "depart_time";
	public final static String ERROR = "error";
	public final static String FLIGHT_NUMBER = "flight_number";
	public final static String FTID = "ftid";
	public final static String INFANT_FARE = "infant_fare";
	public final static String MESSAGE = "message";
	public final static String SEAT = "seat";
	public final static String TOTAL_FARES = "total_fares";
	public final static String TRANSITS = "transits";
	public final static String TRIP_TYPE = "trip_type";
	public final static String ARRIVAL_DATE = "date";
	public final static String AIRPORT_CODE = "airport_iata";
	
	/**
	 * Fields are package-private; with the no-arg constructor the int fares and seat start at 0
	 * and the rest at null until extract sets them.
	 */
	int adult_fare;
	String airline_name;
	String arrival_time;
	int child_fare;
	String class_flight;
	String depart_time;
	String error;
	String flight_number;
	String ftid;
	int infant_fare;
	String message;
	int seat;
	int total_fares;
	/**
	 * Transit details stay as the raw JSON array from the reply and are not parsed into objects.
	 */
	JSONArray transits;
	String trip_type;
	/**
	 * Holds the route-level "date" from result_summary.dep_route, so every Flight from one search
	 * shares it.
	 */
	String arrival_date;
	/**
	 * Both airport codes come from the route summary, not from the individual result, so they are
	 * identical across a search.
	 */
	String arrival_airport_code;
	String depart_airport_code;
	
	/**
	 * The arrival airport code comes before the depart airport code here; swapping the arguments
	 * silently reverses the route.
	 */
	public Flight(int adult_fare, String airline_name, String arrival_time,
			int child_fare, String class_flight, String depart_time,
			String error, String flight_number, String ftid, int infant_fare,
			String message, int seat, int total_fares, JSONArray transits,
			String trip_type, String arrival_date,String arrival_airport_code,String depart_airport_code) {
		this.adult_fare = adult_fare;
		this.airline_name = airline_name;
		this.arrival_time = arrival_time;
		this.child_fare = child_fare;
		this.class_flight = class_flight;
		this.depart_time = depart_time;
		this.error = error;
		this.flight_number = flight_number;
		this.ftid = ftid;
		this.infant_fare = infant_fare;
		this.message = message;
		this.seat = seat;
		this.total_fares = total_fares;
		this.transits = transits;
		this.trip_type = trip_type;
		this.arrival_date = arrival_date;
		this.arrival_airport_code = arrival_airport_code;
		this.depart_airport_code = depart_airport_code;
	}

	/**
	 * Used by extract, which fills the object through the setters.
	 */
	public Flight() {

	}

	public int getAdult_fare() {
		return adult_fare;
	}

	public void setAdult_fare(int adult_fare) {
		this.adult_fare = adult_fare;
	}

	public String getAirline_name() {
		return airline_name;
	}

	public void setAirline_name(String airline_name) {
		this.airline_name = airline_name;
	}

	public String getArrival_time() {
		return arrival_time;
	}

	public void setArrival_time(String arrival_time) {
		this.arrival_time = arrival_time;
	}

	public int getChild_fare() {
		return child_fare;
	}

	public void setChild_fare(int child_fare) {
		this.child_fare = child_fare;
	}

	public String getClass_flight() {
		return class_flight;
	}

	public void setClass_flight(String class_flight) {
		this.class_flight = class_flight;
	}

	public String getDepart_time() {
		return depart_time;
	}

	public void setDepart_time(String depart_time) {
		this.depart_time = depart_time;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getFlight_number() {
		return flight_number;
	}

	public void setFlight_number(String flight_number) {
		this.flight_number = flight_number;
	}

	public String getFtid() {
		return ftid;
	}

	public void setFtid(String ftid) {
		this.ftid = ftid;
	}

	public int getInfant_fare() {
		return infant_fare;
	}

	public void setInfant_fare(int infant_fare) {
		this.infant_fare = infant_fare;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getSeat() {
		return seat;
	}

	public void setSeat(int seat) {
		this.seat = seat;
	}

	public int getTotal_fares() {
		return total_fares;
	}

	public void setTotal_fares(int total_fares) {
		this.total_fares = total_fares;
	}

	public JSONArray getTransits() {
		return transits;
	}

	public void setTransits(JSONArray transits) {
		this.transits = transits;
	}

	public String getTrip_type() {
		return trip_type;
	}

	public void setTrip_type(String trip_type) {
		this.trip_type = trip_type;
	}

	public String getArrival_date() {
		return arrival_date;
	}

	public void setArrival_date(String arrival_date) {
		this.arrival_date = arrival_date;
	}

	public String getArrival_airport_code() {
		return arrival_airport_code;
	}

	public void setArrival_airport_code(String arrival_airport_code) {
		this.arrival_airport_code = arrival_airport_code;
	}

	public String getDepart_airport_code() {
		return depart_airport_code;
	}

	public void setDepart_airport_code(String depart_airport_code) {
		this.depart_airport_code = depart_airport_code;
	}
	
	/**
	 * Matches the name exactly and case-sensitively against nine display names; any other text,
	 * including a difference only in case or spacing, falls through to R.drawable.stub, and a null
	 * name throws NullPointerException because equals is called on it.
	 */
	public static int getDrawableAirline (String airline){
		
		return (airline.equals("Lion Air"))?(R.drawable.ic_lionair):((airline.equals("Citilink"))?(R.drawable.ic_citilink):((airline.equals("Sriwijaya Air"))?(R.drawable.ic_sriwijayaair):((airline.equals("AirAsia"))?(R.drawable.ic_airasia):((airline.equals("Garuda Indonesia"))?(R.drawable.ic_garudaindonesia):((airline.equals("Sky Aviation"))?(R.drawable.ic_skyair):((airline.equals("Expressair"))?(R.drawable.ic_xpressair):((airline.equals("Transnusa"))?(R.drawable.ic_transnusa):((airline.equals("Trigana"))?(R.drawable.ic_triganaair):(R.drawable.stub)))))))));
	
	}

	/**
	 * Returns null when the server's status message is exactly "No Flight Available", an empty
	 * list when the reply is null or holds no priced results, and otherwise one Flight per result
	 * whose total_fares is non-zero. Throws JSONException when the reply is not JSON or lacks
	 * status, flight, departure or result_summary.
	 */
	public static List<Object> getList(Context context, String from,
			String to, String outBound, String inBound, int adultsNum,
			int childrenNum, int infantNum, String tripType, String cabinType,
			boolean roundTrip, String airline) throws Exception {

		List<Object> list = new ArrayList<Object>();

		String url = Constants.JSON_SEARCH_FLIGHT_URL;

		// Keys are the server's form field names; passenger counts go as decimal text (2 becomes
		// "2") and ret_tgl_flight is sent empty, so only the outbound date is searched.
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("airline", airline);
		paramsMap.put("from", from);
		paramsMap.put("jml_children", childrenNum+"");
		paramsMap.put("jml_infant", infantNum+"");
		paramsMap.put("jml_penumpang", adultsNum+"");
		paramsMap.put("ret_tgl_flight", "");
		paramsMap.put("tgl_flight", outBound);
		paramsMap.put("to", to);
		paramsMap.put("token", "YOUR_API_TOKEN");

		String result = Utils.getHttpPostResult(url, paramsMap);

		// Log.i throws on a null message, so a null result is logged as the text "null".
		Log.i("FLight result", String.valueOf(result));

		// A null reply skips parsing entirely and the empty list is returned.
		if (result != null) {
			JSONObject jr = new JSONObject(result);
			
			JSONObject js = jr.getJSONObject("status");
			
			// Compared against the exact message text; any other message, including an error
			// message, goes on to read "flight" and throws if that key is absent.
			if(!js.get("Message").equals("No Flight Available")){
				
				JSONObject jf = jr.getJSONObject("flight");
				
				JSONObject jd = jf.getJSONObject("departure");
				JSONArray jre = jd.getJSONArray("results");
				
				// The route summary is read once before the loop and its date and airport codes
				// are reused for every result.
				JSONObject jrs = jf.getJSONObject("result_summary");
				JSONObject jdr = jrs.getJSONObject("dep_route");
				JSONObject jra = jdr.getJSONObject("arrival");
				JSONObject jrd = jdr.getJSONObject("depart");
				
				
				
				if(jre.length() > 0) {
					for ( int i = 0;i<jre.length();i++) {
						// A non-object element throws ClassCastException here, outside the try,
						// and aborts the whole call rather than skipping that entry.
						JSONObject jz = (JSONObject) jre.get(i);
						try{
							// A missing or non-numeric total_fares, or a failure reading the route
							// fields, is caught below, so only that entry is dropped and the loop
							// continues.
							if(jz.getInt("total_fares") != 0){
								Flight p = Flight.extract(jz, tripType, jdr.getString("date"),jra.getString("airport_iata"),jrd.getString("airport_iata"));
								list.add(p);
							}
						}catch (Exception e) {
							e.printStackTrace();
							
						}
						
					} 
				
				}
				
				
			}else{
				// Null marks "no flights" apart from an empty list, so callers must check for null
				// before using the result.
				list = null;
			}
			
			
		
		}

		return list;
	}

	/**
	 * Always returns a Flight, never null. The four route values are set first so they survive a
	 * parse failure; the JSON keys are then read in order and the first missing or mistyped key
	 * stops the rest, leaving later fields at 0 or null. For example, a missing "seat" keeps the
	 * earlier strings but leaves seat, total_fares, transits, child_fare and infant_fare unset.
	 */
	public static Flight extract(JSONObject jo, String tripType, String date,String arrivalAirportIata,String departAirportIata) {

		Flight f = new Flight();
		
		f.setTrip_type(tripType);
		f.setArrival_date(date);
		f.setArrival_airport_code(arrivalAirportIata);
		f.setDepart_airport_code(departAirportIata);
		
		try {
			f.setAdult_fare(jo.getInt("adult_fare"));
			f.setAirline_name(jo.getString("airline_name"));
			f.setArrival_time(jo.getString("arrival_time"));
			f.setClass_flight(jo.getString("class"));
			f.setDepart_time(jo.getString("depart_time"));
			f.setError(jo.getString("error"));
			f.setFlight_number(jo.getString("flight_number"));
			f.setFtid(jo.getString("ftid"));
			f.setMessage(jo.getString("message"));
			f.setSeat(jo.getInt("seat"));
			f.setTotal_fares(jo.getInt("total_fares"));
			f.setTransits(jo.getJSONArray("transits"));
			f.setChild_fare(jo.getInt("child_fare"));
			f.setInfant_fare(jo.getInt("infant_fare"));
		} catch (Exception e) {
			e.printStackTrace();
			// infant_fare is the last field read, so after any failure it was never set and this
			// keeps it at 0.
			f.setInfant_fare(0);
		}
		
		return f;
	}
	
	/**
	 * Posts from_city and to_city and, only when status Code is 200, maps each airline's "name" to
	 * Category._ID and its "label" to Category.NAME. A null reply or another code gives an empty
	 * list; a missing status throws.
	 */
	public static List<Map<String,String>> getAirlineCategory(String depart,String destination) throws Exception {

		List<Map<String,String>> list = new ArrayList<Map<String,String>>();

		String url = Constants.JSON_SEARCH_AIRLINE_URL;

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("from_city", depart);
		paramsMap.put("to_city", destination);
		paramsMap.put("token", "YOUR_API_TOKEN");

		String result = Utils.getHttpPostResult(url, paramsMap);

		Log.i("Airline result", String.valueOf(result));

		if (result != null) {
			JSONObject jr = new JSONObject(result);
			
			JSONObject js = jr.getJSONObject("status");
			
			if(js.getInt("Code") == 200){
				
				try{
					
					JSONArray ja = jr.getJSONArray("airlines");
					
					for(int i = 0;i<ja.length();i++){
						JSONObject jz = (JSONObject) ja.get(i);
						
						Map<String,String> category = new HashMap<String, String>();
						
						category.put(Category._ID, jz.getString("name"));
						category.put(Category.NAME, jz.getString("label"));
						
						list.add(category);
					}
					
				}catch (Exception e) {
					// Entries added before the failure are kept, so the list can hold real
					// airlines followed by this placeholder.
					e.printStackTrace();
					
					Map<String,String> category = new HashMap<String, String>();
					
						// The id is the four-letter text "null", not a Java null, so callers must
						// compare against that string.
						category.put(Category._ID, "null");
						category.put(Category.NAME, "No Airline Available");
						
						list.add(category);
				}
				
				
		
			}
			
			
		
		}

		return list;
	}
	
	/**
	 * Posts flight_id and reads flight.baggages when status Code is 200, building one entry per
	 * baggage option; a null reply or another code gives an empty list. The log tag is the same as
	 * in getAirlineCategory.
	 */
	public static  List<Map<String,String>> buidPNR (String flight_id) throws Exception{
		
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();

		String url = Constants.JSON_BUILD_PNR;

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("flight_id", flight_id);
		paramsMap.put("token", "YOUR_API_TOKEN");

		String result = Utils.getHttpPostResult(url, paramsMap);

		Log.i("Airline result", String.valueOf(result));

		if (result != null) {
			JSONObject jr = new JSONObject(result);
			
			JSONObject js = jr.getJSONObject("status");
			
			if(js.getInt("Code") == 200){
				
				try{
				
					JSONObject j_flight = jr.getJSONObject("flight");
					
					JSONArray ja = j_flight.getJSONArray("baggages");
					
					for(int i = 0;i<ja.length();i++){
						JSONObject jz = (JSONObject) ja.get(i);
						
						Map<String,String> category = new HashMap<String, String>();
						
						category.put(Category._ID, jz.getString("baggage_id"));
						// The label is built from the raw strings; weight "20" and price "150000"
						// give "Weight: 20 kg Price: Rp.150000".
						category.put(Category.NAME, "Weight: "+ jz.getString("weight") +" kg Price: Rp." + jz.getString("price"));
						
						list.add(category);
					}
					
				}catch (Exception e) {
					// As in getAirlineCategory, entries parsed before the failure stay ahead of
					// the "No Baggage Available" placeholder.
					e.printStackTrace();
					
					Map<String,String> category = new HashMap<String, String>();
					
						category.put(Category._ID, "null");
						category.put(Category.NAME, "No Baggage Available");
						
						list.add(category);
				}
				
				
		
			}
			
			
		
		}

		return list;
	}

}
