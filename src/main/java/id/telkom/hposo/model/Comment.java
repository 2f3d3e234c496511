/*
 * Fetches a POI's comments and rating summary from a web service and flattens the JSON reply into
 * a list of string maps. The URL appends the POI id, a fixed first page of 100 items, the key and,
 * when the user is logged in, the URL-encoded username to the tips endpoint. The reply's top-level
 * fields go into a header map at index 0. Each element of its comments array becomes a later entry
 * through Utils.jsonToComment. Network and parse failures are only printed, so callers always get
 * at least the header map.
 */
package id.telkom.hposo.model;

import android.content.Context;
import android.provider.BaseColumns;
import android.util.Log;

import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment implements BaseColumns {
	public static String TABLE_NAME = "tblcomment";
	public static String _ID = "_id";
	public static String ID = "comment_id";
	public static String USER = "username";
	public static String COMMENTS = "comments";
	public static String COMMENT = "comment";
	public static String DATE = "datetime";
	public static String POSTDATE = "postDate";
	public static String POI_ID = "poi_id";
	public static String RATING = "rating";
	public static String KEY = "key";
	public static String RATING_AVG = "ratingavrg";
	public static String TOTAL_USER = "totaluser";
	public static String ONE_STAR = "onestar";
	public static String TWO_STAR = "twostar";
	public static String THREE_STAR = "treestar";
	public static String FOUR_STAR = "fourstar";
	public static String FIVE_STAR = "fivestar";
	public static String THIS_USER = "this_user";
	public static String USER_COMMENT = "user_comment";
	public static String USER_RATING = "user_rating";

	/**
	 * Fetches the comments of a POI. The first list entry holds the rating
	 * summary, the following entries the individual comments.
	 */
	public static List<Map<String, String>> getCommentsByPoi(String poi_id, String username, String key, Context context) {
		String url = Constants.JSON_TIPS_URL;
		// With a null poi_id no query string is appended, and the bare endpoint is requested.
		if (poi_id != null) {
			try {
				if (Utils.isLoggedIn(context)) {
					// The username is URL-encoded, but poi_id and key are appended exactly as
					// given. URLEncoder.encode throws NullPointerException if username is null.
					url += "poi_id=" + poi_id + "&page=1&per_page=100&" + "key=" + key + "&username="
							+ URLEncoder.encode(username, "UTF-8");
				} else {
					// When the user is logged out, the username parameter is sent empty.
					url += "poi_id=" + poi_id + "&page=1&per_page=100&" + "key=" + key + "&username=";
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The key value is masked before logging, so "key=abc&username=x" is logged as
		// "key=***&username=x".
		Log.i("url", url.replaceAll("key=[^&]*", "key=***"));
		JSONArray jArr = null;
		JSONObject mainJobj = null;
		try {
			String jsonText = Utils.getHttpGetResultJSON(url);
			mainJobj = new JSONObject(jsonText);
			// optJSONArray returns null when comments is missing or is not an array. The loop
			// below checks for that case.
			jArr = mainJobj.optJSONArray(COMMENTS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// After a failed request or parse, an empty object stands in, so every header field reads
		// as "" instead of throwing.
		if (mainJobj == null) {
			mainJobj = new JSONObject();
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> headerComment = new HashMap<String, String>();
		// The header carries the average, the user count, the count for each star level, and the
		// current user's own comment and rating, all as strings.
		headerComment.put(RATING_AVG, mainJobj.optString(RATING_AVG));
		headerComment.put(TOTAL_USER, mainJobj.optString(TOTAL_USER));
		headerComment.put(ONE_STAR, mainJobj.optString(ONE_STAR));
		headerComment.put(TWO_STAR, mainJobj.optString(TWO_STAR));
		headerComment.put(THREE_STAR, mainJobj.optString(THREE_STAR));
		headerComment.put(FOUR_STAR, mainJobj.optString(FOUR_STAR));
		headerComment.put(FIVE_STAR, mainJobj.optString(FIVE_STAR));
		headerComment.put(THIS_USER, mainJobj.optString(THIS_USER));
		headerComment.put(USER_COMMENT, mainJobj.optString(USER_COMMENT));
		headerComment.put(USER_RATING, mainJobj.optString(USER_RATING));
		list.add(headerComment);

		if (jArr != null) {
			for (int i = 0; i < jArr.length(); i++) {
				// A malformed element is skipped and only printed. The remaining comments are
				// still added in array order.
				try {
					JSONObject jObj = jArr.getJSONObject(i);
					HashMap<String, String> comment = new HashMap<String, String>();
					comment = Utils.jsonToComment(jObj, comment);
					list.add(comment);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}
}
