package id.telkom.hposo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import backend.Backend;
import id.telkom.hposo.database.DatabaseHelper;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

/** Test support: the backend, the launcher start with its first sync, and waiting for background tasks. */
public final class App {

	/** Starts the backend once per JVM and points the app at it. */
	public static String server() {
		try {
			return Backend.startForTests();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper until the condition holds (background tasks run on their own threads). */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			shadowOf(Looper.getMainLooper()).idle();
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lets background tasks left by earlier tests finish (they share AsyncTask's pool), so that none of them
	 * writes into this test's app.
	 */
	public static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 20000;
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Opens the launcher as a fresh install does and waits for the first sync and the feature tiles. */
	public static DashboardActivity launch() {
		server();
		settle();
		for (String prefs : new String[] { "diallo-session", Constants.PREFS_CITYGUIDE }) {
			RuntimeEnvironment.getApplication().getSharedPreferences(prefs, 0).edit().clear().commit();
		}
		DatabaseHelper.dh = null;
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Utils.getSessionDateUpdate(dashboard).getUpdateYear() != 0
						&& ((ViewGroup) dashboard.findViewById(R.id.list_feature)).getChildCount() > 0;
			}
		});
		return dashboard;
	}

	/** The number of slides in a daimajia SliderLayout. */
	public static int slides(View view) {
		if (view instanceof ViewPagerEx) {
			return ((InfinitePagerAdapter) ((ViewPagerEx) view).getAdapter()).getRealCount();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				int count = slides(((ViewGroup) view).getChildAt(i));
				if (count > 0) {
					return count;
				}
			}
		}
		return 0;
	}

	/** Installs a Twitter app that takes ACTION_SEND, as the share menus look for one. */
	public static ResolveInfo installTwitter(Context context) {
		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.name = "com.twitter.android.composer.ComposerActivity";
		twitter.activityInfo.packageName = "com.twitter.android";
		twitter.activityInfo.applicationInfo = new ApplicationInfo();
		twitter.activityInfo.applicationInfo.packageName = "com.twitter.android";
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("*/*"), twitter);
		return twitter;
	}

	/** The visible texts under a view, in layout order. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		texts(view, out);
		return out.toString();
	}

	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
			out.append(" | ").append(((android.widget.TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
