/*
 * Log-in screen, opened by the actions that need an account (with the "fromWhere" extra) and by
 * startThisActivity after a logout. The user name and password are posted to the login service
 * and its answer is stored by Utils.login; the Facebook button opens a Facebook session and stores
 * it by Utils.loginFB. On success the screen closes back to the one that opened it, or, after a
 * logout, when that screen has already finished, opens the dashboard.
 */
package id.telkom.hposo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;

public class LoginActivity extends Activity implements View.OnClickListener {

	Context ctx = this;
	private EditText username, password;
	private Button login, loginFacebook, register;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		username = (EditText) findViewById(R.id.inp_username);
		password = (EditText) findViewById(R.id.inp_password);

		login = (Button) findViewById(R.id.btn_login);
		login.setOnClickListener(this);
		loginFacebook = (Button) findViewById(R.id.btn_login_facebook);
		loginFacebook.setOnClickListener(this);
		register = (Button) findViewById(R.id.btn_register);
		register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_login:
				new LoginTask().execute();
				break;

			case R.id.btn_login_facebook:
				// Opens the SDK's login screen; the answer comes back through onActivityResult
				// to facebookCallback.
				Session.openActiveSession(this, true, Arrays.asList("email"), facebookCallback);
				break;

			case R.id.btn_register:
				startActivity(new Intent(ctx, RegisterActivity.class));
				break;

			default:
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(this, requestCode, resultCode, data);
		}
	}

	/**
	 * Goes back to the screen that asked for the login. startThisActivity sends no "fromWhere":
	 * its callers log out and finish, so the dashboard is opened in their place.
	 */
	private void backToStarter() {
		if (getIntent().getStringExtra("fromWhere") == null) {
			DashboardActivity.startThisActivity(ctx, true);
		}
		setResult(RESULT_OK);
		finish();
	}

	private Session.StatusCallback facebookCallback = new Session.StatusCallback() {
		@Override
		public void call(final Session session, SessionState state, Exception exception) {
			if (state == SessionState.OPENED) {
				// The user's name and e-mail are asked for before the session is stored.
				Request.newMeRequest(session, new Request.GraphUserCallback() {
					@Override
					public void onCompleted(GraphUser user, Response response) {
						if (user != null) {
							Utils.loginFB(ctx, session.getAccessToken(), (String) user.getProperty("email"), user.getName());
							backToStarter();
						} else {
							Toast.makeText(ctx, "Facebook login failed", Toast.LENGTH_LONG).show();
						}
					}
				}).executeAsync();
			} else if (exception instanceof FacebookOperationCanceledException) {
				Toast.makeText(ctx, "Facebook login cancelled", Toast.LENGTH_LONG).show();
			} else if (exception != null) {
				Toast.makeText(ctx, "Facebook login failed", Toast.LENGTH_LONG).show();
			}
		}
	};

	private class LoginTask extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(ctx, "", "Loading. Please wait...", true);
		}

		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("username", username.getText().toString().trim());
			paramsMap.put("password", password.getText().toString().trim());

			try {
				result = Utils.getHttpPostResult(Constants.JSON_LOGIN_URL, paramsMap);
			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			dialog.cancel();

			if (result == null) {
				Toast.makeText(ctx, "Error internet connection", Toast.LENGTH_LONG).show();
			} else if (Utils.login(ctx, result)) {
				backToStarter();
			} else {
				// An answer without "Token" and "TelkomID" stores nothing.
				Toast.makeText(ctx, "Wrong username or password", Toast.LENGTH_LONG).show();
				password.setText("");
			}
		}
	}

	public static void startThisActivity(Context ctx) {
		Intent intent = new Intent(ctx, LoginActivity.class);
		ctx.startActivity(intent);
	}
}
