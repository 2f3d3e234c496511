// Part of the replacement backend (see Backend.java).
package backend;

final class AccountRoutes {
	static void register(Backend backend) {
	}
}
