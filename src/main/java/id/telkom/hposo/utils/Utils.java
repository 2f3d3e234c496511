package id.telkom.hposo.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockListActivity;
import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import id.telkom.hposo.R;
import id.telkom.hposo.SlidingSherlockFragmentActivity;
import id.telkom.hposo.database.DatabaseHelper;
import id.telkom.hposo.facebook.FacebookBaseRequestListener;
import id.telkom.hposo.model.Category;
import id.telkom.hposo.model.City;
import id.telkom.hposo.model.Comment;
import id.telkom.hposo.model.Poi;
import id.telkom.hposo.model.PoiMedia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class for all handy methods
 * 
 */
public class Utils {


	// for activity result
	public static final int RC_SETTING_LOCATION = 99;

	// html entities and their plain forms
	public static final String SAVE_HTML_TAG[] = { "&", "\"", "<", ">", "", "" };
	public static final String UNSAVE_HTML_TAG[] = { "&amp;", "&quot;", "&lt;", "&gt;", "<p>", "</p>" };
	// for date GMT
	public static final String GMT[] = { "\\+0700", "\\+0800", "\\+0900" };
	public static final String GMT_INDO[] = { "WIB", "WITA", "WIT" };

	/**
	 * GMT to GMT-Indo
	 * 
	 * @param str
	 * @return
	 */
	public static String timeGMTtoGMTIndo(String str) {
		for (int i = 0; i < GMT.length; i++) {
			// GMT and GMT_INDO are paired by index. Only these three offsets in the exact "+0700"
			// form are renamed; all other text is returned unchanged.
			str = str.replaceAll(GMT[i], GMT_INDO[i]);
		}
		return str;
	}

	/**
	 * Replace Tag from android json to be able to show by textview html format
	 *
	 * @param str
	 * @return
	 */
	public static String escapeHTML(String str) {
		for (int i = 0; i < SAVE_HTML_TAG.length; i++) {
			// Each entity is replaced by its plain form in array order, and "&amp;" is first. So
			// "&amp;lt;" becomes "&lt;" and then "<". Both arrays must stay the same length and
			// paired by index. The patterns are regexes, so entries must not hold regex
			// metacharacters unless escaped.
			str = str.replaceAll(UNSAVE_HTML_TAG[i], SAVE_HTML_TAG[i]);
		}
		// Drops the full-width attribute from tables, but only in the exact form with double
		// quotes and this spacing.
		return str.replaceAll("<table width=\"100%\"", "<table");
	}

	public static void CopyStream(InputStream is, OutputStream os) {
		try {
			final int buffer_size = 1024;
			byte[] bytes = new byte[buffer_size];
			for (;;) {
				// read may return fewer than buffer_size bytes, so only count bytes are written.
				// End of stream is -1. Any exception ends the copy quietly, and the streams are
				// left open.
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Show custom title in action bar, menu button toggles the sliding menu
	 * 
	 * @param activity
	 * @param ab
	 * @param title
	 */
	public static void setTitle(final SlidingSherlockFragmentActivity activity, ActionBar ab, String title) {
		// show action bar title from custom view
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		// Inflated with a null parent, so root layout params are not applied. The layout must
		// contain menu_side and title_header.
		final View customView = LayoutInflater.from(activity).inflate(R.layout.actionbar_title, null);
		ab.setCustomView(customView);
		// if menu clicked
		((ImageButton) customView.findViewById(R.id.menu_side)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.toggle();
			}
		});
		TextView text = (TextView) customView.findViewById(R.id.title_header);
		text.setText(title);
	}

	/**
	 * Show sub category and category in action bar, menu button closes the activity
	 *
	 * @param activity
	 * @param ab
	 * @param subCat
	 * @param cat
	 */
	public static void setTitleActionBarDetailPOI(final SherlockActivity activity, ActionBar ab, String subCat, String cat) {
		// show action bar title from custom view
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		final View customView = LayoutInflater.from(activity).inflate(R.layout.actionbar_title_desc, null);
		ab.setCustomView(customView);
		// if menu clicked
		((ImageButton) customView.findViewById(R.id.menu_side)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});
		TextView textSubCat = (TextView) customView.findViewById(R.id.title_subcat);
		textSubCat.setText(subCat);
		TextView textCat = (TextView) customView.findViewById(R.id.title_cat);
		textCat.setText(cat);
	}


