/*
 * Stores and reads points of interest in the local SQLite tables tblpoi and tblpoicategory through
 * the shared DatabaseHelper taken in the constructor, and fetches point details over the network
 * as JSON. Writers replace rows from lists of ContentValues; one writer first drops and recreates
 * both tables with their full layout. Readers return open Cursors that the caller must close, and
 * most keep only rows whose is_visible_mobile column holds the text 'true'. The nearby readers
 * rank rows by a squared latitude/longitude difference computed inside the SQL. The static JSON
 * helpers build a HashMap keyed by the same column-name constants the table uses.
 */
package id.telkom.hposo.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.text.Html;
import android.util.Log;

import id.telkom.hposo.database.DatabaseHelper;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The column constants are plain, non-final statics that serve both as tblpoi column names and as
 * JSON keys; _ID redeclares the BaseColumns field with the same value "_id".
 */
public class Poi implements BaseColumns {
	
	public static String TABLE_NAME = "tblpoi";
	
	public static String _ID = "_id";
	public static String POI_ID = "poi_id";
	public static String NAME = "poi_name";
	public static String CATEGORY_ID = "cat_id";
	public static String CATEGORY_NAME = "cat_name";
	public static String LATITUDE = "poi_lat";
	public static String LONGITUDE = "poi_lon";
	public static String ADDRESS = "poi_address";
	public static String CITY_ID = "city_id";
	public static String CITY_NAME = "city_name";
	public static String POSTAL_CODE = "postal_code";
	public static String PHONE1 = "phone_1";
	public static String PHONE2 = "phone_2";
	public static String DESCRIPTION = "desc_eng";
	public static String DESCRIPTION_IND = "desc_ind";
	public static String PICTURE = "picture";
	public static String PICTURES = "pictures";
	public static String VIDEO = "video";
	public static String CAT_IMAGE = "cat_image";
	public static String CONTRIBUTOR_ID = "contributor_id";
	public static String DATE_MODIFIED = "modified_date";
	public static String IS_POPULAR = "is_popular";
	public static String RATING = "rating";
	public static String DISTANCE = "distance";
	public static String PRICE = "price";
    public static String FACILITY = "facility";
    public static String OPERATING_HOURS = "operating_hours";
    public static String MDM_ID = "mdm_id";
    public static String RDC_ID = "rdc_id";
    
    
    /**
     * min_price through close_time have no column in the tblpoi layout that saveAllUpdateCategory2
     * creates; is_visible_mobile does, and most readers match it against the text 'true'.
     */
    public static String MIN_PRICE = "min_price";
    public static String MAX_PRICE = "max_price";
    public static String OPEN_TIME = "open_time";
    public static String CLOSE_TIME = "close_time";
    public static String IS_VISIBLE_MOBILE = "is_visible_mobile";
	
	
	public static int DEFAULT_LIMIT = 40;
	
	/**
	 * Shared helper obtained once per Poi; every query and write below goes through dh.getDB().
	 */
	public DatabaseHelper dh;
	
	/**
	 * Held only for callers through the accessors below; the defaults give day 1, month 1, year
	 * 1900.
	 */
	public int updateDay = 1;
	public int updateMonth = 1;
	public int updateYear = 1900;
	
	public Poi(Context context) {
		dh = DatabaseHelper.getInstance(context);
	}
	
	public int getUpdateDay() {
		return this.updateDay;
	}

	public void setUpdateDay(int updateDay) {
		this.updateDay = updateDay;
	}

	public int getUpdateMonth() {
		return this.updateMonth;
	}

	public void setUpdateMonth(int updateMonth) {
		this.updateMonth = updateMonth;
	}

	public int getUpdateYear() {
		return this.updateYear;
	}

	public void setUpdateYear(int updateYear) {
		this.updateYear = updateYear;
	}
	
	/**
	 * Matches poi_id against the int written as a quoted literal, which SQLite compares with the
	 * INTEGER column through type affinity. Precondition: a matching row exists, since the column
	 * is read right after moveToFirst.
	 */
	public String getLatitude(int poiId){
		Cursor cursor = dh.getDB().query(TABLE_NAME, null, POI_ID+" ='"+poiId+"'", null, null, null, null, null);
		cursor.moveToFirst();
		String value = cursor.getString(cursor.getColumnIndex(LATITUDE));
		cursor.close();
		return value;
	}
	
