/*
 * Gives request listeners shared failure handling: each error callback writes the exception and
 * its message to the log under the Facebook tag and otherwise does nothing, so a subclass must
 * supply onComplete and overrides an error callback only to react to it.
 */
package id.telkom.hposo.facebook;

import android.util.Log;

import com.facebook.android.AsyncFacebookRunner.RequestListener;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * A request listener that logs the failures; subclasses handle the answer (onComplete) and the
 * Facebook errors.
 */
public abstract class FacebookBaseRequestListener implements RequestListener {

	private static final String TAG = "Facebook";

	public void onFacebookError(FacebookError e, final Object state) {
		Log.e(TAG, e.getMessage(), e);
	}

	public void onFileNotFoundException(FileNotFoundException e, final Object state) {
		Log.e(TAG, e.getMessage(), e);
	}

	public void onIOException(IOException e, final Object state) {
		Log.e(TAG, e.getMessage(), e);
	}

	public void onMalformedURLException(MalformedURLException e, final Object state) {
		Log.e(TAG, e.getMessage(), e);
	}
}
