/*
 * Fetches JSON from the server's endpoints and turns each reply into the plain maps or
 * ContentValues rows that the rest of the app consumes. Each fetch method builds a URL from a
 * Constants value, sometimes with query parameters added, and downloads the text. It then parses
 * the top-level object, picks out one named array or object, and hands each element to a Utils
 * converter. Most methods download through Utils.getJsonResult, while the two update methods use
 * the local getJsonResult, which issues a plain HTTP GET. Calls share no state beyond the constant
 * key names.
 */
package id.telkom.hposo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import id.telkom.hposo.dao.ListFeaturedDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonHelper {
	
	/**
	 * Top-level keys of the server replies: the POI array, the comment array, the shout object and
	 * the check-in object.
	 */
	private static String VENUE = "POIs";
	private static String COMMENT = "comment";
	private static String SHOUT = "shout";
	private static String CHECKIN = "data";
	
	/**
	 * Returns one map per entry of the "category" array, or null when that array can't be read
	 * from the reply. An element that fails to parse is printed and skipped, so the list can be
	 * shorter than the array.
	 */
	public static List<Map<String, String>> getAllCategory(){
		String url = Constants.JSON_CATEGORY_URL;
		String jsonText = Utils.getJsonResult(url);
		JSONArray jArr = null;
		try {
			JSONObject object = (JSONObject)new JSONTokener(jsonText).nextValue();
			jArr = object.getJSONArray("category");
		} catch (JSONException e) {}
		
		List<Map<String, String>> list = null;
		if(jArr == null){
			return list;
		}
		else{
			list = new ArrayList<Map<String, String>>();
			
			for(int i=0;i<jArr.length();i++){
				try {
					JSONObject jObj = jArr.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map = Utils.jsonToCategory(jObj, map);
					list.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Same flow as getAllCategory, but over the "city" array, with each element mapped by
	 * Utils.jsonToCity.
	 */
	public static List<Map<String, String>> getAllCity(){
		String url = Constants.JSON_CITY_URL;
		String jsonText = Utils.getJsonResult(url);
		JSONArray jArr = null;
		try {
			JSONObject object = (JSONObject)new JSONTokener(jsonText).nextValue();
			jArr = object.getJSONArray("city");
		} catch (JSONException e) {}
		
		List<Map<String, String>> list = null;
		if(jArr == null){
			return list;
		}
		else{
			list = new ArrayList<Map<String, String>>();
			
			for(int i=0;i<jArr.length();i++){
				try {
					JSONObject jObj = jArr.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map = Utils.jsonToCity(jObj, map);
					list.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return list;
	}
	
	public static List<Map<String, String>> getTipsByPoi(String poiId){
		String url = Constants.JSON_TIPS_URL;
		
		// A null poiId sends the bare tips URL. Otherwise poiID is joined with '&', so for example
		// poiId 42 adds "&poiID=42" to whatever query JSON_TIPS_URL already carries.
		if(poiId!=null){
			url=url+"&poiID="+poiId;
		}
	
		String jsonText = Utils.getJsonResult(url);
		JSONArray jArr = null;
		try {
			JSONObject object = (JSONObject)new JSONTokener(jsonText).nextValue();
			jArr = object.getJSONArray(COMMENT);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		List<Map<String, String>> list = null;
		if(jArr == null){
			return list;
		}
		else{
			list = new ArrayList<Map<String, String>>();
			
			for(int i=0;i<jArr.length();i++){
				try {
					JSONObject jObj = jArr.getJSONObject(i);
					HashMap<String, String> map = new HashMap<String, String>();
					map = Utils.jsonToComment(jObj, map);
					list.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return list;
	}
	
	/**
	 * Returns the "shout" string inside the SHOUT object, or an empty string when the reply lacks
	 * it or can't be parsed as JSON.
	 */
	public static String getLastShoutByUser(String userId){
		String url = Constants.JSON_LAST_SHOUT_URL;
		
		if(userId!=null){
			url=url+"&userID="+userId;
		}
		
		String jsonText = Utils.getJsonResult(url);
		
		String s = "";
		try {
			JSONObject object = (JSONObject)new JSONTokener(jsonText).nextValue();
			object = object.getJSONObject(SHOUT);
			s = object.getString("shout");
		} catch (JSONException e) {}
		
		return s;
	}
	
	/**
	 * Returns the fields of the CHECKIN object as filled by Utils.jsonToCheck. On a JSON error the
	 * partly filled map is discarded and a fresh empty one is returned, so that case still gives a
	 * non-null map.
	 */
	public static Map<String, String> getLastCheckInByUser(String userId){
		String url = Constants.JSON_LAST_CHECKIN_URL;
		
		if(userId!=null){
			url=url+"&userID="+userId;
		}
		
		String jsonText = Utils.getJsonResult(url);
		
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject object = (JSONObject)new JSONTokener(jsonText).nextValue();
			object = object.getJSONObject(CHECKIN);
			map = Utils.jsonToCheck(object, map);
		} catch (JSONException e) {
			e.printStackTrace();
			map = new HashMap<String, String>();
		}
		
		return map;
	}
	
	/**
	 * Unlike the other list readers, this one catches every Exception while reading the VENUE
	 * array, so any failure there yields null instead of propagating.
	 */
	public static List<ContentValues> getPopularPoi(){
		String url = Constants.JSON_POPULAR_URL;
		String jsonText = Utils.getJsonResult(url);
		JSONArray jArr = null;
		try {
			JSONObject object = (JSONObject)new JSONTokener(jsonText).nextValue();
			jArr = object.getJSONArray(VENUE);
		} catch (Exception e) {
		}
		
		List<ContentValues> list = null;
		if(jArr == null){
			return list;
		}
		else{
			list = new ArrayList<ContentValues>();
			
			for(int i=0;i<jArr.length();i++){
				try {
					JSONObject jObj = jArr.getJSONObject(i);
					ContentValues map = new ContentValues();
					map = Utils.jsonToCVPoi(jObj, map);
					list.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return list;
	}
	
	/**
	 * An empty url_update builds the URL from the date and credentials; any other value is fetched
	 * as it is. month is zero-based, so month 0 is sent as month=1, and spaces in username become
	 * %20. One failing element aborts the whole loop, so the result is either the full list or
	 * null.
	 */
	public static List<ContentValues> getUpdatePoi(String username,String token,int date,int month,int year,
			Context context ,String url_update)  {
		String url = "" ;
		List<ContentValues> list = null;
		String jsonText = "";
		JSONObject job;	
		
		if(url_update.equals(""))
			url = Constants.JSON_UPDATE_URL+"&day="+date+"&month="+(month+1)+"&year="+year+"&key="+token+"&username="+username.replace(" ", "%20");
		else
			url = url_update ;		
		
		list = new ArrayList<ContentValues>();
		Log.i("updatePoi", "Starting getUpdatePoi from: "+url);

		// Downloads through the local getJsonResult. If that returns null, the JSONObject
		// constructor throws and the catch sets the result to null.
		jsonText = getJsonResult(url);
		try{
			job = new JSONObject(jsonText);
			JSONArray jArr = job.getJSONArray(VENUE);
			
			if(jArr == null)
				return list;
			else {				
				for(int i=0;i<jArr.length();i++){
					ContentValues map = new ContentValues();
					map = Utils.jsonToCVPoi(jArr.getJSONObject(i), map);
					list.add(map);				
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			list = null ;
		}
		
		return list;
	}
	
	/**
	 * Appends the token directly to JSON_UPDATE_CATEGORY_URL, reads the "POI_categories" array and
	 * converts each element with Utils.jsonToCVCategory. Any failure makes the whole result null
	 * rather than a partial list.
	 */
	public static List<ContentValues> getUpdateCategory(String token) {
		String url = "" ;
		List<ContentValues> list = null;
		String jsonText = "";
		JSONObject job;	
		JSONArray jarr ;
		ContentValues map ;
		int i ;

		try{
			
			url = Constants.JSON_UPDATE_CATEGORY_URL+token;	
			
			list = new ArrayList<ContentValues>();
			Log.i("updateCategory", "Starting getCategory from: "+url);

			jsonText = getJsonResult(url);
			job = new JSONObject(jsonText);
			jarr = job.getJSONArray("POI_categories");
			
			if(jarr != null) {
				for(i=0 ; i<jarr.length() ; i++){
					map = new ContentValues();
					map = Utils.jsonToCVCategory(jarr.getJSONObject(i), map);
					list.add(map);				
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			list = null ;
		}
		
		return list;
	}
	
	/**
	 * Issues one HTTP GET and returns the body decoded as UTF-8, or null on any exception or any
	 * status other than 200. Spaces become %20 first because HttpGet rejects a URL containing a
	 * raw space.
	 */
	public static String getJsonResult(String url){
		System.out.println("url>>>>"+url);
		
        url= url.replace(" ", "%20");
		String result = null;
        HttpGet getMethod;
        HttpClient httpclient = null;
        try {
        	getMethod = new HttpGet(url);
            httpclient = new DefaultHttpClient();

            HttpResponse response;
            
            response = httpclient.execute(getMethod);
            final int statusCode = response.getStatusLine().getStatusCode();
            // A non-200 status is thrown only so that it reaches the catch, which leaves result
            // null.
            if(statusCode != HttpStatus.SC_OK) {
                throw new Exception("Got HTTP " + statusCode + " (" + response.getStatusLine().getReasonPhrase() + ")");
            }
            
            result = EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (Exception e){
            // any failure leaves the result null
        }
        finally {
        	// Shutting down the connection manager releases this one-off client's connections,
        	// whether or not the request succeeded.
        	if(httpclient != null){
                httpclient.getConnectionManager().shutdown();
            }
        }
        
        if(result!=null)
        	Log.i("Json Response",result);
        
        return result;
	}
	
	/**
	 * Maps the whole featured reply onto ListFeaturedDao with Gson, so that class's field names
	 * must match the reply's keys. A null download makes Gson return null.
	 */
	public static ListFeaturedDao getListFeaturedDao(){
		String url = Constants.JSON_FEATURED_URL;
		String jsonText = Utils.getJsonResult(url);
		
		Gson gson = new Gson();
		ListFeaturedDao listFeaturedDao = gson.fromJson(jsonText, ListFeaturedDao.class);
		return listFeaturedDao;
	}
}
