/*
 * Holds a homepage slider item and builds a list of them from the top_five_poi array in the JSON
 * that Utils.getHttpGetResultJSON returns for Constants.JSON_HOMEPAGE_SLIDER. Any exception is
 * printed, and the list built so far is returned.
 */
package id.telkom.hposo.model;

import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Slider {

	String poiId, catId, catName, image, name, url;
	int id;

	public Slider() {
		super();
	}

	public Slider(int id, String image, String name, String url) {
		super();
		this.id = id;
		this.image = image;
		this.name = name;
		this.url = url;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	

	public String getCatId() {
		return catId;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	
	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public static List<Slider> getListSlider() {
		List<Slider> list = new ArrayList<Slider>();
		try {
			String result = Utils.getHttpGetResultJSON(Constants.JSON_HOMEPAGE_SLIDER);
			JSONObject jo = new JSONObject(result);
			JSONArray ja = jo.getJSONArray("top_five_poi");
			
			if (jo != null) {
				for (int x = 0; x < ja.length(); x++) {

					Slider slider = new Slider();
					// optString returns an empty string for a missing key, so absent values do not
					// throw here. url_image is stored through setUrl, and this method sets neither
					// the image field nor the id field.
					slider.setPoiId(ja.getJSONObject(x).optString("poi_id"));
					slider.setCatId(ja.getJSONObject(x).optString("cat_id"));
					slider.setCatName(ja.getJSONObject(x).optString("cat_name"));
					slider.setName(ja.getJSONObject(x).optString("poi_name"));
					slider.setUrl(ja.getJSONObject(x).optString("url_image"));
					
					list.add(slider);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
}
