// Part of the replacement backend (see Backend.java).
package backend;

final class StartRoutes {
	static void register(Backend backend) {
	}
}
