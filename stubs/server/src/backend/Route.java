// Part of the replacement backend (see Backend.java).
package backend;

/** One endpoint: returns an object sent as JSON, a String sent as is, a byte[] image, or null for 404. */
public interface Route {
	Object handle(Call call) throws Exception;
}
