/*
 * Shows the details of one point of interest and lets the user call it, get directions to it or
 * browse its pictures. onCreate takes the id and category name from static fields of
 * PoiDetailTabActivity and reads the local row to choose an MDM or RDC source. It then starts
 * GetDescTask, which fetches a key/value map off the main thread and passes it to initDataMDM or
 * initDataRDC. Those fill the views, start GetImageTask for the gallery and send a Mixpanel event.
 * The type field set in onCreate is read by GetImageTask, and latitude, longitude, name and vPhone
 * set during filling are read by onClick.
 */
package id.telkom.hposo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.youtube.player.YouTubeIntents;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import id.telkom.hposo.model.Poi;
import id.telkom.hposo.utils.Utils;
import id.telkom.hposo.views.PoiGalleryAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the click listener for the call and direction buttons, so onClick tells them
 * apart by view id.
 */
public class PoiDetailActivity extends SherlockActivity implements
		View.OnClickListener {

	private Poi poi;
	private TextView vName;
	private TextView vAddress;
	private TextView vTime;
	private TextView vDesc;
	private TextView vPhone;
	private TextView vPrice;
	private TextView vFacility;
	private TextView headerDesc;
	private TextView headerFacility;
	private ProgressBar proggressBar;

	/**
	 * Static, so it outlives this activity and keeps the last non-null description shown by any
	 * instance for other code to read.
	 */
	public static String poiDescription = "";

	private LinearLayout layoutAddress;
	private LinearLayout layoutTime;
	private LinearLayout layoutDetails;
	private LinearLayout layoutPhone;
	private LinearLayout layoutPrice;
	private LinearLayout layoutGallery;

	private Context ctx = this;

	private Cursor cur;

	private int poiId;
	/**
	 * catId, name, longitude, latitude and video stay null until initDataMDM or initDataRDC copies
	 * them from the fetched map.
	 */
	String catId;
	String catName;
	String name;
	String longitude;
	String latitude;
	String video;

	// Get Image
	PoiGalleryAdapter galleryAdapter;
	Gallery poiGallery;
	/**
	 * Image URLs backing the gallery, with the video thumbnail first when there is a video; the
	 * whole list is passed to ZoomImagePoiActivity on a click.
	 */
	ArrayList<String> data = new ArrayList<String>();
	Intent gallery_intent;
	Intent video_intent;
	Intent intent;

	private String poiCode;
	/**
	 * Holds "MDM" or "RDC"; GetImageTask reads it to decide whether any gallery pictures are
	 * fetched.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_details);

		findViewById(R.id.btn_call).setOnClickListener(this);
		findViewById(R.id.btn_direction).setOnClickListener(this);

		poiGallery = (Gallery) findViewById(R.id.poi_gallery);

		proggressBar = (ProgressBar) findViewById(R.id.poi_details_progressbar);
		layoutDetails = (LinearLayout) findViewById(R.id.poi_details_details);
		layoutGallery = (LinearLayout) findViewById(R.id.poi_details_gallery_layout);

		// Both values come from static fields, so PoiDetailTabActivity must have set them before
		// this activity is created.
		poiId = PoiDetailTabActivity.poiId;
		catName = PoiDetailTabActivity.catName;

		poi = new Poi(this);
		cur = poi.getDetailPoi(poiId);

		// With no matching row no task starts, so the details are never filled and the progress
		// bar and details layout keep their inflated visibility.
		if (cur.moveToFirst()) {
			// A non-null, non-empty MDM id selects the MDM source; otherwise the RDC id is used
			// even when it is null or empty.
			if (cur.getString(cur.getColumnIndex(Poi.MDM_ID)) != null
					&& !cur.getString(cur.getColumnIndex(Poi.MDM_ID)).equals("")) {
				poiCode = cur.getString(cur.getColumnIndex(Poi.MDM_ID));
				type = "MDM";
				new GetDescTask(type, poiCode).execute();
			} else {
				poiCode = cur.getString(cur.getColumnIndex(Poi.RDC_ID));
				type = "RDC";
				new GetDescTask(type, poiCode).execute();
			}
		}
		// The id is already copied into poiCode and handed to the task, so the cursor can be
		// closed before the fetch finishes.
		cur.close();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Shifts the gallery left by half the screen width, e.g. a 720 px wide screen gives a left
		// margin of -360; the other three margins keep their layout values.
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) poiGallery
				.getLayoutParams();
		mlp.setMargins(-(metrics.widthPixels / 2), mlp.topMargin, mlp.rightMargin,
				mlp.bottomMargin);
	}

	/* Async Get Poi Detail Description */
	public class GetDescTask extends AsyncTask<Void, Void, Void> {

		/**
		 * If the fetch throws before assigning, this stays null, and onPostExecute then skips
		 * initData as it does for a fetch that returns null.
		 */
		HashMap<String, String> list;

		String type_id, poiCode;

		public GetDescTask(String type, String poi_id) {
			this.type_id = type;
			this.poiCode = poi_id;
		}

		protected void onPreExecute() {
		}

		/**
		 * Runs off the main thread; any exception is printed and leaves list null.
		 */
		protected Void doInBackground(Void... params) {

			try {

				if (type_id.equals("MDM")) {
					list = Poi.getDetailPoiMDM(poiCode);
				} else {
					list = Poi.getDetailPoiRDC(poiCode);
				}
			} catch (Exception e) {
				e.printStackTrace();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// A null list leaves every field empty, but the spinner is still hidden and the empty
			// details layout shown.
			if (list != null) {
				if (type_id.equals("MDM")) {
					initDataMDM(list);
				} else {
					initDataRDC(list);
				}
			}

			proggressBar.setVisibility(View.GONE);
			layoutDetails.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each detail row is hidden when its text is empty or the literal string "null". A key missing
	 * from the map gives null, which the text view shows as empty, so that row is hidden too.
	 */
	private void initDataRDC(HashMap<String, String> list) {

		catId = list.get(Poi.CATEGORY_ID);
		longitude = list.get(Poi.LONGITUDE);
		latitude = list.get(Poi.LATITUDE);
		video = list.get(Poi.VIDEO);

		vName = (TextView) findViewById(R.id.poi_name);
		vName.setText(list.get(Poi.NAME));

		layoutAddress = (LinearLayout) findViewById(R.id.poi_desc_address);
		vAddress = (TextView) findViewById(R.id.poi_address);
		vAddress.setText(list.get(Poi.ADDRESS));
		layoutAddress
				.setVisibility(vAddress.getText().toString().equals("")
						|| vAddress.getText().toString().equals("null") ? View.GONE
						: View.VISIBLE);

		layoutTime = (LinearLayout) findViewById(R.id.poi_desc_time);
		vTime = (TextView) findViewById(R.id.poi_time);
		vTime.setText(list.get(Poi.OPERATING_HOURS));
		layoutTime.setVisibility(vTime.getText().toString().equals("")
				|| vTime.getText().toString().equals("null") ? View.GONE
				: View.VISIBLE);

		layoutPhone = (LinearLayout) findViewById(R.id.poi_desc_phone);
		vPhone = (TextView) findViewById(R.id.poi_phone);
		vPhone.setText(list.get(Poi.PHONE1));
		layoutPhone.setVisibility(vPhone.getText().toString().equals("")
				|| vPhone.getText().toString().equals("null") ? View.GONE
				: View.VISIBLE);
		// Hiding the call button on an empty phone means the call branch of onClick is normally
		// reached only with a phone number shown.
		if (vPhone.getText().toString().equals("")
				|| vPhone.getText().toString().equals("null")) {
			findViewById(R.id.btn_call).setVisibility(View.GONE);
		}

		name = list.get(Poi.NAME);

		String desc;
		
		// The DESCRIPTION value is preferred; DESCRIPTION_IND is used only when DESCRIPTION is
		// exactly the empty string.
		if (!list.get(Poi.DESCRIPTION).equals("")) {
			desc = list.get(Poi.DESCRIPTION);
		} else {
			desc = list.get(Poi.DESCRIPTION_IND);
		}

		headerDesc = (TextView) findViewById(R.id.poi_desc_desc);
		vDesc = (TextView) findViewById(R.id.poi_description);

		if (desc != null) {
			// Replaces the literal four-character text backslash, r, backslash, n with a real
			// newline, so "Open\r\nDaily" stored with visible backslashes shows as two lines.
			desc = desc.replace("\\r\\n", "\n");
			vDesc.setText(desc);

			// Updated only for a non-null description, so a null one leaves the previous value in
			// place.
			poiDescription = desc;
		}

		headerDesc.setVisibility(desc == null || desc.equals("") || desc.equals("null") ? View.GONE
				: View.VISIBLE);
		vDesc.setVisibility(desc == null || desc.equals("") || desc.equals("null") ? View.GONE
				: View.VISIBLE);

		String facility = list.get(Poi.FACILITY);

		headerFacility = (TextView) findViewById(R.id.poi_desc_facility);
		vFacility = (TextView) findViewById(R.id.poi_facility);
		vFacility.setText(facility);

		// The facility header and its text are hidden together, using the same empty or "null"
		// test as the other rows.
		headerFacility
				.setVisibility(facility.equals("") || facility.equals("null") ? View.GONE
						: View.VISIBLE);
		vFacility.setVisibility(facility.equals("") || facility.equals("null") ? View.GONE
				: View.VISIBLE);

		layoutPrice = (LinearLayout) findViewById(R.id.poi_desc_price);
		vPrice = (TextView) findViewById(R.id.poi_price);
		vPrice.setText(list.get(Poi.PRICE));
		layoutPrice.setVisibility(vPrice.getText().toString().equals("")
				|| vPrice.getText().toString().equals("null") ? View.GONE
				: View.VISIBLE);

		TextView vDistance = (TextView) findViewById(R.id.poi_distance);

		// Both coordinates are parsed from the map strings; a null distance hides the label,
		// otherwise it shows with " km" appended, e.g. "2.5 km".
		String distance = Utils.getDistanceFromMyLocation(this,
				Double.parseDouble(latitude), Double.parseDouble(longitude));
		if (distance != null) {
			vDistance.setVisibility(View.VISIBLE);
			vDistance.setText(distance + " km");
		} else {
			vDistance.setVisibility(View.GONE);
		}
		
		
		// Started here rather than in onCreate because the video id is only known once the map has
		// been read.
		new GetImageTask(ctx, poiId, video).execute();

		MixpanelAPI mixpanel = MixpanelAPI.getInstance(ctx, "YOUR_MIXPANEL_TOKEN");
		// Day/month/year with a 24-hour clock, formatted in the device's default locale and time
		// zone.
		String format = "dd/MM/yyyy HH:mm";
		DateFormat dateFormat = new SimpleDateFormat(format);
		Date date = new Date();

		try {
			JSONObject props = new JSONObject();
			props.put("AppName", getResources().getString(R.string.app_name));
			props.put("Username", Utils.getSessionUserName(ctx));
			props.put("Poi ID", poiId + "");
			props.put("Poi Category", catName);
			// Uses the name as displayed, so a missing name sends an empty value.
			props.put("Poi Name", vName.getText());

			props.put("Date Access", dateFormat.format(date));
			mixpanel.track("User Interest", props);
		} catch (JSONException e) {e.printStackTrace();}
		
		
	}

	/**
	 * Same as initDataRDC except that the tracking event has a different name and no AppName
	 * property.
	 */
	private void initDataMDM(HashMap<String, String> list) {

		// These fields are read later by onClick and by the gallery task, so they must be set
		// before GetImageTask starts.
		catId = list.get(Poi.CATEGORY_ID);
		longitude = list.get(Poi.LONGITUDE);
		latitude = list.get(Poi.LATITUDE);
		video = list.get(Poi.VIDEO);

		vName = (TextView) findViewById(R.id.poi_name);
		vName.setText(list.get(Poi.NAME));

		layoutAddress = (LinearLayout) findViewById(R.id.poi_desc_address);
		vAddress = (TextView) findViewById(R.id.poi_address);
		vAddress.setText(list.get(Poi.ADDRESS));
		layoutAddress
				.setVisibility(vAddress.getText().toString().equals("")
						|| vAddress.getText().toString().equals("null") ? View.GONE
						: View.VISIBLE);

		layoutTime = (LinearLayout) findViewById(R.id.poi_desc_time);
		vTime = (TextView) findViewById(R.id.poi_time);
		vTime.setText(list.get(Poi.OPERATING_HOURS));
		layoutTime.setVisibility(vTime.getText().toString().equals("")
				|| vTime.getText().toString().equals("null") ? View.GONE
				: View.VISIBLE);

		layoutPhone = (LinearLayout) findViewById(R.id.poi_desc_phone);
		vPhone = (TextView) findViewById(R.id.poi_phone);
		vPhone.setText(list.get(Poi.PHONE1));
		layoutPhone.setVisibility(vPhone.getText().toString().equals("")
				|| vPhone.getText().toString().equals("null") ? View.GONE
				: View.VISIBLE);
		if (vPhone.getText().toString().equals("")
				|| vPhone.getText().toString().equals("null")) {
			findViewById(R.id.btn_call).setVisibility(View.GONE);
		}

		name = list.get(Poi.NAME);

		String desc;
		
		if (!list.get(Poi.DESCRIPTION).equals("")) {
			desc = list.get(Poi.DESCRIPTION);
		} else {
			desc = list.get(Poi.DESCRIPTION_IND);
		}

		headerDesc = (TextView) findViewById(R.id.poi_desc_desc);
		vDesc = (TextView) findViewById(R.id.poi_description);

		if (desc != null) {
			desc = desc.replace("\\r\\n", "\n");
			vDesc.setText(desc);

			poiDescription = desc;
		}

		headerDesc.setVisibility(desc == null || desc.equals("") || desc.equals("null") ? View.GONE
				: View.VISIBLE);
		vDesc.setVisibility(desc == null || desc.equals("") || desc.equals("null") ? View.GONE
				: View.VISIBLE);

		String facility = list.get(Poi.FACILITY);

		headerFacility = (TextView) findViewById(R.id.poi_desc_facility);
		vFacility = (TextView) findViewById(R.id.poi_facility);
		vFacility.setText(facility);

		headerFacility
				.setVisibility(facility.equals("") || facility.equals("null") ? View.GONE
						: View.VISIBLE);
		vFacility.setVisibility(facility.equals("") || facility.equals("null") ? View.GONE
				: View.VISIBLE);

		layoutPrice = (LinearLayout) findViewById(R.id.poi_desc_price);
		vPrice = (TextView) findViewById(R.id.poi_price);
		vPrice.setText(list.get(Poi.PRICE));
		
		layoutPrice.setVisibility(vPrice.getText().toString().equals("")
				|| vPrice.getText().toString().equals("null") ? View.GONE
				: View.VISIBLE);

		TextView vDistance = (TextView) findViewById(R.id.poi_distance);

		String distance = Utils.getDistanceFromMyLocation(this,
				Double.parseDouble(latitude), Double.parseDouble(longitude));
		if (distance != null) {
			vDistance.setVisibility(View.VISIBLE);
			vDistance.setText(distance + " km");
		} else {
			vDistance.setVisibility(View.GONE);
		}
		
		
	new GetImageTask(ctx, poiId, video).execute();

MixpanelAPI mixpanel = MixpanelAPI.getInstance(ctx, "YOUR_MIXPANEL_TOKEN");
		String format = "dd/MM/yyyy HH:mm";
	DateFormat dateFormat = new SimpleDateFormat(format);
	Date date = new Date();
	
	try {
	JSONObject props = new JSONObject();
		props.put("Username", Utils.getSessionUserName(ctx));
		props.put("Poi ID", poiId + "");
		props.put("Poi Category", catName);
		props.put("Poi Name", vName.getText());
		
		props.put("Date Access", dateFormat.format(date));
		mixpanel.track("User Interest Android", props);
	} catch (JSONException e) {e.printStackTrace();}
		
	}

	/* Async Get Poi Gallery Images */
	public class GetImageTask extends AsyncTask<Void, Void, Void> {

		Context ctx;
		Poi poi;
		Cursor cur;
		int poiId;
		/**
		 * Video id from the details map; an empty string means there is no video to show.
		 */
		String vids;

		ProgressDialog dialog;
		List<String> gallery_data = new ArrayList<String>();

		public GetImageTask(Context ctx, int poiId, String vid) {
			this.ctx = ctx;
			this.poiId = poiId;
			this.vids = vid;
		}

		protected void onPreExecute() {
		}

		protected Void doInBackground(Void... params) {

			try {

				// Only the RDC source has gallery pictures; for MDM the list stays empty and the
				// gallery layout is hidden below.
				if (type.equals("RDC")) {
					gallery_data = Poi.getAllPictureGalery(poiId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			poi = new Poi(ctx);
			cur = poi.getDetailPoi(poiId);
			cur.close();

			// An empty picture list hides the whole gallery, even when a video id exists.
			if (gallery_data.size() != 0) {

				// The thumbnail goes in at index 0 so that position 0 maps to the video; a video
				// plus 3 pictures gives 4 entries, with the pictures at positions 1 to 3.
				if (!vids.equals("")) {
					data.add("http://img.youtube.com/vi/" + vids + "/0.jpg");
				}

				for (int i = 0; i < gallery_data.size(); i++) {
					data.add(gallery_data.get(i));
				}

				// Create adapter and set event
				galleryAdapter = new PoiGalleryAdapter(ctx, data);
				galleryAdapter.notifyDataSetChanged();
				poiGallery.setAdapter(galleryAdapter);

				// Item click listener
				gallery_intent = new Intent(ctx, ZoomImagePoiActivity.class);

				if (!vids.equals("")) {
					// The two flags ask YouTube to force full screen playback and not to finish
					// when the video ends.
					video_intent = YouTubeIntents
							.createPlayVideoIntentWithOptions(ctx, vids, true,
									false);
				}

				poiGallery
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View v, int position, long id) {

								// Position 0 plays the video only when one exists; without a video
								// it is the first picture and opens the zoom view like the others.
								if (position == 0) {

									if (!vids.equals("")) {
										startActivity(video_intent);
									} else {

										gallery_intent.putExtra("position",
												position);
										// Passes the full list, thumbnail included, so the
										// position sent lines up with the entries the zoom view
										// receives.
										gallery_intent.putExtra("data", data);
										startActivity(gallery_intent);
									}

								} else {
									gallery_intent.putExtra("position", position);
									gallery_intent.putExtra("data", data);
									startActivity(gallery_intent);
								}
							}
						});
			} else {
				layoutGallery.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_direction:
			// Builds a Google Maps directions link to the stored coordinates; before the details
			// load both fields are null and the link holds the text "null".
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr="
							+ latitude + "," + longitude));
			startActivity(intent);
			break;
		case R.id.btn_call:

			// ACTION_CALL starts the call directly rather than opening the dialer, so the
			// confirmation dialog is the only step before dialling.
			final Intent callIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:" + vPhone.getText().toString()));

			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

			// Setting Dialog Title
			alertDialog.setTitle("Call " + name);
			// Setting Dialog Message
			alertDialog.setMessage("Do you want to call " + name + " ?");

			// Positive button is "No" and does nothing
			alertDialog.setPositiveButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			// Negative button is "Yes" and starts the call
			alertDialog.setNegativeButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							startActivity(callIntent);
						}
					});

			// Showing Alert Message
			alertDialog.show();

			break;
		}
	}

}
