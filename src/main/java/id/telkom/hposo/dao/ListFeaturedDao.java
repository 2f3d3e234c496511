package id.telkom.hposo.dao;

import java.util.List;

/**
 * Gson target for the featured response; field names must match the JSON keys exactly. A null
 * feature list means the server refused the session.
 */
public class ListFeaturedDao {
	private List<FeaturedDao> feature;
	
	public List<FeaturedDao> getFeature() {
		return feature;
	}	

	public class FeaturedDao {

		private String name;
		/**
		 * A file name, appended to Constants.FEATURE_IMAGE_URL.
		 */
		private String image;
		/**
		 * A YouTube video id.
		 */
		private String url;
		
		public String getName() {
			return name;
		}
		public String getImage() {
			return image;
		}
		public String getUrl() {
			return url;
		}
		
	}
	
}
