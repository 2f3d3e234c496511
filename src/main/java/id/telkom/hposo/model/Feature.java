/*
 * Holds one featured POI entry and builds lists of entries from two sources. One source is the
 * homepage feature web service and the other is the local database, through Poi's random top
 * query. The remote path copies each JSON field with opt getters, so missing fields become 0 or
 * "". Any exception there ends the loop and returns the entries read so far. The local path fills
 * only the POI id, name, image, category name and a fixed image URL, and leaves catId, id and
 * poiName at their defaults.
 */
package id.telkom.hposo.model;

import android.content.Context;
import android.database.Cursor;

import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Feature {

	int catId;
	int id;
	int poiId;
	String catName;
	String image;
	String name;
	String poiName;
	String url;

	public Feature() {
	}

	public Feature(int catId, int id, int poiId, String catName, String image, String name, String poiName, String url) {
		super();
		this.catId = catId;
		this.id = id;
		this.poiId = poiId;
		this.catName = catName;
		this.image = image;
		this.name = name;
		this.poiName = poiName;
		this.url = url;
	}

	public int getCatId() {
		return catId;
	}

	public void setCatId(int catId) {
		this.catId = catId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPoiId() {
		return poiId;
	}

	public void setPoiId(int poiId) {
		this.poiId = poiId;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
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

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public static List<Feature> getListFeature() {
		List<Feature> listFeature = new ArrayList<Feature>();
		try {
			String result = Utils.getHttpGetResultJSON(Constants.JSON_HOMEPAGE_FEATURE);
			JSONObject jo = new JSONObject(result);
			// getJSONArray throws when list_poi is absent. The outer catch then returns an empty
			// list.
			JSONArray ja = jo.getJSONArray("list_poi");
			if (jo != null) {
				for (int i = 0; i < ja.length(); i++) {
					Feature trending = new Feature();
					// Each setter reads element i again. optInt gives 0 and optString gives "" for
					// absent keys.
					trending.setCatId(ja.getJSONObject(i).optInt("catId"));
					trending.setCatName(ja.getJSONObject(i).optString("catName"));
					trending.setId(ja.getJSONObject(i).optInt("id"));
					trending.setImage(ja.getJSONObject(i).optString("image"));
					trending.setName(ja.getJSONObject(i).optString("name"));
					trending.setPoiId(ja.getJSONObject(i).optInt("poiId"));
					trending.setPoiName(ja.getJSONObject(i).optString("poiName"));
					trending.setUrl(ja.getJSONObject(i).optString("url"));
					listFeature.add(trending);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return listFeature;
	}
	
	public static List<Feature> getListFeatureFromDB(Context context) {
		List<Feature> listFeature = new ArrayList<Feature>();
		
		Poi poi = new Poi(context);
		// The cursor must expose the Poi._ID, NAME and PICTURE columns, which are looked up by
		// name on each row.
		Cursor cur = poi.getRandonmTopPoi();
		// moveToFirst is false for an empty result, and the list stays empty. The cursor is closed
		// in both cases.
		if (cur.moveToFirst()) {
			do {
				String id = cur.getString(cur.getColumnIndex(Poi._ID));
				String name = cur.getString(cur.getColumnIndex(Poi.NAME));
				String image = cur.getString(cur.getColumnIndex(Poi.PICTURE));
				// Costs one more query per row. The id text must parse as an integer, or parseInt
				// throws out of this method.
				String catName = poi.getCategoryNameByPoiId(Integer.parseInt(id));

				Feature trending = new Feature();
				trending.setPoiId(Integer.parseInt(id));
				trending.setName(name);
				// Every database entry gets the same base image URL, and the picture value is kept
				// separately in image.
				trending.setUrl(Constants.POI_DETAIL_IMAGE_URL);
				trending.setImage(image);
				trending.setCatName(catName);
				
				listFeature.add(trending);
			} while (cur.moveToNext());
		}
		cur.close();
		
		return listFeature;
	}

}
