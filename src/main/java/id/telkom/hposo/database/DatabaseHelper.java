package id.telkom.hposo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import id.telkom.hposo.model.Poi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Ships a prebuilt SQLite file from assets and copies it into app storage when the tblpoi table is
 * missing or cannot be read, or in place of a stored file of an older version.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public static DatabaseHelper dh = null;
	public static String DB_PATH = "/data/data/id.telkom.hposo/databases/";
	public static String DB_NAME = "telkomposo";
	public static int DB_VERSION = 5;
	private SQLiteDatabase myDataBase;
	private final Context myContext;
	/**
	 * Set by onUpgrade; createDataBase then replaces the older file once the helper has opened it.
	 */
	private boolean upgraded = false;

	private DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
		try {
			// Errors in setup are swallowed, so myDataBase may stay null after construction.
			createDataBase();
			openDataBase();
		} catch (IOException ioe) {

		}
	}

	public static DatabaseHelper getInstance(Context context) {
		if (dh == null) {
			dh = new DatabaseHelper(context);
		} else if (!dh.myDataBase.isOpen()) {
			dh = new DatabaseHelper(context);
		}
		return dh;
	}

	public SQLiteDatabase getDB(){
		return myDataBase;
	}

	private void createDataBase() throws IOException {
		boolean dbExist = false;
		try{
			// Opening once first makes Android create the databases directory, so the copy below
			// has somewhere to write.
			this.getReadableDatabase();
		}catch(Exception e){

		}
		if (upgraded) {
			// Closed before deleting, so the copy below is the file the helper opens next.
			close();
			SQLiteDatabase.deleteDatabase(new File(DB_PATH + DB_NAME));
		}
		dbExist = checkDataBase();
		if (!dbExist) {
			try {
				copyDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}
	}


	public boolean checkDataBase() {
		SQLiteDatabase checkDB = null;
		try {
			String myPath = DB_PATH + DB_NAME;			

			checkDB = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);	

		} catch (Exception e) {

		}

		boolean res = false;
		if (checkDB != null) {
			// Check that the poi table can be queried
			try{
				Cursor c = checkDB.rawQuery("SELECT * FROM tblpoi", null);
				// The empty-table branch has no effect, because res is set to true right after;
				// only a failing query counts as missing.
				if(c.getCount()==0)
					res = false;
				c.close();
				res = true;
			}catch(Exception e){

			}

			checkDB.close();			
		}
		return res;
	}

	private void copyDataBase() throws IOException {
		InputStream myInput = myContext.getAssets().open(DB_NAME);
		String outFileName = DB_PATH + DB_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);
		// Copies in 5 KB chunks until read returns -1 at end of stream.
		byte[] buffer = new byte[5120];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	public void openDataBase() throws SQLException {
				try{
					myDataBase = getWritableDatabase();
		}catch(Exception e){

		}
	}

	@Override
	public synchronized void close() {
		if (myDataBase != null)
			myDataBase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The file is open here, so it is replaced by createDataBase after this open has finished.
		upgraded = true;
	}
	
	/**
	 * Each row replaces any existing tblpoi row with the same key. The database is closed
	 * afterwards, so the next getInstance call reopens it.
	 */
	public void saveAllUpdate(List<ContentValues> list){
		myDataBase = getWritableDatabase();
		try {
			for(int i=0;i<list.size();i++){
					ContentValues content = list.get(i);
					myDataBase.replace(Poi.TABLE_NAME, null, content);							
			}
			if(checkDataBase()){
				Log.i("DB","IS OK");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		myDataBase.close();
	}
}
