/*
 * Builds the dashboard screen: a sliding side menu with a custom action bar, an image slider of
 * highlighted places, and a two-column grid of feature tiles. It also saves the device location to
 * shared preferences. Nothing loads while offline. Otherwise onCreate starts background tasks that
 * chain into each other: a category fetch saves its rows and then starts a POI fetch, and
 * GetUpdateTask also reloads the feature grid once it has saved its data. All tasks share the
 * activity's poi, ctx and url fields, each update task keeps its own dialog, and they touch views
 * only in their onPreExecute and onPostExecute steps.
 */
package id.telkom.hposo;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.BaseSliderView.OnSliderClickListener;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.youtube.player.YouTubeIntents;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import id.telkom.hposo.R;
import id.telkom.hposo.adapter.FeatureAdapter;
import id.telkom.hposo.apis.FeaturedApi;
import id.telkom.hposo.dao.ListFeaturedDao;
import id.telkom.hposo.database.DatabaseHelper;
import id.telkom.hposo.model.Feature;
import id.telkom.hposo.model.Poi;
import id.telkom.hposo.model.Slider;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.JsonHelper;
import id.telkom.hposo.utils.MyLocation;
import id.telkom.hposo.utils.Utils;
import id.telkom.hposo.views.MenuListFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implementing OnSliderClickListener routes to onSliderClick only for slides that lack their own
 * listener; the slides built by GetSliderTask attach their own listener, which opens a POI detail
 * instead.
 */
