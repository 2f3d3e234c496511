// Part of the replacement backend (see Backend.java): a POI's details (RDC and MDM sources), its gallery,
// its reviews (seeded from data/detail-reviews.json, posted ones kept in memory) and the last shout and
// check-in of a user, computed from those reviews.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DetailRoutes {
	/** The status sentence PoiReviewActivity takes as success. */
	static final String POSTED = "It's all good bro, you hit the right endpoint with right credentials";

	/** poi_id + "\n" + username -> that user's review of that POI (one each; a new one replaces it) */
	private static final Map<String, Review> REVIEWS = new LinkedHashMap<>();
	private static long sequence;

	static final class Review {
		String poiId;
		String username;
		String comment;
		String rating;
		Date date;
		long order;
	}

	static void register(Backend backend) {
		SimpleDateFormat seedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		for (JsonElement e : Data.array("detail-reviews.json")) {
			JsonObject o = e.getAsJsonObject();
			try {
				store(text(o, "poi_id"), text(o, "username"), text(o, "comment"), text(o, "rating"),
						seedDate.parse(text(o, "date")));
			} catch (ParseException x) {
				throw new IllegalStateException("bad date in detail-reviews.json: " + o, x);
			}
		}

		backend.route("/api/poi/rdc/", call -> detail(call.rest("/api/poi/rdc/"), "rdc_id"));
		backend.route("/api/poi/mdm/", call -> detail(call.rest("/api/poi/mdm/"), "mdm_id"));
		backend.route("/api/poi/gallery/", call -> gallery(call, backend));
		backend.route("/api/tips", DetailRoutes::tips);
		backend.route("/api/tips/post", DetailRoutes::postTips);
		backend.route("/api/shout/last", DetailRoutes::lastShout);
		backend.route("/api/checkin/last", DetailRoutes::lastCheckIn);
	}

	private static synchronized void store(String poiId, String username, String comment, String rating, Date date) {
		Review r = new Review();
		r.poiId = poiId;
		r.username = username;
		r.comment = comment;
		r.rating = rating;
		r.date = date;
		r.order = sequence++;
		REVIEWS.remove(poiId + "\n" + username);
		REVIEWS.put(poiId + "\n" + username, r);
	}

	/** The reviews of one POI (or of one user, when poiId is null), newest first. */
	private static synchronized List<Review> reviews(String poiId, String username) {
		List<Review> list = new ArrayList<>();
		for (Review r : REVIEWS.values()) {
			if ((poiId == null || r.poiId.equals(poiId)) && (username == null || r.username.equals(username))) {
				list.add(r);
			}
		}
		list.sort((a, b) -> a.date.equals(b.date) ? Long.compare(b.order, a.order) : b.date.compareTo(a.date));
		return list;
	}

	private static JsonObject poiBy(String field, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		for (JsonElement e : Data.array("pois.json")) {
			JsonObject poi = e.getAsJsonObject();
			if (value.equals(text(poi, field))) {
				return poi;
			}
		}
		return null;
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static JsonObject status(int code, String description) {
		JsonObject status = new JsonObject();
		status.addProperty("Code", code);
		status.addProperty("Description", description);
		return status;
	}

	/** JSON_POI_RDC_URL + rdc_id and JSON_POI_MDM_URL + mdm_id: the keys of Poi.extractPoiRDCJson / extractPoiMDMJson. */
	private static Object detail(String id, String idField) {
		JsonObject answer = new JsonObject();
		JsonArray pois = new JsonArray();
		JsonObject poi = poiBy(idField, id);
		if (poi == null) {
			answer.add("status", status(404, "POI not found"));
		} else {
			JsonObject d = new JsonObject();
			for (String key : new String[] { "picture", "poi_id", "poi_lat", "poi_lon", "poi_name", "price", "rating",
					"poi_address", "postal_code", "phone_1", "phone_2", "desc_eng", "is_popular", "video", "facility",
					"operating_hours" }) {
				d.addProperty(key, text(poi, key));
			}
			if (d.get("rating").getAsString().isEmpty()) {
				d.addProperty("rating", "0");
			}
			// the MDM source sends the Indonesian text under desc_id
			d.addProperty("mdm_id".equals(idField) ? "desc_id" : "desc_ind", text(poi, "desc_ind"));
			pois.add(d);
			answer.add("status", status(200, "OK"));
		}
		answer.add("POIs", pois);
		return answer;
	}

	/** JSON_IMAGE_GALLERY_URL + poi_id: absolute URLs of the POI's gallery images. */
	private static Object gallery(Call call, Backend backend) {
		String base = call.host != null ? "http://" + call.host + "/" : backend.baseUrl();
		JsonArray urls = new JsonArray();
		JsonObject poi = poiBy("poi_id", call.rest("/api/poi/gallery/"));
		if (poi != null && poi.has("gallery") && poi.get("gallery").isJsonArray()) {
			for (JsonElement name : poi.getAsJsonArray("gallery")) {
				urls.add(base + "images/gallery/" + name.getAsString().replace(" ", "%20"));
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("ImagesPOIs", urls);
		return answer;
	}

	private static JsonObject comment(Review r) {
		JsonObject c = new JsonObject();
		c.addProperty("username", r.username);
		c.addProperty("comment", r.comment);
		c.addProperty("postDate", new SimpleDateFormat("MM/dd/yyyy KK:mm:ss aa", Locale.US).format(r.date));
		c.addProperty("rating", r.rating);
		return c;
	}

	/**
	 * JSON_TIPS_URL ?poi_id=&page=&per_page=&key=&username=: the rating summary of the POI, the asking user's own
	 * review, and the other reviews, newest first. The ?&poiID= form answers all the POI's reviews under "comment".
	 */
	private static Object tips(Call call) {
		JsonObject answer = new JsonObject();
		if (call.param("poi_id") == null && call.param("poiID") != null) {
			JsonArray all = new JsonArray();
			for (Review r : reviews(call.param("poiID"), null)) {
				all.add(comment(r));
			}
			answer.add("comment", all);
			return answer;
		}

		List<Review> list = reviews(call.param("poi_id") == null ? "" : call.param("poi_id"), null);
		String username = call.param("username");
		boolean user = call.signedIn() && !Users.GUEST_USERNAME.equals(username);

		int[] stars = new int[6];
		double sum = 0;
		Review own = null;
		List<Review> others = new ArrayList<>();
		for (Review r : list) {
			double rating = Double.parseDouble(r.rating);
			sum += rating;
			stars[(int) Math.max(0, Math.min(5, Math.round(rating)))]++;
			if (user && r.username.equals(username)) {
				own = r;
			} else {
				others.add(r);
			}
		}
		answer.addProperty("ratingavrg", String.valueOf(list.isEmpty() ? 0.0 : sum / list.size()));
		answer.addProperty("totaluser", String.valueOf(list.size()));
		answer.addProperty("onestar", String.valueOf(stars[1]));
		answer.addProperty("twostar", String.valueOf(stars[2]));
		answer.addProperty("treestar", String.valueOf(stars[3]));
		answer.addProperty("fourstar", String.valueOf(stars[4]));
		answer.addProperty("fivestar", String.valueOf(stars[5]));
		answer.addProperty("this_user", own == null ? "" : own.username);
		answer.addProperty("user_comment", own == null ? "" : own.comment);
		answer.addProperty("user_rating", own == null ? "0" : own.rating);

		int perPage = number(call.param("per_page"), others.size());
		int from = Math.max(0, (number(call.param("page"), 1) - 1) * perPage);
		JsonArray comments = new JsonArray();
		for (int i = from; i < others.size() && i < from + perPage; i++) {
			comments.add(comment(others.get(i)));
		}
		answer.add("comments", comments);
		return answer;
	}

	private static double decimal(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return Double.NaN;
		}
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** JSON_POST_TIPS_URL, POST {comment,key,poi_id,rating,username}: stores the user's review of the POI. */
	private static Object postTips(Call call) {
		JsonObject answer = new JsonObject();
		String description;
		JsonObject body = null;
		try {
			body = "POST".equals(call.method) ? call.json() : null;
		} catch (RuntimeException e) {
			// not a JSON object: answered below
		}
		if (body == null) {
			description = "Send the review as a JSON object in a POST";
		} else if (!Users.valid(text(body, "key"), text(body, "username"))) {
			description = "Wrong key or username";
		} else if (poiBy("poi_id", text(body, "poi_id")) == null) {
			description = "POI not found";
		} else if (text(body, "comment").trim().isEmpty()) {
			description = "The comment is empty";
		} else if (!(decimal(text(body, "rating")) >= 0 && decimal(text(body, "rating")) <= 5)) {
			description = "The rating is not a number from 0 to 5";
		} else {
			store(text(body, "poi_id"), text(body, "username"), text(body, "comment"),
					String.valueOf(decimal(text(body, "rating"))), new Date());
			description = POSTED;
		}
		JsonObject status = new JsonObject();
		status.addProperty("Description", description);
		answer.add("status", status);
		return answer;
	}

	/** JSON_LAST_SHOUT_URL &userID=: the text of the user's last review ("" when none). */
	private static Object lastShout(Call call) {
		List<Review> list = reviews(null, call.param("userID") == null ? "" : call.param("userID"));
		JsonObject shout = new JsonObject();
		shout.addProperty("shout", list.isEmpty() ? "" : list.get(0).comment);
		JsonObject answer = new JsonObject();
		answer.add("shout", shout);
		return answer;
	}

	/** JSON_LAST_CHECKIN_URL &userID=: the POI of the user's last review (an empty object when none). */
	private static Object lastCheckIn(Call call) {
		List<Review> list = reviews(null, call.param("userID") == null ? "" : call.param("userID"));
		JsonObject data = new JsonObject();
		if (!list.isEmpty()) {
			Review last = list.get(0);
			JsonObject poi = poiBy("poi_id", last.poiId);
			data.addProperty("poiID", last.poiId);
			data.addProperty("loginTime", new SimpleDateFormat("MM/dd/yyyy KK:mm:ss aa", Locale.US).format(last.date));
			data.addProperty("poiName", poi == null ? "" : text(poi, "poi_name"));
		}
		JsonObject answer = new JsonObject();
		answer.add("data", data);
		return answer;
	}
}
