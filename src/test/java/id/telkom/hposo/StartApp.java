/*
 * Starts the app under Robolectric the way a launcher would and prints what its first screen
 * shows. It resolves the manifest's MAIN/LAUNCHER activity through the package manager and builds
 * that class with the same intent. It then waits until the feature grid has tiles and prints the
 * launcher class and the visible texts. Where the screen has them, it also prints the slides, the
 * tile count and the side-menu row count.
 */
package id.telkom.hposo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ListView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The start command (`mvn -B test -Pstart`; kept out of the default test run): starts the backend, opens the
 * manifest's MAIN/LAUNCHER activity as the launcher would, lets the startup tasks finish and prints what the
 * screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("backend: " + App.server());
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		// The class comes from the resolved manifest entry, so nothing here changes when the
		// launcher activity does; a package with no launcher activity leaves info null and ends
		// the run at this line.
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// Passing the launch intent to buildActivity gives the activity the same action and
		// category the launcher sends, so code that reads getIntent() in onCreate sees a real
		// launch.
		final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		final View tiles = activity.findViewById(R.id.list_feature);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A screen without the grid counts as ready at once; with the grid, the wait ends
				// when the first tile has been added.
				return tiles == null || ((GridLayout) tiles).getChildCount() > 0;
			}
		});
		// The one-second sleep, then a waitFor whose condition is true from the start, leave room
		// for startup work queued after the first tiles before anything is read.
		Thread.sleep(1000);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return true;
			}
		});
		System.out.println("launcher: " + launcher.getName());
		System.out.println("visible texts:" + App.texts(activity.getWindow().getDecorView()));
		View slider = activity.findViewById(R.id.slider);
		if (slider != null) {
			System.out.println("slides: " + App.slides(slider));
		}
		if (tiles != null) {
			System.out.println("tiles: " + ((GridLayout) tiles).getChildCount());
		}
		ListView menu = (ListView) activity.findViewById(android.R.id.list);
		if (menu != null) {
			System.out.println("menu rows: " + menu.getAdapter().getCount());
		}
	}
}
