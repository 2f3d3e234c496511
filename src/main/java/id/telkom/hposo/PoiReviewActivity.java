/*
 * Lets the user write a rated review of one point of interest, post it to the server and
 * optionally share it on Facebook. onCreate reads the point id from the intent and fills name,
 * address and image from the local Poi store. onResume restores the stored Facebook session and
 * syncs the checkbox with it. Saving a non-blank comment runs PostTipsTask and, when the box is
 * checked, a background Facebook share. A successful server reply sets RESULT_OK and finishes,
 * which returns to the caller that used startThisActivity.
 */
package id.telkom.hposo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.telkom.hposo.facebook.FacebookSessionStore;
import id.telkom.hposo.model.Category;
import id.telkom.hposo.model.Comment;
import id.telkom.hposo.model.Poi;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiReviewActivity extends SherlockActivity implements View.OnClickListener{

	private Context ctx = this;
	TextView name, address;
	EditText inpComment;
	ImageView image;
	RatingBar rating;
	String catName;
	int poiId;
	private CheckBox facebookCheckBox;
	
	//Login
	Facebook facebook = new Facebook("YOUR_FACEBOOK_APP_ID");

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home button acts like back; every item is reported as handled by
		// returning true.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poi_review);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		name = (TextView)findViewById(R.id.poireview_name);
		address = (TextView)findViewById(R.id.poireview_address);
		inpComment = (EditText)findViewById(R.id.inp_comment);
		image = (ImageView)findViewById(R.id.poi_image);
		rating = (RatingBar)findViewById(R.id.poireview_ratingBar);
		
		findViewById(R.id.btn_save).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		// A missing id falls back to 0. The name and address extras sent by startThisActivity are
		// not read; the database values are shown instead.
		poiId = getIntent().getIntExtra(Poi._ID, 0);
		catName = getIntent().getStringExtra(Category.NAME);
		
		Poi poi = new Poi(this);
		Cursor cur = poi.getDetailPoi(poiId);
		
		if(cur.moveToFirst()){
			name.setText(cur.getString(cur.getColumnIndex(Poi.NAME)));
			address.setText(cur.getString(cur.getColumnIndex(Poi.ADDRESS)));
			// The image URL is POI_IMAGE_URL plus the picture column, with spaces encoded as %20.
			String urlImage = Constants.POI_IMAGE_URL+ cur.getString(cur.getColumnIndex(Poi.PICTURE));
			urlImage = urlImage.replaceAll(" ", "%20");
			image.setTag(urlImage);
			ImageLoader imageLoader = ImageLoader.getInstance();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx).build();
			imageLoader.init(config);
					
			imageLoader.displayImage(urlImage, image);
		}
	}
	
	@Override
	protected void onResume(){
		
		super.onResume();
		// Restored on every resume, so a session authorised while the activity was in the
		// background shows in the checkbox.
		FacebookSessionStore.restore(facebook, this);
		initFacebookCheckbox();
	}
	
	private void initFacebookCheckbox(){

	    facebookCheckBox = (CheckBox) findViewById(R.id.facebook_check);	 
	    facebookCheckBox.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {			
				
				// Without a valid session, a click unchecks the box and starts authorisation. Only
				// a completed authorisation saves the session and checks the box; errors are
				// printed and a cancel leaves it unchecked.
				if (!facebook.isSessionValid()) {
                    facebookCheckBox.setChecked(false);
                    facebook.authorize((Activity) ctx, Constants.FB_PERMISSIONS, new Facebook.DialogListener() {

                        @Override
                        public void onComplete(Bundle values) {
                            FacebookSessionStore.save(facebook, ctx);
                            facebookCheckBox.setChecked(true);

                        }
                        
                        @Override
                        public void onFacebookError(FacebookError error) {	
                        	
                        	System.out.println(error.getMessage());
                        	System.out.println(error.getMessage());
                        }

                        @Override
                        public void onError(DialogError e) {
                        	
                        	System.out.println(e.getMessage());                        	
                        }

                        @Override
                        public void onCancel() {
                            
                        }
                    });
                }
          
			}
		});
	    
	    // The initial state mirrors whether the restored session is valid.
	    facebookCheckBox.setChecked(facebook.isSessionValid());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_save:
			String comment = inpComment.getText().toString().trim();
			// A comment that is blank after trimming does nothing and shows no message.
			if(!comment.equals("")){
			
				// The Facebook text adds a blank line and "name - address" to the comment, while
				// the server receives the bare comment. The rating goes as float text, for example
				// 3.5 becomes "3.5".
				final String strcomment = comment+"\n"+"\n"+
						name.getText().toString()+ " - " + address.getText().toString() ;
				String strrating = rating.getRating() + "";
				PostTipsTask task = new PostTipsTask();
				// Order matters: doInBackground reads params[0] comment, [1] poi id, [2] user
				// name, [3] token and [4] rating.
				task.execute(comment, poiId + "", Utils.getSessionUserName(ctx), Utils.getSessionToken(ctx), strrating);
			
				// The Facebook share runs on its own thread and does not depend on the server
				// post's result.
				if(facebookCheckBox.isChecked()){
					
					Thread thread = new Thread() {             
					        @Override
					        public void run() {
					            Utils.shareViaFacebook(ctx, facebook, strcomment);
					        }
					    };

					    thread.start();
				}
			
			}
			break;
			
		case R.id.btn_cancel:
			finish();
			break;
		}

	}
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result of the authorisation started in initFacebookCheckbox back to the
        // Facebook object so its dialog listener fires.
        facebook.authorizeCallback(requestCode, resultCode, data);
    }

	/**
	 * ctx must be an Activity because of the cast; the screen starts for a result with request
	 * code 0.
	 */
	public static void startThisActivity(Context ctx, int poiId, String poiName, String poiAddress, String catName) {
		
		Intent i = new Intent(ctx, PoiReviewActivity.class);
		i.putExtra(Poi._ID, poiId);
		i.putExtra(Poi.NAME, poiName);
		i.putExtra(Poi.ADDRESS, poiAddress);
		i.putExtra(Category.NAME, catName);
		
		((Activity) ctx).startActivityForResult(i, 0);
	}
	
	private class PostTipsTask extends AsyncTask<String, Void, String> {

		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			
			// The indeterminate dialog is cancelled in every branch of onPostExecute.
			dialog = ProgressDialog.show(ctx, "", "Loading. Please wait...",
					true);
			dialog.show();

		}

		@Override
		protected String doInBackground(String... params) {
			
			String result = null;
			try {
				// Keys come from the Comment constants and values are the positional params; any
				// exception is logged and result stays null.
				HashMap<String, String> postParameters = new HashMap<String, String>();
				postParameters.put(Comment.COMMENT, params[0].toString());
				postParameters.put(Comment.KEY, params[3].toString());
				postParameters.put(Comment.POI_ID, params[1].toString());
				postParameters.put(Comment.RATING, params[4].toString());
				postParameters.put(Comment.USER, params[2].toString());
				
				result = Utils.getHttpPostResult(Constants.JSON_POST_TIPS_URL,postParameters);

			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());
			}
			// Null means the request failed; onPostExecute then reports the failure.
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			// Success requires status.Description to equal the exact expected string. Any other
			// description, malformed JSON or a null result cancels the dialog, keeps the activity
			// open and shows a retry toast.
			if (result != null) {
				try {
					Log.i("result", result);
					JSONObject jResponse = new JSONObject(result)
							.getJSONObject("status");

					String responseDesc = jResponse
							.getString("Description");

					if (responseDesc
							.equals("It's all good bro, you hit the right endpoint with right credentials")) {
					
						dialog.cancel();
						setResult(Activity.RESULT_OK);
						finish();
						
					} else {
						dialog.cancel();
						Toast.makeText(ctx,
								"Post review failed. Try again!",
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					dialog.cancel();
					Toast.makeText(ctx,
							"Post review failed. Try again!",
							Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}

			} else {
				dialog.cancel();
				Toast.makeText(ctx, "Post review failed. Try again!", Toast.LENGTH_LONG).show();
			}

		}
	}

}
