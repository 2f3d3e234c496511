package id.telkom.hposo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.Callable;

import id.telkom.hposo.database.DatabaseHelper;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

/** The account area: log in, Facebook log in, registration, logout and the expired session. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** The next activity any screen started, checked to be of the given class. */
	private static Intent next(Class<?> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** LoginActivity as the gated actions open it (PoiDetailsReviewsActivity, PoiListFragment, ...). */
	private static LoginActivity gatedLogin() {
		App.server();
		DatabaseHelper.dh = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("fromWhere", "");
		return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
	}

	/** Waits until the screen's progress dialog (a background task's) has closed. */
	private static void waitForTask() {
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return !(dialog instanceof ProgressDialog) || !dialog.isShowing();
			}
		});
	}

	private static void logIn(LoginActivity login, String username, String password) {
		((EditText) login.findViewById(R.id.inp_username)).setText(username);
		((EditText) login.findViewById(R.id.inp_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		waitForTask();
	}

	private static void waitForReviews(final Activity reviews) {
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return reviews.findViewById(R.id.layout_row_loading).getVisibility() != android.view.View.VISIBLE;
			}
		});
	}

	/** Done when of the issue: a guest gated at writing a review logs in and comes back able to write it. */
	@Test
	public void guestGatedAtReviewLogsInAndCanWriteIt() {
		DashboardActivity dashboard = App.launch();
		PoiDetailTabActivity.startThisActivity(dashboard, 101, "Hotel Bintang 4");
		PoiDetailTabActivity detail = Robolectric.buildActivity(PoiDetailTabActivity.class, next(PoiDetailTabActivity.class)).setup().get();
		// Robolectric's TabHost starts no tab activity: the Reviews tab's own Intent is started here.
		TabHost.TabSpec tab = ((ShadowTabHost) shadowOf(detail.tabHost)).getSpecByTag("Reviews");
		ActivityController<PoiDetailsReviewsActivity> reviews = Robolectric.buildActivity(PoiDetailsReviewsActivity.class,
				shadowOf(tab).getContentAsIntent()).setup();
		waitForReviews(reviews.get());
		assertTrue(App.texts(reviews.get().findViewById(R.id.linearLayout_user)).contains("No rating from you"));

		reviews.get().findViewById(R.id.linearLayout_user).performClick();
		reviews.pause();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup().get();
		logIn(login, "budi", "rahasia");
		assertTrue(login.isFinishing());
		assertTrue(Utils.isLoggedIn(login));
		assertEquals("budi", Utils.getSessionUserName(login));

		reviews.resume();
		waitForReviews(reviews.get());
		assertTrue(App.texts(reviews.get().findViewById(R.id.linearLayout_user)).contains("Your rating"));
		reviews.get().findViewById(R.id.linearLayout_user).performClick();
		assertEquals(101, next(PoiReviewActivity.class).getIntExtra("_id", 0));
	}

	/** Job 1, wrong credentials: nothing is stored, the screen stays with a message and an empty password. */
	@Test
	public void wrongPasswordLeavesTheUserLoggedOut() {
		LoginActivity login = gatedLogin();
		logIn(login, "budi", "salah");
		assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());
		assertNull(Utils.getSessionToken(login));
		assertFalse(login.isFinishing());
		assertEquals("", ((EditText) login.findViewById(R.id.inp_password)).getText().toString());
		logIn(login, "nobody", "rahasia");
		assertNull(Utils.getSessionToken(login));
	}

	/** Job 2: the SDK's login screen can't reach Facebook here; the failed and the cancelled answer store nothing. */
	@Test
	public void facebookLoginEndsInItsErrorOrCancelBranch() {
		LoginActivity login = gatedLogin();
		login.findViewById(R.id.btn_login_facebook).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(com.facebook.LoginActivity.class.getName(), asked.intent.getComponent().getClassName());

		ActivityController<com.facebook.LoginActivity> sdk = Robolectric.buildActivity(com.facebook.LoginActivity.class, asked.intent);
		shadowOf(sdk.get()).setCallingActivity(login.getComponentName());
		shadowOf(sdk.get()).setCallingPackage(login.getPackageName());
		sdk.setup();
		assertTrue(sdk.get().isFinishing());
		shadowOf(login).receiveResult(asked.intent, shadowOf(sdk.get()).getResultCode(), shadowOf(sdk.get()).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Facebook login failed", ShadowToast.getTextOfLatestToast());
		assertNull(Utils.getSessionToken(login));
		assertFalse(login.isFinishing());

		// the user backs out of the SDK's screen
		login.findViewById(R.id.btn_login_facebook).performClick();
		asked = shadowOf(login).getNextStartedActivityForResult();
		shadowOf(login).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Facebook login cancelled", ShadowToast.getTextOfLatestToast());
		assertNull(Utils.getSessionToken(login));
	}

	private static void fill(RegisterActivity register, String username, String password, String password2, String email) {
		((EditText) register.findViewById(R.id.inp_regusername)).setText(username);
		((EditText) register.findViewById(R.id.inp_regpassword)).setText(password);
		((EditText) register.findViewById(R.id.inp_confirm_password)).setText(password2);
		((EditText) register.findViewById(R.id.inp_email)).setText(email);
		((EditText) register.findViewById(R.id.inp_first_name)).setText("Sari");
		((EditText) register.findViewById(R.id.inp_last_name)).setText("Lestari");
		register.findViewById(R.id.confirm).performClick();
		waitForTask();
	}

	private static RegisterActivity openRegister(LoginActivity login) {
		login.findViewById(R.id.btn_register).performClick();
		return Robolectric.buildActivity(RegisterActivity.class, next(RegisterActivity.class)).setup().get();
	}

	/** Job 3: LoginActivity opens the form; the new account is stored and can then log in. */
	@Test
	public void registeredUserCanLogIn() {
		LoginActivity login = gatedLogin();
		RegisterActivity register = openRegister(login);
		fill(register, "sari", "kunci123", "kunci123", "sari@example.com");
		assertEquals("Congratulation! You has been registered.", ShadowToast.getTextOfLatestToast());
		assertTrue(register.isFinishing());

		logIn(login, "sari", "kunci123");
		assertTrue(login.isFinishing());
		assertEquals("sari", Utils.getSessionUserName(login));
	}

	/** Job 3: the server refuses a taken user name and a taken e-mail with the messages the form maps. */
	@Test
	public void registrationRefusesTakenNameAndEmail() {
		RegisterActivity register = openRegister(gatedLogin());
		fill(register, "budi", "kunci123", "kunci123", "budi2@example.com");
		assertEquals(register.getString(R.string.register_duplicate_username), ShadowToast.getTextOfLatestToast());
		fill(register, "budi2", "kunci123", "kunci123", "BUDI@example.com");
		assertEquals(register.getString(R.string.register_duplicate_email), ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
	}

	/** Job 3: the form's own checks stop before anything is sent. */
	@Test
	public void registrationFormChecks() {
		RegisterActivity register = openRegister(gatedLogin());
		String[][] cases = {
				{ " ", "a", "a", "x@example.com", "Please fill username" },
				{ "tono", "a", "a", "", "Please fill email" },
				{ "tono", "a", "a", "tono@example", "Invalid email" },
				{ "tono", "a", "b", "x@example.com", "The password and password confirmation do not match" } };
		for (String[] c : cases) {
			fill(register, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		assertEquals("", ((EditText) register.findViewById(R.id.inp_confirm_password)).getText().toString());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Job 4: the dashboard's logout opens LoginActivity; backing out and starting the app again leaves a guest. */
	@Test
	public void dashboardLogoutThenLauncherAgain() {
		DashboardActivity dashboard = App.launch();
		dashboard.logout();
		assertTrue(dashboard.isFinishing());
		assertNull(Utils.getSessionToken(dashboard));
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup();
		login.get().onBackPressed();
		assertTrue(login.get().isFinishing());

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		DashboardActivity again = Robolectric.buildActivity(DashboardActivity.class, launcher).setup().get();
		assertFalse(Utils.isLoggedIn(again));
	}

	/**
	 * Job 4: budi's session is replaced by a log-in elsewhere; the ticket list comes without a list, so
	 * the app logs out and opens LoginActivity, which takes him to the dashboard after a new log-in.
	 */
	@Test
	public void staleSessionAtTicketsLogsOutAndRelogsIn() throws Exception {
		LoginActivity first = gatedLogin();
		logIn(first, "budi", "rahasia");
		HashMap<String, String> elsewhere = new HashMap<String, String>();
		elsewhere.put("username", "budi");
		elsewhere.put("password", "rahasia");
		Utils.getHttpPostResult(Constants.JSON_LOGIN_URL, elsewhere);

		final TicketTourActivity tickets = Robolectric.buildActivity(TicketTourActivity.class,
				new Intent(first, TicketTourActivity.class)).setup().get();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return tickets.isFinishing();
			}
		});
		assertEquals("Your login session was expired. Please relogin..", ShadowToast.getTextOfLatestToast());
		assertNull(Utils.getSessionToken(tickets));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup().get();
		logIn(login, "budi", "rahasia");
		assertTrue(login.isFinishing());
		assertTrue(Utils.isLoggedIn(login));
		next(DashboardActivity.class);
	}
}
