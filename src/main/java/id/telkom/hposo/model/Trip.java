package id.telkom.hposo.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import id.telkom.hposo.database.DatabaseHelper;

import java.util.List;
import java.util.Map;

/**
 * A named trip and its dated POI stops (days), kept in the app database. While a trip is edited,
 * added days are temporary rows and deleted days are only marked; updateTrip commits both and
 * cancelUpdateTrip drops them.
 */
public class Trip implements BaseColumns {

	private static String TABLE_NAME = "tbltrip";
	private static String DAYS_TABLE_NAME = "tbltripdays";

	public static String _ID = "_id";
	public static String NAME = "trip_name";

	public static String DAYS_ID = "days_id";
	public static String DAYS_TRIP_ID = "trip_id";
	/**
	 * Stored as yyyy/M/d without zero padding, e.g. "2013/3/5".
	 */
	public static String DAYS_DATE = "days_date";
	public static String DAYS_POI_NAME = "poi_name";
	public static String DAYS_IS_TEMP = "is_temp";
	public static String DAYS_IS_DONE = "is_done";
	private static String DAYS_IS_DELETED = "is_deleted";

	/**
	 * Day order for yyyy/M/d dates: year, month, then day (a one-digit day is the shorter text).
	 */
	private static String ORDER_DAYS = "CAST(days_date AS INTEGER), CAST(substr(days_date, 6) AS INTEGER), "
			+ "length(days_date), days_date, days_id";

	private Context context;

	/**
	 * Activities build a Trip in their field initialisers, before they have a base context, so the
	 * database is only opened on first use.
	 */
	public Trip(Context context) {
		this.context = context;
	}

	private SQLiteDatabase getDB() {
		return DatabaseHelper.getInstance(context).getDB();
	}

	/**
	 * Inserts the trip and then its days; each day map holds DAYS_DATE, DAYS_POI_NAME and
	 * DAYS_IS_TEMP.
	 */
	public long saveTrip(String name, List<Map<String, String>> days) {
		ContentValues cv = new ContentValues();
		cv.put(NAME, name);
		long tripId = getDB().insert(TABLE_NAME, null, cv);
		for (int i = 0; i < days.size(); i++) {
			insertDay(tripId, days.get(i));
		}
		return tripId;
	}

	/**
	 * Adds one day to the trip in DAYS_TRIP_ID; with DAYS_IS_TEMP "1" it lasts only until the edit
	 * is saved or cancelled.
	 */
	public long saveTripDays(Map<String, String> day) {
		return insertDay(Long.parseLong(day.get(DAYS_TRIP_ID)), day);
	}

	private long insertDay(long tripId, Map<String, String> day) {
		ContentValues cv = new ContentValues();
		cv.put(DAYS_TRIP_ID, tripId);
		cv.put(DAYS_DATE, day.get(DAYS_DATE));
		cv.put(DAYS_POI_NAME, day.get(DAYS_POI_NAME));
		cv.put(DAYS_IS_TEMP, day.get(DAYS_IS_TEMP));
		cv.put(DAYS_IS_DONE, 0);
		cv.put(DAYS_IS_DELETED, 0);
		return getDB().insert(DAYS_TABLE_NAME, null, cv);
	}

	public Cursor getDetailTrip(int tripId) {
		return getDB().query(TABLE_NAME, null, _ID + " = ?", new String[] { String.valueOf(tripId) },
				null, null, null);
	}

	/**
	 * The saved days, in date order: rows added by an unsaved edit are left out, and rows it
	 * deleted are still shown.
	 */
	public Cursor getAllTripDays(int tripId) {
		return getDays(tripId, DAYS_IS_TEMP + " = 0");
	}

	/**
	 * The days as the running edit shows them, in date order: saved and temporary rows, without
	 * the rows it deleted.
	 */
	public Cursor getAllTempTripDays(int tripId) {
		return getDays(tripId, DAYS_IS_DELETED + " = 0");
	}

	private Cursor getDays(int tripId, String where) {
		String[] columns = new String[] { DAYS_ID + " AS " + _ID, DAYS_ID, DAYS_DATE, DAYS_POI_NAME,
				DAYS_IS_DONE };
		return getDB().query(DAYS_TABLE_NAME, columns, DAYS_TRIP_ID + " = ? AND " + where,
				new String[] { String.valueOf(tripId) }, null, null, ORDER_DAYS);
	}

	/**
	 * Number of distinct dates in getAllTempTripDays, which is also the number in getAllTripDays
	 * while no edit is pending.
	 */
	public int getCountDays(int tripId) {
		Cursor c = getDB().rawQuery("SELECT COUNT(DISTINCT " + DAYS_DATE + ") FROM " + DAYS_TABLE_NAME
				+ " WHERE " + DAYS_TRIP_ID + " = ? AND " + DAYS_IS_DELETED + " = 0",
				new String[] { String.valueOf(tripId) });
		int count = c.moveToFirst() ? c.getInt(0) : 0;
		c.close();
		return count;
	}

	/**
	 * Marks the day deleted; it goes for good with updateTrip and comes back with cancelUpdateTrip.
	 */
	public void tempDeleteTripDays(int dayId) {
		ContentValues cv = new ContentValues();
		cv.put(DAYS_IS_DELETED, 1);
		getDB().update(DAYS_TABLE_NAME, cv, DAYS_ID + " = ?", new String[] { String.valueOf(dayId) });
	}

	/**
	 * Saves the edit: renames the trip, removes the days marked deleted and keeps the temporary
	 * ones.
	 */
	public void updateTrip(int tripId, String name) {
		String[] args = new String[] { String.valueOf(tripId) };
		ContentValues cv = new ContentValues();
		cv.put(NAME, name);
		getDB().update(TABLE_NAME, cv, _ID + " = ?", args);
		getDB().delete(DAYS_TABLE_NAME, DAYS_TRIP_ID + " = ? AND " + DAYS_IS_DELETED + " = 1", args);
		cv = new ContentValues();
		cv.put(DAYS_IS_TEMP, 0);
		getDB().update(DAYS_TABLE_NAME, cv, DAYS_TRIP_ID + " = ?", args);
	}

	/**
	 * Drops the edit: removes the temporary days and restores the ones marked deleted.
	 */
	public void cancelUpdateTrip(int tripId) {
		String[] args = new String[] { String.valueOf(tripId) };
		getDB().delete(DAYS_TABLE_NAME, DAYS_TRIP_ID + " = ? AND " + DAYS_IS_TEMP + " = 1", args);
		ContentValues cv = new ContentValues();
		cv.put(DAYS_IS_DELETED, 0);
		getDB().update(DAYS_TABLE_NAME, cv, DAYS_TRIP_ID + " = ?", args);
	}

	public void updateStatusTrip(int dayId, int status) {
		ContentValues cv = new ContentValues();
		cv.put(DAYS_IS_DONE, status);
		getDB().update(DAYS_TABLE_NAME, cv, DAYS_ID + " = ?", new String[] { String.valueOf(dayId) });
	}
}
