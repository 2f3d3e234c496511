/*
 * Lets the user pick a boarding and an alighting waypoint for one transport type, then searches
 * stored routes on a background thread for a direct line or a trip with one transfer, and lists
 * the steps as RouteTextView rows. Both spinners are backed by cursors of distinct waypoint names
 * for TYPE. Their selection listeners keep strFromCB and strToCB current, and getRoutes reads
 * those two fields. When launched with a POI id, the destination is fixed to the waypoint nearest
 * that POI and the origin to the waypoint nearest the device, and a search starts at once.
 */
package id.telkom.hposo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import id.telkom.hposo.model.Poi;
import id.telkom.hposo.model.Transportation;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.MyLocation;
import id.telkom.hposo.utils.Utils;
import id.telkom.hposo.views.RouteTextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class TransportAngkotActivity extends SherlockActivity implements
		View.OnClickListener {

	Transportation transportation;
	Poi poi;
	Context ctx = this;
	/**
	 * Transport type taken from the intent extras; every Transportation query filters on it, so it
	 * must be set before the spinners are built.
	 */
	String TYPE;
	ProgressDialog dialog;
	Bundle extras;
	Spinner naikSpinner;
	Spinner turunSpinner;
	Cursor listPoint;
	Button cariButton;
	Button switchButton;
	/**
	 * Names of the selected origin and destination. The spinner listeners and the nearest-waypoint
	 * lookups write them, and the worker thread in getRoutes reads them.
	 */
	String strFromCB;
	String strToCB;
	LinearLayout layoutRoute;
	String From1, To1, Jalur1, From2, To2, Jalur2, poiName;
	private SharedPreferences sharedPreferences;
	public MyLocation myLocation = new MyLocation();

	/**
	 * Search frontier of single-entry maps keyed by Transportation.WP_NAME; getRoutes clears it at
	 * the start of each search.
	 */
	private Queue<Map<String, String>> queue = new LinkedList<Map<String, String>>();

	/**
	 * Set by the worker thread once a route has been posted; it ends both search loops.
	 */
	private boolean found;

	/**
	 * Home goes back to the dashboard. Every item, even an unknown id, is reported as handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			DashboardActivity.startThisActivity(this, true);
			break;
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transport_angkot);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		transportation = new Transportation(this);
		poi = new Poi(this);
		sharedPreferences = getSharedPreferences(Constants.PREFS_CITYGUIDE,
				Context.MODE_PRIVATE);

		extras = getIntent().getExtras();
		// Extras must be non-null here; startThisActivity puts TRANS_TYPE in them.
		TYPE = extras.getString(Transportation.TRANS_TYPE);
		cariButton = (Button) findViewById(R.id.cari_angkot_btn);
		switchButton = (Button) findViewById(R.id.switch_btn);
		cariButton.setOnClickListener(this);
		switchButton.setOnClickListener(this);

		layoutRoute = (LinearLayout) findViewById(R.id.layout_transport_route);

		naikSpinner = (Spinner) findViewById(R.id.transport_from);
		turunSpinner = (Spinner) findViewById(R.id.transport_to);
		// The spinners are filled before the POI branch, because setNearbyPoi and setMyLocation
		// look names up in their adapters.
		initSpinnerFrom(naikSpinner);
		initSpinnerTo(turunSpinner);

		poiName = "";
		// setNearbyPoi has to run before setMyLocation, because setMyLocation can start a search
		// that reads strToCB. The switch button is disabled because the destination is fixed.
		if (extras.containsKey(Poi._ID)) {
			Cursor curPoi = poi.getDetailPoi(extras.getInt(Poi._ID));
			curPoi.moveToFirst();
			poiName = " to "
					+ curPoi.getString(curPoi.getColumnIndex(Poi.NAME));
			curPoi.close();

			getSupportActionBar().setTitle(getStringType() + poiName);
			switchButton.setEnabled(false);

			setNearbyPoi();
			setMyLocation();
		} else {
			getSupportActionBar().setTitle(getStringType());
		}
	}

	/**
	 * Any type other than the two known ones gives null, so the title would then start with
	 * "null".
	 */
	private String getStringType() {
		if (TYPE.equals(Transportation.TYPE_ANGKOT))
			return "Angkot";
		if (TYPE.equals(Transportation.TYPE_BISKOT))
			return "Bus";
		return null;
	}

	/**
	 * Runs only when MyLocation.getLocation returns true. It then picks the waypoint of this type
	 * with the smallest distance Utils reports, and the starting bound of 9999 drops any waypoint
	 * at that distance or more.
	 */
	private void setMyLocation() {
		if (myLocation.getLocation(this, new MyLocationResult())) {
			Cursor cursor = transportation.getAllWPByType(TYPE);
			String NearbyLocation = "";
			double tempDistance = 9999;

			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {
					String Koor = cursor
							.getString(cursor
									.getColumnIndex(Transportation.WP_LATLANG));
					if (Koor != null && !Koor.equals("")) {
						String destLatitude = "";
						String destLongitude = "";
						// WP_LATLANG is stored as "lat,lng"; the longitude is cut at a newline if
						// one is present.
						String[] arrayStrings = Koor.split(",");
						destLatitude = arrayStrings[0];
						destLongitude = arrayStrings[1];

						if (destLongitude.contains("\n")) {
							destLongitude = destLongitude.substring(0,
									destLongitude.indexOf("\n") - 1);
						}

						// Rows for which Utils returns no distance are skipped.
						if (Utils.getDistanceFromMyLocation(ctx,
								Double.parseDouble(destLatitude),
								Double.parseDouble(destLongitude)) != null) {
							Double distanceDouble = Utils
									.getDistanceFromMyLocationDouble(ctx,
											Double.parseDouble(destLatitude),
											Double.parseDouble(destLongitude));
							if (distanceDouble < tempDistance) {
								tempDistance = distanceDouble;
								NearbyLocation = cursor
										.getString(cursor
												.getColumnIndex(Transportation.WP_NAME));
							}
						}
					}
					cursor.moveToNext();
				}
			}
			cursor.close();

			// Scans the origin adapter for the nearest name, ignoring case. The loop leaves count
			// one past the match: a match at position 2 ends with count 3, and setSelection(2)
			// follows. With no match, the last row is selected.
			if (NearbyLocation != "") {
				SpinnerAdapter adapter = naikSpinner.getAdapter();
				int count = 0;
				boolean ketemu = false;
				while (count < adapter.getCount() && !ketemu) {
					Cursor cursor2 = (Cursor) adapter.getItem(count);
					String stringLokasi = cursor2.getString(cursor2
							.getColumnIndex(Transportation.WP_NAME));
					if (stringLokasi.equalsIgnoreCase(NearbyLocation)) {
						ketemu = true;
					}
					count++;
				}
				naikSpinner.setSelection(count - 1);

				strFromCB = NearbyLocation;

				// Locks the origin and the search button, then searches at once using the fixed
				// origin and destination.
				naikSpinner.setEnabled(false);
				cariButton.setEnabled(false);

				clearRoutes();
				getRoutes();
			} else {
				Toast.makeText(ctx, "Lokasi Anda Tidak Ditemukan",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(ctx, "Lokasi Anda Tidak Ditemukan", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Chooses the destination from the POI's stored coordinates. Location.distanceBetween gives
	 * metres, so only waypoints closer than 9999 m can win. If none does, strToCB becomes an empty
	 * string and the last spinner row is selected.
	 */
	private void setNearbyPoi() {
		String lat = poi.getLatitude(extras.getInt(Poi._ID));
		String lon = poi.getLngitude(extras.getInt(Poi._ID));
		String NearbyLocation = "";
		float tempDistance = 9999;

		// The destination is locked for the whole POI flow.
		turunSpinner.setEnabled(false);

		Cursor cursor = transportation.getAllWPByType(TYPE);

		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				float results[] = new float[1];
				String Koor = cursor
						.getString(cursor
								.getColumnIndex(Transportation.WP_LATLANG));
				if (Koor != null && !Koor.equals("")) {
					String destLatitude = "";
					String destLongitude = "";
					String[] arrayStrings = Koor.split(",");
					destLatitude = arrayStrings[0];
					destLongitude = arrayStrings[1];

					Location.distanceBetween(Double.parseDouble(lat),
							Double.parseDouble(lon),
							Double.parseDouble(destLatitude),
							Double.parseDouble(destLongitude), results);

					Float distance = results[0];
					if (distance < tempDistance) {
						tempDistance = distance;
						NearbyLocation = cursor
								.getString(cursor
										.getColumnIndex(Transportation.WP_NAME));
					}
				}
				cursor.moveToNext();
			}
		}
		cursor.close();

		SpinnerAdapter adapter = turunSpinner.getAdapter();
		int count = 0;
		boolean ketemu = false;
		while (count < adapter.getCount() && !ketemu) {
			Cursor cursor2 = (Cursor) adapter.getItem(count);
			String stringLokasi = cursor2.getString(cursor2
					.getColumnIndex(Transportation.WP_NAME));
			if (stringLokasi.equalsIgnoreCase(NearbyLocation)) {
				ketemu = true;
			}
			count++;
		}
		turunSpinner.setSelection(count - 1);

		strToCB = NearbyLocation;
	}

	/**
	 * The adapter keeps the cursor of distinct waypoint names open for as long as the spinner
	 * shows it. A selection stores the chosen name and refreshes the summary line.
	 */
	private void initSpinnerFrom(Spinner spinner) {

		Cursor cursor = transportation.getDistinctWPByType(TYPE);

		String[] columns = new String[] { Transportation.WP_NAME };
		int[] to = new int[] { (android.R.id.text1) };
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.row_spinner, cursor, columns, to);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onNothingSelected(AdapterView<?> parent) {
			}

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Get the cursor, positioned to the corresponding row in the
				// result set
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				// Get the waypoint name from this row in the database, by the
				// columnIndex
				strFromCB = cursor.getString(cursor
						.getColumnIndex(Transportation.WP_NAME));
				initRouteText();
			}
		});
	}

	/**
	 * Mirrors initSpinnerFrom for the destination. Both spinners run the same query, so a position
	 * in one names the same waypoint in the other.
	 */
	private void initSpinnerTo(Spinner spinner) {

		Cursor cursor = transportation.getDistinctWPByType(TYPE);

		String[] columns = new String[] { Transportation.WP_NAME };
		int[] to = new int[] { (android.R.id.text1) };
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.row_spinner, cursor, columns, to);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onNothingSelected(AdapterView<?> parent) {
			}

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Get the cursor, positioned to the corresponding row in the
				// result set
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				// Get the waypoint name from this row in the database, by the
				// columnIndex
				strToCB = cursor.getString(cursor
						.getColumnIndex(Transportation.WP_NAME));
				initRouteText();
			}
		});

	}

	/**
	 * Until both listeners have fired, one of the names may still show as "null".
	 */
	private void initRouteText() {

		TextView tvRoute = (TextView) findViewById(R.id.tv_route);
		String route = "From " + strFromCB + " to " + strToCB;
		tvRoute.setText(route);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_btn:
			switchSpinner();
			break;
		case R.id.cari_angkot_btn:
			clearRoutes();
			getRoutes();
			break;
		}
	}

	/**
	 * Swaps the two positions; each spinner's selection listener then updates strFromCB and
	 * strToCB.
	 */
	private void switchSpinner() {
		int naikpos = naikSpinner.getSelectedItemPosition();
		int turunpos = turunSpinner.getSelectedItemPosition();
		naikSpinner.setSelection(turunpos);
		turunSpinner.setSelection(naikpos);

	}

	/**
	 * Rows for boarding are built with argument 0, rows for alighting and messages with 1. In both
	 * cases the text view is child 1 of the RouteTextView.
	 */
	private void addTakeRoute(String description, String takeFrom) {
		RouteTextView tv = new RouteTextView(this, 0);
		TextView textView = (TextView) tv.getChildAt(1);
		textView.setText("From " + takeFrom + " take " + description);
		layoutRoute.addView(tv);
	}

	private void addOffRoute(String offTo) {
		RouteTextView tv = new RouteTextView(this, 1);
		TextView textView = (TextView) tv.getChildAt(1);
		textView.setText("Get off at " + offTo);
		layoutRoute.addView(tv);
	}

	/**
	 * Clears the list first, so the message is the only row shown.
	 */
	private void addOtherRoute(String message) {
		clearRoutes();
		RouteTextView tv = new RouteTextView(this, 1);
		TextView textView = (TextView) tv.getChildAt(1);
		textView.setText(message);
		layoutRoute.addView(tv);
	}

	private void clearRoutes() {
		layoutRoute.removeAllViews();
	}

	/**
	 * The search runs in a plain thread behind a modal progress dialog, and all view changes are
	 * posted back with runOnUiThread. It first tries a direct route from the origin. Otherwise it
	 * tries each waypoint returned by getNextWP as a transfer point with a direct route to the
	 * destination. If nothing is found, it shows the taxi message.
	 */
	private void getRoutes() {

		clearRoutes();

		// Same origin and destination, compared without regard to case, shows a message and starts
		// no thread.
		if (strFromCB.equalsIgnoreCase(strToCB)) {
			addOtherRoute(getString(R.string.transport_already_there));
		} else {

			dialog = ProgressDialog.show(ctx, "", "Loading. Please wait...",
					true);

			Thread thread = new Thread() {

				@Override
				public void run() {

					queue.clear();
					found = false;

					final Queue<Map<String, String>> tempQueue = new LinkedList<Map<String, String>>();

					Map<String, String> map = new HashMap<String, String>();
					map.put(Transportation.WP_NAME, strFromCB);

					queue.add(map);

					while (!queue.isEmpty() && !found) {

						map = queue.remove();

						// On a hit, this cursor is handed to the UI runnable, which reads and
						// closes it later, so it must not be closed here.
						final Cursor c = transportation.getDirectRoute(TYPE,
								map.get(Transportation.WP_NAME), strToCB);

						if (c.moveToFirst()) {
							// take directly and off

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The boarding row names strFromCB as the start.
									addTakeRoute(
											c.getString(c
													.getColumnIndex(Transportation.DESCRIPTION)),
											strFromCB);
									addOffRoute(strToCB);
									c.close();
								}
							});

							found = true;

						} else {
							c.close();
							// not found. need more jumps
							final Cursor c2 = transportation.getNextWP(TYPE,
									map.get(Transportation.WP_NAME));
							// The do-while stops on the first hit without calling moveToNext. That
							// leaves c2 on the matching row, which the posted runnable reads
							// afterwards.
							if (c2.moveToFirst()) {
								do {

									final Cursor c3 = transportation
											.getDirectRoute(
													TYPE,
													c2.getString(c2
															.getColumnIndex(Transportation.WP_NAME)),
													strToCB);

									if (c3.moveToFirst()) {
										// found one match
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												// Four rows: board at the origin, get off at the
												// transfer waypoint, board the onward line there,
												// get off at the destination.
												addTakeRoute(
														c2.getString(c2
																.getColumnIndex(Transportation.DESCRIPTION)),
														strFromCB);

												addOffRoute(c2.getString(c2
														.getColumnIndex(Transportation.WP_NAME)));

												addTakeRoute(
														c3.getString(c3
																.getColumnIndex(Transportation.DESCRIPTION)),
														c2.getString(c2
																.getColumnIndex(Transportation.WP_NAME)));

												addOffRoute(strToCB);
												c2.close();
												c3.close();
											}
										});
										found = true;
									} else {
										c3.close();

										// Transfer waypoints without a direct onward route are
										// collected in tempQueue.
										map = new HashMap<String, String>();
										map.put(Transportation.WP_NAME,
												c2.getString(c2
														.getColumnIndex(Transportation.WP_NAME)));
										tempQueue.add(map);
									}

								} while (!found && c2.moveToNext());

							}
							// A found route's cursors are closed by its runnable, after their last read.
							if (!found)
								c2.close();

						}
					}

					// Reached when the queue runs out without any route being posted.
					if (!found) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								addOtherRoute(getString(R.string.transport_not_found_taxi));

							}
						});
					}

					dialog.cancel();
				}

			};

			thread.start();
		}
	}

	/**
	 * Puts the transport type into the extras, where onCreate reads it as TRANS_TYPE.
	 */
	public static void startThisActivity(Context ctx, String transType) {
		Intent intent = new Intent(ctx, TransportAngkotActivity.class);
		intent.putExtra(Transportation.TRANS_TYPE, transType);
		ctx.startActivity(intent);
	}

	/**
	 * On a fix, saves latitude and longitude as strings in the city-guide preferences. A null fix
	 * shows a toast, which is posted to the UI thread.
	 */
	public class MyLocationResult extends MyLocation.LocationResult {
		@Override
		public void gotLocation(Location location) {
			if (location == null) {
				((Activity) ctx).runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ctx, "We can't determine your location",
								Toast.LENGTH_LONG).show();
					}
				});
			} else {
				SharedPreferences.Editor prefsPrivateEditor = sharedPreferences
						.edit();
				prefsPrivateEditor
						.putString(Constants.PREFS_MY_LAT,
								String.valueOf(location
										.getLatitude()));
				prefsPrivateEditor
						.putString(Constants.PREFS_MY_LONG,
								String.valueOf(location
										.getLongitude()));
				prefsPrivateEditor.commit();
			}
		}
	}

}