	/**
	 * Same lookup as getLatitude, but returns the poi_lon text of the first matching row.
	 */
	public String getLngitude(int poiId){
		Cursor cursor = dh.getDB().query(TABLE_NAME, null, POI_ID+" ='"+poiId+"'", null, null, null, null, null);
		cursor.moveToFirst();
		String value = cursor.getString(cursor.getColumnIndex(LONGITUDE));
		cursor.close();
		return value;
	}
	
	
	/**
	 * First resets is_popular to 0 on every row that has it at 1, then replaces each given row.
	 * Rows missing from the list end up not popular, while listed rows keep whatever is_popular
	 * value they carry. An empty list only clears the flags. replace deletes any row that clashes
	 * on the primary key _id before inserting.
	 */
	public void saveAllPopular(List<ContentValues> list){
		ContentValues cv = new ContentValues();
		cv.put(IS_POPULAR, 0);
		dh.getDB().update(TABLE_NAME, cv, IS_POPULAR+"=1", null);
		for (int i=0; i<list.size(); i++) {
			cv = list.get(i);
			dh.getDB().replace(TABLE_NAME, "", cv);
		}
	}
	
	/**
	 * Replaces each non-null entry into tblpoi and logs null entries without stopping. No
	 * transaction wraps the loop, so each replace commits on its own and rows written before a
	 * failure stay.
	 */
	public void saveAllUpdate(Context context,List<ContentValues> list) {
		for (int i=0; i<list.size(); i++) {
			ContentValues cv = list.get(i);			
			if(cv != null){
				dh.getDB().replace(Poi.TABLE_NAME, "", cv);
				}
			else
				Log.i("error insert", "eror");	
			}
		// The checkDataBase result only chooses whether to log; the writes above are not affected.
		if(dh.checkDataBase()){
			Log.i("DB","IS OK");
			}
		}
	
	/**
	 * Same loop as saveAllUpdate, but writes into tblpoicategory, named by its literal table name.
	 */
	public void saveAllUpdateCategory(Context context,List<ContentValues> list){
		for (int i=0; i<list.size(); i++) {
			ContentValues cv2 = list.get(i);
			if(cv2 != null)
				dh.getDB().replace("tblpoicategory", "", cv2);
				else
					Log.i("error insert", "eror");	
		}
		if(dh.checkDataBase()){
			Log.i("DB","IS OK");
			}
	}
	
	/**
	 * Destructive reset. It drops both tables, recreates them empty, then fills only
	 * tblpoicategory from the list. tblpoi keeps no rows until a later save fills it.
	 */
	public void saveAllUpdateCategory2(Context context,List<ContentValues> list){
		dh.getDB().execSQL("DROP TABLE IF EXISTS tblpoi");
		dh.getDB().execSQL("DROP TABLE IF EXISTS tblpoicategory");
	
		// poi_id is a separate INTEGER with no constraint, so replace into tblpoi conflicts only
		// on _id. is_visible_mobile defaults to null, and a row saved without it never passes the
		// readers' 'true' filter.
		dh.getDB().execSQL("CREATE TABLE IF NOT EXISTS tblpoi (_id INTEGER PRIMARY KEY ," +
				"poi_name VARCHAR(40)," +
				"cat_id VARCHAR (5)," +
				"poi_lat DECIMAL(11,8)," +
				"poi_lon DECIMAL(11,8)," +
				"poi_address VARCHAR(128)," +
				"city_name VARCHAR DEFAULT (null) ," +
				"postal_code INT(6)," +
				"phone_1 VARCHAR(24)," +
				"phone_2 VARCHAR(24)," +
				"desc_ind VARCHAR(512)," +
				"picture VARCHAR(128),"+
				"homepage VARCHAR(128),"+
				"modified_date DATE," +
				"is_popular INT(11)," +
				"poi_id INTEGER," +
				"desc_eng TEXT," +
				"rating INTEGER DEFAULT (0) ," +
				"province_name VARCHAR," +
				"email VARCHAR," +
				"facility VARCHAR," +
				"fax VARCHAR," +
				"video VARCHAR," +
				"price VARCHAR," +
				"operating_hours VARCHAR," +
				"rdc_id VARCHAR," +
				"mdm_id VARCHAR," +
				"is_visible_mobile INT(11) DEFAULT (null))");
				
		// tblpoicategory has no primary key or unique column, so replace finds no conflict here
		// and adds a row each time. The readers refer to its columns as cat_Name and cat_Parent.
		dh.getDB().execSQL("CREATE TABLE IF NOT EXISTS tblpoicategory (_id VARCHAR(6),cat_Name VARCHAR(24),cat_Parent VARCHAR(6), order_id INTEGER)");			
		for (int i=0; i<list.size(); i++) {
			ContentValues cv2 = list.get(i);
			
			if(cv2 != null)
				dh.getDB().replace("tblpoicategory", "", cv2);
				else
					Log.i("error insert", "eror");	
		}
		if(dh.checkDataBase()){
			Log.i("DB","IS OK");
			}
	}
	
	
	/**
	 * A limit of zero or less passes null, meaning no LIMIT clause; a limit of 40 becomes the text
	 * "40". order is used as raw ORDER BY text, and null leaves the order unset.
	 */
	public Cursor getAllPoi(String order, int limit) {
		String mlimit = null;
        if(limit > 0)
        	mlimit = limit+"";
        Cursor cursor = dh.getDB().query(TABLE_NAME, null, IS_VISIBLE_MOBILE+" = 'true'", null, null, null, order, mlimit);
        return cursor;
	}
	
