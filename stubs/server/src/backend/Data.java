// Part of the replacement backend (see Backend.java): reads the data files of stubs/server/data.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

final class Data {
	/** A JSON array file from stubs/server/data (on the test class path under server/). */
	static JsonArray array(String name) {
		try (Reader in = new InputStreamReader(Data.class.getResourceAsStream("/server/" + name),
				StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(in).getAsJsonArray();
		} catch (Exception e) {
			throw new IllegalStateException("cannot read server data " + name, e);
		}
	}
}
