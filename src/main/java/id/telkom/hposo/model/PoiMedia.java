/*
 * Reads and writes POI media rows in one SQLite table through the shared DatabaseHelper instance
 * fetched in the constructor. Rows are written from ContentValues, and the queries return raw
 * Cursors for the caller to read.
 */
package id.telkom.hposo.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.util.Log;

import id.telkom.hposo.database.DatabaseHelper;

import java.util.List;

public class PoiMedia implements BaseColumns{

	public static String TABLE_NAME = "tblpoimedia";
	public static String NAME_JSON = "media_name";
	public static String TITLE_JSON = "media_title";
	public static String DESC_JSON = "description";
	public static String ID = "media_id";
	
	public static String NAME = "name";
	public static String TITLE = "title";
	public static String DESC = "desc";
	
	public static String POI_ID = "poi_id";
	
	public DatabaseHelper dh;
	
	public PoiMedia(Context ctx) {
		super();	
		this.dh = DatabaseHelper.getInstance(ctx);
	}
	
	/**
	 * Each non-null ContentValues goes through SQLiteDatabase.replace, which inserts the row or
	 * replaces one that clashes on a unique key. Null entries are logged and skipped, and the loop
	 * keeps going.
	 */
	public void saveAllUpdate(Context context, List<ContentValues> list){
		
		for (int i=0;i<list.size();i++){		
			ContentValues cv = list.get(i);
			
			if (cv!=null){
				dh.getDB().replace(TABLE_NAME,"",cv);
			}else{
				Log.i("error insert", "eror");
			}			
		}
		if(dh.checkDataBase())Log.i("DB", "IS OK");
	}
	
	public Cursor getAllPoiMedia(String orderby, int limit){
		//no limit when limit <= 0
		String _limit = null;
		if (limit>0){
			_limit  = String.valueOf(limit);
		}
		
		return dh.getDB().query(TABLE_NAME, null, null, null, null, null, orderby, _limit);		
	}
	
	public Cursor getAllPoiMediaByPoi(String poi_id, String orderby, int limit){
		Cursor c = null;
		String _limit = null;
		if (limit>0){
			_limit  = String.valueOf(limit);
		}
		
		// A null or empty poi_id returns null instead of a cursor, so callers must check before
		// reading. orderby and the limit are appended as text, while poi_id is bound as a
		// parameter.
		if(poi_id!=null && !poi_id.equals("")){
			String query = "SELECT * FROM ";
			query += TABLE_NAME + " WHERE "+ POI_ID+ "= ?";
			// As in getAllPoiMedia, a null orderby or limit leaves that clause out.
			if (orderby != null) query += " ORDER BY " + orderby;
			if (_limit != null) query += " LIMIT " + _limit;
			c = dh.getDB().rawQuery(query, new String[]{poi_id});
		}
		return c;		
	}
		
}
