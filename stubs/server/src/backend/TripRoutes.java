// Part of the replacement backend (see Backend.java).
package backend;

final class TripRoutes {
	static void register(Backend backend) {
	}
}
