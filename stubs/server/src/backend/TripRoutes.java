// Part of the replacement backend (see Backend.java).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Online trips (model/OnlineTrip), public: a user's trips and one trip's itinerary by day, from
 * data/trip-online.json (each trip: id, username, title, days of {date, venue[{poi_Name, poi_Address}]}).
 */
final class TripRoutes {
	/** The dates of the data file and of the answers, e.g. "03/05/2015 08:00:00 AM". */
	private static final String DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a";

	static void register(Backend backend) {
		JsonArray trips = Data.array("trip-online.json");

		// JSON_TRIP_GET_ID + username: Code 200 with the user's trips, or Code 404 when there are none
		backend.route("/api/trip/list/", call -> {
			String username = call.rest("/api/trip/list/");
			JsonArray data = new JsonArray();
			for (JsonElement e : trips) {
				JsonObject trip = e.getAsJsonObject();
				if (!trip.get("username").getAsString().equals(username)) {
					continue;
				}
				List<JsonObject> days = sortedDays(trip);
				JsonObject row = new JsonObject();
				row.addProperty("id", trip.get("id").getAsInt());
				row.addProperty("title", trip.get("title").getAsString());
				row.addProperty("date_from", days.isEmpty() ? "" : days.get(0).get("date").getAsString());
				row.addProperty("date_until",
						days.isEmpty() ? "" : days.get(days.size() - 1).get("date").getAsString());
				data.add(row);
			}
			JsonObject status = new JsonObject();
			status.addProperty("Code", data.size() > 0 ? 200 : 404);
			status.addProperty("Message", data.size() > 0 ? "OK" : "No trip found");
			JsonObject answer = new JsonObject();
			answer.add("status", status);
			answer.add("data", data);
			return answer;
		});

		// JSON_TRIP_GET_LIST_TRIP + id: status 0 with the days in date order (day_trip counts from 1),
		// status 1 for an unknown id
		backend.route("/api/trip/itinerary/", call -> {
			String id = call.rest("/api/trip/itinerary/");
			JsonArray itinerary = new JsonArray();
			boolean found = false;
			for (JsonElement e : trips) {
				JsonObject trip = e.getAsJsonObject();
				if (!trip.get("id").getAsString().equals(id)) {
					continue;
				}
				found = true;
				List<JsonObject> days = sortedDays(trip);
				for (int i = 0; i < days.size(); i++) {
					JsonObject day = new JsonObject();
					day.addProperty("date", days.get(i).get("date").getAsString());
					day.addProperty("day_trip", String.valueOf(i + 1));
					day.add("venue", days.get(i).getAsJsonArray("venue"));
					itinerary.add(day);
				}
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("status", found ? 0 : 1);
			answer.add("itenary", itinerary);
			return answer;
		});
	}

	private static List<JsonObject> sortedDays(JsonObject trip) {
		List<JsonObject> days = new ArrayList<>();
		for (JsonElement day : trip.getAsJsonArray("days")) {
			days.add(day.getAsJsonObject());
		}
		days.sort((a, b) -> Long.compare(time(a), time(b)));
		return days;
	}

	private static long time(JsonObject day) {
		try {
			return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(day.get("date").getAsString()).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException("bad date in trip-online.json: " + day.get("date"), e);
		}
	}
}
