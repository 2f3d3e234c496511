/*
 * Registration form that checks its fields when the confirm button is pressed and then submits
 * them to the register service. onClick checks the fields in a fixed order and stops at the first
 * failure with a dialog. When every check passes it starts RegisterTask, which posts the trimmed
 * values and reads the JSON status to report success or the kind of failure.
 */
package id.telkom.hposo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener {
	
	Context ctx = this;
	private EditText firstname, lastname, email, username, password, password2;
	private Button sign;
	private EditText phone; 
	private Spinner gender;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		firstname = (EditText) findViewById(R.id.inp_first_name);
		lastname = (EditText) findViewById(R.id.inp_last_name);
		email = (EditText) findViewById(R.id.inp_email);
		
		username = (EditText) findViewById(R.id.inp_regusername);
		password = (EditText) findViewById(R.id.inp_regpassword);
		password2 = (EditText) findViewById(R.id.inp_confirm_password);
		
		sign = (Button) findViewById(R.id.confirm);
		sign.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.confirm:
				// One dialog builder is shared by all checks; each failing check sets its own
				// message before showing it.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setCancelable(true)
	            .setTitle(getString(R.string.register_validation_title))
	            .setPositiveButton("OK", new DialogInterface.OnClickListener() { 
			           public void onClick(DialogInterface dialog, int id) {
			                dialog.cancel();
			           }
		       	});
				
				// Values are trimmed first, so a field with only spaces counts as empty.
				if(username.getText().toString().trim().equals("")) {
					builder.setMessage("Please fill username");
					AlertDialog alert = builder.create();
					alert.show();
					username.requestFocus();
					// break leaves the switch, so no later check runs and no request is sent.
					break;
				}
				
				if(password.getText().toString().trim().equals("")) {
					builder.setMessage("Please fill password");
					AlertDialog alert = builder.create();
					alert.show();
					password.requestFocus();
					break;
				}else{
					// The trimmed passwords are compared; on a mismatch only the confirmation
					// field is cleared.
					if(!password.getText().toString().trim().equals(password2.getText().toString().trim())) {
						builder.setMessage("The password and password confirmation do not match");
						AlertDialog alert = builder.create();
						alert.show();
						password2.setText("");
						break;
					}
				}
				
				if(email.getText().toString().trim().equals("")) {
					builder.setMessage("Please fill email");
					AlertDialog alert = builder.create();
					alert.show();
					email.requestFocus();
					break;
				}else{
					// Format checking is done by Utils.emailValidation; a non-empty address that
					// fails it gets the "Invalid email" message.
					if(!Utils.emailValidation(email.getText().toString().trim())) {
						builder.setMessage("Invalid email");
						AlertDialog alert = builder.create();
						alert.show();
						email.requestFocus();
						break;
					}
				}
				
				if(firstname.getText().toString().trim().equals("")) {
					builder.setMessage("Please fill first name");
					AlertDialog alert = builder.create();
					alert.show();
					firstname.requestFocus();
					break;
				}
				
				if(lastname.getText().toString().trim().equals("")) {
					builder.setMessage("Please fill last name");
					AlertDialog alert = builder.create();
					alert.show();
					lastname.requestFocus();
					break;
				}
				
				// Reached only when every check above has passed.
				new RegisterTask().execute();
			break;
			
			default:
			
		}
	}
	
	private class RegisterTask extends AsyncTask<Void, Void, String> {
		ProgressDialog dialog;
		
		@Override
		protected void onPreExecute() {
			dialog =  ProgressDialog.show(ctx, "", "Loading. Please wait...", true);
			dialog.show();
		}
		
		@Override
		protected String doInBackground(Void... params) {
			String result = null;
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			// The field values are read again here, on the background thread, when the request is
			// built.
			paramsMap.put("telkomid", username.getText().toString().trim());
			paramsMap.put("pswd", password.getText().toString().trim());
			paramsMap.put("email", email.getText().toString().trim());
			paramsMap.put("key", "YOUR_API_KEY");
			paramsMap.put("region_id", "1");
			
			// Validation already requires both names, so the full name, first and last joined by
			// one space, is always sent when the task starts from onClick.
			if(!firstname.getText().toString().trim().equals("") && !lastname.getText().toString().trim().equals("")){
				paramsMap.put("fullname", firstname.getText().toString().trim() + " " + lastname.getText().toString().trim());
			}
			 
			try {				
			 	// result stays null if the request throws; the error is only logged here.
			 	result = Utils.getHttpPostResult(Constants.JSON_REGISTER_URL, paramsMap);
			 	System.out.println("====>"+result);
			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection "+e.toString());
			}
		    
			return result;
		}	
		
		@Override
		protected void onPostExecute(String result) {
			
			// The progress dialog is closed before the response is parsed, whatever the outcome.
			dialog.cancel();
			
			try {
				// A null or non-JSON result, or a missing status field, throws here and ends in
				// the "Error register!" toast.
				JSONObject resObj = new JSONObject(result);
				JSONObject stat = resObj.getJSONObject("status");
				// "Created" shows a success toast and closes the screen; otherwise Description
				// decides which message to show and which field gets focus.
				if(stat.getString("Message").equals("Created")) {
					Toast.makeText(ctx, "Congratulation! You has been registered.", Toast.LENGTH_LONG).show();
					finish();
				}else{
					if(stat.getString("Description").equals("duplicate_username")){
						Toast.makeText(ctx, getString(R.string.register_duplicate_username), Toast.LENGTH_LONG).show();
						username.requestFocus();
					}else{
						if(stat.getString("Description").equals("exist")){
							Toast.makeText(ctx, getString(R.string.register_duplicate_email), Toast.LENGTH_LONG).show();
							email.requestFocus();
						}else{
							// A Description other than the three handled values shows no message.
							if(stat.getString("Description").equals("failed")){
								Toast.makeText(ctx, getString(R.string.exception_wrong), Toast.LENGTH_LONG).show();
								username.requestFocus();
							}
						}	
					}
				}
			}catch(Exception e) {
				Toast.makeText(ctx, "Error register!", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}
