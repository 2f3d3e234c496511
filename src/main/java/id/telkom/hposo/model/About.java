package id.telkom.hposo.model;

/**
 * Gson target for the about page; field names must match the JSON keys exactly.
 */
public class About {
	/**
	 * HTML text, rendered with Html.fromHtml.
	 */
	private String description;
	/**
	 * Full image URL.
	 */
	private String image;

	public String getDescription() {
		return description;
	}

	public String getImage() {
		return image;
	}

	/**
	 * The response wraps the record in an "about" element; a missing element gives null.
	 */
	public static class AboutResponse {
		private About about;

		public About getAbout() {
			return about;
		}
	}
}
