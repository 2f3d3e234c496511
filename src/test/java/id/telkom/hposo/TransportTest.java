/*
 * Drives the transport screens end to end under Robolectric, with App.server() called before
 * anything loads. Each test starts a screen from a guest activity or the dashboard, builds
 * whatever that screen starts next with next(), waits for rows, and compares visible texts,
 * started intents, dialogs, toasts and media players. The static helpers share the main looper:
 * settle() advances it 100 ms so posted work and layout run, and most helpers end with it so the
 * next assertion sees laid-out rows. The radio helpers register a ShadowMediaPlayer create
 * listener that adds each player the screen makes to the caller's list. One nested shadow replaces
 * Utils.getJsonResult for the test that simulates a network with no answer.
 */
package id.telkom.hposo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import id.telkom.hposo.apis.ListRentalApi;
import id.telkom.hposo.adapter.NewsListAdapter;
import id.telkom.hposo.dao.ListRentalDao;
import id.telkom.hposo.dao.ListTicketDao;
import id.telkom.hposo.database.DatabaseHelper;
import id.telkom.hposo.model.News;
import id.telkom.hposo.model.Transportation;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

/** Transport area: rentals, taxis, angkot and bus routes, radio, traffic feed, tickets and tours, About, news. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

	/**
	 * A screen to start others from, in the state a fresh install has after the dashboard's first start: the
	 * guest session and the bundled DB.
	 */
	static Activity guest() {
		// Called for its effect only; the return value is ignored here.
		App.server();
		// Nulls the static helper field, so the value an earlier test left in it is not reused by
		// this test's screens.
		DatabaseHelper.dh = null;
		Utils.forceLogin(RuntimeEnvironment.getApplication());
		// A bare Activity is enough as a starting point: the tests only call startThisActivity on
		// it and then read the next started intent.
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Builds the activity the given context started last. */
	static Activity next(android.content.Context from) {
		// Reads the application's queue rather than the activity's, so any context works.
		// getNextStartedActivity removes the intent it returns, so each call consumes one start,
		// and the caller must have started something first or the getComponent call fails.
		Intent intent = shadowOf((Application) from.getApplicationContext()).getNextStartedActivity();
		try {
			// The activity is built from the intent's own component class and receives the intent
			// itself, so extras that the screen reads in onCreate are present.
			return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
					intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs posted work and one frame, so lists lay out their rows and spinners report their selection. */
	static void settle() {
		// idleFor also moves the shadow clock forward 100 ms, so delayed posts due within that
		// window run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Waits for an adapter holding exactly the given number of rows, not at least that many, then
	 * settles so the rows exist as child views.
	 */
	static void waitRows(final ListView list, final int rows) {
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == rows;
			}
		});
		settle();
	}

	/**
	 * Covers the whole window, so the action bar title comes last in the string, which is why
	 * several assertions end with the screen title, such as " | Taxi".
	 */
	static String texts(Activity activity) {
		return App.texts(activity.getWindow().getDecorView());
	}

	/**
	 * Clicks the given dialog button, lets the click's work run, then returns the next intent the
	 * application started, or null when that answer started nothing.
	 */
	static Intent answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		settle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void rentalListOpensDetailThatDialsAndZooms() {
		DashboardActivity dashboard = App.launch();
		TransportRentalActivity.startThisActivity(dashboard);
		Activity rentals = next(dashboard);
		ListView list = (ListView) rentals.findViewById(R.id.list_rental);
		// Three rentals are expected here, the same count that newsAndRentalCalls reads straight
		// from ListRentalApi.
		waitRows(list, 3);
		assertTrue(texts(rentals), texts(rentals).contains("Sintuwu Rent Car | Jl. Pulau Sumatera No. 12, Poso"));

		shadowOf(list).performItemClick(0);
		final Activity detail = next(rentals);
		// The detail loads its picture in the background, so the texts are read only once the
		// image is set and its progress bar is gone.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) detail.findViewById(R.id.iv_poi_image)).getDrawable() != null
						&& detail.findViewById(R.id.progressbar_poi_image).getVisibility() == View.GONE;
			}
		});
		String shown = texts(detail);
		assertTrue(shown, shown.contains("Sintuwu Rent Car | Jl. Pulau Sumatera No. 12, Poso | 0452 22101"));
		assertTrue(shown, shown.contains("Cars with or without driver, by the day or the week."));

		// ACTION_DIAL only opens the dialer and needs no call permission; the number goes into the
		// tel: URI unchanged, spaces included.
		detail.findViewById(R.id.poi_desc_phone).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0452 22101", dial.getData().toString());

		Gallery gallery = (Gallery) detail.findViewById(R.id.poi_gallery);
		// Position 1 is the second gallery picture; the zoom screen receives that index and the
		// whole list of picture addresses.
		gallery.performItemClick(null, 1, 1);
		// peek leaves the intent in the shared queue, so next(detail) below can still build the
		// zoom screen from it.
		Intent zoom = shadowOf(detail).peekNextStartedActivity();
		assertEquals(ZoomImagePoiActivity.class.getName(), zoom.getComponent().getClassName());
		assertEquals(1, zoom.getIntExtra("position", -1));
		ArrayList<String> images = (ArrayList<String>) zoom.getSerializableExtra("data");
		assertEquals(2, images.size());
		assertTrue(images.get(1), images.get(1).endsWith("images/rental/gallery/sintuwu-rent-2.jpg"));
		assertTrue(next(detail) instanceof ZoomImagePoiActivity);
	}

	@Test
	public void rentalWithoutPhoneDescriptionOrGalleryHidesThem() {
		Activity home = guest();
		TransportRentalActivity.startThisActivity(home);
		Activity rentals = next(home);
		ListView list = (ListView) rentals.findViewById(R.id.list_rental);
		waitRows(list, 3);
		// The third rental has no phone, description or gallery, so the detail is expected to show
		// only its name and address and then the title.
		shadowOf(list).performItemClick(2);
		Activity detail = next(rentals);
		assertEquals(" | Tentena Travel | Jl. Yos Sudarso, Poso | Rental", texts(detail));
		assertEquals(View.GONE, detail.findViewById(R.id.poi_desc_phone).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.layoutGallery).getVisibility());
	}

	@Test
	public void taxiListAsksBeforeItCalls() {
		Activity home = guest();
		TransportTaxiActivity.startThisActivity(home);
		Activity taxis = next(home);
		ListView list = (ListView) taxis.findViewById(R.id.list_transport);
		// The expected rows are in name order, each with its number and a Call button, followed by
		// the screen title.
		settle();
		assertEquals(" | Taksi Bandara Kasiguncu | 0811 4500 3003 | Call | Taksi Lore Indah | 0452 21002 | Call"
				+ " | Taksi Sintuwu | 0452 21001 | Call | Taxi", texts(taxis));

		// After settle() the list starts at the top, so child 1 is position 1, Taksi Lore Indah.
		list.getChildAt(1).findViewById(R.id.btn_call).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to call Taksi Lore Indah ?", shadowOf(ask).getMessage().toString());
		// The positive button starts nothing in this dialog; the call goes out from the negative
		// button, as the next step shows.
		assertNull(answer(ask, DialogInterface.BUTTON_POSITIVE));
		// The first answer closed the dialog, so the button is pressed again to get a fresh one.
		list.getChildAt(1).findViewById(R.id.btn_call).performClick();
		Intent call = answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0452 21002", call.getData().toString());
	}

	/**
	 * The spinner's adapter is cursor-backed, so each item is the Cursor moved to that row; the
	 * row whose wp_Name matches is selected. A name the spinner lacks fails the test with the name
	 * as the message.
	 */
	static void select(Spinner spinner, String stop) {
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			Cursor c = (Cursor) spinner.getAdapter().getItem(i);
			if (c.getString(c.getColumnIndex("wp_Name")).equals(stop)) {
				spinner.setSelection(i);
				settle();
				return;
			}
		}
		throw new AssertionError(stop);
	}

	static String route(final Activity angkot) {
		// Pressing search fills the route layout; the wait ends once it has at least one child.
		// The result is the heading followed by each step's text.
		angkot.findViewById(R.id.cari_angkot_btn).performClick();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) angkot.findViewById(R.id.layout_transport_route)).getChildCount() > 0;
			}
		});
		settle();
		return App.texts(angkot.findViewById(R.id.tv_route)) + App.texts(angkot.findViewById(R.id.layout_transport_route));
	}

	@Test
	public void angkotRouteSearch() {
		Activity home = guest();
		TransportAngkotActivity.startThisActivity(home, "ANGKOT");
		Activity angkot = next(home);
		final List<Cursor> opened = new ArrayList<Cursor>();
		((TransportAngkotActivity) angkot).transportation = new Transportation(angkot) {
			public Cursor getDirectRoute(String vt, String from, String to) {
				return keep(super.getDirectRoute(vt, from, to));
			}

			public Cursor getNextWP(String vt, String start) {
				return keep(super.getNextWP(vt, start));
			}

			Cursor keep(Cursor c) {
				opened.add(c);
				return c;
			}
		};
		Spinner from = (Spinner) angkot.findViewById(R.id.transport_from);
		Spinner to = (Spinner) angkot.findViewById(R.id.transport_to);
		// Lets the spinners load their cursors and settle on an initial selection before select()
		// changes it.
		settle();
		select(from, "Terminal Kasintuwu");
		select(to, "Pasar Sentral");
		assertEquals(" | From Terminal Kasintuwu to Pasar Sentral | From Terminal Kasintuwu take Angkot 01 Terminal Kasintuwu"
				+ " - Pasar Sentral | Get off at Pasar Sentral", route(angkot));

		// Pantai Madale needs a change: two legs are expected, and the first leg's drop-off, Pasar
		// Sentral, is the second leg's boarding point.
		select(to, "Pantai Madale");
		assertEquals(" | From Terminal Kasintuwu to Pantai Madale | From Terminal Kasintuwu take Angkot 01 Terminal Kasintuwu"
				+ " - Pasar Sentral | Get off at Pasar Sentral | From Pasar Sentral take Angkot 02 Pasar Sentral - Pantai Madale"
				+ " | Get off at Pantai Madale", route(angkot));

		// The switch button swaps From and To; no route is expected in that direction, so the
		// screen suggests a taxi.
		angkot.findViewById(R.id.switch_btn).performClick();
		settle();
		assertEquals(" | From Pantai Madale to Terminal Kasintuwu | No route found, please take a taxi", route(angkot));

		// When start and end are the same stop, the screen says so and lists no leg.
		select(to, "Pantai Madale");
		assertEquals(" | From Pantai Madale to Pantai Madale | You are already there", route(angkot));

		select(from, "Terminal Kasintuwu");
		select(to, "Kawua");
		assertEquals(" | From Terminal Kasintuwu to Kawua | No route found, please take a taxi", route(angkot));
		// Each cursor opened across all five searches must be closed; the failure message gives
		// how many were recorded.
		for (Cursor c : opened) {
			assertTrue(opened.size() + " route cursors, one left open", c.isClosed());
		}
	}

	@Test
	public void busRoutesKeepToBusLines() {
		Activity home = guest();
		// The same screen as the angkot search, started with the BISKOT type; its spinners are
		// expected to list only stops on bus lines.
		TransportAngkotActivity.startThisActivity(home, "BISKOT");
		Activity bus = next(home);
		settle();
		Spinner from = (Spinner) bus.findViewById(R.id.transport_from);
		List<String> stops = new ArrayList<String>();
		// Names are read straight from the cursor adapter; the expected list is in alphabetical
		// order.
		for (int i = 0; i < from.getAdapter().getCount(); i++) {
			Cursor c = (Cursor) from.getAdapter().getItem(i);
			stops.add(c.getString(c.getColumnIndex("wp_Name")));
		}
		assertEquals("[Bandara Kasiguncu, Gereja Pusat, Kayamanya, Lapangan Sintuwu Maroso, Mapane, Pelabuhan Poso,"
				+ " Terminal Kasintuwu]", stops.toString());
		assertTrue(texts(bus), texts(bus).endsWith(" | Bus"));
		select(from, "Terminal Kasintuwu");
		select((Spinner) bus.findViewById(R.id.transport_to), "Kayamanya");
		assertEquals(" | From Terminal Kasintuwu to Kayamanya | From Terminal Kasintuwu take Bus Kota 1 Terminal Kasintuwu"
				+ " - Pelabuhan Poso | Get off at Pelabuhan Poso | From Pelabuhan Poso take Bus Kota 2 Pelabuhan Poso - Kayamanya"
				+ " | Get off at Kayamanya", route(bus));

		// A separate Transportation on the same context, used to check the model's lookups
		// directly.
		Transportation transportation = new Transportation(bus);
		// Terminal Kasintuwu has exactly one bus start point, and its WP_TRANSPORT column holds
		// 21.
		Cursor start = transportation.getPointStart(Transportation.TYPE_BISKOT, "Terminal Kasintuwu");
		assertEquals(1, start.getCount());
		start.moveToFirst();
		assertEquals(21, start.getInt(start.getColumnIndex(Transportation.WP_TRANSPORT)));
		// Closed here because the test opened it; the screen does not own this cursor.
		start.close();
		String[] points = transportation.getAllPoint();
		// getAllPoint is expected to return 16 names, beginning with Terminal Kasintuwu and then
		// Kantor Bupati.
		assertEquals(16, points.length);
		assertEquals("Terminal Kasintuwu | Kantor Bupati", points[0] + " | " + points[1]);
	}

	/** Starts the radio screen with the on-air streams known to the host's MediaPlayer; players made go to the list. */
	static ListView radio(Activity home, final List<ShadowMediaPlayer> players) {
		// Robolectric's MediaPlayer only prepares sources that were registered beforehand; each
		// on-air stream is given a 600000 ms duration and no preparation delay.
		for (String stream : new String[] { "rri-poso.wav", "nebula-fm.wav" }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(home, Uri.parse(Constants.STREAM_RADIO_URL + stream)),
					new ShadowMediaPlayer.MediaInfo(600000, 0));
		}
		// The listener is static in ShadowMediaPlayer, so it stays in place until it is replaced,
		// as the first radio test does partway through.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
		RadioListActivity.startThisActivity(home, false);
		ListView list = (ListView) next(home).findViewById(R.id.list_radios);
		// Three stations are expected: the two registered streams plus the one the second radio
		// test finds off air.
		waitRows(list, 3);
		return list;
	}

	/** Taps a row as the user does, scrolling it into view first. */
	static void tap(ListView list, int position) {
		// setSelection scrolls the row into view; the click then uses the row's on-screen child,
		// found by subtracting the first visible position, and passes 0 as the id.
		list.setSelection(position);
		settle();
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, 0);
	}

	/**
	 * made counts the players created since the list opened, so it is 1 for the first stream
	 * played and 2 for the next. The wait needs that player to exist and to have reached STARTED.
	 */
	static void play(ListView list, int position, final List<ShadowMediaPlayer> players, final int made) {
		tap(list, position);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return players.size() == made && players.get(made - 1).getState() == ShadowMediaPlayer.State.STARTED;
			}
		});
	}

	/** The play button's picture on the row of that position, which is on screen. */
	static int icon(ListView list, int position) {
		// The row must be on screen or getChildAt returns null. getCreatedFromResId gives the
		// drawable resource the background came from, which tells the play icon from the stop
		// icon.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return shadowOf(row.findViewById(R.id.radio_play_button).getBackground()).getCreatedFromResId();
	}

	@Test
	public void radioPlaysAStationOnAirUntilTappedAgain() {
		Activity home = guest();
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ListView list = radio(home, players);
		assertTrue(App.texts(list), App.texts(list).startsWith(" | RRI Poso | 97.5 | News | Poso | rri-poso.example"
				+ " | Status : ON | Nebula FM"));

		// The first tap creates one player, on the RRI Poso stream and with the music audio stream
		// type.
		play(list, 0, players, 1);
		assertEquals(DataSource.toDataSource(home, Uri.parse(Constants.STREAM_RADIO_URL + "rri-poso.wav")),
				players.get(0).getDataSource());
		assertEquals(AudioManager.STREAM_MUSIC, players.get(0).getTheAudioStreamType());
		// A second tap on the playing station stops it and releases the player, leaving it in END.
		tap(list, 0);
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

		// Left while the next stream still buffers: that player never starts.
		final CountDownLatch buffering = new CountDownLatch(1);
		// Blocks inside player creation until the latch opens, so the screen is left while this
		// stream is still being set up.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
				try {
					buffering.await();
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		});
		tap(list, 0);
		((Activity) list.getContext()).onBackPressed();
		// Opening the latch lets creation finish after the screen is gone. The wait accepts END or
		// STARTED so that either outcome ends it, and the assertion then decides which one
		// happened.
		buffering.countDown();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return players.size() == 2 && (players.get(1).getState() == ShadowMediaPlayer.State.END
						|| players.get(1).getState() == ShadowMediaPlayer.State.STARTED);
			}
		});
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}

	@Test
	public void radioSwitchesStationsStopsWhenLeftAndRefusesOneOffAir() {
		Activity home = guest();
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ListView list = radio(home, players);
		// Row 2 is the station that is off air: the tap only shows a toast and creates no player.
		tap(list, 2);
		assertEquals("Radio is not airing now", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(0, players.size());

		play(list, 0, players, 1);
		// Starting the second station ends the first one's player. The scroll from tap()'s
		// setSelection leaves position 1 at the top.
		play(list, 1, players, 2);
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(1, list.getFirstVisiblePosition());
		// The playing row is expected to show the stop icon and the other rows the play icon.
		assertEquals(R.drawable.ic_stop_radio, icon(list, 1));
		assertEquals(R.drawable.ic_play_radio, icon(list, 2));
		Activity radio = (Activity) list.getContext();
		// Leaving the screen ends the player of the station still playing.
		radio.onBackPressed();
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
	}

	@Test
	public void trafficFeedShowsNewestFirstAndRefreshReloads() {
		Activity home = guest();
		LalinbdgActivity.startThisActivity(home);
		Activity traffic = next(home);
		final ListView list = (ListView) traffic.findViewById(R.id.list_lalin);
		// Four tweets are expected, newest first with their relative ages. The \d\d:\d\d part
		// accepts a clock time whose value depends on when the test runs, and the trailing .* lets
		// the rest of the list through.
		waitRows(list, 4);
		String shown = App.texts(list);
		assertTrue(shown, shown.matches(" \\| lalinposo \\| Traffic around Terminal Kasintuwu is smooth\\. \\| 3 minutes ago"
				+ " \\| \\d\\d:\\d\\d \\| lalinposo \\| Jl\\. Pulau Sumatera busy near Pasar Sentral, use Jl\\. Yos Sudarso & allow"
				+ " 10 minutes\\. \\| 12 minutes ago .*"));

		// The first adapter is kept so the wait below can tell that the refresh installed a new
		// adapter, not just that four rows are still there.
		final Object first = list.getAdapter();
		// clickMenuItem sends an item with id 0 to the screen's menu handler; the screen is
		// expected to treat it as a refresh.
		shadowOf(traffic).clickMenuItem(0);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != first && list.getAdapter().getCount() == 4;
			}
		});
	}

	/** The network as the app sees it when nothing answers: Utils.getJsonResult gives "". */
	@Implements(Utils.class)
	public static class ShadowNoAnswer {
		@Implementation
		protected static String getJsonResult(String uri) {
			return "";
		}
	}

	@Test
	@Config(shadows = ShadowNoAnswer.class, instrumentedPackages = "id.telkom.hposo.utils")
	public void trafficFeedThatCannotLoadSaysSo() {
		Activity home = guest();
		LalinbdgActivity.startThisActivity(home);
		Activity traffic = next(home);
		// The failure is reported by a toast; once one appears, the list is expected to have no
		// adapter at all.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals(traffic.getString(R.string.error_load_tweets), ShadowToast.getTextOfLatestToast());
		assertNull(((ListView) traffic.findViewById(R.id.list_lalin)).getAdapter());
	}

	@Test
	public void ticketsListAndCall() {
		Activity home = guest();
		TicketTourActivity.startThisActivity(home);
		Activity tickets = next(home);
		ListView list = (ListView) tickets.findViewById(R.id.list_ticket);
		// Not all four tickets fit on screen, so the end of the list is checked after scrolling to
		// position 3. Scrolling back must give exactly the first text again, which also checks
		// that rows are refilled correctly when reused.
		waitRows(list, 4);
		String top = App.texts(list);
		assertTrue(top, top.startsWith(" | Lake Poso Day Tour | 0452 21555 | Rp 350.000 | http://lakeposotour.example"
				+ " | Boat trip on Lake Poso with lunch in Tentena.\n\nDestinasi: Tentena, Siuri beach | Lore Lindu"));
		list.setSelection(3);
		settle();
		String end = App.texts(list);
		assertTrue(end, end.endsWith(" | Kasiguncu Airport Ticketing | 0452 21888 | Poso Bus Ticket Counter | Rp 120.000"
				+ " | \n\nDestinasi: Palu, Ampana"));
		list.setSelection(0);
		settle();
		assertEquals(top, App.texts(list));
		// Adds a fifth ticket to the activity's own list so getView(4) can render a ticket with
		// only a title and a destination; it is removed again before the call check.
		List<ListTicketDao.TicketDao> shown = ((TicketTourActivity) tickets).listTicket;
		shown.add(new com.google.gson.Gson().fromJson("{\"title\": \"Ferry\", \"destinasi\": \"Ampana\"}",
				ListTicketDao.TicketDao.class));
		// With no phone, price or link, the row keeps just the title and a description made of two
		// line breaks and the Destinasi line.
		assertEquals(" | Ferry | \n\nDestinasi: Ampana", App.texts(list.getAdapter().getView(4, null, list)));
		shown.remove(4);

		// Tapping a ticket asks before calling; as with taxis, the call goes out on the negative
		// button.
		tap(list, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to call Lake Poso Day Tour ?", shadowOf(ask).getMessage().toString());
		Intent call = answer(ask, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0452 21555", call.getData().toString());
	}

	@Test
	public void aboutFromTheSideMenu() {
		DashboardActivity dashboard = App.launch();
		ListView menu = (ListView) dashboard.findViewById(android.R.id.list);
		// Row 16 of the dashboard's side menu opens About; tap() scrolls it into view first.
		tap(menu, 16);
		Activity about = next(dashboard);
		final TextView text = (TextView) about.findViewById(R.id.textAbout);
		final ImageView image = (ImageView) about.findViewById(R.id.imageAbout);
		// The text and the picture load separately, and both must be present before anything is
		// read.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.length() > 0 && image.getDrawable() != null;
			}
		});
		assertTrue(text.getText().toString(), text.getText().toString().startsWith("Kabupaten Poso lies in the middle of"
				+ " Central Sulawesi"));
		assertTrue(texts(about), texts(about).endsWith(" | About Kabupaten Poso"));
	}

	@Test
	public void newsAndRentalCalls() throws Exception {
		Activity home = guest();
		// Calls the news API directly, outside any screen, with the guest session's name and
		// token.
		List<News> news = News.getListNews(home, false, Utils.getSessionUserName(home), Utils.getSessionToken(home), "1",
				"10");
		ListView list = new ListView(home);
		// The new ListView is only a parent for getView; each row is expected to render the title
		// and then the date.
		NewsListAdapter adapter = new NewsListAdapter(home, R.layout.rss_list_item, news);
		assertEquals(2, adapter.getCount());
		assertEquals(" | Lake Poso Festival | Aug 20, 2015", App.texts(adapter.getView(0, null, list)));
		assertEquals(" | Hotel weekend promo | Jun 01, 2015", App.texts(adapter.getView(1, null, list)));

		ListRentalDao rentals = rentals(home, Utils.getSessionToken(home));
		// The status carries code 200 with the session token; the next test gets 401 with a wrong
		// key.
		assertEquals(200, rentals.getStatus().getCode());
		ListRentalDao.RentalDao first = rentals.getRental().get(0);
		assertEquals("Sintuwu Rent Car | 0452 22101 | Rp 450.000 / day | Driver, AC, airport pick-up",
				first.getName() + " | " + first.getTelp() + " | " + first.getPrice() + " | " + first.getFacility());
		assertEquals(3, rentals.getRental().size());
	}

	@Test
	public void newsAndRentalCallsRefuseAWrongKey() throws Exception {
		Activity home = guest();
		// With a wrong key, the news call yields an empty list rather than null. The rental call
		// still ends in onApiResultOk, but with a 401 status and no rentals.
		assertEquals(0, News.getListNews(home, false, Utils.getSessionUserName(home), "nokey", "1", "10").size());
		ListRentalDao rentals = rentals(home, "nokey");
		assertEquals(401, rentals.getStatus().getCode());
		assertNull(rentals.getRental());
	}

	static ListRentalDao rentals(Activity home, String key) {
		// The one-element array lets the anonymous listener hand its result out. An error callback
		// fails the test with its message, so only a result passed to onApiResultOk can be
		// returned.
		final ListRentalDao[] got = new ListRentalDao[1];
		new ListRentalApi(home, new ListRentalApi.ApiResultListener() {
			public void onApiPreCall() {
			}

			public void onApiResultError(String error) {
				throw new AssertionError(error);
			}

			public void onApiResultOk(ListRentalDao result) {
				got[0] = result;
			}
		}, Utils.getSessionUserName(home), key).callApi();
		// callApi may return before the listener runs; the wait ends once a result has been
		// stored.
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return got[0] != null;
			}
		});
		return got[0];
	}
}