	/**
	 * With a non-empty catId, the method joins the category table and matches catId against each
	 * category's parent. That branch ignores order and limit and always sorts by name. Otherwise
	 * only tblpoi is filtered. name is wrapped in % signs, so it matches as a substring, and an
	 * empty name matches every non-null name.
	 */
	public Cursor getAllPoiByName(String name, String catId, String order, int limit) {
		String mlimit = null;
        if(limit > 0)
        	mlimit = limit+"";
        Cursor cursor;
        if(catId != null && !catId.equals("")) {
        	String str = "SELECT tblpoi.* FROM "+TABLE_NAME+","+Category.TABLE_NAME+" WHERE "+Category.PARENT+"= ? AND "+Poi.IS_VISIBLE_MOBILE+" = 'true' AND "+CATEGORY_ID+"="+Category.TABLE_NAME+"."+Category._ID+" AND "+NAME+" LIKE ? ORDER BY "+NAME;
        	cursor = dh.getDB().rawQuery(str, new String[] { catId, "%"+name+"%" });
			return cursor;
        } else
        	cursor = dh.getDB().query(TABLE_NAME, null, NAME+" LIKE ? AND "+IS_VISIBLE_MOBILE+" = 'true'", new String[] { "%"+name+"%" }, null, null, order, mlimit);
        return cursor;
	}
	
	
	/**
	 * cat_id is matched directly against the POI's own cat_id column, not against a category
	 * parent as the join-based readers do.
	 */
	public Cursor getAllPoiByCategory(String cat_id, String order, int limit) {
		String mlimit = null;
        if(limit > 0)
        	mlimit = limit+"";
        Cursor cursor = dh.getDB().query(TABLE_NAME, null, CATEGORY_ID+" = ? AND "+IS_VISIBLE_MOBILE+" = 'true'", new String[] { cat_id }, null, null, order, mlimit);		
		return cursor;
	}

	/**
	 * The coordinates are joined into the SQL as Java double text, and the category stays a bound
	 * argument. From (1.0, 2.0), a POI at (1.3, 2.4) gets dist 0.09 + 0.16 = 0.25. The result
	 * holds at most the 20 smallest dist values among visible POIs whose category has parent
	 * cat_id.
	 */
	public Cursor getAllNearbyPoi(String cat_id, double myLatitude, double myLongitude) {
		if(dh.checkDataBase()){
			Log.i("DB","IS OK");
		}
		// dist is the squared planar distance, used only for ordering
		String sql = "SELECT tblpoi.*, ((" +myLatitude+" - poi_lat)*("+myLatitude+" - poi_lat) + ("+myLongitude+" - poi_lon)*("+myLongitude+" - poi_lon)) as dist FROM tblpoi JOIN tblpoicategory ON tblpoi.cat_id = tblpoicategory._id WHERE tblpoicategory.cat_Parent = ? AND "+IS_VISIBLE_MOBILE+"= 'true' ORDER BY dist LIMIT 20";
		Cursor cursor = dh.getDB().rawQuery(sql, new String[] { cat_id });
		return cursor;
	}
	
