// Part of the replacement backend (see Backend.java): registration (RegisterActivity) and log-in
// (LoginActivity), on the accounts and sessions of Users.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

final class AccountRoutes {
	/** The key RegisterActivity sends with a registration. */
	static final String API_KEY = "YOUR_API_KEY";

	static void register(Backend backend) {
		backend.route("/api/register", AccountRoutes::signUp);
		backend.route("/api/login", AccountRoutes::logIn);
	}

	/**
	 * POST {telkomid, pswd, email, key, region_id, fullname}: stores a new account. The answer is
	 * {"status":{"Message","Description"}}: "Created", or the Description RegisterActivity maps:
	 * "duplicate_username", "exist" (e-mail taken) or "failed" (a wrong key or an empty field).
	 */
	private static synchronized Object signUp(Call call) {
		if (!"POST".equals(call.method)) {
			return null;
		}
		JsonObject in = call.json();
		String username = text(in, "telkomid");
		String email = text(in, "email");
		if (!API_KEY.equals(text(in, "key")) || username.isEmpty() || text(in, "pswd").isEmpty() || email.isEmpty()) {
			return status("Failed", "failed");
		}
		if (Users.ACCOUNTS.containsKey(username)) {
			return status("Failed", "duplicate_username");
		}
		for (JsonObject account : Users.ACCOUNTS.values()) {
			if (email.equalsIgnoreCase(text(account, "email"))) {
				return status("Failed", "exist");
			}
		}
		JsonObject account = new JsonObject();
		for (String name : new String[] { "telkomid", "pswd", "email", "fullname", "region_id" }) {
			account.addProperty(name, text(in, name));
		}
		Users.ACCOUNTS.put(username, account);
		return status("Created", "registered");
	}

	/**
	 * POST {username, password}: a stored account with that password gets a new session token,
	 * answered as {"Token", "TelkomID"}; anything else gets a status object without a Token.
	 */
	private static Object logIn(Call call) {
		if (!"POST".equals(call.method)) {
			return null;
		}
		JsonObject in = call.json();
		String username = text(in, "username");
		JsonObject account = Users.ACCOUNTS.get(username);
		if (account == null || !text(account, "pswd").equals(text(in, "password"))) {
			return status("Unauthorized", "wrong_login");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		Users.SESSIONS.put(username, token);
		JsonObject answer = new JsonObject();
		answer.addProperty("Token", token);
		answer.addProperty("TelkomID", username);
		return answer;
	}

	private static String text(JsonObject object, String name) {
		JsonElement value = object.get(name);
		return value == null || value.isJsonNull() ? "" : value.getAsString();
	}

	private static JsonObject status(String message, String description) {
		JsonObject status = new JsonObject();
		status.addProperty("Message", message);
		status.addProperty("Description", description);
		JsonObject answer = new JsonObject();
		answer.add("status", status);
		return answer;
	}
}
