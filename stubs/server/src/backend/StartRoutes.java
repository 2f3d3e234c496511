// Part of the replacement backend (see Backend.java): the launcher's calls. The POI sync (categories, then
// the POIs changed since a date), the popular POIs, categories and cities, the home slider and feature
// tiles, the featured videos and the weather. All answers come from data/categories.json, data/pois.json,
// data/start-featured.json and data/start-weather.json.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StartRoutes {
	/** The keys Utils.jsonToCVPoi reads, in its order. */
	static final String[] SYNC_KEYS = { "cat_id", "city_name", "mdm_id", "picture", "poi_id", "poi_lat", "poi_lon",
			"poi_name", "price", "rating", "rdc_id", "is_popular", "is_visible_mobile" };
	/** Code of the province (Central Sulawesi) the cities belong to. */
	static final String REGION_ID = "72";

	static void register(Backend backend) {
		JsonArray categories = Data.array("categories.json");
		JsonArray pois = Data.array("pois.json");
		JsonArray featured = Data.array("start-featured.json");
		JsonArray weather = Data.array("start-weather.json");

		// JSON_UPDATE_CATEGORY_URL: the key is appended raw (…?key=<token>)
		backend.route("/api/poi/categories", call -> {
			if (!knownKey(call.param("key"))) {
				return denied();
			}
			JsonArray list = new JsonArray();
			for (JsonElement c : categories) {
				list.add(pick(c.getAsJsonObject(), "id", "name", "parent_id", "order_id"));
			}
			return object("POI_categories", list);
		});

		// JSON_UPDATE_URL: the POIs modified on or after day/month(1-based)/year
		backend.route("/api/poi/update", call -> {
			if (!call.signedIn()) {
				return denied();
			}
			LocalDate since;
			try {
				since = LocalDate.of(Integer.parseInt(call.param("year")), 1, 1)
						.plusMonths(Integer.parseInt(call.param("month")) - 1)
						.plusDays(Integer.parseInt(call.param("day")) - 1);
			} catch (RuntimeException e) {
				return status(400, "Bad Request", "day, month and year are required");
			}
			JsonArray list = new JsonArray();
			for (JsonElement p : pois) {
				JsonObject poi = p.getAsJsonObject();
				if (!LocalDate.parse(poi.get("modified").getAsString()).isBefore(since)) {
					list.add(pick(poi, SYNC_KEYS));
				}
			}
			return object("POIs", list);
		});

		// JSON_POPULAR_URL
		backend.route("/api/poi/popular", call -> {
			JsonArray list = new JsonArray();
			for (JsonObject poi : popular(pois)) {
				list.add(pick(poi, SYNC_KEYS));
			}
			return object("POIs", list);
		});

		// JSON_CATEGORY_URL
		backend.route("/api/category", call -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : categories) {
				JsonObject c = e.getAsJsonObject();
				JsonObject row = new JsonObject();
				row.addProperty("poicat_ID", c.get("id").getAsString());
				row.addProperty("cat_Name", c.get("name").getAsString());
				row.addProperty("cat_Parent", c.get("parent_id").getAsString());
				list.add(row);
			}
			return object("category", list);
		});

		// JSON_CITY_URL: the cities the POIs are in, numbered in order of first appearance
		backend.route("/api/city", call -> {
			Map<String, Integer> cities = new LinkedHashMap<>();
			for (JsonElement p : pois) {
				cities.putIfAbsent(p.getAsJsonObject().get("city_name").getAsString(), cities.size() + 1);
			}
			JsonArray list = new JsonArray();
			for (Map.Entry<String, Integer> city : cities.entrySet()) {
				JsonObject row = new JsonObject();
				row.addProperty("city_ID", String.valueOf(city.getValue()));
				row.addProperty("city_Name", city.getKey());
				row.addProperty("region_ID", REGION_ID);
				list.add(row);
			}
			return object("city", list);
		});

		// JSON_HOMEPAGE_SLIDER: up to five popular POIs, best rated first
		backend.route("/api/home/slider", call -> {
			List<JsonObject> top = popular(pois);
			top.sort(Comparator.comparingDouble((JsonObject p) -> p.get("rating").getAsDouble()).reversed());
			JsonArray list = new JsonArray();
			for (JsonObject poi : top.subList(0, Math.min(5, top.size()))) {
				JsonObject row = new JsonObject();
				row.addProperty("poi_id", poi.get("poi_id").getAsString());
				row.addProperty("cat_id", poi.get("cat_id").getAsString());
				row.addProperty("cat_name", categoryName(categories, poi.get("cat_id").getAsString()));
				row.addProperty("poi_name", poi.get("poi_name").getAsString());
				row.addProperty("url_image", backend.baseUrl() + "images/poi/" + poi.get("picture").getAsString());
				list.add(row);
			}
			return object("top_five_poi", list);
		});

		// JSON_HOMEPAGE_FEATURE: one tile per popular POI (image = url + picture, as the app's own tiles)
		backend.route("/api/home/feature", call -> {
			JsonArray list = new JsonArray();
			int id = 0;
			for (JsonObject poi : popular(pois)) {
				JsonObject row = new JsonObject();
				row.addProperty("catId", Integer.parseInt(poi.get("cat_id").getAsString()));
				row.addProperty("catName", categoryName(categories, poi.get("cat_id").getAsString()));
				row.addProperty("id", ++id);
				row.addProperty("image", poi.get("picture").getAsString());
				row.addProperty("name", poi.get("poi_name").getAsString());
				row.addProperty("poiId", Integer.parseInt(poi.get("poi_id").getAsString()));
				row.addProperty("poiName", poi.get("poi_name").getAsString());
				row.addProperty("url", backend.baseUrl() + "images/poi/");
				list.add(row);
			}
			return object("list_poi", list);
		});

		// JSON_FEATURED_URL: the featured videos, a page at a time; no "feature" list when the session is refused
		backend.route("/api/featured", call -> {
			if (!call.signedIn()) {
				return denied();
			}
			int page = intParam(call, "page", 1);
			int perPage = intParam(call, "per_page", 100);
			JsonArray list = new JsonArray();
			for (int i = Math.max(0, (page - 1) * perPage); i < featured.size() && list.size() < perPage; i++) {
				list.add(featured.get(i));
			}
			JsonObject answer = status(200, "OK", "");
			answer.add("feature", list);
			return answer;
		});

		// WEATHER_URL: the usual weather of the current month in Poso, in the requested units
		backend.route("/api/weather", call -> {
			JsonObject month = weather.get(LocalDate.now().getMonthValue() - 1).getAsJsonObject();
			String units = call.param("units");
			JsonObject main = new JsonObject();
			double min = month.get("temp_min").getAsDouble();
			double max = month.get("temp_max").getAsDouble();
			main.addProperty("temp", temperature((min + max) / 2, units));
			main.addProperty("temp_min", temperature(min, units));
			main.addProperty("temp_max", temperature(max, units));
			JsonObject sky = new JsonObject();
			sky.addProperty("main", month.get("main").getAsString());
			sky.addProperty("description", month.get("description").getAsString());
			sky.addProperty("icon", month.get("icon").getAsString());
			JsonArray skies = new JsonArray();
			skies.add(sky);
			JsonObject answer = new JsonObject();
			answer.add("weather", skies);
			answer.add("main", main);
			answer.addProperty("name", "Poso");
			answer.addProperty("cod", 200);
			return answer;
		});
	}

	/** The guest token or a logged-in user's session token. */
	static boolean knownKey(String key) {
		return key != null && (Users.GUEST_TOKEN.equals(key) || Users.SESSIONS.containsValue(key));
	}

	static List<JsonObject> popular(JsonArray pois) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement p : pois) {
			JsonObject poi = p.getAsJsonObject();
			if ("true".equals(poi.get("is_popular").getAsString())
					&& "true".equals(poi.get("is_visible_mobile").getAsString())) {
				list.add(poi);
			}
		}
		return list;
	}

	static String categoryName(JsonArray categories, String id) {
		for (JsonElement c : categories) {
			if (id.equals(c.getAsJsonObject().get("id").getAsString())) {
				return c.getAsJsonObject().get("name").getAsString();
			}
		}
		return "";
	}

	/** Celsius to the OpenWeatherMap units: metric, imperial, or Kelvin by default; one decimal. */
	static double temperature(double celsius, String units) {
		double t = "metric".equals(units) ? celsius : "imperial".equals(units) ? celsius * 9 / 5 + 32 : celsius + 273.15;
		return Math.round(t * 10) / 10.0;
	}

	static JsonObject pick(JsonObject from, String... keys) {
		JsonObject to = new JsonObject();
		for (String key : keys) {
			to.add(key, from.has(key) ? from.get(key) : new JsonPrimitive(""));
		}
		return to;
	}

	static JsonObject object(String key, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(key, value);
		return o;
	}

	static JsonObject status(int code, String description, String message) {
		JsonObject status = new JsonObject();
		status.addProperty("code", code);
		status.addProperty("description", description);
		status.addProperty("message", message);
		return object("status", status);
	}

	static JsonObject denied() {
		return status(401, "Unauthorized", "unknown key or username");
	}

	static int intParam(Call call, String name, int otherwise) {
		try {
			return Integer.parseInt(call.param(name));
		} catch (RuntimeException e) {
			return otherwise;
		}
	}
}
