// Part of the replacement backend (see Backend.java).
package backend;

final class FlightRoutes {
	static void register(Backend backend) {
	}
}
