/*
 * Exercises the backend calls the dashboard relies on, against the server prepared by
 * App.server(), and checks what a refused key gets back. featured drives FeaturedApi through its
 * listener and blocks until a callback has filled a one-slot array, so both tests can read the
 * result in line. The second test also starts the dashboard with an expired session and checks
 * that the first sync leaves neither an update date nor any POIs.
 */
package id.telkom.hposo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import id.telkom.hposo.apis.FeaturedApi;
import id.telkom.hposo.dao.ListFeaturedDao;
import id.telkom.hposo.database.DatabaseHelper;
import id.telkom.hposo.model.Category;
import id.telkom.hposo.model.City;
import id.telkom.hposo.model.Feature;
import id.telkom.hposo.model.Poi;
import id.telkom.hposo.utils.JsonHelper;
import id.telkom.hposo.utils.Utils;

/** The public calls on the launcher's backend, and what a refused key gets back. */
@RunWith(RobolectricTestRunner.class)
public class DashboardApiTest {

	/** Calls FeaturedApi as the dashboard does and waits for its callback: the dao, or the error message. */
	static Object featured(String username, String key) {
		// A one-element array, because the anonymous listener can only capture final locals;
		// whichever callback fires stores its argument here.
		final Object[] answer = new Object[1];
		new FeaturedApi(RuntimeEnvironment.getApplication(), new FeaturedApi.ApiResultListener() {
			public void onApiPreCall() {
			}

			public void onApiResultError(String message) {
				answer[0] = message;
			}

			public void onApiResultOk(ListFeaturedDao dao) {
				answer[0] = dao;
			}
		}).callApi(username, key);
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return answer[0] != null;
			}
		});
		// Returns either a ListFeaturedDao or an error String; callers cast to ListFeaturedDao, so
		// an error message here surfaces as a ClassCastException.
		return answer[0];
	}

	@Test
	public void publicCallsAnswerFromTheServerData() {
		App.server();
		List<Map<String, String>> categories = JsonHelper.getAllCategory();
		assertEquals(28, categories.size());
		assertEquals("Hotel Bintang 5", categories.get(0).get(Category.NAME));
		List<String> cities = new ArrayList<String>();
		for (Map<String, String> city : JsonHelper.getAllCity()) {
			cities.add(city.get(City.NAME));
		}
		assertEquals(Arrays.asList("Poso", "Tentena"), cities);
		List<String> popular = new ArrayList<String>();
		for (ContentValues poi : JsonHelper.getPopularPoi()) {
			popular.add(poi.getAsString(Poi.NAME));
		}
		// Compared as sets, so the server's ordering of popular POIs does not matter, only that
		// the same eight names come back.
		assertEquals(DashboardTest.POPULAR, new HashSet<String>(popular));
		List<Feature> tiles = Feature.getListFeature();
		assertEquals(8, tiles.size());
		assertEquals(App.server() + "images/poi/", tiles.get(0).getUrl());
		ListFeaturedDao videos = (ListFeaturedDao) featured("AndroidDeveloper", "AndroidToken");
		assertEquals(4, videos.getFeature().size());
		assertEquals("pOsOLakeV01", videos.getFeature().get(0).getUrl());
		List<String> weather = Utils.getWeather();
		assertEquals(3, weather.size());
		// Checks only that the first weather entry parses as a number; a non-numeric value throws
		// NumberFormatException and fails the test.
		Double.parseDouble(weather.get(0));
	}

	@Test
	public void refusedKeysGetNoData() {
		App.server();
		// A refused key still reaches onApiResultOk, with a dao whose feature list is null, so the
		// cast succeeds.
		ListFeaturedDao refused = (ListFeaturedDao) featured("AndroidDeveloper", "WrongToken");
		assertNull(refused.getFeature());
		assertNull(JsonHelper.getUpdateCategory("WrongToken"));
		assertNull(JsonHelper.getUpdatePoi("AndroidDeveloper", "WrongToken", 1, 0, 1900,
				RuntimeEnvironment.getApplication(), ""));

		// an expired session on a device that has never synced: the first sync stops at the categories
		DatabaseHelper.dh = null;
		// The session is marked as already on DatabaseHelper.DB_VERSION, so the expired token is
		// the only thing set up to differ from a working session.
		RuntimeEnvironment.getApplication().getSharedPreferences("diallo-session", Context.MODE_PRIVATE).edit()
				.putString("session-token", "ExpiredToken").putString("session-username", "someone")
				.putString("session-DB", "" + DatabaseHelper.DB_VERSION).commit();
		final DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
		App.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast("Update Category Fail");
			}
		});
		// An update year of 0 means no update date was saved.
		assertEquals(0, Utils.getSessionDateUpdate(dashboard).getUpdateYear());
		assertEquals(0, DashboardTest.count("SELECT COUNT(*) FROM tblpoi"));
	}
}
