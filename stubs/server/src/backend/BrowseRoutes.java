// Part of the replacement backend (see Backend.java).
package backend;

final class BrowseRoutes {
	static void register(Backend backend) {
	}
}
