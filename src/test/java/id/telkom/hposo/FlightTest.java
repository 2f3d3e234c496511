/*
 * Robolectric tests walk the flight booking flow against the test server: search form, result
 * list, flight detail, login, passenger entry, booking result and the payment screens. They also
 * cover each screen's input checks. Robolectric only records started activities, so next() takes
 * the next recorded intent, checks its target class and builds that screen itself. Clicks and
 * spinner picks are each followed by a wait, so work queued by them has run before the next view
 * is read. The confirm dialogs carry "Yes" on their negative button, which yes() clicks.
 */
package id.telkom.hposo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import id.telkom.hposo.database.DatabaseHelper;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class FlightTest {
	// Airport spinner positions: "Choose City", then by name.
	static final int DPS = 1, CGK = 2, UPG = 3, PSJ = 5;

	/** The next screen the activity started, built and set up. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if the next started intent targets another screen. A NullPointerException
		// here means nothing was started at all.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Picks a spinner item; the listener runs once, on layout, as on a device (setSelection(int) would run it twice here). */
	static void select(Activity a, int spinnerId, int position) {
		((Spinner) a.findViewById(spinnerId)).setSelection(position, false);
		// The wait's condition is already true; it lets work posted by the selection listener run
		// before the caller continues.
		App.waitFor(() -> true);
	}

	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		App.waitFor(() -> true);
	}

	/** Clicks the confirm dialog's "Yes" (its negative button). */
	static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.waitFor(() -> true);
	}

	/** The search form with a route picked; waits for the airline lookup. */
	static BookingFlightActivity route(BookingFlightActivity form, int from, int to) {
		select(form, R.id.depart_category, from);
		select(form, R.id.destination_category, to);
		// Picking both ends starts the airline lookup under a dialog. The form is ready once the
		// latest dialog is no longer showing.
		App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return form;
	}

	static BookingFlightActivity form() {
		App.server();
		DatabaseHelper.dh = null;
		// Built directly, without the dashboard, after the test server has started.
		return Robolectric.buildActivity(BookingFlightActivity.class).setup().get();
	}

	@Test
	public void searchBooksAndEndsOnUnpaidPayment() {
		DashboardActivity dashboard = App.launch();
		BookingFlightActivity.startThisActivity(dashboard);
		BookingFlightActivity form = next(dashboard, BookingFlightActivity.class);
		route(form, CGK, DPS);
		Spinner airlines = (Spinner) form.findViewById(R.id.airline_category);
		assertEquals(4, airlines.getCount());
		select(form, R.id.airline_category, 2);
		// One adult is the default and one child is added here, so the booking covers two seats
		// and two passenger rows.
		click(form, R.id.btn_add_children);
		assertEquals("1", text(form, R.id.txt_number_of_children));
		click(form, R.id.btn_booking_search);

		final BookingListActivity results = next(form, BookingListActivity.class);
		final ListView list = (ListView) results.findViewById(R.id.list_view);
		App.waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals("Flight from Jakarta (CGK) to Denpasar (DPS)", text(results, R.id.booking_cont_title));
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(App.texts(list), App.texts(list).contains("08:00"));
		shadowOf(list).performItemClick(0);

		BookingFlightDetailActivity detail = next(results, BookingFlightDetailActivity.class);
		assertEquals("QZ7510", text(detail, R.id.depart_flight_id));
		// Worked: two seats at 650000 each give 1300000, formatted through Utils.changeCurrency as
		// the screen formats it.
		assertEquals(Utils.changeCurrency("1300000"), text(detail, R.id.price_str));
		click(detail, R.id.btn_book);
		// Booking as a guest goes to login first. After login finishes, the same Book button is
		// clicked again and this time opens passenger entry.
		final LoginActivity login = next(detail, LoginActivity.class);
		assertEquals("", login.getIntent().getStringExtra("fromWhere"));
		type(login.getWindow().getDecorView(), R.id.inp_username, "budi");
		type(login.getWindow().getDecorView(), R.id.inp_password, "rahasia");
		click(login, R.id.btn_login);
		App.waitFor(() -> login.isFinishing());
		click(detail, R.id.btn_book);

		final BookingFlightPNRActivity pnr = next(detail, BookingFlightPNRActivity.class);
		final LinearLayout rows = (LinearLayout) pnr.findViewById(R.id.passenger_list);
		// One row per passenger: the adult and the child.
		App.waitFor(() -> rows.getChildCount() == 2);
		Spinner title = (Spinner) pnr.findViewById(R.id.pnr_title_category);
		assertEquals("Title", title.getSelectedItem().toString());
		assertEquals(2, title.getAdapter().getCount());
		title.setSelection(0);
		View root = pnr.getWindow().getDecorView();
		type(root, R.id.pnr_first_name, "Budi");
		type(root, R.id.pnr_last_name, "Santoso");
		type(root, R.id.pnr_email, "budi@example.com");
		type(root, R.id.pnr_phone, "08123456789");
		for (int i = 0; i < 2; i++) {
			View row = rows.getChildAt(i);
			((Spinner) row.findViewById(R.id.passenger_title_category)).setSelection(i);
			type(row, R.id.passenger_first_name, i == 0 ? "Budi" : "Sari");
			type(row, R.id.passenger_last_name, "Santoso");
			// The second row's ID number is left empty, and the booking still goes through.
			type(row, R.id.passenger_idcard_number, i == 0 ? "7201010101800001" : "");
			row.findViewById(R.id.passenger_birth).performClick();
			type(row, R.id.passenger_nationality, "Indonesia");
		}
		Spinner baggage = (Spinner) rows.getChildAt(0).findViewById(R.id.passenger_baggage_category);
		assertEquals(4, baggage.getCount());
		// Index 1 is the 15 kg option counted in the payment total below.
		baggage.setSelection(1);
		click(pnr, R.id.pnr_book);
		yes();

		final BookingFlightFinishActivity booked = next(pnr, BookingFlightFinishActivity.class);
		// The booking answer loads in the background; a non-empty transaction id means it has
		// arrived.
		App.waitFor(() -> text(booked, R.id.booking_finish_transaction_id).length() > 0);
		String transaction = text(booked, R.id.booking_finish_transaction_id);
		assertTrue(transaction, transaction.startsWith("TRX"));
		// The time limit is shown as two-digit hours and minutes.
		assertTrue(text(booked, R.id.booking_finish_time_limit).matches("\\d\\d:\\d\\d"));
		click(booked, R.id.booking_finish);

		final BookingFlightMandiriPaymentActivity payment = next(booked, BookingFlightMandiriPaymentActivity.class);
		App.waitFor(() -> text(payment, R.id.mandiri_payment_invoice_id).startsWith("INV"));
		// two seats at 650000 and the 15 kg baggage option at 135000
		assertEquals("1435000", text(payment, R.id.mandiri_payment_total_amount));
		type(payment.getWindow().getDecorView(), R.id.mandiri_payment_debit_card_number, "4617001234567890");
		// Worked: the last ten digits of the typed card number, 1234567890, are copied into their
		// own field as the number is typed.
		assertEquals("1234567890", text(payment, R.id.mandiri_payment_10_last_digit_debit_card));
		type(payment.getWindow().getDecorView(), R.id.mandiri_payment_mandiri_token, "123456");
		click(payment, R.id.mandiri_payment_finish);
		yes();
		// The payment answer comes back in the background, so the wait is on a started activity
		// before next() reads it.
		App.waitFor(() -> shadowOf(payment).peekNextStartedActivity() != null);

		BookingFlightMandiriPaymentFinishActivity paid = next(payment, BookingFlightMandiriPaymentFinishActivity.class);
		// Against the test server the payment ends UNPAID, and the failure message quotes the
		// booking's transaction id.
		assertEquals("Your payment has failed please try again or contact us", text(paid, R.id.mandiri_finish_status));
		assertEquals("UNPAID", text(paid, R.id.mandiri_finish_status_transaction));
		assertTrue(text(paid, R.id.mandiri_finish_message).contains(transaction));
	}

	@Test
	public void searchFormChecksRouteAirlineAndPassengers() {
		BookingFlightActivity form = form();
		click(form, R.id.btn_booking_search);
		// Both spinners start on the prompt, so the same-location check fires before any other.
		assertEquals("Departure and destination location may not be the same.", ShadowToast.getTextOfLatestToast());
		route(form, 0, DPS);
		// The lookup runs whenever the route changes, and with no departure city it finds no
		// airline.
		assertEquals("No Available Airline", ShadowToast.getTextOfLatestToast());
		click(form, R.id.btn_booking_search);
		assertEquals("Please choose depart location.", ShadowToast.getTextOfLatestToast());
		select(form, R.id.depart_category, CGK);
		click(form, R.id.btn_booking_search);
		assertEquals("Please choose destination location.", ShadowToast.getTextOfLatestToast());
		// No airline serves this route, so the airline check is the one left to fail.
		route(form, PSJ, CGK);
		assertEquals("No Available Airline", ShadowToast.getTextOfLatestToast());
		click(form, R.id.btn_booking_search);
		assertEquals("Please choose airline.", ShadowToast.getTextOfLatestToast());

		View remove = form.findViewById(R.id.btn_remove_adult);
		assertTrue(!remove.isEnabled());
		// Worked: starting from one adult, MAX_ADULT − 1 clicks reach the cap shown as 10. At one
		// adult remove is disabled; at the cap add is disabled and remove is enabled.
		for (int i = 1; i < BookingFlightActivity.MAX_ADULT; i++) {
			click(form, R.id.btn_add_adult);
		}
		assertEquals("10", text(form, R.id.txt_number_of_adult));
		assertTrue(!form.findViewById(R.id.btn_add_adult).isEnabled() && remove.isEnabled());
		// Dropping back below the cap re-enables add.
		click(form, R.id.btn_remove_adult);
		assertEquals("9", text(form, R.id.txt_number_of_adult));
		assertTrue(form.findViewById(R.id.btn_add_adult).isEnabled());
	}

	/** The next date after today on the given weekday. */
	static Calendar nextDay(int weekday) {
		Calendar day = Calendar.getInstance();
		// Counting starts from tomorrow, so today never counts: run on a Tuesday, nextDay(TUESDAY)
		// returns the date a week ahead.
		do {
			day.add(Calendar.DATE, 1);
		} while (day.get(Calendar.DAY_OF_WEEK) != weekday);
		return day;
	}

	@Test
	public void searchOnADayWithoutFlightShowsTheErrorView() {
		BookingFlightActivity form = route(form(), UPG, PSJ);
		// the Makassar - Poso flight runs on Monday, Wednesday and Friday
		Calendar tuesday = nextDay(Calendar.TUESDAY);
		click(form, R.id.btn_depart);
		// The depart button opens a date picker. Setting its date and pressing the positive button
		// makes that Tuesday the departure date.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(tuesday.get(Calendar.YEAR), tuesday.get(Calendar.MONTH), tuesday.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.waitFor(() -> true);
		click(form, R.id.btn_booking_search);

		final BookingListActivity results = next(form, BookingListActivity.class);
		// The list header shows the day, the short month name from Constants.SHORT_STRING_MONTH
		// and the year.
		assertEquals(tuesday.get(Calendar.DAY_OF_MONTH) + " " + Constants.SHORT_STRING_MONTH[tuesday.get(Calendar.MONTH)]
				+ " " + tuesday.get(Calendar.YEAR), text(results, R.id.booking_cont_1));
		// With no flights that day, the error bar shows, the progress bar is gone and the list
		// stays empty.
		App.waitFor(() -> results.findViewById(R.id.exception_bar).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, results.findViewById(R.id.progress_bar).getVisibility());
		assertEquals(0, ((ListView) results.findViewById(R.id.list_view)).getAdapter().getCount());
	}

	/** On an Indonesian device, whose short month names differ from the English ones ("Mei"). */
	@Test
	@Config(qualifiers = "in")
	public void passengerChecksThenABookingTheServerRefuses() {
		App.server();
		Calendar tuesday = nextDay(Calendar.TUESDAY);
		// The passenger screen is built straight from extras: one adult, one child and one infant
		// on a Tuesday. The date is written in year-month-day form by %tF.
		Intent intent = new Intent().putExtra("numAdults", 1).putExtra("numChildren", 1).putExtra("numInfants", 1)
				.putExtra("airline_name", "lionair").putExtra("ftid", "JT1250").putExtra("depart_airport_code", "UPG")
				.putExtra("arrival_airport_code", "PSJ").putExtra("depart_time", "07:30").putExtra("arrival_time", "08:45")
				.putExtra("date", String.format("%tF", tuesday)).putExtra("class", "Economy").putExtra("flight_number", "JT 1250");
		final BookingFlightPNRActivity pnr = Robolectric.buildActivity(BookingFlightPNRActivity.class, intent).setup().get();
		final LinearLayout rows = (LinearLayout) pnr.findViewById(R.id.passenger_list);
		// There are three rows, one per passenger. The first row hides the baggage choice and the
		// second row hides the ID number field.
		App.waitFor(() -> rows.getChildCount() == 3);
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.pnr_baggage).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.passenger_idcard_number).getVisibility());
		View root = pnr.getWindow().getDecorView();

		click(pnr, R.id.pnr_book);
		// Checks run in this order: title, email, phone, then each passenger's ID number and last
		// name. Each failure shows its toast and stops the booking.
		assertEquals("Please check your title", ShadowToast.getTextOfLatestToast());
		((Spinner) pnr.findViewById(R.id.pnr_title_category)).setSelection(1);
		type(root, R.id.pnr_first_name, "Sari");
		type(root, R.id.pnr_last_name, "Dewi");
		// This address is refused, while the same address with ".com" added is accepted below.
		type(root, R.id.pnr_email, "sari@example");
		click(pnr, R.id.pnr_book);
		assertEquals("Invalid email", ShadowToast.getTextOfLatestToast());
		type(root, R.id.pnr_email, "sari@example.com");
		click(pnr, R.id.pnr_book);
		assertEquals("Please check your phone", ShadowToast.getTextOfLatestToast());
		type(root, R.id.pnr_phone, "0811223344");

		for (int i = 0; i < 3; i++) {
			View row = rows.getChildAt(i);
			type(row, R.id.passenger_first_name, "Sari");
			type(row, R.id.passenger_last_name, "Dewi");
			row.findViewById(R.id.passenger_birth).performClick();
			((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1990, Calendar.MAY, 5);
			type(row, R.id.passenger_nationality, "Indonesia");
		}
		click(pnr, R.id.pnr_book);
		// The first and third rows still have empty ID numbers, so the ID check fails. The second
		// row's hidden field is left empty and the booking later passes, so that field is not
		// required.
		assertEquals("Please check your id card number", ShadowToast.getTextOfLatestToast());
		type(rows.getChildAt(0), R.id.passenger_idcard_number, "7201010101800002");
		type(rows.getChildAt(2), R.id.passenger_idcard_number, "7201010101800002");
		type(rows.getChildAt(1), R.id.passenger_last_name, "");
		click(pnr, R.id.pnr_book);
		assertEquals("Please check your last name", ShadowToast.getTextOfLatestToast());
		type(rows.getChildAt(1), R.id.passenger_last_name, "Dewi");
		// Clearing the toasts lets the null check below show that a fully valid form raises no
		// toast before the confirm dialog.
		ShadowToast.reset();
		click(pnr, R.id.pnr_book);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure to booking it?", shadowOf(confirm).getMessage().toString());
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		yes();

		// the flight does not run on Tuesdays
		final BookingFlightFinishActivity booked = next(pnr, BookingFlightFinishActivity.class);
		// The server refuses this booking, so the result screen shows the failure and hides both
		// the details and the button that leads on to payment.
		App.waitFor(() -> text(booked, R.id.booking_finish_status).equals("Your Booking Failed"));
		assertEquals(View.GONE, booked.findViewById(R.id.booking_finish_details).getVisibility());
		assertEquals(View.GONE, booked.findViewById(R.id.booking_finish).getVisibility());
	}

	@Test
	public void paymentFormForATransactionTheServerDoesNotKnowCannotBePaid() {
		App.server();
		BookingFlightMandiriPaymentActivity payment = Robolectric.buildActivity(BookingFlightMandiriPaymentActivity.class,
				new Intent().putExtra("transaction_id", "TRX1")).setup().get();
		// The payment request runs under a dialog. Once it closes, the refusal toast has been
		// shown and the finish button stays disabled, so an unknown transaction cannot be paid.
		App.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Failed Request Payment", ShadowToast.getTextOfLatestToast());
		assertTrue(!payment.findViewById(R.id.mandiri_payment_finish).isEnabled());
	}
}