		/**
		 * Same query as getAllNearbyPoi without the LIMIT, so every visible POI under the parent
		 * is returned, closest first.
		 */
		public Cursor getAllNearbyPoiNoLimit(String cat_id, double myLatitude, double myLongitude) {
		if(dh.checkDataBase()){
			Log.i("DB","IS OK");
		}
		String sql = "SELECT tblpoi.*, ((" +myLatitude+" - poi_lat)*("+myLatitude+" - poi_lat) + ("+myLongitude+" - poi_lon)*("+myLongitude+" - poi_lon)) as dist FROM tblpoi JOIN tblpoicategory ON tblpoi.cat_id = tblpoicategory._id WHERE tblpoicategory.cat_Parent = ? AND "+IS_VISIBLE_MOBILE+"= 'true' ORDER BY dist";
		Cursor cursor = dh.getDB().rawQuery(sql, new String[] { cat_id });
		return cursor;
	}
	
	/**
	 * Filters by parent category and by a substring of the category name, not the POI name.
	 * Without ORDER BY, rows come back in whatever order SQLite produces.
	 */
	public Cursor getAllPoiNoLimitByCategory(String cat_id, String cat_name) {
		if(dh.checkDataBase()){
			Log.i("DB","IS OK");
		}
		String sql = "SELECT tblpoi.* FROM tblpoi JOIN tblpoicategory ON tblpoi.cat_id = tblpoicategory._id WHERE tblpoicategory.cat_Parent = ? AND tblpoicategory.cat_Name LIKE ? AND "+IS_VISIBLE_MOBILE+"= 'true' ";
		Cursor cursor = dh.getDB().rawQuery(sql, new String[] { cat_id, "%"+cat_name+"%" });
		return cursor;
	}
	
	/**
	 * Same filter as the two-argument overload, adding the squared-distance column and ordering by
	 * it, nearest first.
	 */
	public Cursor getAllPoiNoLimitByCategory(String cat_id, String cat_name, double myLatitude, double myLongitude) {
		if(dh.checkDataBase()){
			Log.i("DB","IS OK");
		}
		String sql = "SELECT tblpoi.*, ((" +myLatitude+" - poi_lat)*("+myLatitude+" - poi_lat) + ("+myLongitude+" - poi_lon)*("+myLongitude+" - poi_lon)) as dist FROM tblpoi JOIN tblpoicategory ON tblpoi.cat_id = tblpoicategory._id WHERE tblpoicategory.cat_Parent = ? AND tblpoicategory.cat_Name LIKE ? AND "+IS_VISIBLE_MOBILE+"= 'true' ORDER BY dist";
		Cursor cursor = dh.getDB().rawQuery(sql, new String[] { cat_id, "%"+cat_name+"%" });
		return cursor;
	}
	
	
	/**
	 * dist is computed but the rows are ordered by poi_name descending, so dist is only an extra
	 * returned column. is_popular is matched as the text 'true', while getAllPopular matches the
	 * number 1.
	 */
	public Cursor getAllNearbyTopPoi(double myLatitude, double myLongitude) {
		if(dh.checkDataBase()){
			Log.i("DB","IS OK");
		}
		String sql = "SELECT DISTINCT tblpoi.*, ((" +myLatitude+" - poi_lat)*("+myLatitude+" - poi_lat) + ("+myLongitude+" - poi_lon)*("+myLongitude+" - poi_lon)) as dist FROM tblpoi WHERE tblpoi."+IS_POPULAR+"= 'true'  AND "+IS_VISIBLE_MOBILE+"= 'true' ORDER BY "+NAME+" DESC LIMIT 50";
		Cursor cursor = dh.getDB().rawQuery(sql, null);
		return cursor;
	}

    /**
     * Returns up to 10 popular, visible rows in a random order chosen by SQLite on each call, so
     * repeated calls can differ.
     */
    public Cursor getRandonmTopPoi() {


        if(dh.checkDataBase()){
            Log.i("DB","IS OK");
        }
        String sql = "SELECT DISTINCT tblpoi.*" +
                "FROM tblpoi WHERE tblpoi."+IS_POPULAR+"= 'true'  AND "+IS_VISIBLE_MOBILE+"= 'true' " +
                "ORDER BY RANDOM() LIMIT 10";
        Cursor cursor = dh.getDB().rawQuery(sql, null);
        return cursor;
    }

