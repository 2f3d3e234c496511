package id.telkom.hposo.model;

import java.util.List;

/**
 * One transport rental entry, read with Gson and passed between screens as JSON; field names
 * must match the JSON keys exactly.
 */
public class Item {
	private String name;
	private String addres;
	private String tlpn1;
	private String description;
	/**
	 * Full image URL.
	 */
	private String picture;
	/**
	 * Full image URLs of the gallery.
	 */
	private List<String> galerys;

	public String getName() {
		return name;
	}

	public String getAddres() {
		return addres;
	}

	public String getTlpn1() {
		return tlpn1;
	}

	public String getDescription() {
		return description;
	}

	public String getPicture() {
		return picture;
	}

	public List<String> getGalerys() {
		return galerys;
	}
}
