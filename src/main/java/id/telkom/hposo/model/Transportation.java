/*
 * Runs read-only queries over a transport table and its waypoint table through the shared
 * DatabaseHelper. Waypoint rows link to a transport row through transport_ID. Several lookups
 * treat a waypoint with a higher _id as a later point on the same transport. Most methods return
 * raw Cursors for the caller to read.
 */
package id.telkom.hposo.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import id.telkom.hposo.database.DatabaseHelper;

public class Transportation implements BaseColumns{

	public static String TABLE_NAME = "tbltransportation";
	public static String TABLE_NAME2 = "tblwaypoints";
	public static String TRANS_CODE = "transport_Code";
	public static String TRANS_TYPE = "transport_Type";
	public static String CITY_ID = "city_ID";
	public static String CONTACT= "contact_Number";
	public static String DESCRIPTION = "description";
	public static String PICTURE = "picture";
	
	public static String TYPE_BISKOT = "BISKOT";
	public static String TYPE_ANGKOT = "ANGKOT";
	
	public static String WP_TRANSPORT= "transport_ID";
	public static String WP_NAME = "wp_Name";
	public static String WP_LATLANG = "wp_LatLng";
	
	private DatabaseHelper dh;

	public Transportation(Context ctx) {
		super();
	
		this.dh = DatabaseHelper.getInstance(ctx);
	}
	
	/**
	 * Finds later stops named namepoint on transport trcode: rows with _id above tid, ordered by
	 * _id so the nearest following match comes first.
	 */
	public Cursor getCursorEnd(String namepoint, String trcode,int tid){
		
		return dh.getDB().query(TABLE_NAME2, null, WP_NAME+" = ? AND "+WP_TRANSPORT+"=?"+" AND "+BaseColumns._ID+">?",
				new String[]{String.valueOf(namepoint), String.valueOf(trcode), String.valueOf(tid)}, null, null, _ID);
	
	}
	
	
	public Cursor getCursorWithTransId(String type, String transId){
		
		
		return dh.getDB().query(TABLE_NAME, null, _ID+"=? AND "+
				TRANS_TYPE +" = ?", new String[]{String.valueOf(transId), String.valueOf(type)}, null, null, null);
	}
	
	public Cursor getCursorWithTransCodeandBiggerId(String trcode, int id){
		
		return dh.getDB().query(TABLE_NAME2, null, WP_TRANSPORT+"=?"+" AND "+
				BaseColumns._ID +">?", new String[]{String.valueOf(trcode), String.valueOf(id)}, null, null, null);
	}
	
	public Cursor getPointStart(String vt, String namepoint){
		return dh.getDB().query(TABLE_NAME2, null, WP_NAME+"=? AND "+WP_TRANSPORT+" IN (SELECT "+_ID+" FROM "+TABLE_NAME+" WHERE "+TRANS_TYPE+" = ?)",
				new String[]{String.valueOf(namepoint), String.valueOf(vt)}, null, null, null);
	}
	
	/**
	 * Expects a row with this _id to exist in the transport table.
	 */
	public String getTypeFromTransId(String transId){
		Cursor c = dh.getDB().query(TABLE_NAME, null, _ID+" = ?", new String[]{String.valueOf(transId)}, null, null,null);
		c.moveToFirst();
		return c.getString(c.getColumnIndex(Transportation.TRANS_TYPE));
	}
	
	public Cursor getAllTrans()
	{
		// The limit argument caps the result at 40 rows.
		return dh.getDB().query(TABLE_NAME, null, null , null, null, null , null,"40");
	}
	
	public Cursor getDetailTrans(int id)
	{
		return dh.getDB().query(TABLE_NAME, null, _ID+" = "+ id , null, null, null, null);
	}
	
	public Cursor getAllTaxi()
	{
		return dh.getDB().query(TABLE_NAME, null, TRANS_TYPE+" = 'TAXI'" , null, null, null, DESCRIPTION);
	}
	
