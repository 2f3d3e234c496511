// Part of the replacement backend (see Backend.java).
package backend;

final class DetailRoutes {
	static void register(Backend backend) {
	}
}
