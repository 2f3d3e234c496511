/*
 * Exercises the trip planner through its screens under Robolectric. Tests open screens from the
 * dashboard or build them directly, fill forms through the real date, time and destination
 * dialogs, and check rows, colours, toasts, alarms and notifications. Trips are seeded with
 * DatabaseManagerKumang or Trip; a screen then shows them when its controller is paused and
 * resumed, so it reloads from the database. Expected dates come from day() and header() relative
 * to today, so they move with the run date. Most private helpers end with idle(), so posted work
 * and layout have run before the next assertion.
 */
package id.telkom.hposo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import id.telkom.hposo.database.DatabaseHelper;
import id.telkom.hposo.kumang.DatabaseManagerKumang;
import id.telkom.hposo.kumang.TripAddKumang;
import id.telkom.hposo.model.OnlineTrip;
import id.telkom.hposo.model.Trip;

/** The trip planner: plan, add, edit, reminders, trip list, multi-day trips and online trips. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {

	/** Done-when: a trip added from a POI detail shows in the plan under its date; its reminder opens the details. */
	@Test
	public void tripFromPoiDetailShowsInPlanAndItsReminderOpensDetails() {
		DashboardActivity dashboard = App.launch();
		// POI 105 is Danau Poso, the name the add form is expected to prefill.
		PoiDetailTabActivity.startThisActivity(dashboard, 105, "Attraction");
		PoiDetailTabActivity detail = Robolectric.buildActivity(PoiDetailTabActivity.class,
				shadowOf(dashboard).getNextStartedActivity()).setup().get();
		// The add_trip action opens TripAddKumang with the POI already chosen, so the form hides
		// its POI spinner.
		shadowOf(detail).clickMenuItem(R.id.add_trip);
		TripAddKumang add = Robolectric.buildActivity(TripAddKumang.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("Danau Poso", ((TextView) add.findViewById(R.id.txt_add_trip_name)).getText().toString());
		assertEquals(View.GONE, add.findViewById(R.id.inp_poi).getVisibility());

		((EditText) add.findViewById(R.id.txtdesc)).setText("Swim at dawn");
		// Two days ahead at 9:05, with the reminder box ticked; the toast and the finishing check
		// confirm the save before the plan is read.
		pickDate(add, 2);
		pickTime(add, 9, 5);
		((CheckBox) add.findViewById(R.id.cb_reminder)).setChecked(true);
		add.findViewById(R.id.btnAdd).performClick();
		assertEquals("Trip added", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());

		TripPlanActivity plan = openPlan(dashboard);
		// The plan row is expected to show the section header, then the name, description,
		// dd-MM-yyyy date and the time, with no leading zero on the hour.
		assertEquals(" | " + header(2) + " | Danau Poso | Swim at dawn | " + day(2) + " | 9:05",
				App.texts(plan.findViewById(R.id.trip_list)));

		AlarmManager am = (AlarmManager) dashboard.getSystemService(Context.ALARM_SERVICE);
		// The alarm must fire at the stored date and time; formatting its trigger with the same
		// pattern as day() plus H:mm gives that day followed by 9:05.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(day(2) + " 9:05", new SimpleDateFormat("dd-MM-yyyy H:mm").format(at.getTime()));
		// Building the activity from the alarm's saved intent plays the alarm firing: the activity
		// posts notification id 1 and finishes without a screen.
		DisplayNotificationActivity display = Robolectric.buildActivity(DisplayNotificationActivity.class,
				shadowOf(alarm.operation).getSavedIntent()).setup().get();
		assertTrue(display.isFinishing());
		NotificationManager nm = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("H!poso Notification", n.tickerText.toString());
		assertEquals("Danau Poso", shadowOf(n).getContentTitle().toString());
		assertEquals("Swim at dawn", shadowOf(n).getContentText().toString());
		assertTrue((n.defaults & Notification.DEFAULT_SOUND) != 0);
		assertArrayEquals(new long[] { 100, 250, 100, 500 }, n.vibrate);

		// The notification's content intent opens the reminder details; once they are open, the
		// notification is expected to be gone.
		ReminderDetailsActivity details = Robolectric.buildActivity(ReminderDetailsActivity.class,
				shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		assertEquals(" | at Danau Poso | \"Swim at dawn\"", App.texts(details.findViewById(android.R.id.content)));
		assertEquals(0, shadowOf(nm).size());
	}

	/** Job 1: the plan from side-menu row 2, one section per date, today blue, past red, done grey. */
	@Test
	public void planFromSideMenuGroupsByDateAndColours() {
		DashboardActivity dashboard = App.launch();
		// The controller is kept so that pause().resume() can make the plan reload after trips are
		// inserted.
		ActivityController<TripPlanActivity> controller = Robolectric.buildActivity(TripPlanActivity.class,
				openFromMenu(dashboard)).setup();
		TripPlanActivity plan = controller.get();
		// Only checks that startThisActivity targets the plan as well; the intent is taken off the
		// queue here and never built.
		TripPlanActivity.startThisActivity(dashboard);
		assertEquals(TripPlanActivity.class.getName(),
				shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.VISIBLE, plan.findViewById(R.id.poi_soon).getVisibility());

		DatabaseManagerKumang dbm = new DatabaseManagerKumang(dashboard);
		// Four trips: yesterday, today at 12:30, today marked done, and one with no date. The five
		// expected rows are two date headers and the three dated trips, so the undated trip is not
		// expected in the plan.
		dbm.insertTrip(118, "Pantai Madale", "", 1, day(-1), null, 1);
		dbm.insertTrip(109, "Rumah Makan Kaledo", "lunch", 1, day(0), "12:30", 1);
		long done = dbm.insertTrip(111, "Pasar Sentral Poso", "", 1, day(0), null, 1);
		// insertTrip returns the new row id, which updateDoneStatus takes as an int.
		dbm.updateDoneStatus((int) done, true);
		dbm.insertTrip(105, "Danau Poso", "", 1, null, null, 1);
		controller.pause().resume();

		ListView list = (ListView) plan.findViewById(R.id.trip_list);
		assertEquals(View.GONE, plan.findViewById(R.id.poi_soon).getVisibility());
		assertEquals(5, list.getAdapter().getCount());
		int past = position(list, "Pantai Madale");
		int today = position(list, "Rumah Makan Kaledo");
		// Each date header is expected directly above its first trip, hence position minus one.
		assertEquals(header(-1), rowText(list, past - 1, R.id.list_header_title));
		assertEquals(Color.parseColor("#DA251C"), row(list, past, R.id.txttripdate).getCurrentTextColor());
		assertEquals(header(0), rowText(list, today - 1, R.id.list_header_title));
		assertEquals(Color.parseColor("#0094DE"), row(list, today, R.id.txttripdate).getCurrentTextColor());
		// The row for today's open trip must not keep the done colour, even when getView is handed
		// the grey done row as the view to reuse.
		assertFalse(list.getAdapter().getView(today, null, list).getBackground() instanceof ColorDrawable);
		assertFalse(list.getAdapter().getView(today, list.getAdapter().getView(today + 1, null, list), list)
				.getBackground() instanceof ColorDrawable);
		// The row after today's first trip is the done one, painted light grey.
		assertEquals(Color.LTGRAY, ((ColorDrawable) list.getAdapter().getView(today + 1, null, list).getBackground())
				.getColor());
	}

	/** Job 2: the "Add trip" action item; no date is refused; the added trip shows in the plan. */
	@Test
	public void addTripFromPlanActionItem() {
		DashboardActivity dashboard = App.launch();
		TripPlanActivity plan = openPlan(dashboard);
		// The item with id 0 is the Add trip action; it starts the form for a result so the plan
		// can refresh when the form returns.
		shadowOf(plan).clickMenuItem(0);
		Intent intent = shadowOf(plan).getNextStartedActivityForResult().intent;
		TripAddKumang add = Robolectric.buildActivity(TripAddKumang.class, intent).setup().get();
		Spinner category = (Spinner) add.findViewById(R.id.inp_category);
		Spinner poi = (Spinner) add.findViewById(R.id.inp_poi);
		assertEquals(View.VISIBLE, poi.getVisibility());

		// Category 5 is expected to list RSUD Poso first and category 2 Grand Poso Resort; idle()
		// lets the POI spinner reload after each change.
		category.setSelection(5);
		idle();
		assertEquals("RSUD Poso", ((Cursor) poi.getItemAtPosition(0)).getString(1));
		category.setSelection(2);
		idle();
		assertEquals("Grand Poso Resort", ((Cursor) poi.getItemAtPosition(0)).getString(1));
		// Choosing the second POI and saving without a date is refused with a toast, and the form
		// stays open.
		poi.setSelection(1);
		add.findViewById(R.id.btnAdd).performClick();
		assertEquals("Please set the Date", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		// Today's date with no time set, so the plan row below hides its time layout.
		pickDate(add, 0);
		add.findViewById(R.id.btnAdd).performClick();
		assertEquals("Trip added", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// receiveResult hands RESULT_OK to the plan's onActivityResult, which is expected to
		// reload the list without a resume.
		shadowOf(plan).receiveResult(intent, Activity.RESULT_OK, null);
		ListView list = (ListView) plan.findViewById(R.id.trip_list);
		assertEquals(header(0), rowText(list, 0, R.id.list_header_title));
		// The second POI of category 2 is Hotel Bambu Jaya, shown under today's header.
		assertEquals("Hotel Bambu Jaya", rowText(list, 1, R.id.txttripname));
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.layoutTime).getVisibility());
	}

	/** Job 3: a row tap edits the trip (prefilled, Done box, Save, reminder at the stored time); long press marks done or deletes. */
	@Test
	public void editMarkDoneAndDeleteFromPlan() {
		DashboardActivity dashboard = App.launch();
		DatabaseManagerKumang dbm = new DatabaseManagerKumang(dashboard);
		// Two trips on the same day three days ahead, only the first with a time; the plan shows
		// one header and then both trips.
		dbm.insertTrip(114, "Masjid Raya Poso", "hike", 1, day(3), "7:15", 1);
		dbm.insertTrip(108, "Taman Kota Poso", "", 1, day(3), null, 1);
		ActivityController<TripPlanActivity> controller = Robolectric.buildActivity(TripPlanActivity.class).setup();
		TripPlanActivity plan = controller.get();
		ListView list = (ListView) plan.findViewById(R.id.trip_list);
		idle();
		// Position 1 is the first trip under the header, Masjid Raya Poso.
		shadowOf(list).performItemClick(1);
		TripAddKumang edit = Robolectric.buildActivity(TripAddKumang.class,
				shadowOf(plan).getNextStartedActivity()).setup().get();
		idle();
		assertEquals("hike", ((EditText) edit.findViewById(R.id.txtdesc)).getText().toString());
		assertEquals(day(3), ((TextView) edit.findViewById(R.id.btnDate)).getText().toString());
		assertEquals("7:15", ((TextView) edit.findViewById(R.id.btnTime)).getText().toString());
		assertEquals("Save", ((TextView) edit.findViewById(R.id.btnAdd)).getText().toString());
		// The POI spinner's selected item must be the trip's own POI, not the category's first.
		assertEquals("Masjid Raya Poso", ((Cursor) ((Spinner) edit.findViewById(R.id.inp_poi)).getSelectedItem())
				.getString(1));
		CheckBox done = (CheckBox) edit.findViewById(R.id.cb_done);
		assertEquals(View.VISIBLE, done.getVisibility());
		// Ticking done and reminder and then Save stores both; the alarm is set from the stored
		// 7:15, not from the current time.
		done.setChecked(true);
		((CheckBox) edit.findViewById(R.id.cb_reminder)).setChecked(true);
		edit.findViewById(R.id.btnAdd).performClick();
		assertTrue(edit.isFinishing());
		AlarmManager am = (AlarmManager) dashboard.getSystemService(Context.ALARM_SERVICE);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(shadowOf(am).getNextScheduledAlarm().triggerAtTime);
		assertEquals(day(3) + " 7:15", new SimpleDateFormat("dd-MM-yyyy H:mm").format(at.getTime()));

		// Resuming reloads the plan; the edited trip keeps position 1 and now has the done colour.
		controller.pause().resume();
		idle();
		assertEquals("Masjid Raya Poso", rowText(list, 1, R.id.txttripname));
		assertEquals(Color.LTGRAY, ((ColorDrawable) list.getAdapter().getView(1, null, list).getBackground()).getColor());
		// The long-press menu marks the second trip done; Delete on the first trip then leaves the
		// header and Taman Kota Poso.
		contextMenu(list, 2, "Mark as done");
		assertEquals(Color.LTGRAY, ((ColorDrawable) list.getAdapter().getView(2, null, list).getBackground()).getColor());
		contextMenu(list, 1, "Delete");
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Taman Kota Poso", rowText(list, 1, R.id.txttripname));
	}

	/** Job 4, error path: a reminder for a POI that is not stored posts nothing and closes. */
	@Test
	public void reminderForUnknownPoiPostsNothing() {
		DatabaseHelper.dh = null;
		// Carries the extras an alarm's intent carries, with ID 999, for which no trip is stored.
		Intent fired = new Intent(RuntimeEnvironment.getApplication(), DisplayNotificationActivity.class)
				.putExtra("NotifID", 1).putExtra("POIName", "Gone").putExtra("POIDesc", "").putExtra("ID", 999);
		DisplayNotificationActivity display = Robolectric.buildActivity(DisplayNotificationActivity.class, fired)
				.setup().get();
		NotificationManager nm = (NotificationManager) display.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(nm).size());
		assertTrue(display.isFinishing());
	}

	/** Job 4: a new reminder replaces the pending one, and the one that fires is the new trip's. */
	@Test
	public void aNewReminderReplacesThePendingOne() {
		DatabaseHelper.dh = null;
		// poi_name is given as empty; setAlarm is then called directly on the form, without saving
		// any trip.
		TripAddKumang add = Robolectric.buildActivity(TripAddKumang.class, new Intent().putExtra("poi_name", ""))
				.setup().get();
		add.setAlarm("Danau Poso", "Swim at dawn", 105);
		add.setAlarm("Goa Pamona", "Caves", 106);
		AlarmManager am = (AlarmManager) add.getSystemService(Context.ALARM_SERVICE);
		// Two setAlarm calls leave one scheduled alarm, and its saved intent carries the second
		// call's POI name.
		assertEquals(1, shadowOf(am).getScheduledAlarms().size());
		Intent fires = shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("Goa Pamona", fires.getStringExtra("POIName"));
	}

	/** Job 5: the trip list: sections, time status, done, delete, edit. */
	@Test
	public void tripListSectionsAndContextMenu() {
		DashboardActivity dashboard = App.launch();
		TripListActivity.startThisActivity(dashboard);
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(TripListActivity.class.getName(), intent.getComponent().getClassName());
		DatabaseManagerKumang dbm = new DatabaseManagerKumang(dashboard);
		// This insertTrip overload takes no date or time; its fourth argument places the trips, 1
		// under Today and 3 under Later.
		dbm.insertTrip(107, "Goa Pamona", "", 1, 1);
		dbm.insertTrip(110, "Cafe Tepi Danau", "coffee", 3, 1);
		TripListActivity tripList = Robolectric.buildActivity(TripListActivity.class, intent).setup().get();
		ListView list = tripList.getListView();
		idle();
		// Every section header is shown, empty or not, in the order Done, Today, Upcoming, Later.
		assertEquals(" | Done | Today | Goa Pamona | Upcoming | Later | Cafe Tepi Danau | coffee", App.texts(list));

		// Row 2 is Goa Pamona; its status dialog opens on Today, and choosing position 1 moves it
		// under Upcoming.
		contextMenu(list, 2, "Edit time to go");
		Spinner status = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.viewSpin);
		assertEquals("Today", status.getSelectedItem());
		status.setSelection(1);
		idle();
		assertEquals(" | Done | Today | Upcoming | Goa Pamona | Later | Cafe Tepi Danau | coffee", App.texts(list));
		// After that move, row 5 is Cafe Tepi Danau; marking it done moves it, with its
		// description, under Done.
		contextMenu(list, 5, "Mark as done");
		assertEquals(" | Done | Cafe Tepi Danau | coffee | Today | Upcoming | Goa Pamona | Later", App.texts(list));
		// Row 4 is now Goa Pamona, whose deletion leaves Upcoming empty.
		contextMenu(list, 4, "Delete");
		assertEquals(" | Done | Cafe Tepi Danau | coffee | Today | Upcoming | Later", App.texts(list));

		// Row 1 is opened with the d-pad centre key instead of a click; the form must show Cafe
		// Tepi Danau's description with the done box ticked.
		pressRow(list, 1);
		Intent edit = shadowOf(tripList).getNextStartedActivity();
		TripAddKumang form = Robolectric.buildActivity(TripAddKumang.class, edit).setup().get();
		assertEquals("coffee", ((EditText) form.findViewById(R.id.txtdesc)).getText().toString());
		assertTrue(((CheckBox) form.findViewById(R.id.cb_done)).isChecked());
	}

	/** Job 5: a recycled row shows its own trip: the date after an undated trip, a later date in the plain colour. */
	@Test
	public void tripListRecycledRowShowsItsOwnTrip() {
		DashboardActivity dashboard = App.launch();
		DatabaseManagerKumang dbm = new DatabaseManagerKumang(dashboard);
		dbm.insertTrip(107, "Goa Pamona", "", 1, 1);
		dbm.insertTrip(118, "Pantai Madale", "", 1, day(-1), null, 1);
		dbm.insertTrip(109, "Rumah Makan Kaledo", "", 1, day(2), null, 1);
		ListView list = Robolectric.buildActivity(TripListActivity.class).setup().get().getListView();
		idle();
		int later = position(list, "Rumah Makan Kaledo");
		// Pantai Madale is rendered into the view made for the undated Goa Pamona, so the row must
		// show its date again and clear the time-status text.
		View v = list.getAdapter().getView(position(list, "Pantai Madale"),
				list.getAdapter().getView(position(list, "Goa Pamona"), null, list), list);
		assertEquals(View.VISIBLE, v.findViewById(R.id.txttripdate).getVisibility());
		assertEquals("", ((TextView) v.findViewById(R.id.txttripts)).getText().toString());
		// Reused once more for the trip two days ahead, the view must get the same date colour as
		// a freshly made row.
		v = list.getAdapter().getView(later, v, list);
		assertEquals(row(list, later, R.id.txttripdate).getCurrentTextColor(),
				((TextView) v.findViewById(R.id.txttripdate)).getCurrentTextColor());
	}

	/** Job 6, error path: before the first sync no category has POIs, and Add in the destination dialog adds nothing. */
	@Test
	public void destinationFromEmptyCategoryAddsNothing() {
		DatabaseHelper.dh = null;
		TripAddActivity add = Robolectric.buildActivity(TripAddActivity.class).setup().get();
		add.findViewById(R.id.tripadd_trip).performClick();
		idle();
		// Pressing Add in the destination dialog when there is no POI to pick leaves the day list
		// empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, add.getListView().getCount());
	}

	/** Job 6: a multi-day trip: view by day, mark a stop done, add a trip, edit (held until saved). */
	@Test
	public void multiDayTripViewAddAndEdit() {
		DashboardActivity dashboard = App.launch();
		Trip trip = new Trip(dashboard);
		List<Map<String, String>> days = new ArrayList<Map<String, String>>();
		days.add(stop("2015/3/10", "Danau Poso"));
		days.add(stop("2015/3/9", "Hotel Kartika Poso"));
		days.add(stop("2015/3/10", "Goa Pamona"));
		// The days are saved out of date order; the view is expected to group them by date, with
		// 2015/3/9 first. saveTrip returns the new trip's id.
		int id = (int) trip.saveTrip("Lake weekend", days);
		TripViewActivity.startThisActivity(dashboard, id, "Lake weekend");
		ActivityController<TripViewActivity> viewController = Robolectric.buildActivity(TripViewActivity.class,
				shadowOf(dashboard).getNextStartedActivity()).setup();
		TripViewActivity view = viewController.get();
		ListView list = view.getListView();
		idle();
		assertEquals(" | 2015/3/9 | Hotel Kartika Poso | Done | 2015/3/10 | Danau Poso | Done | Goa Pamona | Done",
				App.texts(list));
		// Row 4 is Goa Pamona (header, stop, header, stop, stop); confirming the dialog changes
		// its button text from Done to OK.
		list.getAdapter().getView(4, null, list).findViewById(R.id.btn_done).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(" | 2015/3/9 | Hotel Kartika Poso | Done | 2015/3/10 | Danau Poso | Done | Goa Pamona | OK",
				App.texts(list));

		// the "New trip" button (android:onClick="showTripAdd") opens the add screen
		clickByText(view, "New trip");
		TripAddActivity add = Robolectric.buildActivity(TripAddActivity.class,
				shadowOf(view).getNextStartedActivity()).setup().get();
		idle();
		add.findViewById(R.id.tripadd_save).performClick();
		// Saving with no name is refused with an alert, and the form stays open.
		assertEquals("Please fill trip name", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		add.findViewById(R.id.tripadd_trip).performClick();
		idle();
		AlertDialog destination = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) destination.findViewById(R.id.inp_date)).updateDate(2015, 4, 2);
		((Spinner) destination.findViewById(R.id.inp_poi)).setSelection(1);
		destination.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The second POI of the dialog's first category is Rumah Makan Kaledo.
		assertEquals(" | 2015/5/2 | Rumah Makan Kaledo", App.texts(add.getListView()));
		((EditText) add.findViewById(R.id.inp_trip_name)).setText("Food day");
		add.findViewById(R.id.tripadd_save).performClick();
		assertTrue(add.isFinishing());
		// The new trip is expected to get the id right after the first trip's.
		Cursor saved = trip.getAllTripDays(id + 1);
		assertTrue(saved.moveToFirst());
		assertEquals("Rumah Makan Kaledo", saved.getString(saved.getColumnIndex(Trip.DAYS_POI_NAME)));

		// The edit screen is opened twice; the first time its changes are dropped with Cancel.
		TripEditActivity edit = openEdit(view);
		ListView days2 = edit.getListView();
		idle();
		// Deleting row 1 removes Hotel Kartika Poso, the only stop on 2015/3/9, so that date's
		// header goes too.
		contextMenu(days2, 1, "Delete");
		edit.findViewById(R.id.tripadd_trip).performClick();
		idle();
		AlertDialog another = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) another.findViewById(R.id.inp_date)).updateDate(2015, 2, 11);
		((Spinner) another.findViewById(R.id.inp_category)).setSelection(8);
		idle();
		((Spinner) another.findViewById(R.id.inp_poi)).setSelection(1);
		another.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(" | 2015/3/10 | Danau Poso | Goa Pamona | 2015/3/11 | Masjid Raya Poso", App.texts(days2));
		// Cancel drops the held edits: after the resume, the view still shows all three stops and
		// the OK mark.
		edit.findViewById(R.id.tripadd_cancel).performClick();
		viewController.pause().resume();
		idle();
		assertEquals(" | 2015/3/9 | Hotel Kartika Poso | Done | 2015/3/10 | Danau Poso | Done | Goa Pamona | OK",
				App.texts(list));

		edit = openEdit(view);
		// This time one stop is removed and the trip renamed before Save; the resumed view must
		// show the new title and the two remaining stops, with the OK mark kept.
		contextMenu(edit.getListView(), 1, "Delete");
		((EditText) edit.findViewById(R.id.inp_trip_name)).setText("Lake day");
		edit.findViewById(R.id.tripadd_save).performClick();
		assertTrue(edit.isFinishing());
		viewController.pause().resume();
		idle();
		assertEquals("Lake day", view.getSupportActionBar().getTitle().toString());
		assertEquals(" | 2015/3/10 | Danau Poso | Done | Goa Pamona | OK", App.texts(list));
	}

	/** Job 7: online trips, public calls: a user's trips and one trip's days; unknown user or id. */
	@Test
	public void onlineTrips() {
		App.server();
		// These calls use no session, only the server; each trip comes back as a map of strings,
		// dates included as sent.
		List<HashMap<String, String>> trips = new OnlineTrip().getJsonTripID("AndroidDeveloper");
		assertEquals(2, trips.size());
		assertEquals("Weekend at Lake Poso", trips.get(0).get("title"));
		assertEquals("03/05/2015 08:00:00 AM", trips.get(0).get("date_from"));
		assertEquals("03/06/2015 09:00:00 AM", trips.get(0).get("date_until"));
		// The first trip has seven rows; day_trip is read as a string, and the venue is a JSON
		// object read with optString.
		List<OnlineTrip> rows = new OnlineTrip().getListTrip(Integer.parseInt(trips.get(0).get("id")));
		assertEquals(7, rows.size());
		assertEquals("2", rows.get(3).getDay_trip());
		assertEquals("Danau Poso", rows.get(4).getVenue().optString("poi_Name"));

		// An unknown user gives an empty list, but an unknown trip id gives null.
		assertTrue(new OnlineTrip().getJsonTripID("nobody").isEmpty());
		assertNull(new OnlineTrip().getListTrip(99));
	}

	// --- helpers ---

	/** Runs the main looper, with the next layout pass. */
	private static void idle() {
		// The same 100 ms idle that TransportTest.settle uses; it also moves the shadow clock
		// forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** dd-MM-yyyy of today plus offset days, as TripAddKumang stores it. */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("dd-MM-yyyy").format(c.getTime());
	}

	/**
	 * Section header text for today plus offset days in the dd MMM yyyy pattern; month names
	 * follow the default locale.
	 */
	private static String header(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return new SimpleDateFormat("dd MMM yyyy").format(c.getTime());
	}

	/**
	 * Drives the form's own date dialog: click the button, set the date on the latest dialog,
	 * confirm, then idle. Calendar's zero-based month is the one DatePicker takes, so no
	 * adjustment is needed.
	 */
	private static void pickDate(TripAddKumang add, int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		add.findViewById(R.id.btnDate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * The hour is given in 24-hour form; the dialog is confirmed and the looper idled as for the
	 * date.
	 */
	private static void pickTime(TripAddKumang add, int hour, int minute) {
		add.findViewById(R.id.btnTime).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(hour, minute);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static Intent openFromMenu(DashboardActivity dashboard) {
		// Side-menu row 2 must start the plan; the intent is taken off the queue and returned so
		// the caller can build it.
		shadowOf((ListView) dashboard.findViewById(android.R.id.list)).performItemClick(2);
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(TripPlanActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static TripPlanActivity openPlan(DashboardActivity dashboard) {
		return Robolectric.buildActivity(TripPlanActivity.class, openFromMenu(dashboard)).setup().get();
	}

	private static TextView row(ListView list, int position, int id) {
		// Builds a fresh view with no view to reuse, so it shows what that position renders from
		// scratch.
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	/** The list position of the trip row with that POI name. */
	private static int position(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows whose adapter item is null are skipped before their name is read; a name that
			// is not found fails the test.
			if (list.getAdapter().getItem(i) != null && name.equals(rowText(list, i, R.id.txttripname))) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static String rowText(ListView list, int position, int id) {
		return row(list, position, id).getText().toString();
	}

	/** A long press on a list row, then the context menu item with that title. */
	private static void contextMenu(ListView list, int position, String title) {
		idle();
		// Only works for rows on screen. The context menu is taken to be the latest AlertDialog,
		// and its item is chosen by title.
		list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		for (int i = 0; i < menu.getListView().getCount(); i++) {
			if (title.equals(menu.getListView().getItemAtPosition(i).toString())) {
				shadowOf(menu).clickOnItem(i);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Selects a list row with the d-pad and presses its centre key. */
	private static void pressRow(ListView list, int position) {
		// Focus comes first so the list takes the d-pad keys; both DOWN and UP are sent so the
		// list sees a full press.
		list.requestFocus();
		list.setSelection(position);
		idle();
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		idle();
	}

	private static Map<String, String> stop(String date, String poi) {
		Map<String, String> day = new HashMap<String, String>();
		day.put(Trip.DAYS_DATE, date);
		day.put(Trip.DAYS_POI_NAME, poi);
		// Every day is saved with DAYS_IS_TEMP set to "0".
		day.put(Trip.DAYS_IS_TEMP, "0");
		return day;
	}

	private static void clickByText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches views whose text contains the string, ignoring case; the first
		// match is clicked, and none found throws.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private static TripEditActivity openEdit(TripViewActivity view) {
		// The menu item with id 0 on the view screen starts the edit screen for the same trip,
		// which is built from that intent.
		shadowOf(view).clickMenuItem(0);
		return Robolectric.buildActivity(TripEditActivity.class, shadowOf(view).getNextStartedActivity()).setup()
				.get();
	}
}
