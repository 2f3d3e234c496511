// Part of the replacement backend (see Backend.java).
package backend;

final class TransportRoutes {
	static void register(Backend backend) {
	}
}
