/*
 * Fetches a trip's itinerary and a user's trip list from JSON endpoints through
 * Utils.getJsonResult. getListTrip flattens the itinerary into one ordered list for a sectioned
 * view, with a LIST_SECTION entry per day followed by a LIST_ENTRY entry per venue of that day.
 * getJsonTripID returns plain maps instead. Both are instance methods that build new objects and
 * do not read the instance's own fields.
 */
package id.telkom.hposo.model;

import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineTrip {
	/**
	 * Fields start empty rather than null, so a section entry keeps an empty venue and a venue
	 * entry keeps empty date, day_trip and venues.
	 */
	String date = "";
	String day_trip = "";
	JSONArray venues = new JSONArray();
	JSONObject venue = new JSONObject();
	String type = "";

	public OnlineTrip(String date, String day_trip, JSONArray venues,
			JSONObject venue, String type) {
		super();
		this.date = date;
		this.day_trip = day_trip;
		this.venues = venues;
		this.venue = venue;
		this.type = type;
	}

	public OnlineTrip() {
		super();
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDay_trip() {
		return day_trip;
	}

	public void setDay_trip(String day_trip) {
		this.day_trip = day_trip;
	}

	public JSONArray getVenues() {
		return venues;
	}

	public void setVenues(JSONArray venues) {
		this.venues = venues;
	}

	public JSONObject getVenue() {
		return venue;
	}

	public void setVenue(JSONObject venue) {
		this.venue = venue;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns null when status is not 0 or on any exception, discarding anything already built. A
	 * day with two venues yields three entries in order: its section, then two venue entries.
	 */
	public List<OnlineTrip> getListTrip(int id) {
		List<OnlineTrip> list = new ArrayList<OnlineTrip>();
		String url = Constants.JSON_TRIP_GET_LIST_TRIP + id;
		try {
			JSONObject jo = new JSONObject(Utils.getJsonResult(url));

			// Here status is a top-level int, unlike getJsonTripID, which reads status.Code.
			if (jo.getInt("status") == 0) {

				JSONArray ja = jo.getJSONArray("itenary");

				for (int i = 0; i < ja.length(); i++) {
					OnlineTrip trip = new OnlineTrip();
					JSONObject jot = ja.getJSONObject(i);

					trip.setType(Constants.LIST_SECTION);
					trip.setDate(jot.getString("date"));
					trip.setDay_trip(jot.getString("day_trip"));
					trip.setVenues(jot.getJSONArray("venue"));

					list.add(trip);

					for (int j = 0; j < trip.getVenues().length(); j++) {
						OnlineTrip trip2 = new OnlineTrip();
						trip2.setType(Constants.LIST_ENTRY);
						trip2.setVenue(trip.getVenues().getJSONObject(j));

						list.add(trip2);
					}
				}

			} else {
				list = null;
			}
		} catch (Exception e) {
			list = null;
		}
		return list;

	}
	
	/**
	 * Returns null when the data array is empty and an empty list when Code is not 200. On an
	 * exception the entries added so far are returned, because the catch does not reset the list.
	 */
	public List<HashMap<String, String>> getJsonTripID(String username) {
		List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

		String url = Constants.JSON_TRIP_GET_ID + username;

		try {

			JSONObject jo = new JSONObject(Utils.getJsonResult(url));

			if (jo.getJSONObject("status").getInt("Code") == 200) {

				JSONArray ja = jo.getJSONArray("data");

				if (ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						JSONObject j = ja.getJSONObject(i);

						HashMap<String, String> trip = new HashMap<String, String>();

						// The numeric id is stored as text, so 12 becomes "12".
						trip.put("id", j.getInt("id") + "");
						trip.put("title", j.getString("title"));
						trip.put("date_from", j.getString("date_from"));
						trip.put("date_until", j.getString("date_until"));

						list.add(trip);
					}

				} else {
					list = null;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

}
