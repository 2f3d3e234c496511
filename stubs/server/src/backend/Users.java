// Part of the replacement backend (see Backend.java): the accounts and their sessions.
package backend;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Users {
	/** The pair the app sends for a guest (Utils.forceLogin). */
	static final String GUEST_TOKEN = "AndroidToken";
	static final String GUEST_USERNAME = "AndroidDeveloper";

	/** username -> session token of a logged-in user */
	static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();

	static boolean valid(String key, String username) {
		if (key == null || username == null) {
			return false;
		}
		return (GUEST_TOKEN.equals(key) && GUEST_USERNAME.equals(username)) || key.equals(SESSIONS.get(username));
	}
}
