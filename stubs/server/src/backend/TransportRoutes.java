// Part of the replacement backend (see Backend.java): about page, tickets and tours, transport rentals,
// news, radio stations and their streams, and the traffic feed.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Serves the app's about, ticket, rental, news, radio and traffic calls from fixed JSON data
 * files. List answers are paged by page and per_page. Most calls return only a status when the
 * caller is not signed in.
 */
final class TransportRoutes {
	/** The status text the app requires before it reads the news items (News.getListNews). */
	static final String NEWS_OK = "It's all good bro, you hit the right endpoint with right credentials";

	static void register(Backend backend) {
		backend.route("/api/about", TransportRoutes::about);
		backend.route("/api/ticket", TransportRoutes::tickets);
		backend.route("/api/transport", TransportRoutes::transport);
		backend.route("/api/rental", TransportRoutes::rental);
		backend.route("/api/news", TransportRoutes::news);
		backend.route("/api/radio", TransportRoutes::radios);
		backend.route("/stream/", "audio/wav", TransportRoutes::stream);
		backend.route("/api/traffic", TransportRoutes::traffic);
	}

	/** {"about":{"description":HTML,"image":url}}; without a valid key/username only a status. */
	static Object about(Call call) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("status", status(call.signedIn()));
		if (call.signedIn()) {
			JsonObject about = Data.array("transport-about.json").get(0).getAsJsonObject();
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("description", text(about, "description"));
			out.put("image", call.base() + "images/about/" + text(about, "image"));
			answer.put("about", out);
		}
		return answer;
	}

	/** {"status":…,"ticket":[…]} paged; without a valid key/username no list (the app logs out). */
	static Object tickets(Call call) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("status", status(call.signedIn()));
		if (call.signedIn()) {
			List<Object> tickets = new ArrayList<>();
			for (JsonElement e : Data.array("transport-tickets.json")) {
				JsonObject t = e.getAsJsonObject();
				Map<String, Object> out = new LinkedHashMap<>();
				out.put("title", text(t, "title"));
				out.put("telp", text(t, "telp"));
				// "-" is the app's "none"; paket_tour and destinasi must never be missing
				out.put("price", textOr(t, "price", "-"));
				out.put("paket_tour", textOr(t, "paket_tour", "-"));
				out.put("destinasi", textOr(t, "destinasi", "-"));
				out.put("web", textOr(t, "web", "-"));
				tickets.add(out);
			}
			answer.put("ticket", page(tickets, call));
		}
		return answer;
	}

	/** {"status":…,"items":[Item…]} paged, pictures and gallery as absolute URLs. */
	static Object transport(Call call) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("status", status(call.signedIn()));
		if (call.signedIn()) {
			List<Object> items = new ArrayList<>();
			for (JsonElement e : Data.array("transport-rentals.json")) {
				JsonObject r = e.getAsJsonObject();
				Map<String, Object> out = new LinkedHashMap<>();
				out.put("name", text(r, "name"));
				out.put("addres", text(r, "address"));
				out.put("tlpn1", text(r, "phone_1"));
				out.put("description", text(r, "description"));
				out.put("picture", call.base() + "images/rental/" + text(r, "picture"));
				List<String> gallery = new ArrayList<>();
				if (r.has("gallery")) {
					for (JsonElement g : r.getAsJsonArray("gallery")) {
						gallery.add(call.base() + "images/rental/gallery/" + g.getAsString());
					}
				}
				out.put("galerys", gallery);
				items.add(out);
			}
			answer.put("items", page(items, call));
		}
		return answer;
	}

	/** The same rentals in the ListRentalDao shape: {"status":{code,description,message},"rental":[…]}. */
	static Object rental(Call call) {
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("status", status(call.signedIn()));
		if (call.signedIn()) {
			List<Object> rentals = new ArrayList<>();
			for (JsonElement e : Data.array("transport-rentals.json")) {
				JsonObject r = e.getAsJsonObject();
				Map<String, Object> out = new LinkedHashMap<>();
				out.put("id", r.get("id").getAsInt());
				out.put("name", text(r, "name"));
				out.put("address", text(r, "address"));
				out.put("telp", text(r, "phone_1"));
				out.put("desc", text(r, "description"));
				out.put("facility", text(r, "facility"));
				out.put("phone_2", text(r, "phone_2"));
				out.put("price", text(r, "price"));
				rentals.add(out);
			}
			answer.put("rental", page(rentals, call));
		}
		return answer;
	}

	/** {"status":{"Description":…},"items":[News…]} paged, newest CreateDate first; no items unless signed in. */
	static Object news(Call call) throws Exception {
		Map<String, Object> answer = new LinkedHashMap<>();
		Map<String, Object> status = new LinkedHashMap<>();
		status.put("Description", call.signedIn() ? NEWS_OK : "Invalid key or username");
		answer.put("status", status);
		if (call.signedIn()) {
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
			List<JsonObject> sorted = new ArrayList<>();
			for (JsonElement e : Data.array("transport-news.json")) {
				sorted.add(e.getAsJsonObject());
			}
			List<Date> created = new ArrayList<>();
			for (JsonObject n : sorted) {
				created.add(format.parse(text(n, "CreateDate")));
			}
			List<Object> items = new ArrayList<>();
			while (!sorted.isEmpty()) {
				int newest = 0;
				for (int i = 1; i < sorted.size(); i++) {
					if (created.get(i).after(created.get(newest))) {
						newest = i;
					}
				}
				JsonObject n = sorted.remove(newest);
				created.remove(newest);
				Map<String, Object> out = new LinkedHashMap<>();
				for (String key : new String[] { "Title", "ShortDesc", "PoiID", "Description", "DateFrom", "DateUntil",
						"CreateDate", "CreateBy" }) {
					out.put(key, text(n, key));
				}
				out.put("image", call.base() + "images/news/" + text(n, "image"));
				items.add(out);
			}
			answer.put("items", page(items, call));
		}
		return answer;
	}

	/** A top-level array of stations, every key the app reads present; pathlogo as an absolute URL. */
	static Object radios(Call call) {
		List<Object> stations = new ArrayList<>();
		for (JsonElement e : Data.array("transport-radios.json")) {
			JsonObject r = e.getAsJsonObject();
			Map<String, Object> out = new LinkedHashMap<>();
			for (String key : new String[] { "id", "name", "frekuensi", "band", "kategori", "url_stream_mono", "stat_mono",
					"url_stream_stereo", "stat_stereo", "sitea_dd", "kodepropinsi", "namapropinsi", "kota" }) {
				out.put(key, text(r, key));
			}
			out.put("pathlogo", call.base() + "images/radio/" + text(r, "pathlogo"));
			stations.add(out);
		}
		return stations;
	}

	/** STREAM_RADIO_URL + a station's url_stream_mono: a short tone while it is on air (stat_mono "1"), else 404. */
	static Object stream(Call call) {
		// Instead of relaying a live broadcast, an on-air station gets one second of a generated
		// tone, pitched at 330 Hz plus 110 Hz per station id (id 2 gives 550 Hz).
		String stream = call.rest("/stream/");
		for (JsonElement e : Data.array("transport-radios.json")) {
			JsonObject r = e.getAsJsonObject();
			if (stream.equals(text(r, "url_stream_mono")) && "1".equals(text(r, "stat_mono"))) {
				return tone(Integer.parseInt(text(r, "id")));
			}
		}
		return null;
	}

	/** {"results":[…]} in the old search API's keys, newest first; created_at is now minus the entry's age. */
	static Object traffic(Call call) {
		List<JsonObject> tweets = new ArrayList<>();
		for (JsonElement e : Data.array("transport-tweets.json")) {
			tweets.add(e.getAsJsonObject());
		}
		tweets.sort((a, b) -> Long.compare(a.get("minutes_ago").getAsLong(), b.get("minutes_ago").getAsLong()));
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		long now = System.currentTimeMillis();
		List<Object> results = new ArrayList<>();
		for (JsonObject t : tweets) {
			Map<String, Object> out = new LinkedHashMap<>();
			out.put("id", t.get("id").getAsLong());
			out.put("id_str", text(t, "id"));
			out.put("from_user", text(t, "from_user"));
			out.put("from_user_id", t.get("from_user_id").getAsLong());
			out.put("from_user_id_str", text(t, "from_user_id"));
			out.put("profile_image_url", call.base() + "images/traffic/" + text(t, "profile_image"));
			// Entries are fixed, and each created_at is rebuilt from the current time, so an entry
			// with minutes_ago 90 always reads as posted ninety minutes before the request.
			out.put("created_at", format.format(new Date(now - t.get("minutes_ago").getAsLong() * 60000L)));
			out.put("text", text(t, "text"));
			results.add(out);
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("results", results);
		return answer;
	}

	/** The ListRentalDao status shape. */
	static Map<String, Object> status(boolean signedIn) {
		Map<String, Object> status = new LinkedHashMap<>();
		status.put("code", signedIn ? 200 : 401);
		status.put("description", signedIn ? "OK" : "Unauthorized");
		status.put("message", signedIn ? "Success" : "Invalid key or username");
		return status;
	}

	/** The page'th slice of per_page entries (page from 1); without per_page all entries. */
	static List<Object> page(List<Object> all, Call call) {
		int page = number(call.param("page"), 1);
		int perPage = number(call.param("per_page"), all.size());
		if (page < 1 || perPage < 1) {
			return new ArrayList<>();
		}
		int from = (int) Math.min((long) (page - 1) * perPage, all.size());
		int to = (int) Math.min((long) from + perPage, all.size());
		return new ArrayList<>(all.subList(from, to));
	}

	static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static String text(JsonObject o, String key) {
		return textOr(o, key, "");
	}

	static String textOr(JsonObject o, String key, String otherwise) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? otherwise : e.getAsString();
	}

	/** One second of a sine tone as an 8 kHz, 8-bit mono WAV; the pitch follows the station. */
	static byte[] tone(int station) {
		int rate = 8000;
		byte[] wav = new byte[44 + rate];
		String[] tags = { "RIFF", "WAVE", "fmt ", "data" };
		int[] at = { 0, 8, 12, 36 };
		for (int i = 0; i < tags.length; i++) {
			for (int j = 0; j < 4; j++) {
				wav[at[i] + j] = (byte) tags[i].charAt(j);
			}
		}
		int32(wav, 4, 36 + rate);
		int32(wav, 16, 16);
		wav[20] = 1; // PCM
		wav[22] = 1; // mono
		int32(wav, 24, rate);
		int32(wav, 28, rate); // bytes per second
		wav[32] = 1; // block align
		wav[34] = 8; // bits per sample
		int32(wav, 40, rate);
		double hz = 330 + 110 * station;
		for (int i = 0; i < rate; i++) {
			wav[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * hz * i / rate));
		}
		return wav;
	}

	private static void int32(byte[] b, int at, int value) {
		for (int i = 0; i < 4; i++) {
			b[at + i] = (byte) (value >> (8 * i));
		}
	}
}
