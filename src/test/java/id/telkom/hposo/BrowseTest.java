/*
 * Robolectric tests that drive the browse screens against the test backend started through
 * App.launch. Each test reads what a screen shows as one string from rows, where each visible text
 * is preceded by " | ". Distances in the expected texts are measured from the location that launch
 * stores. SearchRequest captures what a screen passes to startSearch, and search replays it as the
 * SEARCH intent the system would send, so search screens open with the caller's extra data.
 */
package id.telkom.hposo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import id.telkom.hposo.database.DatabaseHelper;
import id.telkom.hposo.model.Poi;
import id.telkom.hposo.utils.Constants;

/** Browse: the category grid, its filter, search, the best destinations and the category tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowseTest.SearchRequest.class)
public class BrowseTest {

	/** Records what an activity hands to the system search (Robolectric has no searchable info, so no dialog). */
	@Implements(SearchManager.class)
	public static class SearchRequest {
		/**
		 * Static, so they keep the arguments of the most recent startSearch call until the next
		 * one overwrites them.
		 */
		static ComponentName from;
		static Bundle appData;

		/**
		 * Stands in for SearchManager.startSearch: the arguments are only recorded and no search
		 * UI is opened.
		 */
		@Implementation
		protected void startSearch(String initialQuery, boolean selectInitialQuery, ComponentName launchActivity,
				Bundle appSearchData, boolean globalSearch) {
			from = launchActivity;
			appData = appSearchData;
		}
	}

	/** Launches the app and stores a location in Tentena as the dashboard does when it gets one. */
	static DashboardActivity launch() {
		DashboardActivity dashboard = App.launch();
		// commit writes synchronously, so screens opened after this read these coordinates.
		dashboard.getSharedPreferences(Constants.PREFS_CITYGUIDE, Context.MODE_PRIVATE).edit()
				.putString(Constants.PREFS_MY_LAT, "-1.7650").putString(Constants.PREFS_MY_LONG, "120.6440").commit();
		return dashboard;
	}

	static Intent menuRow(DashboardActivity dashboard, int position) {
		// Gives the intent of the activity the row started, or null if nothing was started.
		shadowOf((ListView) dashboard.findViewById(android.R.id.list)).performItemClick(position);
		return shadowOf(dashboard).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Fails here on a wrong destination instead of building the wrong screen.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lays a list out tall enough for all its rows and gives their texts. */
	static String rows(ViewGroup list) {
		// An always-true condition idles the main looper once, flushing pending posts before
		// layout.
		App.waitFor(() -> true);
		// A fixed 480 by 8000 size gives every row a child view, so rows that a small screen would
		// leave unbuilt show up in the text.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 8000);
		return App.texts(list);
	}

	/** What the system search does with a submitted query: a SEARCH intent to the searchable activity. */
	static PoiSearchableActivity search(String query) {
		// Looks up which activity of this package takes ACTION_SEARCH, as the system would, and
		// targets it.
		Intent intent = new Intent(Intent.ACTION_SEARCH).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(intent, 0).activityInfo.name));
		// Passes on the extra data the last startSearch call handed over; it is null if the screen
		// gave none.
		intent.putExtra(SearchManager.QUERY, query).putExtra(SearchManager.APP_DATA, SearchRequest.appData);
		return open(PoiSearchableActivity.class, intent);
	}

	static void enter(PoiSearchableActivity search, String keyword) {
		EditText input = (EditText) search.findViewById(R.id.inp_keyword);
		input.setText(keyword);
		// Only a key-down ENTER is dispatched to the input.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	static AlertDialog filter(PoiListActivityNew grid, int choice) {
		// Menu item 1 opens the filter dialog, which is the latest AlertDialog read next.
		shadowOf(grid).clickMenuItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = dialog.getListView();
		// Lays the dialog list out so getChildAt(choice) returns a row.
		rows(list);
		list.performItemClick(list.getChildAt(choice), choice, choice);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waits for the dialog to close after the positive button, idling the looper meanwhile.
		App.waitFor(() -> !dialog.isShowing());
		return dialog;
	}

	@Test
	public void categoryGrid() {
		PoiListActivityNew grid = open(PoiListActivityNew.class, menuRow(launch(), 5));
		RecyclerView list = (RecyclerView) grid.findViewById(R.id.recyclerView);
		assertEquals(" | Penginapan Danau Indah | Tentena | Hotel Kartika Poso | Poso | Hotel Bambu Jaya | Poso"
				+ " | Grand Poso Resort | Poso", rows(list));
		assertEquals(View.GONE, grid.findViewById(R.id.poi_soon).getVisibility());
		// Child 1 is the second row, Hotel Kartika Poso, which carries id 101.
		list.getChildAt(1).performClick();
		Intent detail = shadowOf(grid).getNextStartedActivity();
		assertEquals(PoiDetailTabActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, detail.getIntExtra(Poi._ID, 0));

		// With no active network the tap only shows a toast and starts nothing.
		shadowOf((ConnectivityManager) grid.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		list.getChildAt(0).performClick();
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(grid).getNextStartedActivity());
	}

	@Test
	public void filterBySubCategory() {
		PoiListActivityNew grid = open(PoiListActivityNew.class, menuRow(launch(), 5));
		RecyclerView list = (RecyclerView) grid.findViewById(R.id.recyclerView);
		// Choice 2 is the third dialog row, "Hotel Bintang 4", after "Terdekat" and "Hotel Bintang
		// 5"; choice 0 below brings back all four POIs.
		AlertDialog dialog = filter(grid, 2);
		assertEquals(" | Terdekat | Hotel Bintang 5 | Hotel Bintang 4 | Hotel Bintang 3 | Hotel Melati",
				rows(dialog.getListView()));
		assertEquals(" | Hotel Kartika Poso | Poso", rows(list));
		filter(grid, 0);
		assertEquals(4, list.getAdapter().getItemCount());
	}

	@Test
	public void categoryWithoutPoisOrSubCategories() {
		PoiListActivityNew grid = open(PoiListActivityNew.class, menuRow(launch(), 15));
		// An empty category shows the poi_soon view and no rows.
		assertEquals(View.VISIBLE, grid.findViewById(R.id.poi_soon).getVisibility());
		assertEquals(0, ((RecyclerView) grid.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
		AlertDialog dialog = filter(grid, 0);
		// Only the first entry is offered when there are no sub-categories.
		assertEquals(" | Terdekat", rows(dialog.getListView()));
		assertEquals(0, ((RecyclerView) grid.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

		// The "top" list goes through the same grid and filter, and also ends with no rows.
		PoiListActivityNew.startThisActivity(grid, "top", "Top Destinations");
		PoiListActivityNew top = open(PoiListActivityNew.class, shadowOf(grid).getNextStartedActivity());
		assertEquals(" | Terdekat", rows(filter(top, 0).getListView()));
		assertEquals(0, ((RecyclerView) top.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
	}

	@Test
	public void searchFromDashboard() {
		DashboardActivity dashboard = launch();
		// The search menu item reaches startSearch, so the shadow records the dashboard as the
		// caller.
		shadowOf(dashboard).clickMenuItem(R.id.menu_search);
		assertEquals(dashboard.getComponentName(), SearchRequest.from);
		PoiSearchableActivity search = search("poso");
		ListView list = search.getListView();
		assertEquals(10, list.getAdapter().getCount());
		String texts = rows(list);
		// Each row reads name, place, price ("-" when there is none) and distance.
		assertTrue(texts, texts.startsWith(" | Bank Sulteng Cabang Poso | Poso | - | 43.1 km | Danau Poso | Tentena | Free | 10.1 km"));
		// Row 1 is Danau Poso, opened with id 105.
		shadowOf(list).performItemClick(1);
		Intent detail = shadowOf(search).getNextStartedActivity();
		assertEquals(PoiDetailTabActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(105, detail.getIntExtra(Poi._ID, 0));
		// A new keyword on the same screen replaces the results.
		enter(search, "madale");
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void searchInCategoryAgainEmptyAndUnmatched() {
		PoiListActivityNew grid = open(PoiListActivityNew.class, menuRow(launch(), 5));
		shadowOf(grid).clickMenuItem(0);
		// The category's extra data travels into the search, so "danau" finds only the inn here,
		// while the unscoped search above also listed Danau Poso.
		PoiSearchableActivity search = search("danau");
		assertEquals(" | Penginapan Danau Indah | Tentena | Rp 150.000 per night | 0.3 km", rows(search.getListView()));
		enter(search, "poso");
		assertEquals(2, search.getListView().getAdapter().getCount());
		enter(search, "zzz");
		assertEquals(0, search.getListView().getAdapter().getCount());
		// An empty keyword gives no rows rather than everything.
		enter(search, "");
		assertEquals(0, search.getListView().getAdapter().getCount());
	}

	@Test
	public void bestDestinations() {
		DashboardActivity dashboard = launch();
		dashboard.findViewById(R.id.dashboard_top_destination).performClick();
		Intent fromImage = shadowOf(dashboard).getNextStartedActivity();
		PoiListActivity top = open(PoiListActivity.class, menuRow(dashboard, 4));
		// The dashboard image and menu row 4 must open the list with equal extras, compared
		// through Bundle's text form.
		assertEquals(fromImage.getExtras().toString(), top.getIntent().getExtras().toString());
		ViewGroup cards = (ViewGroup) top.findViewById(R.id.listViewTopPoi);
		assertEquals(" | Rumah Makan Kaledo | Poso | Masjid Raya Poso | Poso | Hotel Kartika Poso | Poso | Grand Poso Resort"
				+ " | Poso | Goa Pamona | Tentena | Festival Danau Poso | Tentena | Danau Poso | Tentena | Air Terjun Saluopa"
				+ " | Tentena", rows(cards));
		// Third card, whose relativeLayouttop2 opens the POI with id 104.
		cards.getChildAt(2).findViewById(R.id.relativeLayouttop2).performClick();
		Intent detail = shadowOf(top).getNextStartedActivity();
		assertEquals(PoiDetailTabActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(104, detail.getIntExtra(Poi._ID, 0));

		// recreate mimics a configuration change; the cards must come back the same.
		PoiListActivity rotated = Robolectric.buildActivity(PoiListActivity.class, top.getIntent()).setup().recreate().get();
		assertEquals(rows(cards), rows((ViewGroup) rotated.findViewById(R.id.listViewTopPoi)));
	}

	/** Opens the hotel tabs as PoiListActivity.startThisActivity does (no screen of the app calls it with a category). */
	static ActivityController<PoiListActivity> hotelTabs() {
		DashboardActivity dashboard = launch();
		PoiListActivity.startThisActivity(dashboard, "52", dashboard.getString(R.string.cat_hotels));
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(PoiListActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PoiListActivity.class, intent).setup();
	}

	static ListView page(PoiListActivity tabs, int position) {
		// Laying out the pager builds the page fragments, so their list views exist.
		rows((ViewGroup) tabs.findViewById(R.id.pager));
		return ((PoiListFragment) tabs.mAdapter.getItem(position)).getListView();
	}

	@Test
	public void categoryTabs() {
		ActivityController<PoiListActivity> controller = hotelTabs();
		PoiListActivity tabs = controller.get();
		// The indicator's first child holds the tabs, whose texts are the page titles.
		ViewGroup strip = (ViewGroup) ((ViewGroup) tabs.findViewById(R.id.indicator)).getChildAt(0);
		assertEquals(" | Terdekat | Hotel Bintang 5 | Hotel Bintang 4 | Hotel Bintang 3 | Hotel Melati", App.texts(strip));
		ListView nearby = page(tabs, 0);
		assertEquals(" | Penginapan Danau Indah | Tentena | Rp 150.000 per night | 0.3 km | Hotel Kartika Poso | Poso"
				+ " | Standard Rp 350.000\nDeluxe Rp 550.000 | 43.0 km | Hotel Bambu Jaya | Poso | Standard Rp 250.000\n"
				+ "Superior Rp 325.000 | 43.4 km | Grand Poso Resort | Poso | Deluxe Rp 900.000\nSuite Rp 1.500.000 | 44.8 km",
				rows(nearby));
		final ImageView image = (ImageView) nearby.getChildAt(0).findViewById(R.id.poi_image);
		// Waits until the image loader has replaced the stub drawable.
		App.waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.stub);

		// Tapping tab 2 moves the pager to page 2.
		strip.getChildAt(2).performClick();
		ListView bintang4 = page(tabs, 2);
		assertEquals(" | Hotel Kartika Poso | Poso | Standard Rp 350.000\nDeluxe Rp 550.000 | 43.0 km", rows(bintang4));
		shadowOf(bintang4).performItemClick(0);
		Intent detail = shadowOf(tabs).getNextStartedActivity();
		assertEquals(PoiDetailTabActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, detail.getIntExtra(Poi._ID, 0));

		// Back on the tabs after moving to Poso, and after the screen is recreated: still nearest first.
		tabs.getSharedPreferences(Constants.PREFS_CITYGUIDE, Context.MODE_PRIVATE).edit()
				.putString(Constants.PREFS_MY_LAT, "-1.3921").putString(Constants.PREFS_MY_LONG, "120.7545").commit();
		controller.pause().stop().restart().start().resume();
		String poso = rows(page(tabs, 0));
		assertEquals(" | Hotel Kartika Poso | Poso | Standard Rp 350.000\nDeluxe Rp 550.000 | 0.1 km | Hotel Bambu Jaya | Poso"
				+ " | Standard Rp 250.000\nSuperior Rp 325.000 | 0.4 km | Grand Poso Resort | Poso | Deluxe Rp 900.000\n"
				+ "Suite Rp 1.500.000 | 2.2 km | Penginapan Danau Indah | Tentena | Rp 150.000 per night | 43.2 km", poso);
		String rotated = rows((ViewGroup) controller.recreate().get().findViewById(R.id.pager));
		// contains rather than equals, since the pager may have laid out neighbouring pages too.
		assertTrue(rotated, rotated.contains(poso));
	}

	/** The top list near the user and the nearby grid, as their fragments are built (no screen of the app shows them). */
	@Test
	public void topListAndNearbyGrid() {
		ActivityController<PoiListActivity> controller = hotelTabs();
		PoiListActivity tabs = controller.get();
		// Sets one price to NULL and one to '0' before the fragments load, so the expected texts
		// reflect how those two values show.
		DatabaseHelper.getInstance(tabs).getDB().execSQL("UPDATE tblpoi SET price = NULL WHERE poi_id = '114'");
		DatabaseHelper.getInstance(tabs).getDB().execSQL("UPDATE tblpoi SET price = '0' WHERE poi_id = '107'");
		PoiListFragment top = PoiListFragment.newInstance("52", "Top Destinations", false, true);
		tabs.getSupportFragmentManager().beginTransaction().add(android.R.id.content, top)
				.add(android.R.id.content, TopPoiListFragment.newInstance("52", tabs.getString(R.string.cat_hotels), true, false))
				.commit();
		// Runs the commit now, so the fragments' views exist for the checks.
		tabs.getSupportFragmentManager().executePendingTransactions();
		assertEquals(" | Rumah Makan Kaledo | Poso | Kaledo Rp 45.000\nIkan bakar Rp 35.000 | 43.3 km | Masjid Raya Poso | Poso"
				+ " | 43.2 km | Hotel Kartika Poso | Poso | Standard Rp 350.000\nDeluxe Rp 550.000 | 43.0 km | Grand Poso Resort"
				+ " | Poso | Deluxe Rp 900.000\nSuite Rp 1.500.000 | 44.8 km | Goa Pamona | Tentena | 0.8 km | Festival Danau Poso"
				+ " | Tentena | Free | 0.1 km | Danau Poso | Tentena | Free | 10.1 km | Air Terjun Saluopa | Tentena | Rp 5.000"
				+ " | 7.4 km", rows(top.getListView()));

		String grid = rows((ViewGroup) tabs.findViewById(R.id.listViewTopPoi));
		// Only the first entry is fixed; recreating the screen must give the same grid.
		assertTrue(grid, grid.startsWith(" | Penginapan Danau Indah | Tentena"));
		assertEquals(grid, rows((ViewGroup) controller.recreate().get().findViewById(R.id.listViewTopPoi)));
	}

	static Intent share(PoiListActivity tabs, ListView list, int item) {
		// Opens the context menu of the first row; item picks the menu entry by position.
		list.showContextMenuForChild(list.getChildAt(0));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(" | Facebook | Twitter | Google+", rows(menu.getListView()));
		menu.getListView().performItemClick(menu.getListView().getChildAt(item), item, item);
		return shadowOf(tabs).getNextStartedActivity();
	}

	@Test
	public void shareMenu() {
		PoiListActivity tabs = hotelTabs().get();
		ListView nearby = page(tabs, 0);
		rows(nearby);
		// launch clears the stored session, so the first entry sends a guest to LoginActivity.
		assertEquals(LoginActivity.class.getName(), share(tabs, nearby, 0).getComponent().getClassName());
		Intent google = share(tabs, nearby, 2);
		assertEquals("com.google.android.apps.plus", google.getPackage());
		String picture = Constants.POI_DETAIL_IMAGE_URL + "danau_indah.jpg";
		// The shared text starts with the POI name, its picture URL and a newline.
		assertTrue(google.getStringExtra(Intent.EXTRA_TEXT).startsWith("Penginapan Danau Indah " + picture + "\n"));
		// The second entry needs an installed app taking ACTION_SEND; it gets the picture URL as
		// EXTRA_STREAM.
		App.installTwitter(tabs);
		Intent tweet = share(tabs, nearby, 1);
		assertEquals("com.twitter.android", tweet.getComponent().getPackageName());
		assertEquals(picture, tweet.getStringExtra(Intent.EXTRA_STREAM));
	}
}
