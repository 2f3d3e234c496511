/*
 * Keeps a Facebook session's access token and expiry time in the app-private "diallo-session"
 * preferences. save copies them out, restore loads them back into a given session object, and
 * clear removes both keys. All three must use the same file name and keys.
 */
package id.telkom.hposo.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.android.Facebook;

public class FacebookSessionStore {

	private static final String TOKEN = "facebook-access_token";
	private static final String EXPIRES = "facebook-expires_in";

	public static boolean save(Facebook session, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("diallo-session", Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, session.getAccessToken());
		editor.putLong(EXPIRES, session.getAccessExpires());
		// commit writes synchronously, and its success flag becomes the result.
		return editor.commit();
	}

	public static boolean restore(Facebook session, Context context) {
		SharedPreferences savedSession = context.getSharedPreferences("diallo-session", Context.MODE_PRIVATE);
		// With nothing saved, the token becomes null and the expiry 0, and the result is whatever
		// isSessionValid reports for those values.
		session.setAccessToken(savedSession.getString(TOKEN, null));
		session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
		return session.isSessionValid();
	}

	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences("diallo-session", Context.MODE_PRIVATE).edit();
		editor.remove(TOKEN);
		editor.remove(EXPIRES);
		editor.commit();
	}
}
