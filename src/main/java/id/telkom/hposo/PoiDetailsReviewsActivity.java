/*
 * Shows a POI's rating summary and its list of reviews, fetched off the main thread by
 * GetCommentsTask. onCreate binds the views, takes the POI id and category name from
 * PoiDetailTabActivity's statics, and reads the name and address that the review screen needs. The
 * task runs in onCreate and again in each onResume. Its onPostExecute stores the result and calls
 * initReviewListView. Element 0 of the result is a summary (average, total, per-star counts, the
 * user's own rating and comment), and elements from index 1 on are individual reviews.
 */
package id.telkom.hposo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;

import id.telkom.hposo.model.Comment;
import id.telkom.hposo.model.Poi;
import id.telkom.hposo.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PoiDetailsReviewsActivity extends SherlockActivity implements View.OnClickListener {

	String vName;
	String vAddress;
	String latitude;
	String longitude;
	
	/**
	 * Used only in onCreate to read the name and address, then closed.
	 */
	private Cursor cur;
	private Poi poi;
	private int poiId;
	String catId;
	String catName;
	
	private RatingBar poiR;
	private RatingBar userR;
	
	private TextView oneT;
	private TextView twoT;
	private TextView threeT;
	private TextView fourT;
	private TextView fiveT;
	
	/**
	 * Per-star review counts and the total, parsed from the summary in element 0 on each refresh.
	 */
	private int one;
	private int two;
	private int three;
	private int four;
	private int five;
	private int totalUser;
	
	private TextView poiT;
	private TextView userT;
	
	private ProgressBar oneP;
	private ProgressBar twoP;
	private ProgressBar threeP;
	private ProgressBar fourP;
	private ProgressBar fiveP;
	
	private LinearLayout userRating;
	private LinearLayout vListViewReview;

	public Context ctx = this;
	/**
	 * Replaced by each finished GetCommentsTask; initReviewListView reads it only after that.
	 */
	private List<Map<String, String>> listReviews = new ArrayList<Map<String,String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_poi_details_reviews);

		vListViewReview = (LinearLayout)findViewById(R.id.listReview);
		findViewById(R.id.btn_review).setOnClickListener(this);
		findViewById(R.id.linearLayout_user).setOnClickListener(this);
		
		oneP = (ProgressBar)findViewById(R.id.progressBar_one);
		twoP = (ProgressBar)findViewById(R.id.progressBar_two);
		threeP = (ProgressBar)findViewById(R.id.progressBar_three);
		fourP = (ProgressBar)findViewById(R.id.progressBar_four);
		fiveP = (ProgressBar)findViewById(R.id.progressBar_five);

		poiR = (RatingBar)findViewById(R.id.ratingBar_poi_detail);
		
		userR = (RatingBar)findViewById(R.id.ratingBar_user);
		oneT = (TextView)findViewById(R.id.textView_one);
		twoT = (TextView)findViewById(R.id.textView_two);
		threeT = (TextView)findViewById(R.id.textView_three);
		fourT = (TextView)findViewById(R.id.textView_four);
		fiveT = (TextView)findViewById(R.id.textView_five);

		poiT = (TextView)findViewById(R.id.textView_note_poi_detail);
		userT = (TextView)findViewById(R.id.textView_note_user);
		
		poiId = PoiDetailTabActivity.poiId;
		catName = PoiDetailTabActivity.catName;
		poi = new Poi(this);
		// vName and vAddress stay null when no row is found, and onClick then passes nulls on.
		cur = poi.getDetailPoi(poiId);
		if(cur.moveToFirst()){
			vName = cur.getString(cur.getColumnIndex(Poi.NAME));
			vAddress = cur.getString(cur.getColumnIndex(Poi.ADDRESS));
		}
		cur.close();
	
		// fetch data reviews
		GetCommentsTask getCommentTask = new GetCommentsTask();
		getCommentTask.execute();
		
	}



	private void initReviewListView () {
		
		 // Requires a non-empty list whose first map holds numeric strings; Float.parseFloat
		 // throws on null or non-numeric text.
		 poiR.setRating(Float.parseFloat(listReviews.get(0).get(Comment.RATING_AVG)));
		 
		 totalUser = Integer.parseInt(listReviews.get(0).get(Comment.TOTAL_USER));
		 one = Integer.parseInt(listReviews.get(0).get(Comment.ONE_STAR));
		 two = Integer.parseInt(listReviews.get(0).get(Comment.TWO_STAR));
		 three = Integer.parseInt(listReviews.get(0).get(Comment.THREE_STAR));
		 four = Integer.parseInt(listReviews.get(0).get(Comment.FOUR_STAR));
		 five = Integer.parseInt(listReviews.get(0).get(Comment.FIVE_STAR));

		 oneT.setText(""+one);
		 twoT.setText(""+two);
		 threeT.setText(""+three);
		 fourT.setText(""+four);
		 fiveT.setText(""+five);
		 
		 
		 // Bars show whole percentages of the total using integer division, e.g. 3 one-star of 7
		 // users gives 300/7 = 42; with zero users the bars are left untouched.
		 if(totalUser!=0){
			oneP.setProgress((one*100)/totalUser);
			twoP.setProgress((two*100)/totalUser);
			threeP.setProgress((three*100)/totalUser);
			fourP.setProgress((four*100)/totalUser);
			fiveP.setProgress((five*100)/totalUser);
		 }

		 // Rounds to two decimals in the default locale, e.g. "3.456" is shown as "3.46 from 7
		 // user(s)".
		 poiT.setText(String.format("%.2f", Double.parseDouble(listReviews.get(0).get(Comment.RATING_AVG))) + " from " + totalUser +" user(s)");
		 
		 userR.setRating(Float.parseFloat(listReviews.get(0).get(Comment.USER_RATING)));
		 if(!Utils.isLoggedIn(ctx)){
			 userT.setText("No rating from you");
		 } else {
			 userT.setText("Your rating");
		 }
		 
		 // Cleared first because initReviewListView runs after every fetch and would otherwise
		 // append duplicate rows.
		 vListViewReview.removeAllViews();
		 
		 
		// add own review here on top
		if (Utils.isLoggedIn(ctx) && !listReviews.get(0).get(Comment.THIS_USER).isEmpty()) {
			View view = getLayoutInflater().inflate(R.layout.row_review2, null);

			TextView reviewMeta = (TextView) view.findViewById(R.id.review_meta);
			TextView reviewDate = (TextView) view.findViewById(R.id.review_date);
			TextView reviewComment = (TextView) view.findViewById(R.id.review_comment);
			RatingBar reviewRating = (RatingBar) view.findViewById(R.id.review_ratingBar);

			LinearLayout reviewBackground = (LinearLayout) view.findViewById(R.id.linearLayoutBackgroundReview);
			reviewBackground.setBackgroundColor(Color.YELLOW);

			reviewMeta.setText(" by " + listReviews.get(0).get(Comment.THIS_USER) + " ");
			reviewDate.setText("");
			reviewComment.setText("\"" + listReviews.get(0).get(Comment.USER_COMMENT) + "\"");
			reviewRating.setRating(Float.parseFloat(listReviews.get(0).get(Comment.USER_RATING)));

			vListViewReview.addView(view);
		}

		// The placeholder appears only when the list holds just the summary and there is no own
		// review; with an own review and no others, the loop below adds nothing.
		if (listReviews.size() == 1 && listReviews.get(0).get(Comment.THIS_USER).isEmpty()){

			View vi = getLayoutInflater().inflate(R.layout.row_review2, null);

			TextView reviewComment = (TextView) vi.findViewById(R.id.review_comment);
			RatingBar reviewRating = (RatingBar) vi.findViewById(R.id.review_ratingBar);
			
			reviewRating.setVisibility(View.GONE);
			
			reviewComment.setText("No review added");

			vListViewReview.addView(vi);

		} else {

			for (int i = 1; i < listReviews.size(); i++) {

				Map<String, String> item = listReviews.get(i);

				View vi = getLayoutInflater().inflate(R.layout.row_review2, null);

				TextView reviewMeta = (TextView) vi.findViewById(R.id.review_meta);
				TextView reviewDate = (TextView) vi.findViewById(R.id.review_date);
				TextView reviewComment = (TextView) vi.findViewById(R.id.review_comment);
				RatingBar reviewRating = (RatingBar) vi.findViewById(R.id.review_ratingBar);

				// The post time is turned into a display string by Utils before it is shown.
				String dateStr = Utils.DiffDateToStringFromTime(item.get(Comment.POSTDATE));

				reviewMeta.setText(" by " + item.get(Comment.USER) + " ");
				reviewDate.setText(dateStr);
				reviewComment.setText("\"" + item.get(Comment.COMMENT) + "\"");
				reviewRating.setRating(Float.parseFloat(item.get(Comment.RATING)));

				vListViewReview.addView(vi);


			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Clears the old rows while the new fetch is running.
		vListViewReview.removeAllViews();
		// fetch data reviews
		GetCommentsTask getCommentTask = new GetCommentsTask();
		getCommentTask.execute();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_review:
			
			// The review button has no action here.
			break;
		case R.id.linearLayout_user:
			if(Utils.isLoggedIn(this)){
				// The review screen gets the name and address read in onCreate.
				PoiReviewActivity.startThisActivity(this, poiId, vName, vAddress, catName);
			}
			else{
				Intent login = new Intent(ctx, LoginActivity.class);
                login.putExtra("fromWhere", "");
                // Request code 0 is sent with the login screen.
                startActivityForResult(login, 0);
			}
			break;
		}
	}
	
	private class GetCommentsTask extends AsyncTask<Void, Void, List<Map<String, String>>> {

		@Override
		protected List<Map<String, String>> doInBackground(Void... params) {
			
			// Runs on a worker thread; the session user name and token are sent so the summary can
			// include this user's own rating.
			String username = Utils.getSessionUserName(PoiDetailsReviewsActivity.this.ctx);
			String token = Utils.getSessionToken(PoiDetailsReviewsActivity.this.ctx);
			return Comment.getCommentsByPoi(poiId + "", username , token , PoiDetailsReviewsActivity.this.ctx);
		}

		@Override
		protected void onPreExecute() {
			// Shows the loading row until onPostExecute hides it.
			findViewById(R.id.layout_row_loading).setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> result) {
			findViewById(R.id.layout_row_loading).setVisibility(View.GONE);
			
			
			// The whole list is replaced; initReviewListView then indexes element 0 without
			// checking, so the result must not be null or empty.
			PoiDetailsReviewsActivity.this.listReviews = result;
			
			initReviewListView();
			
		}
	}
	
}
