/*
 * Robolectric tests drive the POI detail screen from the dashboard down to its tabs, dialogs,
 * menus and outgoing intents, against the app's test backend. openFromTile taps a dashboard tile
 * and builds the detail host from the intent it recorded. tab then builds one tab's content
 * activity directly, and details and reviews wait on that tab until its background load has filled
 * the views. Robolectric records started activities rather than running them, so each test reads
 * the next started intent and builds the following screen itself. Several tests log in through the
 * dashboard's context, so the stored session changes what every later screen sees.
 */
package id.telkom.hposo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import id.telkom.hposo.kumang.TripAddKumang;
import id.telkom.hposo.model.Poi;
import id.telkom.hposo.model.PoiMedia;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.JsonHelper;
import id.telkom.hposo.utils.Utils;
import id.telkom.hposo.views.MapFragment;

/** The POI detail: its three tabs, the gallery and zoom, writing a review, the menu and tracking. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

	/** Taps the dashboard tile of the named POI and opens the detail screen it starts. */
	private static PoiDetailTabActivity openFromTile(DashboardActivity dashboard, String name) {
		// The tile grid fills asynchronously, so the search starts only once it has at least one
		// child. A grid that never matches falls through to the AssertionError.
		final GridLayout tiles = (GridLayout) dashboard.findViewById(R.id.list_feature);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tiles.getChildCount() > 0;
			}
		});
		for (int i = 0; i < tiles.getChildCount(); i++) {
			// Matching is exact on the tile's collected text, " | " followed by the name, so a
			// tile that carries any extra text is not matched.
			if (App.texts(tiles.getChildAt(i)).equals(" | " + name)) {
				tiles.getChildAt(i).performClick();
				// The click only records the intent. Building it with setup() runs the activity
				// through create, start and resume, so the tab specs exist before the caller reads
				// them.
				return Robolectric.buildActivity(PoiDetailTabActivity.class,
						shadowOf(dashboard).getNextStartedActivity()).setup().get();
			}
		}
		// The message lists every tile's text, so a renamed or missing POI shows what the grid
		// held instead.
		throw new AssertionError("no tile " + name + ":" + App.texts(tiles));
	}

	/**
	 * Starts a tab's content intent as initTabs built it. On a device the TabHost starts it through the host's
	 * LocalActivityManager; Robolectric's TabHost only records the specs and its ActivityThread can't start
	 * embedded activities, so the tab activity is built on its own here.
	 */
	private static ActivityController<? extends Activity> tab(PoiDetailTabActivity host, String tag) throws Exception {
		// The shadow TabHost keeps the content intent under the tab's tag. That intent carries the
		// target class and whatever extras the host put on it.
		Intent content = Shadow.<ShadowTabHost.ShadowTabSpec>extract(shadowOf(host.tabHost).getSpecByTag(tag))
				.getContentAsIntent();
		// Class.forName loads the named class, and asSubclass rejects it with a ClassCastException
		// if it is not an Activity. The same intent is passed on, so the tab sees the host's
		// extras.
		return Robolectric.buildActivity(Class.forName(content.getComponent().getClassName()).asSubclass(Activity.class),
				content).setup();
	}

	/** The Details tab once its details task has filled it. */
	private static Activity details(PoiDetailTabActivity host) throws Exception {
		final Activity details = tab(host, "Details").get();
		// The details block becomes visible once the load has finished. Reading texts any earlier
		// would see an unfilled layout.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return details.findViewById(R.id.poi_details_details).getVisibility() == View.VISIBLE;
			}
		});
		return details;
	}

	/** The Reviews tab once a comments task has filled its list. */
	private static ActivityController<? extends Activity> reviews(PoiDetailTabActivity host) throws Exception {
		ActivityController<? extends Activity> reviews = tab(host, "Reviews");
		waitForReviews(reviews.get());
		return reviews;
	}

	private static void waitForReviews(final Activity reviews) {
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The condition is a non-empty list, not a review count. A POI with no reviews
				// still gets a row ("No review added", see writingAReviewNeedsALoginAndAComment),
				// so this wait also returns for POIs without reviews.
				return ((ViewGroup) reviews.findViewById(R.id.listReview)).getChildCount() > 0;
			}
		});
	}

	/** Logs in through the server's /api/login and stores the answer as the app's session. */
	private static void logIn(Context ctx) throws Exception {
		// The credentials must match a user the test server knows. assertTrue fails the calling
		// test if Utils.login does not accept the posted answer.
		HashMap<String, String> body = new HashMap<String, String>();
		body.put("username", "budi");
		body.put("password", "rahasia");
		assertTrue(Utils.login(ctx, Utils.getHttpPostResult(Constants.JSON_LOGIN_URL, body)));
	}

	private static String shown(Activity activity) {
		// Collects every text under the window's decor view, so assertions can look for fragments
		// anywhere on screen.
		return App.texts(activity.getWindow().getDecorView());
	}

	@Test
	public void detailsTabShowsThePoiAndCallsAndRoutesToIt() throws Exception {
		DashboardActivity dashboard = App.launch();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(-1.3960);
		here.setLongitude(120.7520);
		here.setTime(System.currentTimeMillis());
		// The simulated fix is what the screen measures distance from. Worked: it lies about
		// 0.0039° south and 0.0025° west of the route's destination below. That is roughly 434 m
		// and 278 m, about 515 m in all, which is expected as "0.5 km".
		shadowOf((LocationManager) dashboard.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		Activity details = details(openFromTile(dashboard, "Hotel Kartika Poso"));

		String shown = shown(details);
		// Multi-line values, such as the room rates and the facilities, are expected joined by
		// newlines in the collected text.
		for (String text : new String[] { "Hotel Kartika Poso", "Jl. Pulau Sumatera No. 12, Poso Kota", "24 hours",
				"0452-21101", "Standard Rp 350.000\nDeluxe Rp 550.000", "A business hotel near the harbour", "Restaurant\nMeeting room",
				"0.5 km" }) {
			assertTrue(text + " in" + shown, shown.contains(text));
		}

		details.findViewById(R.id.btn_call).performClick();
		// The call button asks for confirmation first, so the dialog is taken from the shadow's
		// latest alert dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Call Hotel Kartika Poso", shadowOf(dialog).getTitle());
		// The negative button is the one that places the call, as the intent check below shows.
		// Idling the looper lets the click's work run before the started intent is read.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0452-21101", call.getDataString());

		// The route needs no confirmation: the click starts a map view intent at once, with the
		// POI's coordinates as the destination address.
		details.findViewById(R.id.btn_direction).performClick();
		Intent route = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		assertEquals("http://maps.google.com/maps?daddr=-1.3921,120.7545", route.getDataString());
	}

	@Test
	public void galleryPutsTheVideoFirstAndZoomsOnTheTappedImage() throws Exception {
		final Activity details = details(openFromTile(App.launch(), "Danau Poso"));
		final Gallery gallery = (Gallery) details.findViewById(R.id.poi_gallery);
		// The gallery adapter is set only after the media load, so reading its count any earlier
		// would fail on a null adapter.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gallery.getAdapter() != null;
			}
		});
		// no phone: the phone row and the Call button hide
		assertEquals(View.GONE, details.findViewById(R.id.poi_desc_phone).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.btn_call).getVisibility());
		// Three items: the video thumbnail at index 0, then two images, which is why the zoom
		// screen below holds two pages.
		assertEquals(3, gallery.getAdapter().getCount());
		assertEquals("http://img.youtube.com/vi/pOsOLakeV01/0.jpg", gallery.getAdapter().getItem(0));

		// Tapping the thumbnail opens the video's watch page, whose id is the one in the thumbnail
		// URL.
		gallery.performItemClick(null, 0, 0);
		assertEquals("https://www.youtube.com/watch?v=pOsOLakeV01",
				shadowOf(details).getNextStartedActivity().getDataString());

		// Gallery index 2 is the second image. The zoom screen pages only the images, so it opens
		// at pager index 1, which is 2 minus the leading video.
		gallery.performItemClick(null, 2, 2);
		Intent zoom = shadowOf(details).getNextStartedActivity();
		assertEquals(ZoomImagePoiActivity.class.getName(), zoom.getComponent().getClassName());
		ZoomImagePoiActivity screen = Robolectric.buildActivity(ZoomImagePoiActivity.class, zoom).setup().get();
		ViewPager pager = (ViewPager) screen.findViewById(R.id.poi_image_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Gallery", screen.getSupportActionBar().getTitle().toString());
	}

	@Test
	public void reviewsTabShowsTheSummaryTheReviewsAndTheUsersOwn() throws Exception {
		DashboardActivity dashboard = App.launch();
		PoiDetailTabActivity host = openFromTile(dashboard, "Hotel Kartika Poso");
		ActivityController<? extends Activity> controller = reviews(host);
		Activity reviews = controller.get();
		// The summary shows the average to two decimals with the count of raters, and a guest sees
		// no personal rating.
		assertEquals("4.17 from 3 user(s)", ((TextView) reviews.findViewById(R.id.textView_note_poi_detail)).getText());
		assertEquals("2", ((TextView) reviews.findViewById(R.id.textView_four)).getText().toString());
		assertEquals("No rating from you", ((TextView) reviews.findViewById(R.id.textView_note_user)).getText());
		String shown = shown(reviews);
		// A guest still sees every review in the general list, the test user's own included.
		assertTrue(shown, shown.contains(" by andi ") && shown.contains(" by sari ") && shown.contains(" by budi "));

		logIn(dashboard);
		// Pausing then resuming the tab reloads it with the new session. The wait then requires
		// both the "Your rating" header and the same three list rows.
		controller.pause().resume();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Your rating".equals(((TextView) reviews.findViewById(R.id.textView_note_user)).getText().toString())
						&& ((ViewGroup) reviews.findViewById(R.id.listReview)).getChildCount() == 3;
			}
		});
		// After the reload the user's own review is expected first in the list, and its rating of
		// 4 fills the user's rating bar.
		View own = ((ViewGroup) reviews.findViewById(R.id.listReview)).getChildAt(0);
		assertTrue(App.texts(own), App.texts(own).contains(" by budi  | \"Clean rooms and a friendly front desk.\""));
		assertEquals(4f, ((RatingBar) reviews.findViewById(R.id.ratingBar_user)).getRating(), 0);
	}

	@Test
	public void aSavedReviewComesBackInTheSummary() throws Exception {
		DashboardActivity dashboard = App.launch();
		logIn(dashboard);
		PoiDetailTabActivity host = openFromTile(dashboard, "Rumah Makan Kaledo");
		ActivityController<? extends Activity> controller = reviews(host);
		final Activity reviews = controller.get();
		// With a session, tapping the user row opens the review editor. A guest is sent to the
		// login screen instead, as the test below shows.
		reviews.findViewById(R.id.linearLayout_user).performClick();
		Intent write = shadowOf(reviews).getNextStartedActivity();
		assertEquals(PoiReviewActivity.class.getName(), write.getComponent().getClassName());

		final PoiReviewActivity review = Robolectric.buildActivity(PoiReviewActivity.class, write).setup().get();
		assertEquals("Rumah Makan Kaledo", ((TextView) review.findViewById(R.id.poireview_name)).getText().toString());
		((EditText) review.findViewById(R.id.inp_comment)).setText("The kaledo soup is worth the trip.");
		((RatingBar) review.findViewById(R.id.poireview_ratingBar)).setRating(4);
		review.findViewById(R.id.btn_save).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return review.isFinishing();
			}
		});
		// Saving posts in the background. The editor finishes with RESULT_OK only after the server
		// accepts (compare the refused post below), so the wait is on isFinishing before the
		// result is checked.
		assertEquals(Activity.RESULT_OK, shadowOf(review).getResultCode());

		controller.pause().resume();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(reviews).contains("The kaledo soup is worth the trip.");
			}
		});
		// The resume reloads the tab. Worked: this POI had no reviews before, so the single rating
		// of 4 saved here gives "4.00 from 1 user(s)".
		assertEquals("4.00 from 1 user(s)", ((TextView) reviews.findViewById(R.id.textView_note_poi_detail)).getText());
		assertTrue(shown(reviews), shown(reviews).contains(" by budi "));
	}

	@Test
	public void writingAReviewNeedsALoginAndAComment() throws Exception {
		DashboardActivity dashboard = App.launch();
		PoiDetailTabActivity host = openFromTile(dashboard, "Goa Pamona");
		Activity reviews = reviews(host).get();
		// reviews() returned even though there are no reviews, because the placeholder row counts
		// as a list child.
		assertTrue(shown(reviews), shown(reviews).contains("No review added"));

		// a guest goes to the login screen
		reviews.findViewById(R.id.linearLayout_user).performClick();
		Intent login = shadowOf(reviews).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen gets an empty fromWhere extra, as it does from the menu's Facebook
		// share.
		assertEquals("", login.getStringExtra("fromWhere"));

		// an empty comment is not sent; a wrong session is refused by the server
		logIn(dashboard);
		reviews.findViewById(R.id.linearLayout_user).performClick();
		Intent write = shadowOf(reviews).getNextStartedActivity();
		PoiReviewActivity review = Robolectric.buildActivity(PoiReviewActivity.class, write).setup().get();
		((EditText) review.findViewById(R.id.inp_comment)).setText("   ");
		// A comment of only spaces counts as empty. No new dialog appears, because the latest
		// dialog is the same object as before the click, and the editor stays open.
		Dialog before = ShadowDialog.getLatestDialog();
		review.findViewById(R.id.btn_save).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
		assertFalse(review.isFinishing());

		// Overwriting the stored token makes the server refuse the post. The editor then shows a
		// failure toast and stays open rather than finishing.
		dashboard.getSharedPreferences("diallo-session", Context.MODE_PRIVATE).edit()
				.putString("session-token", "expired").commit();
		((EditText) review.findViewById(R.id.inp_comment)).setText("Cool and dark inside.");
		review.findViewById(R.id.btn_save).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Post review failed. Try again!".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertFalse(review.isFinishing());
	}

	@Test
	public void aTickedFacebookBoxSendsTheReviewToFacebookAndSurvivesItsError() throws Exception {
		DashboardActivity dashboard = App.launch();
		logIn(dashboard);
		PoiDetailTabActivity host = openFromTile(dashboard, "Air Terjun Saluopa");
		Activity reviews = reviews(host).get();
		reviews.findViewById(R.id.linearLayout_user).performClick();
		final PoiReviewActivity review = Robolectric.buildActivity(PoiReviewActivity.class,
				shadowOf(reviews).getNextStartedActivity()).setup().get();
		CheckBox box = (CheckBox) review.findViewById(R.id.facebook_check);
		// A click alone does not tick the box. Its checked state is set by Facebook's login
		// callback, which is mimicked below.
		box.performClick();
		assertFalse(box.isChecked());
		// Facebook's login can't run under the host: tick the box as its onComplete does
		box.setChecked(true);
		((EditText) review.findViewById(R.id.inp_comment)).setText("A cold swim under the falls.");
		review.findViewById(R.id.btn_save).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return review.isFinishing() && !ShadowLog.getLogsForTag("Facebook").isEmpty();
			}
		});
		// The review is still saved and the screen finishes. The failed Facebook post only logs an
		// IOException under the "Facebook" tag.
		assertTrue(ShadowLog.getLogsForTag("Facebook").get(0).throwable instanceof java.io.IOException);
	}

	@Test
	public void locationTabMarksThePoi() throws Exception {
		PoiDetailTabActivity host = openFromTile(App.launch(), "Festival Danau Poso");
		Activity location = tab(host, "Location").get();
		GoogleMap map = ((MapFragment) ((PoiDetailsLocationActivity) location).getSupportFragmentManager()
				.findFragmentById(R.id.fragment_map)).getGoogleMap();
		// Exactly one marker is expected, titled with the POI name, with its info window open and
		// the camera centred on it at zoom 15.
		assertEquals(1, map.getMarkers().size());
		Marker marker = map.getMarkers().get(0);
		assertEquals("Festival Danau Poso", marker.getTitle());
		assertTrue(marker.isInfoWindowShown());
		assertEquals(marker.getPosition().latitude, map.getCameraTarget().latitude, 0);
		assertEquals(marker.getPosition().longitude, map.getCameraTarget().longitude, 0);
		assertEquals(15f, map.getCameraZoom(), 0);

		// a POI id with no local row opens the tab without a marker
		PoiDetailTabActivity unknown = Robolectric.buildActivity(PoiDetailTabActivity.class,
				new Intent(host, PoiDetailTabActivity.class).putExtra(Poi._ID, 999)).setup().get();
		// Id 999 has no local POI row, so the Location tab still opens but its map carries no
		// marker.
		Activity empty = tab(unknown, "Location").get();
		assertEquals(0, ((MapFragment) ((PoiDetailsLocationActivity) empty).getSupportFragmentManager()
				.findFragmentById(R.id.fragment_map)).getGoogleMap().getMarkers().size());
	}

	@Test
	public void aPoisMediaComeInTheAskedOrderAndNumber() {
		DashboardActivity dashboard = App.launch();
		PoiMedia media = new PoiMedia(dashboard);
		List<ContentValues> rows = new ArrayList<ContentValues>();
		for (String title : new String[] { "b", "c", "a" }) {
			ContentValues row = new ContentValues();
			row.put(PoiMedia.POI_ID, 105);
			row.put(PoiMedia.TITLE, title);
			rows.add(row);
		}
		// Three rows for POI 105 are stored in the order b, c, a, so the query's ordering, not
		// insertion order, decides the result.
		media.saveAllUpdate(dashboard, rows);
		// The POI id is passed as text, the order clause is used as given, and the last argument
		// caps the row count. Worked: titles DESC give c, b, a, and the cap of 2 keeps c and b,
		// hence "cb".
		Cursor c = media.getAllPoiMediaByPoi("105", PoiMedia.TITLE + " DESC", 2);
		StringBuilder titles = new StringBuilder();
		while (c.moveToNext()) {
			titles.append(c.getString(c.getColumnIndex(PoiMedia.TITLE)));
		}
		c.close();
		assertEquals("cb", titles.toString());
	}

	@Test
	public void menuSharesThePoiAndAddsItToATrip() throws Exception {
		PoiDetailTabActivity host = openFromTile(App.launch(), "Hotel Kartika Poso");

		// Sharing to Facebook without a session sends the guest to login first.
		shadowOf(host).clickMenuItem(R.id.share_facebook);
		Intent login = shadowOf(host).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("", login.getStringExtra("fromWhere"));

		// installTwitter registers an activity in the Twitter package so the share can resolve it.
		// The started intent must name that exact component.
		ResolveInfo twitter = App.installTwitter(host);
		shadowOf(host).clickMenuItem(R.id.share_twitter);
		Intent tweet = shadowOf(host).getNextStartedActivity();
		assertEquals(new ComponentName("com.twitter.android", twitter.activityInfo.name), tweet.getComponent());
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hotel Kartika Poso\ncheck it out here: "));
		// The attached stream must point at a file that already exists on disk when the intent is
		// started.
		assertTrue(new File(((Uri) tweet.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());

		shadowOf(host).clickMenuItem(R.id.share_google);
		Intent plus = shadowOf(host).getNextStartedActivity();
		// The Google+ share targets that package directly. Its text holds the POI name, a blank
		// line and the POI's image URL on its own line.
		assertEquals("com.google.android.apps.plus", plus.getPackage());
		assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hotel Kartika Poso\n\n"));
		assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).contains("\n" + Constants.POI_DETAIL_IMAGE_URL + "hotel_kartika.jpg\n"));

		shadowOf(host).clickMenuItem(R.id.add_trip);
		Intent trip = shadowOf(host).getNextStartedActivity();
		assertEquals(TripAddKumang.class.getName(), trip.getComponent().getClassName());
		assertEquals("Hotel Kartika Poso", trip.getStringExtra("poi_name"));
		// Building the trip screen with this intent checks that it can start from the extras the
		// menu set.
		Robolectric.buildActivity(TripAddKumang.class, trip).setup();
	}

	@Test
	public void googlePlusShareWithoutTheAppDoesNotCrash() throws Exception {
		PoiDetailTabActivity host = openFromTile(App.launch(), "Hotel Kartika Poso");
		// With activity checking on, Robolectric throws ActivityNotFoundException for an intent
		// that nothing resolves. No Google+ app is registered here, so the test passes only if the
		// menu handles that and starts nothing.
		shadowOf(host.getApplication()).checkActivities(true);
		shadowOf(host).clickMenuItem(R.id.share_google);
		assertNull(shadowOf(host).getNextStartedActivity());
	}

	@Test
	public void eachDetailLoadTracksTheUsersInterest() throws Exception {
		DashboardActivity dashboard = App.launch();
		// Each detail load queues a tracking event. The wait below reads the queued events until
		// both POI names and both event names appear.
		details(openFromTile(dashboard, "Hotel Kartika Poso"));
		details(openFromTile(dashboard, "Grand Poso Resort"));
		final Context ctx = dashboard;
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String events = events(ctx);
				return events.contains("\"event\":\"User Interest\"") && events.contains("Hotel Kartika Poso")
						&& events.contains("\"event\":\"User Interest Android\"") && events.contains("Grand Poso Resort");
			}
		});
	}

	/** The events Mixpanel has queued in its database. */
	private static String events(Context ctx) {
		// Returns empty while the database file does not exist yet, so the polling wait retries
		// instead of failing on open.
		if (!ctx.getDatabasePath("mixpanel").exists()) {
			return "";
		}
		// Opened read-only from the file path. The data column of each queued row is appended in
		// query order.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("mixpanel").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		StringBuilder out = new StringBuilder();
		Cursor c = db.rawQuery("SELECT data FROM events", null);
		while (c.moveToNext()) {
			out.append(c.getString(0));
		}
		c.close();
		db.close();
		return out.toString();
	}

	@Test
	public void mdmPoiReadsTheMdmSourceAndHasNoGallery() throws Exception {
		Activity details = details(openFromTile(App.launch(), "Grand Poso Resort"));
		String shown = shown(details);
		assertTrue(shown, shown.contains("Deluxe Rp 900.000\nSuite Rp 1.500.000")
				&& shown.contains("A beach resort with a pool"));
		// Idling the main looper runs queued UI work before the gallery block's visibility is
		// read. For this POI the block ends hidden.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, details.findViewById(R.id.poi_details_gallery_layout).getVisibility());
	}

	@Test
	public void publicCallsReadTheSameBackend() {
		// Only the backend is started; the JsonHelper calls below are static and need no activity.
		App.server();
		List<Map<String, String>> tips = JsonHelper.getTipsByPoi("101");
		assertEquals(3, tips.size());
		assertEquals("Great view of the lake, breakfast could be better.", JsonHelper.getLastShoutByUser("sari"));
		Map<String, String> checkIn = JsonHelper.getLastCheckInByUser("sari");
		assertEquals("101", checkIn.get("poiID"));
		assertEquals("Hotel Kartika Poso", checkIn.get("poiName"));
		// An unknown user gives an empty map, not null.
		assertTrue(JsonHelper.getLastCheckInByUser("nobody").isEmpty());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Utils.sharePage(activity, "Danau Poso", "http://example.com/poso");
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// sharePage starts a chooser that wraps the actual share intent in its EXTRA_INTENT. That
		// intent's text is the name, a colon, the URL and a via suffix.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Danau Poso: http://example.com/poso (via @sample_guide)", share.getStringExtra(Intent.EXTRA_TEXT));
	}
}