	public Cursor getAllBus()
	{
		return dh.getDB().query(TABLE_NAME, null, TRANS_TYPE+" = 'BISKOT'" , null, null, null,DESCRIPTION);
	}
	
	public Cursor getAllAngkot1()
	{
		return dh.getDB().query(TABLE_NAME2, null, WP_LATLANG+" <>''" , null, null, null,null);
	}
	
	public Cursor getAllAngkot()
	{
		// Groups by wp_Name so each waypoint name appears once, unlike getAllAngkot1, which
		// returns every row with non-empty coordinates.
		return dh.getDB().query(TABLE_NAME2, null, WP_LATLANG+" <>''" , null, WP_NAME, null,null);
	}
	
	public Cursor getAllWPByType(String type)
	{
		String query = "SELECT tblwaypoints.* FROM tblwaypoints ";
		query+= "JOIN tbltransportation ON tbltransportation._id = tblwaypoints ";
		query+= ".transport_ID WHERE wp_LatLng <> '' AND transport_Type= ? ORDER BY wp_Name";
		return dh.getDB().rawQuery(query,new String[]{String.valueOf(type)});
	}
	
	public Cursor getDistinctWPByType(String type)
	{
		// DISTINCT keeps one row per waypoint name, and every row gets the constant _id 1 so the
		// result still has an _id column.
		String query = "SELECT DISTINCT(wp_Name) as wp_Name, 1 as _id FROM tblwaypoints " 
			+"JOIN tbltransportation ON tbltransportation._id = tblwaypoints ."
			+"transport_ID WHERE wp_LatLng <> '' AND transport_Type= ? ORDER BY wp_Name";
		return dh.getDB().rawQuery(query,new String[]{String.valueOf(type)});
	}
	
	/**
	 * Returns the names of all waypoints with coordinates, in query order and with repeats. When
	 * there are none, it returns the one-element array {"none"}. For example, three rows give a
	 * three-name array.
	 */
	public String[] getAllPoint(){
		
		Cursor cur = dh.getDB().query(TABLE_NAME2, null, WP_LATLANG+" <>''" , null, null, null,null);
		
		String[] Array = {"none"};
		int i = 0;
		if (cur.moveToFirst()) {
		    Array = new String[cur.getCount()];
		    while (!cur.isAfterLast()) {
		    	
		    	Array[i] = cur.getString(cur.getColumnIndex(WP_NAME));
		    	i++;
		    	cur.moveToNext();
		    }
		    return Array;
		}
		return Array;
	}
	
	public Cursor getDirectRoute(String vt, String namepointfrom, String namepointto)
	{
		// group_concat joins each transport's waypoint names with commas. The LIKE pattern
		// %from%to% keeps transports whose joined names contain the start name before the end
		// name, so a route A,B,C matches from A to C but not from C to A. Names are matched as
		// substrings.
		String query = "SELECT tbltransportation.*, group_concat(wp_Name) AS route FROM"
		+ " tbltransportation JOIN tblwaypoints ON tbltransportation._id = tblwaypoints.transport_ID"
		+ " WHERE transport_Type = ?"
		+ " GROUP BY transport_ID HAVING route LIKE ?";
		return dh.getDB().rawQuery(query, new String[]{String.valueOf(vt), "%"+namepointfrom+"%"+namepointto+"%"});
	}
	
	public Cursor getNextWP(String vt, String startPoint){
		
		// Self-join: t1 is each waypoint whose name matches startPoint with LIKE, and t2 is every
		// waypoint on the same transport with a larger _id, joined to its transport row of type
		// vt. The result has one row for each such later waypoint.
		String query = "select t2.*, tbltransportation.* from ";			
			query+="(select * from "+ "tblwaypoints where wp_Name like ?) as t1, ";	
			query+=" tblwaypoints as t2 , tbltransportation where  tbltransportation._id = t2.transport_ID AND transport_Type = ? AND t2._id > t1._id ";
			query+= " AND t1.transport_ID = t2.transport_ID";

			return dh.getDB().rawQuery(query, new String[]{String.valueOf(startPoint), String.valueOf(vt)});
	}
	
	
	
}
