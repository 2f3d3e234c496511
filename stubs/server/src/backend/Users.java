// Part of the replacement backend (see Backend.java): the accounts and their sessions.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Users {
	/** The pair the app sends for a guest (Utils.forceLogin). */
	static final String GUEST_TOKEN = "AndroidToken";
	static final String GUEST_USERNAME = "AndroidDeveloper";

	/** username -> session token of a logged-in user */
	static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();

	/**
	 * username -> account {telkomid, pswd, email, fullname, region_id}: the seeded ones of
	 * account-users.json and those registered since the server started (kept in memory only).
	 */
	static final Map<String, JsonObject> ACCOUNTS = new ConcurrentHashMap<>();

	static {
		for (JsonElement account : Data.array("account-users.json")) {
			ACCOUNTS.put(account.getAsJsonObject().get("telkomid").getAsString(), account.getAsJsonObject());
		}
	}

	static boolean valid(String key, String username) {
		if (key == null || username == null) {
			return false;
		}
		return (GUEST_TOKEN.equals(key) && GUEST_USERNAME.equals(username)) || key.equals(SESSIONS.get(username));
	}
}