	/**
	 * Show custom title in action bar, menu button closes the activity
	 * 
	 * @param activity
	 * @param ab
	 * @param title
	 */
	public static void setTitleActionBarDetail(final SherlockActivity activity, ActionBar ab, String title) {
		// show action bar title from custom view
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		final View customView = LayoutInflater.from(activity).inflate(R.layout.actionbar_title_back, null);
		ab.setCustomView(customView);
		// if menu clicked
		((ImageButton) customView.findViewById(R.id.menu_side)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});
		TextView text = (TextView) customView.findViewById(R.id.title_header);
		text.setText(title);
	}

	/**
	 * Show custom title in action bar, menu button closes the activity
	 * 
	 * @param activity
	 * @param ab
	 * @param title
	 */
	public static void setTitleActionBarDetail(final SherlockListActivity activity, ActionBar ab, String title) {
		// show action bar title from custom view
		ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		final View customView = LayoutInflater.from(activity).inflate(R.layout.actionbar_title_back, null);
		ab.setCustomView(customView);
		// if menu clicked
		((ImageButton) customView.findViewById(R.id.menu_side)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});
		TextView text = (TextView) customView.findViewById(R.id.title_header);
		text.setText(title);
	}

	/**
	 * Check email is valid or not
	 * 
	 * @param emailstring
	 * @return
	 */
	public static boolean emailValidation(String emailstring) {
		Pattern emailPattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher emailMatcher = emailPattern.matcher(emailstring);
		return emailMatcher.matches();
	}

	/**
	 * Share information via another applications
	 * 
	 * @param c
	 * @param title
	 * @param url
	 */
	public static final void sharePage(Context c, String title, String url) {
		final Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// The share text is the title, then ": ", the URL, and a fixed suffix. With no app to
		// handle it, the chooser failure is ignored.
		share.putExtra(Intent.EXTRA_TEXT, title + ": " + url + " (via @sample_guide)");
		try {
			c.startActivity(Intent.createChooser(share, "Share via"));
		} catch (android.content.ActivityNotFoundException ex) {
			// when user have no the application to support this intent
		}
	}

	/**
	 * Launch search with bundle
	 */
	public static void goSearch(Activity activity, Bundle bundle) {
		activity.startSearch(null, false, bundle, false);
	}

	/**
	 * Launch search with non bundle
	 */
	public static void goSearch(Activity activity) {
		activity.startSearch(null, false, Bundle.EMPTY, false);
	}
	
	public static boolean isDBUpdated(Context ctx, int db_version){
		SharedPreferences prefs = ctx.getSharedPreferences(
				"diallo-session", Activity.MODE_PRIVATE);

		String storedVersion = prefs.getString("session-DB", null);

		// Compares against the stored version string. The stored value is null until forceLogin or
		// upDateDB has saved one.
		return !storedVersion.equals("" + DatabaseHelper.DB_VERSION);
	}
	
	public static boolean isFirstInstalled(Context ctx){
		SharedPreferences prefs = ctx.getSharedPreferences(
				"diallo-session", Activity.MODE_PRIVATE);

		String token = prefs.getString("session-token", null);

		// The token key is used as a marker of first launch: it is absent until login, loginFB or
		// forceLogin stores it, and logout removes it again.
		return token == null;
	}
	
	
	/**
	 * Get is user has been login or not
	 * 
	 * @param ctx
	 */
	public static boolean isLoggedIn(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				"diallo-session", Activity.MODE_PRIVATE);

		String token = prefs.getString("session-token", null);

		// A stored "AndroidToken" means the forced placeholder session from forceLogin, which does
		// not count as logged in. The token must be present for this call.
		return !token.equals("AndroidToken");
	}
	
	/**
	 * Get the saved session token
	 * 
	 * @param ctx
	 */
	public static String getSessionToken(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				"diallo-session", Activity.MODE_PRIVATE);

		String token = prefs.getString("session-token", null);

		return token;
	}
	
	/**
	 * Get the saved session user name
	 * 
	 * @param ctx
	 */
	public static String getSessionUserName(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences(
				"diallo-session", Activity.MODE_PRIVATE);

		String userName = prefs.getString("session-username", null);

		return userName;
	}

	/**
	 * Login personal application
	 * 
	 * @param context
	 * @return boolean
	 */
	public static boolean login(Context context, String jsonString) {
		try {
			JSONObject jObj = new JSONObject(jsonString);
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"diallo-session", Activity.MODE_PRIVATE).edit();

			// Both keys are read before commit, so missing "Token" or "TelkomID" throws
			// JSONException and nothing is saved.
			editor.putString("session-token",
					jObj.getString("Token"));

			editor.putString("session-username",
					jObj.getString("TelkomID"));

			editor.commit();
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
	
	
	
	/**
	 * Login facebook account
	 * 
	 * @param context
	 */
	public static boolean loginFB(Context context, String token, String email, String userName) {
		SharedPreferences.Editor editor = context.getSharedPreferences("diallo-session", Activity.MODE_PRIVATE).edit();

		editor.putString("session-token", token);

		editor.putString("session-email", email);
		
		editor.putString("session-username", userName);

		editor.commit();

		return true;
	}

	
	/**
	 * Force login
	 *
	 * @param ctx
	 * @return boolean
	 */
	public static boolean forceLogin(Context ctx) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences("diallo-session", Activity.MODE_PRIVATE).edit();

		// These placeholder values are what isLoggedIn treats as not logged in. The DB version is
		// also saved here so isDBUpdated has a value to read.
		editor.putString("session-token", "AndroidToken");
		editor.putString("session-username", "AndroidDeveloper");
		editor.putString("session-DB", ""+ DatabaseHelper.DB_VERSION);

		editor.commit();

		return true;
	}
	
	/**
	 * Save the current database version
	 *
	 * @param ctx
	 * @return boolean
	 */
	public static boolean upDateDB(Context ctx) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences("diallo-session", Activity.MODE_PRIVATE).edit();

		editor.putString("session-DB", ""+ DatabaseHelper.DB_VERSION);
		editor.commit();

		return true;
	}
	
	/**
	 * Change date update form date update
	 *
	 * @param ctx
	 * @param newDate
	 */
	public static void changeDateUpdate(Context ctx, Poi newDate) {
		SharedPreferences.Editor editor = ctx.getSharedPreferences("diallo-session", Activity.MODE_PRIVATE).edit();

		editor.putInt("session-dayupdate", newDate.getUpdateDay());
		editor.putInt("session-monthupdate", newDate.getUpdateMonth());
		editor.putInt("session-yearupdate", newDate.getUpdateYear());
		editor.commit();

	}
	
	/**
	 * Get Value of Data date update
	 *
	 * @param ctx
	 */
	public static Poi getSessionDateUpdate(Context ctx) {
		SharedPreferences pref = ctx.getSharedPreferences("diallo-session", Activity.MODE_PRIVATE);
		Poi sessionDate = new Poi(ctx);
		// 0 means no date has been saved yet, for each of the three fields.
		sessionDate.setUpdateDay(pref.getInt("session-dayupdate", 0));
		sessionDate.setUpdateMonth(pref.getInt("session-monthupdate", 0));
		sessionDate.setUpdateYear(pref.getInt("session-yearupdate", 0));
		return sessionDate;
	}

	/**
	 * Logout personal application
	 * 
	 * @param context
	 */
	public static boolean logout(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"diallo-session", Activity.MODE_PRIVATE).edit();

		// remove datas when logout
		editor.remove("session-token");
		editor.remove("session-username");
	
		editor.commit();

		return true;
	}

	/**
	 * Json Category object to ContentValues
	 *
	 * @param jObj
	 * @param cv
	 * @return ContentValues
	 */
	public static ContentValues jsonToCVCategory(JSONObject jObj, ContentValues cv) {
		ContentValues temp = cv;

		try {
			// The argument itself is filled and returned. If a key is missing, the values put
			// before it stay and the rest are skipped.
			temp.put("_id", jObj.getString("id"));
			temp.put("cat_Name", jObj.getString("name"));
			temp.put("cat_Parent", jObj.getString("parent_id"));
			temp.put(Category.ORDER_ID, jObj.optString(Category.ORDER_ID));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return temp;
	}

	/**
	 * Json Poi object to ContentValues
	 * 
	 * @param jObj
	 * @param cv
	 * @return ContentValues
	 */
	public static ContentValues jsonToCVPoi(JSONObject  jObj, ContentValues cv) {

		ContentValues temp = cv;

		try {
		temp.put(Poi.CATEGORY_ID, 	Html.fromHtml(jObj.getString(Poi.CATEGORY_ID)).toString());
		temp.put(Poi.CITY_NAME, 	jObj.getString(Poi.CITY_NAME));
		temp.put(Poi.MDM_ID, 		jObj.optString(Poi.MDM_ID));
		temp.put(Poi.PICTURE, 		jObj.getString(Poi.PICTURE));
		// The POI id also becomes the row _id, so a repeated id from the server maps to the same
		// row.
		temp.put(Poi._ID, 			jObj.getString(Poi.POI_ID));
		temp.put(Poi.POI_ID, 		jObj.getString(Poi.POI_ID));
		temp.put(Poi.LATITUDE, 		jObj.getString(Poi.LATITUDE));
		temp.put(Poi.LONGITUDE, 	jObj.getString(Poi.LONGITUDE));
		temp.put(Poi.NAME, 			Html.fromHtml(jObj.getString(Poi.NAME)).toString());
		// Price items separated by "; " are shown on separate lines.
		temp.put(Poi.PRICE, 		jObj.getString(Poi.PRICE).replace("; ", "\n"));
		// The rating is truncated to an int, so 3.9 is stored as 3.
		temp.put(Poi.RATING, 		(int)jObj.getDouble(Poi.RATING));
		temp.put(Poi.RDC_ID, 		jObj.optString(Poi.RDC_ID));
		temp.put(Poi.IS_POPULAR, 	jObj.getString(Poi.IS_POPULAR));
		temp.put(Poi.IS_VISIBLE_MOBILE, jObj.optString(Poi.IS_VISIBLE_MOBILE));

		}catch(Exception e){e.printStackTrace();  }

		return temp;
	}

	/**
	 * Json object to contentvalues
	 *
	 * @param jo
	 * @param cv
	 * @return
	 */
	public static ContentValues jsonToCVPoiMedia(JSONObject jo, ContentValues cv) {
		ContentValues data = cv;

		try {
			// JSON key names differ from the column names for the first three fields; POI_ID is
			// used for both.
			data.put(PoiMedia.NAME, jo.getString(PoiMedia.NAME_JSON));
			data.put(PoiMedia.DESC, jo.getString(PoiMedia.DESC_JSON));
			data.put(PoiMedia.TITLE, jo.getString(PoiMedia.TITLE_JSON));
			data.put(PoiMedia.POI_ID, jo.getString(PoiMedia.POI_ID));

		}catch(Exception e){e.printStackTrace();  }

		return data;
	}

	/**
	 * Json Comment Object to HashMap<String, String>
	 * 
	 * @param jObj
	 * @param map
	 * @return HashMap<String, String>
	 */
	public static HashMap<String, String> jsonToComment(JSONObject jObj,
			HashMap<String, String> map) {
		HashMap<String, String> temp = map;

		try {
			temp.put(Comment.USER,
					Html.fromHtml(jObj.getString(Comment.USER)).toString());
			temp.put(Comment.COMMENT,
					Html.fromHtml(jObj.getString(Comment.COMMENT)).toString());
			temp.put(
					Comment.POSTDATE,
					Html.fromHtml(jObj.getString(Comment.POSTDATE)).toString());
			temp.put(Comment.RATING, jObj.getString(Comment.RATING));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return temp;
	}

	/**
	 * Json check Object to HashMap<String, String>
	 * 
	 * @param jObj
	 * @param map
	 * @return HashMap<String, String>
	 */
	public static HashMap<String, String> jsonToCheck(JSONObject jObj,
			HashMap<String, String> map) {
		HashMap<String, String> temp = map;

		try {
			temp.put("poiID",
					Html.fromHtml(jObj.getString("poiID")).toString());
			temp.put("loginTime",
					Html.fromHtml(jObj.getString("loginTime")).toString());
			temp.put("poiName",
					Html.fromHtml(jObj.getString("poiName")).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return temp;
	}

	/**
	 * Json Category Object to HashMap<String, String>
	 * 
	 * @param jObj
	 * @param map
	 * @return HashMap<String, String>
	 */
	public static HashMap<String, String> jsonToCategory(JSONObject jObj,
			HashMap<String, String> map) {
		HashMap<String, String> temp = map;

		try {
			temp.put(Category.ID, jObj.getString(Category.ID));

			// tags string in android json
			temp.put(Category.NAME, Html.fromHtml(jObj.getString(Category.NAME)).toString());

			temp.put(Category.PARENT, jObj.getString(Category.PARENT));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return temp;
	}

	/**
	 * Json City Object to HashMap<String, String>
	 * 
	 * @param jObj
	 * @param map
	 * @return HashMap<String, String>
	 */
	public static HashMap<String, String> jsonToCity(JSONObject jObj,
			HashMap<String, String> map) {
		HashMap<String, String> temp = map;
		try {
			temp.put(City.ID, jObj.getString(City.ID));
			temp.put(City.NAME,
					Html.fromHtml(jObj.getString(City.NAME)).toString());
			temp.put(City.REGION_ID, jObj.getString(City.REGION_ID));

		} catch (Exception e) {
			e.printStackTrace();
		}

		return temp;
	}

	/**
	 * Do http post with string params
	 * 
	 * @param url
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public static String getHttpPostResult(String url,
			HashMap<String, ?> paramsMap) throws Exception {
		HttpParams httpParameters = new BasicHttpParams();
		// Both timeouts are in milliseconds, 100 seconds each.
		int timeoutConnection = 100000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for
		// waiting for data.
		int timeoutSocket = 100000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient httpclient = new DefaultHttpClient(httpParameters);

		HttpPost httppost = new HttpPost(url);

		httppost.setHeader("Content-Type", "application/json");

		// The map is sent as a JSON body, not as form fields.
		String param = new JSONObject(paramsMap).toString();
		System.out.println(url + " ====> " + param);

		httppost.setEntity(new StringEntity(param));
		HttpResponse response = httpclient.execute(httppost);
		HttpEntity entity = response.getEntity();
		String responseText = EntityUtils.toString(entity);

		return responseText;

	}

	/**
	 * Do http post with string params
	 * 
	 * @param url
	 * @param params
	 * @return
	 * @throws Exception
	 */
	public static String getJsonPostResult(String url, String params)
			throws Exception {

		HttpClient httpclient = new DefaultHttpClient();

		HttpPost httppost = new HttpPost(url);

		httppost.setHeader("Content-Type", "application/json");

		System.out.println(url + " ====> " + params);

		httppost.setEntity(new StringEntity(params));
		HttpResponse response = httpclient.execute(httppost);
		HttpEntity entity = response.getEntity();
		String responseText = EntityUtils.toString(entity);

		return responseText;

	}

	/**
	 * Create httpClient from uri (String) of json data
	 * 
	 * @param uri
	 * @return String
	 */
	public static String getJsonResult(String uri) {
		try {
			System.out.println("Start Connection " + uri);

			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet request = new HttpGet();
			// Only spaces are escaped. Other characters that are illegal in a URI make the URI
			// constructor throw, and then the result is "".
			request.setURI(new URI(uri.replace(" ", "%20")));
			HttpResponse response = client.execute(request);

			// Get the response
			InputStream is = response.getEntity().getContent();
			// An 8-character buffer, so the reader refills often.
			BufferedReader buf = new BufferedReader(new InputStreamReader(is,
					"UTF-8"), 8);

			System.out.println("Open Connection");

			StringBuilder sb = new StringBuilder();
			String s;
			// read until end of stream or the first empty line
			while (true) {
				s = buf.readLine();

				// Lines are joined without newlines, and reading stops at the first empty line, so
				// any text after a blank line is dropped.
				if (s == null || s.length() == 0)
					break;
				sb.append(s);

			}
			buf.close();

			System.out.println("Fetch Data");
			System.out.println(sb.toString());
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return "";
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Get image from url
	 * 
	 * @param ctx
	 * @param address
	 * @return Drawable
	 */
	public static Drawable getImageFromUrl(Context ctx, String address) {
		Drawable drawable = null;
		URL url;
		try {
			url = new URL(address);
			// Returns null if the address is malformed or cannot be read. This blocks on the
			// network.
			drawable = Drawable.createFromStream(url.openStream(), "src");

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return drawable;
	}


	/**
	 * Get distance from User to Direction
	 *
	 * @param ctx
	 * @param latitude
	 * @param longtitude
	 * @return distance (KM)
	 */
	public static String getDistanceFromMyLocation(Context ctx, double latitude, double longtitude){
		// Stays null when no stored location exists, so callers must handle a null result.
		String distanceString = null;

		// get shared pref
		SharedPreferences prefs = ctx.getSharedPreferences(Constants.PREFS_CITYGUIDE, Context.MODE_PRIVATE);

		// fetch user location
		String oldLat = prefs.getString(Constants.PREFS_MY_LAT, null);
		String oldLong = prefs.getString(Constants.PREFS_MY_LONG, null);

		// if exists
		if (oldLat != null && oldLong != null) {
			// make result container
			float[] results = new float[1];

			// get distance between User with the candidate
			Location.distanceBetween(Double.parseDouble(oldLat), Double.parseDouble(oldLong), latitude, longtitude, results);
			float distance = results[0];

			// round to 0.1 km
			int rounded = Math.round(distance / 100.0F);
			distance = rounded / 10.0F;
			// Adds grouping and always one decimal, e.g. 12345.6 formats as "12,345.6" in an
			// English locale. The separators follow the default locale.
			distanceString = new DecimalFormat("#,##0.0").format(distance);

		}

		return distanceString;
	}

	/**
	 * Get distance from User to Direction
	 *
	 * @param ctx
	 * @param latitude
	 * @param longtitude
	 * @return distance (KM)
	 */
	public static Double getDistanceFromMyLocationDouble(Context ctx, double latitude, double longtitude){
		// Null when no user location has been stored.
		Double distanceString = null;

		// get shared pref
		SharedPreferences prefs = ctx.getSharedPreferences(Constants.PREFS_CITYGUIDE, Context.MODE_PRIVATE);

		// fetch user location
		String oldLat = prefs.getString(Constants.PREFS_MY_LAT, null);
		String oldLong = prefs.getString(Constants.PREFS_MY_LONG, null);

		// if exists
		if (oldLat != null && oldLong != null) {
			// make result container
			float[] results = new float[1];

			// get distance between User with the candidate
			Location.distanceBetween(Double.parseDouble(oldLat), Double.parseDouble(oldLong), latitude, longtitude, results);
			float distance = results[0];

			// round to 0.1 km
			int rounded = Math.round(distance / 100.0F);
			distance = rounded / 10.0F;

			distanceString = (double) distance;

		}

		return distanceString;
	}

	/**
	 * Request with args
	 * 
	 * @param ctx
	 * @param facebook
	 * @param content
	 */
	public static void shareViaFacebook(final Context ctx, Facebook facebook,
			String content) {
		AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(facebook);

		Bundle params = new Bundle();
		params.putString("message", content);

		mAsyncRunner.request("me/feed", params, "POST",
				new FacebookBaseRequestListener() {

					public void onComplete(String response, final Object state) {
						((Activity) ctx).runOnUiThread(new Runnable() {

							public void run() {
								// if want to check something after post
								// facebook
							}
						});
					}

					public void onFacebookError(FacebookError e,
							final Object state) {
					}
				}, null);
	}



	/**
	 * Capitalize first character
	 * 
	 * @param line
	 * @return
	 */
	public static String capitalize(final String line) {
		// An empty string is returned unchanged. Only the first character changes, using the
		// default locale, and null throws.
		return line.length() == 0 ? line : line.substring(0, 1).toUpperCase()
				+ line.substring(1);
	}

	/**
	 * Convert format diff date to string format from string of date
	 * 
	 * @param strDate
	 *            String
	 * @return String in format
	 */
	public static String DiffDateToStringFromTime(String strDate) {
		String msg = "";

		try {

			DateFormat formatter;
			// Expects 0-11 hours with an AM/PM marker, e.g. "12/31/2013 01:05:00 PM".
			formatter = new SimpleDateFormat("MM/dd/yyyy KK:mm:ss aa");

			Date date = formatter.parse(strDate);
			// The parsed date is placed in a calendar whose time zone is then changed, so the
			// instant read back by getTime() is the one parsed. A parse failure leaves the message
			// empty.
			Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			cal.setTime(date);
			cal.setTimeZone(TimeZone.getDefault());

			msg = DiffDateToString(cal.getTime(), new Date());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return msg;
	}

	/**
	 * Convert format diff date to string format
	 * 
	 * @param start
	 *            Date
	 * @param end
	 *            another Date
	 * @return String in format
	 */
	public static String DiffDateToString(Date start, Date end) {
		// Whole seconds between the two dates. A start later than end gives a negative count; no
		// branch is positive then, so the result is "now".
		long diffInSeconds = (end.getTime() - start.getTime()) / 1000;
		long[] diff = new long[] { 0, 0, 0, 0, 0, 0 };
		/* sec */diff[5] = (diffInSeconds >= 60 ? diffInSeconds % 60 : diffInSeconds);
		diffInSeconds /= 60;
		/* min */diff[4] = (diffInSeconds >= 60 ? diffInSeconds % 60 : diffInSeconds);
		diffInSeconds /= 60;
		/* hours */diff[3] = (diffInSeconds >= 24 ? diffInSeconds % 24 : diffInSeconds);
		diffInSeconds /= 24;
		/* days */diff[2] = diffInSeconds;
		// a month is counted as 30.4 days
		diffInSeconds = 5 * diffInSeconds / 152;
		/* months */diff[1] = diffInSeconds;
		diffInSeconds /= 12;
		/* years */diff[0] = diffInSeconds;

		// Only the largest non-zero unit is reported, with a plural "s" above one, e.g. 90061
		// seconds gives "1 day ago" and 3600 gives "1 hour ago".
		return (diff[0] > 0 ? String.format("%d year%s ago", diff[0],
				(diff[0] > 1 ? "s" : "")) : (diff[1] > 0 ? String.format(
				"%d month%s ago", diff[1], (diff[1] > 1 ? "s" : ""))
				: (diff[2] > 0 ? String.format("%d day%s ago", diff[2],
						(diff[2] > 1 ? "s" : "")) : (diff[3] > 0 ? String
						.format("%d hour%s ago", diff[3],
								(diff[3] > 1 ? "s" : "")) : (diff[4] > 0 ? String
						.format("%d minute%s ago", diff[4],
								(diff[4] > 1 ? "s" : "")) : (diff[5] > 0 ? String.format("%d second%s ago", diff[5],(diff[5] > 1 ? "s" : "")) : "now"))))));
	}
	
	
	
	public static String changeCurrency(String value){
		
		String result = "";
		// "0" is returned as is. Any other value, including a leading minus sign, is grouped
		// character by character.
		if(value.equalsIgnoreCase("0")){
			result = "0";
		}else{
			int len=value.length();
			// Walks the digits left to right, with i as the number of digits still to copy. A dot
			// goes in before each group of three except at the start, e.g. "1234567" gives
			// "1.234.567".
			for(int i=len;i>0;i--){
				if((i%3==0)&&(i!=len)){
					result+=".";
				}
				result+=value.substring(len-i, len-i+1);
			}
		}

		return result;
	}
	
	
	/**
	 * { "weather":[ {
	 * "id":500,"main":"Rain","description":"light rain","icon":"10n" } ],
	 * "base":"cmc?","main":{
	 * 	 "temp":297.017,
	 * 	 "pressure":1013.36,
	 * 	 "humidity":94,
	 * 	 "temp_min":297.017,
	 * 	 "temp_max":297.017}
	 * 
	 * 	 "wind":{
	 * 	     "speed":0.68,"deg":329.507},
	 * 	     "rain":{"3h":0.125},
	 * 	     "clouds":{"all":56},
	 * 	     "dt":1387381147,
	 * 	     "id":1528266,
	 * 	     "name":"Kota Depok",
	 * 	     "cod":200}
	 * 
	 * @return
	 */
	public static List<String> getWeather(){
		List<String> list = new ArrayList<String>();
		String url = Constants.WEATHER_URL;
		try {
			// The same URL is fetched twice, once for the check and once for parsing. A response
			// without "{" gives fixed default values. A failure in either step returns the list
			// with whatever it already holds, possibly empty.
			if(getHttpGetResultJSON(url).contains("{")){
				JSONObject jr = new JSONObject(getHttpGetResultJSON(url));
				if(jr!=null){
					JSONObject jm = jr.getJSONObject("main");
					// Only the first weather entry is used. The list order is temp_min, temp_max,
					// icon.
					JSONObject jz = (JSONObject) jr.getJSONArray("weather").get(0);
					list.add(jm.getString("temp_min"));
					list.add(jm.getString("temp_max"));
					list.add(jz.getString("icon"));
				}
			}else{
				list.add("27.995");
				list.add("27.995");
				list.add("04d");
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
		
	}
	
	public static boolean isNetworkAvailable(Context context) {
		boolean isConnected = true;

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Wi-Fi is checked first, then mobile, then whatever network is active. The first one
		// connected returns true.
		NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if (wifiNetwork != null && wifiNetwork.isConnected()) {
			return true;
		}

		NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if (mobileNetwork != null && mobileNetwork.isConnected()) {
			return true;
		}

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		if (activeNetwork != null && activeNetwork.isConnected()) {
			return true;
		}

		isConnected = false;

		return isConnected;
	}


	/**
	 * Do http get and return the response text
	 * 
	 * @param url
	 * @return
	 * @throws Exception
	 */
	public static String getHttpGetResultJSON(String url) throws Exception {
		System.out.println("Start Connection " + url); 

		HttpClient httpclient = new DefaultHttpClient();

		HttpGet httpget = new HttpGet(url);

		httpget.setHeader("Content-Type", "application/json");

		HttpResponse response = httpclient.execute(httpget);
		// The body is returned regardless of HTTP status.
		String responseText = EntityUtils.toString(response.getEntity());
		
		System.out.println("Fetch Data");
		System.out.println(responseText);

		return responseText;

	}
	
	public static String changeDateFormat (String date){
		String result ="";
		SimpleDateFormat fromUser = new SimpleDateFormat("dd-MM-yyyy");
		SimpleDateFormat myFormat = new SimpleDateFormat("dd MMM yyyy");
		 
			try {
				
				// For example, "05-12-2013" becomes "05 Dec 2013" with month names in the default
				// locale. Unparseable input gives "".
				result = myFormat.format(fromUser.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
		 
		return result;
	}

	

}
