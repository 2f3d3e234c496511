/*
 * Drives DashboardActivity under Robolectric through launch, offline launch, a later launch from
 * stored data, the first guest sync, a sync after a database upgrade, location fixes, slider taps,
 * the options menu, every side-menu row and the top-destination button. Most tests start from
 * App.launch(). Tests that need a fresh start clear the static DatabaseHelper.dh and build the
 * activity themselves. Shared helpers count rows in the helper's database, read tile titles from
 * the feature grid, cut every network and find a view of a given type. SystemSearchables shadows
 * SearchManager so that the search dialog has a searchable activity to start.
 */
package id.telkom.hposo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import id.telkom.hposo.dao.ListFeaturedDao;
import id.telkom.hposo.database.DatabaseHelper;
import id.telkom.hposo.model.Category;
import id.telkom.hposo.model.Poi;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;
import id.telkom.hposo.views.FeaturedFragment;

/** The launcher dashboard: launch, first sync, location, slider, options menu, side menu, top destination. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	/** Popular and mobile-visible POIs of server/pois.json. */
	static final Set<String> POPULAR = new HashSet<String>(Arrays.asList("Hotel Kartika Poso", "Grand Poso Resort",
			"Danau Poso", "Air Terjun Saluopa", "Goa Pamona", "Rumah Makan Kaledo", "Masjid Raya Poso",
			"Festival Danau Poso"));

	/**
	 * The Robolectric application context, shared by the static helpers and the search shadow.
	 */
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs a single-value query such as SELECT COUNT(*) on the shared helper's database and
	 * returns column 0 of the first row; the query must return at least one row.
	 */
	static int count(String sql) {
		Cursor c = DatabaseHelper.getInstance(app()).getDB().rawQuery(sql, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}

	/**
	 * Reads each grid child's feature_title text, in child order.
	 */
	static List<String> tileNames(DashboardActivity dashboard) {
		GridLayout grid = (GridLayout) dashboard.findViewById(R.id.list_feature);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			names.add(((TextView) grid.getChildAt(i).findViewById(R.id.feature_title)).getText().toString());
		}
		return names;
	}

	/**
	 * Nulls the active network and both the Wi-Fi and mobile entries, so any connectivity check
	 * sees no connection.
	 */
	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}

	@Test
	public void launchShowsActionBarMenuSliderTilesAndTopDestination() {
		DashboardActivity dashboard = App.launch();
		// The side menu starts open; menu_side toggles it, closing it on the first click and
		// reopening it on the second.
		assertTrue(dashboard.getSlidingMenu().isBehindShowing());
		ListView menu = (ListView) dashboard.findViewById(android.R.id.list);
		// Seventeen rows, including the two separator rows that
		// everySideMenuRowOpensItsScreenAndFinishesTheDashboard expects to start nothing.
		assertEquals(17, menu.getAdapter().getCount());
		View menuSide = dashboard.getSupportActionBar().getCustomView().findViewById(R.id.menu_side);
		menuSide.performClick();
		assertFalse(dashboard.getSlidingMenu().isBehindShowing());
		menuSide.performClick();
		assertTrue(dashboard.getSlidingMenu().isBehindShowing());
		assertEquals(5, App.slides(dashboard.findViewById(R.id.slider)));
		assertEquals(8, tileNames(dashboard).size());
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.dashboard_top_destination).getVisibility());
		App.settle();
		List<String> weather = Utils.getWeather();
		assertEquals(View.GONE, dashboard.findViewById(R.id.dashboard_weather_progressbar).getVisibility());
		// The min label shows the first two characters of the first weather entry with a Celsius
		// sign, so an entry of "28.4" gives " | 28 ℃".
		assertEquals(" | " + weather.get(0).substring(0, 2) + " \u2103", App.texts(dashboard.findViewById(R.id.dashboard_temp_min)));
		// The max label converts that integer to Fahrenheit and rounds it: 28 * 1.8 + 32 = 82.4,
		// which is shown as " | 82 ℉".
		long fahrenheit = Math.round(Integer.parseInt(weather.get(0).substring(0, 2)) * 1.8 + 32);
		assertEquals(" | " + fahrenheit + " \u2109", App.texts(dashboard.findViewById(R.id.dashboard_temp_max)));
		// The weather icon must be the drawable named ic_ followed by the third weather entry.
		assertEquals(dashboard.getResources().getIdentifier("ic_" + weather.get(2), "drawable", dashboard.getPackageName()),
				shadowOf(dashboard.findViewById(R.id.dashboard_weather_image).getBackground()).getCreatedFromResId());
	}

	@Test
	public void offlineLaunchToastsAndLoadsNothing() throws Exception {
		App.server();
		// Clears the static helper so this launch gets a new one instead of reusing an existing
		// instance.
		DatabaseHelper.dh = null;
		offline();
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// Gives background work half a second before draining the main looper, so posted results
		// and toasts have been applied before the asserts.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals(0, App.slides(dashboard.findViewById(R.id.slider)));
		assertEquals(0, ((GridLayout) dashboard.findViewById(R.id.list_feature)).getChildCount());
		// With no connection, the weather spinner is never hidden.
		assertEquals(View.VISIBLE, dashboard.findViewById(R.id.dashboard_weather_progressbar).getVisibility());
		// No guest sign-in happened, so no token was stored.
		assertNull(Utils.getSessionToken(dashboard));
		assertEquals(0, Utils.getSessionDateUpdate(dashboard).getUpdateYear());
	}

	@Test
	public void laterLaunchShowsStoredTilesWithoutSyncing() {
		App.launch();
		// Clears the first launch's toasts so that the null check below only sees toasts from the
		// second launch.
		ShadowToast.reset();
		final DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// Tiles fill in asynchronously, so this waits until the grid has at least one child.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((GridLayout) again.findViewById(R.id.list_feature)).getChildCount() > 0;
			}
		});
		assertEquals(POPULAR, new HashSet<String>(tileNames(again)));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstStartSignsInAsGuestAndSyncsIntoTheBundledDatabase() {
		DashboardActivity dashboard = App.launch();
		assertEquals("AndroidToken", Utils.getSessionToken(dashboard));
		assertEquals("AndroidDeveloper", Utils.getSessionUserName(dashboard));
		String path = dashboard.getDatabasePath(DatabaseHelper.DB_NAME).getPath();
		// The helper's open database is the file at the app's standard database path for DB_NAME.
		assertEquals(path, DatabaseHelper.getInstance(dashboard).getDB().getPath());
		assertEquals(28, count("SELECT COUNT(*) FROM tblpoicategory"));
		assertEquals(19, count("SELECT COUNT(*) FROM tblpoi"));
		// Eight popular, mobile-visible rows, matching the size of POPULAR.
		assertEquals(8, count("SELECT COUNT(*) FROM tblpoi WHERE is_popular = 'true' AND is_visible_mobile = 'true'"));
		Date today = new Date();
		Poi date = Utils.getSessionDateUpdate(dashboard);
		// getMonth() is zero-based, so the stored month is zero-based too; getYear() counts from
		// 1900, so 1900 is added to compare with the stored full year.
		assertEquals(today.getDate(), date.getUpdateDay());
		assertEquals(today.getMonth(), date.getUpdateMonth());
		assertEquals(today.getYear() + 1900, date.getUpdateYear());
		assertEquals("POI has successfully updated", ShadowToast.getTextOfLatestToast());
		assertEquals(POPULAR, new HashSet<String>(tileNames(dashboard)));
	}

	@Test
	public void startAfterAnUpgradeRunsBothSyncsIntoTheNewFileAndClosesTheirDialogs() {
		DashboardActivity older = App.launch();
		// what an install of database version 4 leaves: its file and stored version, and no update date yet
		String path = older.getDatabasePath(DatabaseHelper.DB_NAME).getPath();
		// Sets the file's schema version to 4 and closes it, then drops the helper so the next
		// activity opens the file anew.
		DatabaseHelper.getInstance(older).getDB().setVersion(4);
		DatabaseHelper.getInstance(older).close();
		DatabaseHelper.dh = null;
		// Records version 4 in the session and removes all three update-date keys, so the date
		// reads as unset until a sync saves one.
		older.getSharedPreferences("diallo-session", Context.MODE_PRIVATE).edit().putString("session-DB", "4")
				.remove("session-dayupdate").remove("session-monthupdate").remove("session-yearupdate").commit();
		final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		// A non-zero update year is the sign that a sync has saved its date.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Utils.getSessionDateUpdate(dashboard).getUpdateYear() != 0;
			}
		});
		App.settle();
		// Every dialog shown during the run, the sync dialogs included, must be closed by now.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse("a sync dialog is still showing", shown.isShowing());
		}
		// Opens the file at the stored path read-only, apart from the helper, and counts the POIs
		// that were written to it.
		SQLiteDatabase file = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = file.rawQuery("SELECT COUNT(*) FROM tblpoi", null);
		c.moveToFirst();
		int pois = c.getInt(0);
		c.close();
		file.close();
		assertEquals(19, pois);
	}

	@Test
	public void featuredPageShowsItsImageAgainWhenTheSystemRecreatesIt() {
		App.server();
		ListFeaturedDao videos = (ListFeaturedDao) DashboardApiTest.featured("AndroidDeveloper", "AndroidToken");
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, FeaturedFragment.newInstance(videos.getFeature().get(0)), "page").commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		// recreate destroys and rebuilds the host, so the fragment is restored from saved state as
		// a new instance.
		host.recreate();
		// Looked up by tag after recreate because the earlier fragment object is gone; its root
		// view is the ImageView.
		final ImageView page = (ImageView) host.get().getSupportFragmentManager().findFragmentByTag("page").getView();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.getDrawable() != null;
			}
		});
	}

	@Test
	public void locationFixIsStoredInThePrefs() {
		DashboardActivity dashboard = App.launch();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-1.3962);
		fix.setLongitude(120.7527);
		fix.setTime(System.currentTimeMillis());
		// The simulated fix is delivered to the registered listener, and idling the main looper
		// runs any posted handling before the prefs are read.
		shadowOf((LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		ShadowLooper.idleMainLooper();
		SharedPreferences prefs = dashboard.getSharedPreferences(Constants.PREFS_CITYGUIDE, Context.MODE_PRIVATE);
		// The coordinates are stored as strings in the PREFS_CITYGUIDE prefs.
		assertEquals("-1.3962", prefs.getString(Constants.PREFS_MY_LAT, null));
		assertEquals("120.7527", prefs.getString(Constants.PREFS_MY_LONG, null));
	}

	@Test
	public void noProviderOrNoFixToastsThatTheLocationIsUnknown() {
		App.server();
		DatabaseHelper.dh = null;
		offline();
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, the toast is shown during setup itself.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Robolectric.buildActivity(DashboardActivity.class).setup();
		assertTrue(ShadowToast.showedToast("We can't determine your location"));

		ShadowToast.reset();
		// With the network provider on, no toast appears during setup; only after 20 seconds of
		// looper time with no fix delivered does it appear, and no latitude is saved.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		assertFalse(ShadowToast.showedToast("We can't determine your location"));
		ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
		assertEquals("We can't determine your location", ShadowToast.getTextOfLatestToast());
		assertNull(dashboard.getSharedPreferences(Constants.PREFS_CITYGUIDE, Context.MODE_PRIVATE)
				.getString(Constants.PREFS_MY_LAT, null));
	}

	@Test
	public void sliderTapOpensThatPoisDetail() {
		DashboardActivity dashboard = App.launch();
		ViewGroup pager = (ViewGroup) find(dashboard.findViewById(R.id.slider), ViewPagerEx.class);
		View page = pager.getChildAt(0);
		// The slide's text is its POI name plus a " | " separator, which is stripped here.
		String name = App.texts(page).replace(" | ", "");
		page.performClick();
		Intent detail = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(PoiDetailTabActivity.class.getName(), detail.getComponent().getClassName());
		// Looks up the POI by that name to get the id and category name that the detail intent
		// must carry.
		Cursor c = DatabaseHelper.getInstance(dashboard).getDB().rawQuery(
				"SELECT p.poi_id, c.cat_Name FROM tblpoi p JOIN tblpoicategory c ON c._id = p.cat_id WHERE p.poi_name = ?",
				new String[] { name });
		assertTrue(name, c.moveToFirst());
		assertEquals(c.getInt(0), detail.getIntExtra(Poi._ID, 0));
		assertEquals(c.getString(1), detail.getStringExtra(Category.NAME));
		c.close();
		assertNotNull(Robolectric.buildActivity(PoiDetailTabActivity.class, detail).setup().get());
	}

	@Test
	public void onSliderClickZoomsTheSlideImage() {
		DashboardActivity dashboard = App.launch();
		// A slide built by hand with a single image URL and passed straight to onSliderClick.
		TextSliderView slide = new TextSliderView(dashboard);
		slide.image(App.server() + "images/poi/danau_poso.jpg");
		dashboard.onSliderClick(slide);
		Intent zoom = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(ZoomImagePoiActivity.class.getName(), zoom.getComponent().getClassName());
		// The zoom screen receives a list holding just that URL, starting at position 0.
		assertEquals(Arrays.asList(App.server() + "images/poi/danau_poso.jpg"), zoom.getSerializableExtra("data"));
		assertEquals(0, zoom.getIntExtra("position", -1));
		assertNotNull(Robolectric.buildActivity(ZoomImagePoiActivity.class, zoom).setup().get());
	}

	@Test
	public void updateMenuResyncsCategoriesThenAllPois() {
		DashboardActivity dashboard = App.launch();
		SQLiteDatabase db = DatabaseHelper.getInstance(dashboard).getDB();
		// Empties both tables, so the counts afterwards show only what the menu sync wrote.
		db.delete("tblpoi", null, null);
		db.delete("tblpoicategory", null, null);
		ShadowToast.reset();
		shadowOf(dashboard).clickMenuItem(R.id.menu_update);
		// Waits for the first toast after the reset, which reports how the sync ended.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("POI has successfully updated", ShadowToast.getTextOfLatestToast());
		assertEquals(28, count("SELECT COUNT(*) FROM tblpoicategory"));
		assertEquals(19, count("SELECT COUNT(*) FROM tblpoi"));
	}

	@Test
	@Config(shadows = SystemSearchables.class)
	public void searchMenuOpensTheSystemSearchThatStartsPoiSearch() {
		DashboardActivity dashboard = App.launch();
		shadowOf(dashboard).clickMenuItem(R.id.menu_search);
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((SearchView) find(dialog.getWindow().getDecorView(), SearchView.class))
				.setQuery("Danau", true);
		Intent search = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEARCH, search.getAction());
		assertEquals(PoiSearchableActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("Danau", search.getStringExtra(SearchManager.QUERY));
		assertNotNull(Robolectric.buildActivity(PoiSearchableActivity.class, search).setup().get());
	}

	@Test
	public void everySideMenuRowOpensItsScreenAndFinishesTheDashboard() {
		DashboardActivity dashboard = App.launch();
		ListView menu = (ListView) dashboard.findViewById(android.R.id.list);
		String[] cats = { Category.CATID_HOTEL, Category.CATID_EVENT, Category.CATID_SHOP, Category.CATID_REST,
				Category.CATID_HEALTH, Category.CATID_FINANCE, Category.CATID_PUBLIC, Category.CATID_RELIGI,
				Category.CATID_TRANSPORTATION, Category.CATID_NEWS, Category.CATID_TOUR };
		// Rows 1 and 3 start nothing. Every other row finishes the dashboard. Row 0 restarts the
		// dashboard, row 2 opens trip plan, row 4 opens the top list and row 16 opens city info.
		// Rows 5 to 15 map onto cats in order through row - 5, so row 5 gives CATID_HOTEL and row
		// 15 gives CATID_TOUR.
		for (int row = 0; row < menu.getAdapter().getCount(); row++) {
			shadowOf(menu).performItemClick(row);
			Intent next = shadowOf(dashboard).getNextStartedActivity();
			if (row == 1 || row == 3) {
				assertNull("separator " + row, next);
				continue;
			}
			assertTrue("row " + row, dashboard.isFinishing());
			String screen = next.getComponent().getClassName();
			if (row == 0) {
				assertEquals(DashboardActivity.class.getName(), screen);
			} else if (row == 2) {
				assertEquals(TripPlanActivity.class.getName(), screen);
			} else if (row == 4) {
				assertEquals(PoiListActivity.class.getName(), screen);
				assertEquals("top", next.getStringExtra(Category.ID));
			} else if (row == 16) {
				assertEquals(CityInfoActivity.class.getName(), screen);
			} else {
				assertEquals(PoiListActivityNew.class.getName(), screen);
				assertEquals(cats[row - 5], next.getStringExtra(Category.ID));
			}
			// Each target is built from its intent, and a failure is rethrown naming the row and
			// screen.
			try {
				Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), next).setup();
			} catch (Exception e) {
				throw new AssertionError("row " + row + ": " + screen, e);
			}
		}
	}

	@Test
	public void topDestinationOpensTheTopList() {
		DashboardActivity dashboard = App.launch();
		dashboard.findViewById(R.id.dashboard_top_destination).performClick();
		Intent top = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(PoiListActivity.class.getName(), top.getComponent().getClassName());
		assertEquals("top", top.getStringExtra(Category.ID));
		assertEquals(dashboard.getString(R.string.cat_top_destination), top.getStringExtra(Category.NAME));
		assertTrue(dashboard.isFinishing());
		assertNotNull(Robolectric.buildActivity(PoiListActivity.class, top).setup().get());
	}

	/**
	 * The system search service's lookup, which Robolectric answers with null: the searchable activity named by
	 * the component's or the application's default_searchable, read from its searchable XML.
	 */
	@Implements(SearchManager.class)
	public static class SystemSearchables {
		/**
		 * Reads default_searchable from the component's meta-data, falling back to the
		 * application's. A name with a leading dot, such as ".X", becomes the package name
		 * followed by ".X". The target's searchable XML is then parsed through SearchableInfo's
		 * non-public static getActivityMetaData, called by reflection with user id 0.
		 */
		@Implementation
		protected SearchableInfo getSearchableInfo(ComponentName component) throws Exception {
			PackageManager pm = app().getPackageManager();
			Bundle meta = pm.getActivityInfo(component, PackageManager.GET_META_DATA).metaData;
			String name = meta == null ? null : meta.getString("android.app.default_searchable");
			if (name == null) {
				name = pm.getApplicationInfo(app().getPackageName(), PackageManager.GET_META_DATA).metaData
						.getString("android.app.default_searchable");
			}
			ComponentName target = new ComponentName(app().getPackageName(),
					name.startsWith(".") ? app().getPackageName() + name : name);
			ActivityInfo info = pm.getActivityInfo(target, PackageManager.GET_META_DATA);
			Method parse = SearchableInfo.class.getDeclaredMethod("getActivityMetaData",
					Context.class, ActivityInfo.class, int.class);
			parse.setAccessible(true);
			return (SearchableInfo) parse.invoke(null, app(), info, 0);
		}
	}

	/**
	 * Depth-first and pre-order: returns the view itself if it matches, otherwise the first match
	 * among its children in index order, or null.
	 */
	static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
