/*
 * Wraps one SQLite table of planned trips. Each trip is a point of interest with a description, a
 * time-status number, optional date and time text, a category and a done flag. The constructor
 * opens the writable database through the nested helper, which creates the table on first use and
 * drops and rebuilds it on a version change. Insert, update and delete methods edit rows; query
 * methods return cursors the caller must close; close releases the database.
 */
package id.telkom.hposo.kumang;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DatabaseManagerKumang {
    public static final String TABLE_TRIP = "tb_trip";
    public static final String COLOMN_NAME = "poi_name";
    public static final String COLOMN_TIME = "trip_time_status";
    private static final String DATABASE_NAME = "telkom-tripplanner.db";
    private static final int DATABASE_VERSION = 1;

    private static final String INSERT_TRIP = "insert into " +
            TABLE_TRIP + "(poi_name, poi_id, trip_desc, trip_time_status, trip_date, trip_time, trip_category) values (?, ?, ?, 1,NULL, NULL, 1)";

    String[] fields_old = new String[] {"_id", "poi_name", "poi_id", "trip_desc", "trip_time_status",
        "trip_date", "trip_time", "trip_category"};

	private SQLiteDatabase db;
	private Context context;
	SQLiteStatement insertTripStmt;


	/**
	 * Every later method relies on db being open, so the instance cannot be used after close() has
	 * been called.
	 */
	public DatabaseManagerKumang(Context context) {
		this.context = context;
        OpenHelper openHelper = new OpenHelper(this.context);
        db = openHelper.getWritableDatabase();
        insertTripStmt = db.compileStatement(INSERT_TRIP);
	}

    /**
     * trip_date and trip_time are left unset, so they read back as SQL NULL, and done_status
     * starts at 0 (not done). Returns the new row id, or -1 if the insert fails.
     */
    public long insertTrip(int poiid, String poiname, String desc, int timestatus, int categoryid) {
        ContentValues cv = new ContentValues();
        cv.put("poi_name", poiname);
        cv.put("poi_id", poiid);
        cv.put("trip_desc", desc);
        cv.put("trip_time_status", timestatus);
        cv.put("trip_category", categoryid);
        cv.put("done_status", 0);
        return db.insert(TABLE_TRIP, null, cv);
    }

    /**
     * Same as the shorter overload, but stores the date and time text as given.
     */
    public long insertTrip(int poiid, String poiname, String desc, int timestatus, String datetrip, String timetrip, int categoryid) {
        ContentValues cv = new ContentValues();
        cv.put("poi_name", poiname);
        cv.put("poi_id", poiid);
        cv.put("trip_desc", desc);
        cv.put("trip_time_status", timestatus);
        cv.put("trip_date", datetrip);
        cv.put("trip_time", timetrip);
        cv.put("trip_category", categoryid);
        cv.put("done_status", 0);
        return db.insert(TABLE_TRIP, null, cv);
    }

    // "Success" means no trip with this name and time status exists yet
    public String searchTrip(String poiname, int timestatus) {
        String stringQuery = "SELECT * FROM "+TABLE_TRIP+" WHERE poi_name= ? AND trip_time_status= "+timestatus;

        Cursor c = db.rawQuery(stringQuery,new String[] {String.valueOf(poiname) });

        if (c.getCount() == 0) {
            c.close();
            return "Success";
        }
        else {
            c.close();
            return "Failed";
        }
    }

    /**
     * Rewrites every column of the row with this _id. The boolean done flag is stored as 1 or 0,
     * which the done_status > 0 tests read as done. Returns the number of rows changed, 0 when no
     * row has that id.
     */
    public long updateTrip(int _id, int poiid, String poiname, String desc, int timestatus, String datetrip, String timetrip, int categoryid, boolean doneStatus) {
        ContentValues cv = new ContentValues();
        cv.put("poi_name", poiname);
        cv.put("poi_id", poiid);
        cv.put("trip_desc", desc);
        cv.put("trip_time_status", timestatus);
        cv.put("trip_date", datetrip);
        cv.put("trip_time", timetrip);
        cv.put("trip_category", categoryid);
        cv.put("done_status", doneStatus);
        return db.update(TABLE_TRIP, cv, "_id = "+ _id, null);
    }

    public long updateDoneStatus (int _id, boolean doneStatus) {
        ContentValues cv = new ContentValues();
        cv.put("done_status", doneStatus);
        return db.update(TABLE_TRIP, cv, "_id = "+ _id, null);
    }

    /**
     * timestatus is written into the SQL text as a number, and only _id is bound as a parameter.
     */
    public void updateTimeStatusTrip (String _id, int timestatus) {
        String searchQuery = "UPDATE "+TABLE_TRIP+ " SET "
        +COLOMN_TIME+" = "+timestatus
            + " WHERE _id = ?";
        db.execSQL(searchQuery, new Object[] {_id});
    }

    public void removeTrip(String _id) {
        String searchQuery = "DELETE FROM "+TABLE_TRIP+ " WHERE _id = ?";
        db.execSQL(searchQuery, new Object[] {_id});
    }

    /**
     * Returns the cursor already positioned on the matching row, or null when no row has that id,
     * so callers must check for null and close it.
     */
    public Cursor getTrip(String _id) {
        Cursor c = db.query(TABLE_TRIP, null, "_id = ?", new String[] {String.valueOf(_id)}, null, null, null);

        if (c.moveToFirst())
            return c;
        else {
            c.close();
            return null;
        }
    }

    /**
     * For time status 0 the clause text becomes "done_status > 00", which SQLite reads as
     * done_status above zero, so only finished trips are returned. Any other value returns
     * unfinished trips with that time status. Both branches sort trip_date as text.
     */
    public Cursor getTripsCursor(int timestatus) {
        Cursor c;
        if(timestatus == 0) {
            c = db.query(TABLE_TRIP, null, "done_status > 0"+timestatus, null, null, null, "trip_date asc");
        }
        else {
            c = db.query(TABLE_TRIP, null, COLOMN_TIME+" = "+timestatus+" AND done_status <= 0", null, null, null, "trip_date asc");
        }
        return c;
    }

    /**
     * Matches rows whose trip_date contains the argument anywhere, so a partial date fragment also
     * matches. Ordering compares the text character by character.
     */
    public Cursor getTripsCursor(String tanggal) {
        return db.query(TABLE_TRIP, null, "trip_date LIKE '%' || ? || '%'", new String[] {String.valueOf(tanggal)}, null, null, "trip_date asc");
    }

    /**
     * Each distinct trip_date appears once, NULL included.
     */
    public Cursor getTripsDate() {
        String buildSQL = "SELECT DISTINCT trip_date FROM "+TABLE_TRIP+" ORDER BY trip_date ASC";
        return db.rawQuery(buildSQL, null);
    }

    /**
     * A NULL date comes back from getString as null, so the list can hold a null entry.
     */
    public List<String> getListTripDate() {
        Cursor c = getTripsDate();
        List<String> tripDates = new ArrayList<String>();
        if (c != null) {
            c.moveToFirst();
            while (!c.isAfterLast()) {
                tripDates.add(c.getString(c
                        .getColumnIndex("trip_date")));
                c.moveToNext();
            }
            c.close();
        }

        return tripDates;

    }

	public void close() {
		db.close();
	}

	/**
	 * onCreate runs only when the database file does not exist yet. onUpgrade runs when
	 * DATABASE_VERSION rises above the stored version and discards all saved trips.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {

		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE tb_trip (_id INTEGER PRIMARY KEY, poi_name TEXT, poi_id INTEGER, " +
                    "trip_desc TEXT, trip_time_status INTEGER, done_status INTEGER, trip_date TEXT, trip_time TEXT, trip_category INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w("Example",
					"Upgrading database, this will drop tables and recreate.");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRIP);
			onCreate(db);
		}
	}


}