	/**
	 * Same squared-distance ranking as the nearby readers, restricted to rows whose own cat_id is
	 * the text '108' and capped at 50.
	 */
	public Cursor getAllNearbyMandeh(double myLatitude, double myLongitude) {
		if(dh.checkDataBase()){
			Log.i("DB","IS OK");
		}
		String sql = "SELECT DISTINCT tblpoi.*, ((" +myLatitude+" - poi_lat)*("+myLatitude+" - poi_lat) + ("+myLongitude+" - poi_lon)*("+myLongitude+" - poi_lon)) as dist FROM tblpoi WHERE tblpoi."+CATEGORY_ID+"= '108'  AND "+IS_VISIBLE_MOBILE+"= 'true' ORDER BY dist LIMIT 50";
		Cursor cursor = dh.getDB().rawQuery(sql, null);
		return cursor;
	}
	
	
	/**
	 * The id is written straight into the selection as a number. If several rows share the poi_id,
	 * all of them are returned.
	 */
	public Cursor getDetailPoi(int id) {
		Cursor cursor = dh.getDB().query(TABLE_NAME, null, POI_ID+"  = "+id, null, null, null, null);
		return cursor;
	}
	
	/**
	 * Substring match on poi_name with no visibility filter; an empty name matches every row with
	 * a non-null name.
	 */
	public Cursor getDetailPoi(String name) {
		String sql = "SELECT tblpoi.* FROM tblpoi WHERE "+NAME+" LIKE ?";
		Cursor cursor = dh.getDB().rawQuery(sql, new String[] { "%"+name+"%" });
		return cursor;
	}
	
	
	/**
	 * Implicit join of tblpoi with the category table on cat_id, keeping POIs whose category's
	 * parent equals a fixed Category constant. The category readers below repeat this pattern with
	 * other constants and, unlike the search readers, apply no is_visible_mobile filter.
	 */
	public Cursor getAllRestaurant() {
		String str = "SELECT tblpoi.* FROM "+TABLE_NAME+","+Category.TABLE_NAME+" WHERE "+Category.PARENT+"= '"+Category.CATID_REST+"' AND "+CATEGORY_ID+"="+Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+NAME;
		Cursor cursor = dh.getDB().rawQuery(str, null);
		return cursor;
	}
	
	
	public Cursor getAllShopping() {
		String str = "SELECT tblpoi.* FROM "+TABLE_NAME+","+Category.TABLE_NAME+" WHERE "+Category.PARENT+"= '"+Category.CATID_SHOP+"' AND "+CATEGORY_ID+"="+Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+NAME;
		Cursor cursor = dh.getDB().rawQuery(str, null);
		return cursor;
	}
	
	
	public Cursor getAllHotel() {
		String str = "SELECT tblpoi.* FROM "+TABLE_NAME+","+Category.TABLE_NAME+" WHERE "+Category.PARENT+"= '"+Category.CATID_HOTEL+"' AND "+CATEGORY_ID+"="+Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+NAME;
		Cursor cursor = dh.getDB().rawQuery(str, null);
		return cursor;
	}
	
	
	public Cursor getAllAttraction() {
		String str = "SELECT tblpoi.* FROM "+TABLE_NAME+","+Category.TABLE_NAME+" WHERE "+Category.PARENT+"= '"+Category.CATID_EVENT+"' AND "+CATEGORY_ID+"="+Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+NAME;
		Cursor cursor = dh.getDB().rawQuery(str, null);
		return cursor;
	}
	
	
	public Cursor getAllLeisure() {
		String str = "SELECT tblpoi.* FROM "+TABLE_NAME+","+Category.TABLE_NAME+" WHERE "+Category.PARENT+"= '"+Category.CATID_LEISURE+"' AND "+CATEGORY_ID+"="+Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+NAME;
		Cursor cursor = dh.getDB().rawQuery(str, null);
		return cursor;


	}
	
	
	public Cursor getAllHealthCare() {
		String str = "SELECT tblpoi.* FROM "+TABLE_NAME+","+Category.TABLE_NAME+" WHERE "+Category.PARENT+"= '"+Category.CATID_HEALTH+"' AND "+CATEGORY_ID+"="+Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+NAME;
		Cursor cursor = dh.getDB().rawQuery(str, null);
		return cursor;
	}
	
	
	public Cursor getAllFinance() {
		String str = "SELECT tblpoi.* FROM "+TABLE_NAME+","+Category.TABLE_NAME+" WHERE "+Category.PARENT+"= '"+Category.CATID_FINANCE+"' AND "+CATEGORY_ID+"="+Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+NAME;
		Cursor cursor = dh.getDB().rawQuery(str, null);
		return cursor;
	}
	
	
	public Cursor getAllPublicService() {
		String str = "SELECT tblpoi.* FROM "+TABLE_NAME+","+Category.TABLE_NAME+" WHERE "+Category.PARENT+"= '"+Category.CATID_PUBLIC+"' AND "+CATEGORY_ID+"="+Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+NAME;
		Cursor cursor = dh.getDB().rawQuery(str, null);
		return cursor;
	}
	
	
	public Cursor getAllReligi() {
		String str = "SELECT tblpoi.* FROM "+TABLE_NAME+","+Category.TABLE_NAME+" WHERE "+Category.PARENT+"= '"+Category.CATID_RELIGI+"' AND "+CATEGORY_ID+"="+Category.TABLE_NAME+"."+Category._ID+" ORDER BY "+NAME;
		Cursor cursor = dh.getDB().rawQuery(str, null);
		return cursor;


	}
	
	
	/**
	 * Returns every tblpoi row sorted by name, with no category or visibility filter.
	 */
	public Cursor getAllTransportation() {
		Cursor cursor = dh.getDB().query(TABLE_NAME, null, null, null, null, null, NAME, null);
		return cursor;
	}
	
	
	/**
	 * Matches is_popular numerically against 1, the flag value that saveAllPopular clears to 0.
	 */
	public Cursor getAllPopular() {
		Cursor cursor = dh.getDB().query(TABLE_NAME, null, IS_POPULAR+"= 1", null, null, null, NAME, null);
		return cursor;
	}
	
	
	/**
	 * Takes the single row with the greatest modified_date. Descending text order equals date
	 * order for yyyy-MM-dd text, and SQLite sorts NULL last when descending. parse reads only the
	 * leading date and ignores any trailing text. The method returns null for an empty table, a
	 * null date or text that does not parse.
	 */
	public Date getLastDateModified() {
        Cursor c = dh.getDB().query(
                Poi.TABLE_NAME, null,
                null,null, null, null,
                Poi.DATE_MODIFIED+ " DESC", "1");
    	if (c.moveToFirst()) {
			String strDate = c.getString(c
					.getColumnIndex(Poi.DATE_MODIFIED));
			if (strDate != null) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				try {
					Date date = sdf.parse(strDate);
					c.close();
					return date;
				} catch (ParseException e) {
				}
			}
		}
    	c.close();
		return null;
	}
	
	/**
	 * Uses this class's _ID ("_id") as the category table's key column and writes the id into the
	 * SQL as a number.
	 */
	public Cursor getCategoryByCatId(int cat_id) {
		Cursor c = dh.getDB().rawQuery("SELECT "+Category.TABLE_NAME+".* FROM "+Category.TABLE_NAME+" WHERE "+Category.TABLE_NAME+"."+_ID+" = "+cat_id, null);
		return c;
	}

	/**
	 * Joins the POI to its own category row and returns that category's columns, not the POI's.
	 */
	public Cursor getSubCategoryByPoiId(int poiId) {
		Cursor c = dh.getDB().rawQuery("SELECT "+Category.TABLE_NAME+".* FROM "+TABLE_NAME+" JOIN "+Category.TABLE_NAME+" ON "+Category.TABLE_NAME+"."+Category._ID+" = "+CATEGORY_ID+" WHERE "+TABLE_NAME+"."+POI_ID+" = "+poiId, null);
		return c;
	}
	
	/**
	 * Returns an empty string when the POI or its category row is missing.
	 */
	public String getCategoryNameByPoiId(int poiId) {
		String result = "";
		Cursor c = getSubCategoryByPoiId(poiId);
		if(c.moveToFirst()) {
			result = c.getString(c.getColumnIndex("cat_Name"));
		}
		c.close();
		return result;
	}
	
	/**
	 * Returns the parent id as text from cat_Parent, or an empty string when no category row
	 * matches.
	 */
	public String getMainCategoryByPoiId(int poiId) {
        String result = "";
        Cursor c = getSubCategoryByPoiId(poiId);
        if(c.moveToFirst()) {
            result = c.getString(c.getColumnIndex("cat_Parent"));
        }
        c.close();
        return result;
    }
	
	/**
	 * Integer.parseInt throws NumberFormatException on the empty string that
	 * getMainCategoryByPoiId returns when nothing matches. Otherwise the parent id is mapped to a
	 * label.
	 */
	public String getMainCategoryNameByPoiId(int poiId) {
        String catID = getMainCategoryByPoiId(poiId);
        return getMainCategoryByCatID(Integer.parseInt(catID));
    }
	
	/**
	 * Maps parent category ids to English labels; an unlisted id such as 57 gives an empty string.
	 */
	public String getMainCategoryByCatID(int catId) {
        String result = "";
        switch (catId) {
            case 11:
                result = "Leisure";
                break;
            case 52:
                result = "Hotel";
                break;
            case 53:
                result = "Attraction";
                break;
            case 54:
                result = "Shopping";
                break;
            case 55:
                result = "Food & Drink";
                break;
            case 56:
                result = "Healthcare";
                break;
            case 58:
                result = "Public Service";
                break;
            case 59:
                result = "Religious";
                break;
            case 60:
                result = "Transportation";
                break;
            case 61:
                result = "Event & News";
                break;
            case 62:
                result = "Ticket & Tour";
                break;
            case 76:
                result = "Finance";
                break;

            default:
                break;
        }
     return result;
    }
	
	/**
	 * Returns the children of the given parent ordered by their order_id column.
	 */
	public Cursor getCategoryByParentId(String category) {
        Cursor cursor = dh.getDB().query(
        		Category.TABLE_NAME,
        		null,
        		Category.PARENT+"=?",
        		new String[] { category }, null, null,
        		Category.TABLE_NAME+"."+Category.ORDER_ID,
        		null);
        return cursor;
    }
	
	public Cursor getAllCategory() {
        Cursor cursor = dh.getDB().query(
        		Category.TABLE_NAME,
        		null,
        		null,
        		null, null, null, null,
        		null);
        return cursor;
    }
	
	public Cursor getCategoryById(String category) {
        Cursor cursor = dh.getDB().query(
        		Category.TABLE_NAME,
        		null,
        		Category._ID+"=?",
        		new String[] { category }, null, null, null,
        		null);
        return cursor;
    }
	
	/**
	 * Returns only the title column of the media rows whose poi_id matches, with the id written
	 * into the SQL as a number.
	 */
	public Cursor getAllPictureByPoiId(int poi_id) {
		Cursor c = dh.getDB().rawQuery("SELECT tblpoimedia.title FROM "+PoiMedia.TABLE_NAME+" WHERE tblpoimedia."+PoiMedia.POI_ID+"="+poi_id, null);
		return c;
	}
	/**
	 * Appends poi_id to the gallery URL and reads each element of the ImagesPOIs array as a
	 * string. It returns null on a null reply or any exception, and an empty list when the array
	 * is empty.
	 */
	public static List<String> getAllPictureGalery(int poi_id){
		List<String> list = new ArrayList<String>();
		String url = Constants.JSON_IMAGE_GALLERY_URL+poi_id;
		String result = Utils.getJsonResult(url);
		try {
			if(result != null){
				JSONObject jsonResult = new JSONObject(result);
				JSONArray ja = jsonResult.getJSONArray("ImagesPOIs");
				for(int i=0;i<ja.length();i++){
					list.add(ja.getString(i));
				}
			}
			else{
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return list;
	}
	
	/**
	 * Details are returned only when status.Code is 200 and POIs has a first element. Any other
	 * code leaves the result null. A JSONException is printed and also gives null.
	 */
	public static HashMap<String, String> getDetailPoiRDC(String poiID){
		HashMap<String,String> poiDetail = null;
		String url = Constants.JSON_POI_RDC_URL+poiID;
    	String result = Utils.getJsonResult(url);

        try {
        	JSONObject respStatus = new JSONObject(result);

        	JSONObject s = respStatus.getJSONObject("status");

            int statCode = s.getInt("Code");

            if(statCode == 200){
            	JSONObject jsonResult = respStatus.getJSONArray("POIs").getJSONObject(0);   

        		poiDetail = Poi.extractPoiRDCJson(jsonResult);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
		return poiDetail;
	}
	
	/**
	 * Unlike the RDC variant, no status code is checked; the first element of POIs is taken
	 * directly, and a JSONException gives null.
	 */
	public static HashMap<String, String> getDetailPoiMDM(String poiID){
		HashMap<String,String> poiDetail = null;
		String url = Constants.JSON_POI_MDM_URL+poiID;
    	String result = Utils.getJsonResult(url);
        try {
             JSONObject jsonResult = new JSONObject(result);
             JSONArray pois = jsonResult.getJSONArray("POIs");
             JSONObject jsonObj = pois.getJSONObject(0);      
             poiDetail = extractPoiMDMJson(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		return poiDetail;
	}
	
	/**
	 * Copies fields into a fresh map, storing poi_id under both _id and poi_id. Price, facility
	 * and operating hours turn "; " into line breaks. Descriptions are reduced from HTML to text,
	 * and their "; " becomes a blank line. Rating is truncated to an int, so 4.7 becomes "4". A
	 * missing key throws partway through, and the returned map then holds only the fields put
	 * before that key.
	 */
	public static HashMap<String, String> extractPoiRDCJson(JSONObject result) {
		HashMap<String, String> temp = new HashMap<String, String>();
		try {
			temp.put(PICTURE, result.getString(PICTURE));
			temp.put(_ID, result.getString(POI_ID));
			temp.put(LATITUDE, result.getString(LATITUDE));
			temp.put(LONGITUDE, result.getString(LONGITUDE));
			temp.put(NAME, result.getString(NAME));
			temp.put(PRICE, result.getString(PRICE).replace("; ", "\n"));
			temp.put(RATING, (int) result.getDouble(RATING)+"");
			temp.put(ADDRESS, result.getString(ADDRESS));
			temp.put(POSTAL_CODE, result.getString(POSTAL_CODE));
			temp.put(PHONE1, result.getString(PHONE1));
			temp.put(PHONE2, result.getString(PHONE2));
			temp.put(DESCRIPTION, Html.fromHtml(result.getString(DESCRIPTION)).toString().replace("; ", "\n\n"));
			temp.put(DESCRIPTION_IND, Html.fromHtml(result.getString(DESCRIPTION_IND)).toString().replace("; ", "\n\n"));
			temp.put(IS_POPULAR, result.getString(IS_POPULAR));
			temp.put(POI_ID, result.getString(POI_ID));
			temp.put(VIDEO, result.getString(VIDEO));
			temp.put(FACILITY, result.getString(FACILITY).replace("; ", "\n"));
			temp.put(OPERATING_HOURS, result.getString(OPERATING_HOURS).replace("; ", "\n"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}
	
	/**
	 * Differs from extractPoiRDCJson in four ways: the name is reduced from HTML to text, rating
	 * is kept as its text, descriptions are not split on "; ", and the Indonesian description is
	 * read from key desc_id but stored under desc_ind.
	 */
	public static HashMap<String, String> extractPoiMDMJson(JSONObject result) {
		HashMap<String, String> temp = new HashMap<String, String>();
		try {
			temp.put(PICTURE, result.getString(PICTURE));
			temp.put(_ID, result.getString(POI_ID));
			temp.put(LATITUDE, result.getString(LATITUDE));
			temp.put(LONGITUDE, result.getString(LONGITUDE));
			temp.put(NAME, Html.fromHtml(result.getString(NAME)).toString());
			temp.put(PRICE, result.getString(PRICE).replace("; ", "\n"));
			temp.put(RATING, result.getString(RATING));
			temp.put(ADDRESS, result.getString(ADDRESS));
			temp.put(POSTAL_CODE, result.getString(POSTAL_CODE));
			temp.put(PHONE1, result.getString(PHONE1));
			temp.put(PHONE2, result.getString(PHONE2));
			temp.put(DESCRIPTION, Html.fromHtml(result.getString(DESCRIPTION)).toString());
			temp.put(DESCRIPTION_IND, Html.fromHtml(result.getString("desc_id")).toString());
			temp.put(IS_POPULAR, result.getString(IS_POPULAR));
			temp.put(POI_ID, result.getString(POI_ID));
			temp.put(VIDEO, result.getString(VIDEO));
			temp.put(FACILITY, result.getString(FACILITY).replace("; ", "\n"));
			temp.put(OPERATING_HOURS, result.getString(OPERATING_HOURS).replace("; ", "\n"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return temp;
	}

	
}
