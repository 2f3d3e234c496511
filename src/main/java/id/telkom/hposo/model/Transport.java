package id.telkom.hposo.model;

import java.util.List;

/**
 * Gson target for the transport list response; field names must match the JSON keys exactly.
 */
public class Transport {
	private List<Item> items;

	public List<Item> getItems() {
		return items;
	}
}