public class DashboardActivity extends SlidingSherlockFragmentActivity implements
		OnSliderClickListener {

	private SliderLayout mSlider;
	/**
	 * Holds the stored update date read in onCreate; a day, month and year of 0 means no
	 * successful POI update has been recorded yet.
	 */
	private Poi lastUpdate;
	/**
	 * The object the tasks call to save fetched categories and POIs in their onPostExecute.
	 */
	private Poi poi;
	/**
	 * Not used by the tasks: each update task shows and cancels a dialog field of its own, so two
	 * chains running at once each close their own dialog.
	 */
	private ProgressDialog dialog;
	private ListView list;
	public MyLocation myLocation = new MyLocation();
	public GetUpdateTask getUpdateTask;
	TextView time, temp_max, temp_min;
	ImageView image_weather, topDest;
	ProgressBar progressbar_weather;
	private Context ctx = this;
	/**
	 * Set by checkInstalled on first install; the next update task's onPreExecute shows the
	 * initializing message and then resets it to false.
	 */
	private Boolean firstUpdated = false;
	/**
	 * Passed unchanged to GetUpdateTask and GetUpdateTask2; nothing in this class assigns it
	 * another value.
	 */
	private String url = "";
	GridLayout feature_list;
	FeatureAdapter featureAdapter;
	View[] features_view;
	/**
	 * Static, so it is shared by every instance of this activity; featuredApiListener clears it
	 * and refills it from each successful API result.
	 */
	private static List<ListFeaturedDao.FeaturedDao> listFeatured = new ArrayList<ListFeaturedDao.FeaturedDao>();
	Button change_url;
	RelativeLayout dashboard_layout;
	TextView text_url;
	private View progressBar;
	DatabaseHelper dh;
	ImageLoader imageLoader, imageLoader2;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.option_dashboard, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			return true;
		case R.id.menu_search:
			Utils.goSearch(this);
			break;
		// Runs a full resync: categories first, then all POIs from the base date through
		// GetUpdateTask2.
		case R.id.menu_update:
			GetUpdateCategoryTask2 updateCategoryTask = new GetUpdateCategoryTask2();
			updateCategoryTask.execute();
			break;
		default:
			break;
		}
		// Search and update fall through to the superclass result; only home returns true
		// directly.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard3);
		time = (TextView) findViewById(R.id.dashboard_time);
		temp_min = (TextView) findViewById(R.id.dashboard_temp_min);
		temp_max = (TextView) findViewById(R.id.dashboard_temp_max);
		image_weather = (ImageView) findViewById(R.id.dashboard_weather_image);
		progressbar_weather = (ProgressBar) findViewById(R.id.dashboard_weather_progressbar);
		feature_list = (GridLayout) findViewById(R.id.list_feature);
		progressBar = findViewById(R.id.progress_bar);
		change_url = (Button) findViewById(R.id.dashboard_update_url);
		text_url = (TextView) findViewById(R.id.dashboard_url_text);
		topDest = (ImageView) findViewById(R.id.dashboard_top_destination);
		mSlider = (SliderLayout) findViewById(R.id.slider);
		dashboard_layout = (RelativeLayout) findViewById(R.id.layout_dashboard);
		// Runs first; the location arrives later through MyLocationResult and does not block the
		// rest of the setup.
		checkLocation();
		poi = new Poi(this);
		lastUpdate = Utils.getSessionDateUpdate(ctx);
		setBehindContentView(R.layout.layout_frame);
		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		t.add(R.id.frame, new MenuListFragment());
		t.commit();

		setSlidingActionBarEnabled(true);
		// full-screen touch mode for opening the sliding menu
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu()
				.setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setFadeDegree(0.35f);
		// Opens the side menu when the screen first appears.
		getSlidingMenu().showBehind();
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		this.getSupportActionBar().setDisplayShowTitleEnabled(false);
		// Setting only DISPLAY_SHOW_CUSTOM replaces all earlier display flags, so the inflated
		// custom view takes the place of the title and the home icon.
		this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		ActionBar ab = getSherlock().getActionBar();
		View customView = LayoutInflater.from(this).inflate(R.layout.actionbar,
				null);
		ab.setCustomView(customView);
		ImageButton ib = (ImageButton) customView.findViewById(R.id.menu_side);
		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DashboardActivity.this.toggle();
			}
		});
		// When offline, no task starts, so the slider and the feature grid stay empty until the
		// activity is created again.
		if (!Utils.isNetworkAvailable(ctx)) {
			Toast.makeText(ctx, "No internet connection", Toast.LENGTH_LONG)
					.show();
		} else {
			checkInstalled();
			initView();
			GetSliderTask slider = new GetSliderTask();
			slider.execute();
			GetWeatherTask weather = new GetWeatherTask();
			weather.execute();
			// Skipped on first install because no features are stored yet; in that case the grid
			// is filled when GetUpdateTask finishes saving POIs.
			if (!Utils.isFirstInstalled(ctx)) {
				GetFeatureTask feature = new GetFeatureTask();
				feature.execute();
			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Makes three independent checks, so a single call can start both category task chains at
	 * once.
	 */
	public void checkInstalled() {
		if (Utils.isFirstInstalled(ctx)) {

			Utils.forceLogin(ctx);
			firstUpdated = true;
		}
		// The new database version is recorded through upDateDB only once GetUpdateTask2 has
		// saved the resynced POIs, so a failed resync runs again on the next start.
		if (Utils.isDBUpdated(ctx, DatabaseHelper.DB_VERSION)) {
			GetUpdateCategoryTask2 categoryTask2 = new GetUpdateCategoryTask2();
			categoryTask2.execute();
		}

		// When no update date is stored, the first sync starts: categories, then POIs, then
		// features.
		if ((lastUpdate.getUpdateDay() == 0)
				&& (lastUpdate.getUpdateMonth() == 0)
				&& (lastUpdate.getUpdateYear() == 0)) {
			GetUpdateCategoryTask getUpdateCategoryTask = new GetUpdateCategoryTask();
			getUpdateCategoryTask.execute();
		}
	}

	/**
	 * Fetches features from the remote API with the session user name and token; the result is
	 * handled by featuredApiListener on the activity.
	 */
	public void getFeature() {
		FeaturedApi featuredApi = new FeaturedApi(this, featuredApiListener);
		featuredApi.callApi(Utils.getSessionUserName(ctx),
				Utils.getSessionToken(ctx));
	}

	public void initView() {
		topDest.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the list under the "top" key and finishes the dashboard, so pressing back
				// from that list does not return here.
				PoiListActivity.startThisActivity(ctx, "top",
						getString(R.string.cat_top_destination));
				finish();
			}
		});
	}

	private void checkLocation() {
		// A false return is treated as no usable location source, and the user is told right away.
		boolean result = myLocation.getLocation(this, new MyLocationResult());
		if (!result) {
			Toast.makeText(this, "We can't determine your location",
					Toast.LENGTH_LONG).show();
		}
	}

	public class MyLocationResult extends MyLocation.LocationResult {

		@Override
		public void gotLocation(final Location location) {

			if (location == null) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(ctx, "We can't determine your location",
								Toast.LENGTH_LONG).show();
					}
				});
			} else {
				SharedPreferences prefs = DashboardActivity.this
						.getSharedPreferences(Constants.PREFS_CITYGUIDE,
								Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
				// Coordinates are stored as text, so a latitude of -6.9147 becomes "-6.9147";
				// readers must parse the value back into a number.
				prefsPrivateEditor.putString(Constants.PREFS_MY_LAT,
						location.getLatitude() + "");
				prefsPrivateEditor.putString(Constants.PREFS_MY_LONG,
						location.getLongitude() + "");
				// commit writes synchronously before returning, so the values are stored when
				// gotLocation ends.
				prefsPrivateEditor.commit();
			}
		}
	}

	public void logout() {
		Utils.logout(ctx);
		LoginActivity.startThisActivity(ctx);
		this.finish();
	}

	/**
	 * With isHomeClick, CLEAR_TOP closes the activities above an existing dashboard in the stack
	 * and brings that instance forward, instead of stacking another dashboard.
	 */
	public static void startThisActivity(Context ctx, boolean isHomeClick) {
		Intent intent = new Intent(ctx, DashboardActivity.class);
		if (isHomeClick) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		ctx.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics can measure time on screen.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	/**
	 * Incremental POI update: fetches changes since the stored update date, saves them, records
	 * today as the new update date, and then rebuilds the feature grid.
	 */
	public class GetUpdateTask extends
			AsyncTask<Void, Void, List<ContentValues>> {
		String url = "";
		ProgressDialog dialog;

		public GetUpdateTask(String url) {
			this.url = url;
		}

		@Override
		public List<ContentValues> doInBackground(Void... params) {
			String username = Utils.getSessionUserName(ctx);
			String token = Utils.getSessionToken(ctx);
			List<ContentValues> list;
			Poi poi = Utils.getSessionDateUpdate(ctx);
			// With no stored date, the fixed base of day 1, month 1, 1900 is sent, which asks for
			// every POI.
			if ((poi.getUpdateDay() == 0) && (poi.getUpdateMonth() == 0)
					&& (poi.getUpdateYear() == 0)) {
				list = JsonHelper.getUpdatePoi(username, token, 1, 1, 1900,
						ctx, url);
			} else {
				list = JsonHelper.getUpdatePoi(username, token,
						poi.getUpdateDay(), poi.getUpdateMonth(),
						poi.getUpdateYear(), ctx, url);
			}

			return list;
		}

		@Override
		public void onPreExecute() {
			String message = "Updating Data...";
			if (firstUpdated) {
				message = "Initializing Data Please wait...";
				firstUpdated = false;
			}
			// The dialog is not cancelable, so it blocks the screen until onPostExecute cancels it
			// on success or on failure.
			dialog = ProgressDialog.show(ctx, null, message, false, false);
		}

		@Override
		public void onPostExecute(List<ContentValues> result) {
			if (result == null) {
				Toast.makeText(ctx, "Update Fail", Toast.LENGTH_LONG).show();
				dialog.cancel();
			} else {
				// Saves through the activity's poi field; the local poi declared below is only
				// used to carry the new date.
				poi.saveAllUpdate(ctx, result);
				Toast.makeText(ctx, "POI has successfully updated",
						Toast.LENGTH_LONG).show();
				Date date = new Date();

				Poi poi = new Poi(ctx);
				// getDate is the day of the month, getMonth is zero-based and stored as is, and
				// getYear counts from 1900, hence the +1900; the log line prints the raw year.
				poi.setUpdateDay(date.getDate());
				poi.setUpdateMonth(date.getMonth());
				poi.setUpdateYear(date.getYear() + 1900);
				Log.i("Update date", date.getDate() + "-" + date.getMonth()
						+ "-" + date.getYear());
				Utils.changeDateUpdate(ctx, poi);
				// Rebuilds the feature grid from the freshly saved data; the dialog is cancelled
				// only after this task has been queued.
				GetFeatureTask featureTask = new GetFeatureTask();
				featureTask.execute();
				dialog.cancel();
			}

		}
	}

	/**
	 * Always fetches every POI from the base date of 1/1/1900 and then records today's date and
	 * the current database version; unlike GetUpdateTask, it does not reload the feature grid.
	 */
	public class GetUpdateTask2 extends
			AsyncTask<Void, Void, List<ContentValues>> {
		String url = "";
		ProgressDialog dialog;

		public GetUpdateTask2(String url) {
			this.url = url;
		}

		@Override
		public List<ContentValues> doInBackground(Void... params) {
			String username = Utils.getSessionUserName(ctx);
			String token = Utils.getSessionToken(ctx);
			List<ContentValues> list = JsonHelper.getUpdatePoi(username, token, 1, 1, 1900, ctx,
					url);

			return list;
		}

		@Override
		public void onPreExecute() {
			String message = "Updating Data Please wait...";
			if (firstUpdated) {
				message = "Initializing Data Please wait...";
				firstUpdated = false;
			}
			dialog = ProgressDialog.show(ctx, null, message, false, false);
		}

		@Override
		public void onPostExecute(List<ContentValues> result) {
			if (result == null) {
				Toast.makeText(ctx, "Update Fail", Toast.LENGTH_LONG).show();
				dialog.cancel();
			} else {
				poi.saveAllUpdate(ctx, result);
				Toast.makeText(ctx, "POI has successfully updated",
						Toast.LENGTH_LONG).show();
				Date date = new Date();

				Poi poi = new Poi(ctx);
				poi.setUpdateDay(date.getDate());
				poi.setUpdateMonth(date.getMonth());
				poi.setUpdateYear(date.getYear() + 1900);
				Log.i("Update date", date.getDate() + "-" + date.getMonth()
						+ "-" + date.getYear());
				Utils.changeDateUpdate(ctx, poi);
				Utils.upDateDB(ctx);
				dialog.cancel();
			}

		}
	}

	/**
	 * Fetches categories with the session token, saves them, and only on success starts
	 * GetUpdateTask; on failure the chain stops after a toast.
	 */
	public class GetUpdateCategoryTask extends
			AsyncTask<Void, Void, List<ContentValues>> {
		ProgressDialog dialog;

		@Override
		public List<ContentValues> doInBackground(Void... params) {
			String token = Utils.getSessionToken(ctx);
			List<ContentValues> list = JsonHelper.getUpdateCategory(token);
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(ctx, null,
					"Initializing Data Please wait...", false, false);

		}

		@Override
		public void onPostExecute(List<ContentValues> result) {
			if (result == null) {
				Toast.makeText(ctx, "Update Category Fail", Toast.LENGTH_LONG)
						.show();
				dialog.cancel();
			} else {
				// The dialog is cancelled before GetUpdateTask starts, and GetUpdateTask then
				// shows its own dialog.
				poi.saveAllUpdateCategory(ctx, result);
				dialog.cancel();
				GetUpdateTask updateTask = new GetUpdateTask(url);
				updateTask.execute();
			}
		}

	}

	/**
	 * Variant used by the update menu item and by a database version change; it saves with
	 * saveAllUpdateCategory2 and continues with GetUpdateTask2.
	 */
	public class GetUpdateCategoryTask2 extends
			AsyncTask<Void, Void, List<ContentValues>> {
		ProgressDialog dialog;

		@Override
		public List<ContentValues> doInBackground(Void... params) {
			String token = Utils.getSessionToken(ctx);
			List<ContentValues> list = JsonHelper.getUpdateCategory(token);
			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = ProgressDialog.show(ctx, null,
					"Synchronizing Data Please wait...", false, false);

		}

		@Override
		public void onPostExecute(List<ContentValues> result) {
			if (result == null) {
				Toast.makeText(ctx, "Update Category Fail", Toast.LENGTH_LONG)
						.show();
				dialog.cancel();
			} else {
				poi.saveAllUpdateCategory2(ctx, result);
				dialog.cancel();
				GetUpdateTask2 updateTask = new GetUpdateTask2(url);
				updateTask.execute();
			}
		}

	}

	/**
	 * Loads weather values off the main thread; onPostExecute reads entry 0 as a temperature and
	 * entry 2 as an icon name.
	 */
	public class GetWeatherTask extends
			AsyncTask<Void, Void, List<String>> {

		@Override
		protected List<String> doInBackground(Void... params) {
			List<String> resultList = Utils.getWeather();
			return resultList;
		}

		@Override
		protected void onPostExecute(List<String> result) {
			super.onPostExecute(result);

			if (result != null && result.size() != 0) {
				if (result != null) {
					try {
						// Takes the first two characters of entry 0 as the Celsius value, so
						// "28.4" is shown as "28 ℃"; an entry shorter than two characters throws
						// outside the NullPointerException catch.
						temp_min.setText(result.get(0).substring(0, 2)
								+ " \u2103");
						// Converts those two digits to Fahrenheit in whole degrees: "28" is
						// shown as "82 ℉".
						temp_max.setText(""
								+ Math.round(Double.parseDouble(result.get(0).substring(0,
										2)) * 9 / 5 + 32)
								+ " \u2109");
						// Looks up a drawable named "ic_" plus entry 2 by name; getIdentifier
						// returns 0 when no drawable has that name.
						String image_weather_drawable = "ic_" + result.get(2);

						int resID = getResources().getIdentifier(
								image_weather_drawable, "drawable",
								getPackageName());
						image_weather.setBackgroundResource(resID);
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
				// The weather views are revealed only for a non-empty result; otherwise the
				// spinner stays visible.
				temp_min.setVisibility(View.VISIBLE);
				temp_max.setVisibility(View.VISIBLE);
				image_weather.setVisibility(View.VISIBLE);
				progressbar_weather.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Handles the featured API result; a null feature list is treated as an expired session and
	 * logs the user out.
	 */
	private FeaturedApi.ApiResultListener featuredApiListener = new FeaturedApi.ApiResultListener() {
		@Override
		public void onApiResultError(String message) {
		}

		@Override
		public void onApiPreCall() {

		}

		@Override
		public void onApiResultOk(final ListFeaturedDao listFeaturedDao) {
			if (listFeaturedDao.getFeature() != null) {
				listFeatured.clear();
				listFeatured.addAll(listFeaturedDao.getFeature());
				features_view = new View[listFeatured.size()];
				progressBar.setVisibility(View.GONE);
				int size = listFeatured.size();
				int col = 2;
				// For 5 features, row is 2 and the grid gets 3 rows; the loop places tiles at
				// (0,0), (0,1), (1,0), (1,1) and (2,0), moving to the next row whenever icol
				// reaches 2.
				int row = size / col;

				// two-column grid of feature tiles
				feature_list.setColumnCount(col);
				feature_list.setRowCount(row + 1);
				int irow = 0, icol = 0;

				for (int i = 0; i < size; i++) {
					if (icol == col) {
						icol = 0;
						irow++;
					}

					features_view[i] = getLayoutInflater().inflate(
							R.layout.row_feature3, null);
					GridLayout.LayoutParams param = new GridLayout.LayoutParams();

					// Each tile is half the screen width less 10 px, so a 1080 px screen gives 530
					// px plus 5 px margins on each side.
					param.width = getResources().getDisplayMetrics().widthPixels / 2 - 10;
					param.columnSpec = GridLayout.spec(icol);
					param.rowSpec = GridLayout.spec(irow);
					param.topMargin = 5;
					param.bottomMargin = 5;
					param.leftMargin = 5;
					param.rightMargin = 5;

					TextView text = (TextView) features_view[i]
							.findViewById(R.id.feature_title);
					ImageView image = (ImageView) features_view[i]
							.findViewById(R.id.feature_image);
					text.setText(listFeatured.get(i).getName());
					text.setSelected(true);
					String ImageUrl = Constants.FEATURE_IMAGE_URL
							+ listFeatured.get(i).getImage();

					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory().cacheOnDisc().build();
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(ctx));
					imageLoader.displayImage(ImageUrl, image, options);
					// Captured as final so each tile's click listener keeps its own feature's
					// value.
					final String feature_url = listFeatured.get(i).getUrl();

					features_view[i].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Treats the feature URL as a video id and plays it full screen;
							// finishOnEnd is false, so the player stays open after the video ends.
							Intent video_intent = YouTubeIntents
									.createPlayVideoIntentWithOptions(ctx,
											feature_url, true, false);
							ctx.startActivity(video_intent);
						}
					});

					features_view[i].setLayoutParams(param);

					feature_list.addView(features_view[i]);
					icol++;
				}

			} else {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(ctx,
						"Your login session was expired. Please relogin..",
						Toast.LENGTH_LONG).show();
				logout();
			}
		}
	};

	/**
	 * Builds the same two-column grid as featuredApiListener, but from features stored in the
	 * local database; each tile's image URL is its url plus its image, and a click opens the POI
	 * detail.
	 */
	public class GetFeatureTask extends
			AsyncTask<Void, Void, List<Feature>> {

		@Override
		public List<Feature> doInBackground(Void... params) {
			List<Feature> resultList = Feature.getListFeatureFromDB(ctx);
			return resultList;
		}

		@Override
		public void onPostExecute(final List<Feature> result) {
			// A null result leaves the progress bar showing and adds no tiles.
			if (result != null) {
				features_view = new View[result.size()];
				progressBar.setVisibility(View.GONE);
				// A second run (onCreate and the update chain) replaces the tiles instead of
				// stacking them.
				feature_list.removeAllViews();
				int size = result.size();
				int col = 2;
				int row = size / col;

				feature_list.setColumnCount(col);
				feature_list.setRowCount(row + 1);
				int irow = 0, icol = 0;

				for (int i = 0; i < size; i++) {
					if (icol == col) {
						icol = 0;
						irow++;
					}

					features_view[i] = getLayoutInflater().inflate(
							R.layout.row_feature3, null);
					GridLayout.LayoutParams param = new GridLayout.LayoutParams();

					param.width = getResources().getDisplayMetrics().widthPixels / 2 - 10;
					param.columnSpec = GridLayout.spec(icol);
					param.rowSpec = GridLayout.spec(irow);
					param.topMargin = 5;
					param.bottomMargin = 5;
					param.leftMargin = 5;
					param.rightMargin = 5;

					TextView text = (TextView) features_view[i]
							.findViewById(R.id.feature_title);
					ImageView image = (ImageView) features_view[i]
							.findViewById(R.id.feature_image);
					text.setText(result.get(i).getName());
					text.setSelected(true);
					String ImageUrl = result.get(i).getUrl()
							+ result.get(i).getImage();

					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.cacheInMemory().cacheOnDisc().build();
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.init(ImageLoaderConfiguration
							.createDefault(ctx));
					imageLoader.displayImage(ImageUrl, image, options);
					final int poiId = result.get(i).getPoiId();
					final String catName = result.get(i).getCatName();

					features_view[i].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Opening the detail needs the network; offline, only a toast is
							// shown.
							if (Utils.isNetworkAvailable(ctx)) {
								PoiDetailTabActivity.startThisActivity(ctx,
										poiId, catName);
							} else {
								Toast.makeText(ctx, "No internet connection",
										Toast.LENGTH_LONG).show();
							}
						}
					});

					features_view[i].setLayoutParams(param);

					feature_list.addView(features_view[i]);
					icol++;
				}

			}
		}
	}

	/**
	 * Maps each slide name to its image URL; if two slides share a name, the later URL wins and
	 * both slides show that image.
	 */
	HashMap<String, String> slider_maps = new HashMap<String, String>();

	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	public class GetSliderTask extends AsyncTask<Void, Void, List<Slider>> {

		@Override
		public List<Slider> doInBackground(Void... params) {
			List<Slider> resultList = Slider.getListSlider();
			return resultList;
		}

		@Override
		public void onPostExecute(final List<Slider> result) {
			if (result != null) {
				for (int i = 0; i < result.size(); i++) {
					slider_maps.put(result.get(i).getName(), result.get(i)
							.getUrl());
				}
			}
			// After the map is filled, a null result ends here, so no slide is added.
			if (result == null) {
				return;
			}
			for (int i = 0; i < result.size(); i++) {
				String name = result.get(i).getName();
				final String poiId = result.get(i).getPoiId();
				final String catName = result.get(i).getCatName();
				TextSliderView textSliderView = new TextSliderView(ctx);
				textSliderView
						.description(name)
						.image(slider_maps.get(name))
						.setScaleType(BaseSliderView.ScaleType.CenterCrop)
						.setOnSliderClickListener(
								new BaseSliderView.OnSliderClickListener() {
									@Override
									public void onSliderClick(BaseSliderView slider) {
										PoiDetailTabActivity
												.startThisActivity(ctx, Integer
														.parseInt(poiId),
														catName);
									}

								});

				// Stores the slide name under "extra" when the slider view exposes a bundle.
				if (textSliderView.getBundle() != null) {
					textSliderView.getBundle().putString("extra", name);
				}

				mSlider.addSlider(textSliderView);
				// These settings are applied again on every loop pass with the same values, so the
				// slider ends up configured only when at least one slide exists.
				mSlider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
				mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
				mSlider.setCustomAnimation(new DescriptionAnimation());
				mSlider.setDuration(4000);
				mSlider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
			}
		}

	}

	/**
	 * Opens ZoomImagePoiActivity on a one-image list holding the slide's image URL.
	 */
	@Override
	public void onSliderClick(BaseSliderView slider) {
		Intent slider_intent = new Intent(ctx, ZoomImagePoiActivity.class);
		ArrayList<String> slider_urls = new ArrayList<String>();
		slider_urls.add(slider.getUrl());
		slider_intent.putExtra("data", slider_urls);
		slider_intent.putExtra("position", 0);
		ctx.startActivity(slider_intent);
	}
}
