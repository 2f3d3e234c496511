/*
 * Reads airport codes and names from the local database through the shared DatabaseHelper and
 * turns them into a list of maps for a picker. The entries use Category's _ID and NAME keys, the
 * same shape as the option lists Category builds.
 */
package id.telkom.hposo.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import id.telkom.hposo.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Airport implements BaseColumns {
	public static String TABLE_NAME = "tblairplane";
	public static String _ID = "row";
	public static String NAME = "name";
	public static String CODE = "code";

	private DatabaseHelper dh;
	
	public Airport(Context context) {
		dh = DatabaseHelper.getInstance(context);
	}
	
	/** Lists all airports except the given code, preceded by a "Choose City" placeholder. */
	public List<Map<String, String>> getAllAirportList(String departure_airport) {

		String sql = "SELECT " + Airport.CODE + ", " + Airport.NAME
				+ " FROM " + Airport.TABLE_NAME + " ORDER BY " + Airport.NAME;
		Cursor cur = dh.getDB().rawQuery(sql, null);

		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> destionationAllRegion = new HashMap<String, String>();
		// The placeholder always comes first, and its id is the literal string "null", not a Java
		// null.
		destionationAllRegion.put(Category._ID, "null");
		destionationAllRegion.put(Category.NAME, "Choose City");
		list.add(destionationAllRegion);
		if (cur != null) {
			while (cur.moveToNext()) {
				// This skips the row whose code equals the departure code, so choosing CGK as
				// departure leaves CGK out. A null departure code skips nothing.
				if (!cur.getString(0).equals(departure_airport)) {
					Map<String, String> destination = new HashMap<String, String>();
					destination.put(Category._ID, cur.getString(0));
					// Column 0 is the code and column 1 is the name, so a row (CGK, Jakarta) gets
					// the label "Jakarta (CGK)".
					destination.put(Category.NAME, cur.getString(1) + " ("
							+ cur.getString(0) + ")");
					list.add(destination);
				}
			}
			cur.close();
		}
		return list;
	}
}
