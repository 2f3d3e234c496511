// Stand-in for Google Analytics v3's EasyTracker (not served by any registry); an analytics service is
// not rebuilt: it only counts the screens started and stopped.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public final class EasyTracker {
	private static final EasyTracker INSTANCE = new EasyTracker();
	private int activeScreens;

	public static EasyTracker getInstance(Context context) {
		return INSTANCE;
	}

	public void activityStart(Activity activity) {
		activeScreens++;
	}

	public void activityStop(Activity activity) {
		activeScreens--;
	}
}
