// Part of the replacement backend (see Backend.java).
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/** A request: method, path, query parameters and body. */
public final class Call {
	public final String method;
	public final String path;
	public final Map<String, String> query = new HashMap<>();
	public final String body;
	/** The request's Host header (host:port), for absolute URLs. */
	public final String host;

	Call(String method, URI uri, String body, String host) throws UnsupportedEncodingException {
		this.method = method;
		this.path = uri.getPath();
		this.body = body;
		this.host = host;
		String raw = uri.getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				if (pair.isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				query.put(name, value);
			}
		}
	}

	/** The base URL the request came to, e.g. http://localhost:8080/ (from the Host header). */
	public String base() {
		return "http://" + host + "/";
	}

	public String param(String name) {
		return query.get(name);
	}

	/** The path's part after the given prefix, e.g. the id in /api/poi/rdc/12. */
	public String rest(String prefix) {
		return path.length() > prefix.length() ? path.substring(prefix.length()) : "";
	}

	public JsonObject json() {
		return JsonParser.parseString(body).getAsJsonObject();
	}

	/** True when key/username are the guest pair or a user's session (Users). */
	public boolean signedIn() {
		return Users.valid(param("key"), param("username"));
	}
}
