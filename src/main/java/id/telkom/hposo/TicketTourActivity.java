/*
 * Shows ticket and tour offers fetched from a remote API as a list inside an activity with a
 * sliding side menu. onCreate builds the side menu and list, then calls the API with the stored
 * session user name and token. The result listener refills the shared listTicket that
 * MyListAdapter reads from, and hides the placeholder text once entries exist. A null ticket list
 * in the result is treated as an expired session and leads to logout. Tapping a row asks for
 * confirmation and then dials that entry's phone number.
 */
package id.telkom.hposo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import id.telkom.hposo.apis.ListTicketApi;
import id.telkom.hposo.dao.ListTicketDao;
import id.telkom.hposo.utils.Utils;
import id.telkom.hposo.views.MenuListFragment;

import java.util.ArrayList;
import java.util.List;

public class TicketTourActivity extends SlidingSherlockFragmentActivity implements
		AdapterView.OnItemClickListener {

	ListTicketApi listTicketApi;
	/**
	 * Backing list for MyListAdapter; it is cleared and refilled in place, never replaced, so the
	 * adapter keeps reading the same list object.
	 */
	List<ListTicketDao.TicketDao> listTicket = new ArrayList<ListTicketDao.TicketDao>();
	ListView list;
	MyListAdapter adapter;
	Context ctx = this;
	private TextView soon;
	
	/**
	 * The home button opens or closes the sliding menu; true is returned for every item, so no
	 * selection is passed on to other handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			toggle();
			break;
		}

		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_tour);
		
		
		// The behind view is the sliding menu; its frame is filled with a MenuListFragment by the
		// transaction below.
		setBehindContentView(R.layout.layout_frame);

		FragmentTransaction t = this.getSupportFragmentManager()
				.beginTransaction();
		MenuListFragment mFrag = new MenuListFragment();
		t.add(R.id.frame, mFrag);
		t.commit();

		// customize the SlidingMenu
		setSlidingActionBarEnabled(true);

		// full-screen touch mode
		getSlidingMenu().setTouchModeAbove(1);
		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
		getSlidingMenu().setFadeDegree(0.35f);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		Utils.setTitle(this, getSupportActionBar(), "Ticket & Tours");
		
		adapter = new MyListAdapter(this);
		list = (ListView) findViewById(R.id.list_ticket);
		list.setAdapter(adapter);

		list.setOnItemClickListener(this);
		String username = Utils.getSessionUserName(ctx);
		String token = Utils.getSessionToken(ctx);
		// listTicketApiListener is a field initializer, so it is already set when it is passed
		// here during onCreate.
		listTicketApi = new ListTicketApi(
				this, listTicketApiListener, username, token, "1", "100");
		listTicketApi.callApi();

		soon = (TextView) findViewById(R.id.poi_soon);
		
	}

	/**
	 * Clears the session through Utils, opens the login screen and finishes this activity so it is
	 * gone from the back stack.
	 */
	public void logout(){
		Utils.logout(ctx);
		LoginActivity.startThisActivity(ctx);
		finish();
	}

	/**
	 * The dialog field is shared between the callbacks: onApiPreCall creates it and both result
	 * callbacks cancel it, so they depend on onApiPreCall having run first.
	 */
	private ListTicketApi.ApiResultListener listTicketApiListener = new ListTicketApi.ApiResultListener() {
		private ProgressDialog dialog;

		@Override
		public void onApiResultError(String errorMessage) {
			dialog.cancel();
			Toast.makeText(ctx, "Error internet connection", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onApiPreCall() {
			// show progress dialog
			dialog = ProgressDialog.show(ctx, null, "Please wait...", true);

		}

		@Override
		public void onApiResultOk(ListTicketDao listTicketDao) {
			// A null ticket list means an expired session; a non-null empty list just leaves the
			// adapter empty and the placeholder shown.
			if (listTicketDao.getTicket() != null) {
				dialog.cancel();
				listTicket.clear();
				// Refilling the list the adapter already reads and then notifying redraws the rows
				// without a new adapter.
				listTicket.addAll(listTicketDao.getTicket());
				adapter.notifyDataSetChanged();
				if (listTicket.size() > 0){
					soon.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(ctx,
						"Your login session was expired. Please relogin..",
						Toast.LENGTH_LONG).show();
				logout();
			}

		}
	};

	private class MyListAdapter extends BaseAdapter {
		public MyListAdapter(Context context) {

		}

		@Override
		public int getCount() {
			return listTicket.size();
		}

		@Override
		public Object getItem(int position) {
			return listTicket.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply the position in listTicket.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Rows are reused through convertView; a reused row is reset below before it is bound.
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.row_ticket, null);
			}
			ListTicketDao.TicketDao data = (ListTicketDao.TicketDao) getItem(position);

			TextView name = (TextView) view.findViewById(R.id.ticket_name);
			TextView phone = (TextView) view.findViewById(R.id.ticket_phone);
			TextView website = (TextView) view
					.findViewById(R.id.ticket_website);
			TextView price = (TextView) view.findViewById(R.id.ticket_price);

			TextView description = (TextView) view
					.findViewById(R.id.ticket_description);

			LinearLayout layoutPrice = (LinearLayout) view
					.findViewById(R.id.layout_price);
			LinearLayout layoutPhone = (LinearLayout) view
					.findViewById(R.id.layout_phone);
			LinearLayout layoutWebsite = (LinearLayout) view
					.findViewById(R.id.layout_website);

			// Text and visibility are reset first because a reused row may still carry hidden
			// parts or description text from an earlier entry.
			description.setText("");
			for (View part : new View[] { layoutPhone, layoutPrice, layoutWebsite, description }) {
				part.setVisibility(View.VISIBLE);
			}
			name.setText(data.getTitle());
			phone.setText(data.getTelp());
			price.setText(data.getPrice());
			
			// Phone row is hidden for null or empty text, while price below is hidden for null or
			// "-".
			if (data.getTelp()==null || data.getTelp().equals("")){
				layoutPhone.setVisibility(View.GONE);
			}
			
			if (data.getPrice()==null || data.getPrice().equals("-")){
				layoutPrice.setVisibility(View.GONE);
			}
			
			// Description is built with append onto the emptied text.
			if (data.getPaket_tour() != null && !data.getPaket_tour().equals("-")) {
				// For tour package "A" and destination "B" the text becomes "A\n\nDestinasi: B";
				// with only a destination it starts with the two line breaks.
				description.append(data.getPaket_tour());
			}
			
			if (data.getDestinasi() != null && !data.getDestinasi().equals("-")) {
				description.append("\n\nDestinasi: "+data.getDestinasi());
			}
			
			// Hidden when neither part has a value: null or "-", as in the checks above.
			if ((data.getPaket_tour() == null || data.getPaket_tour().equals("-"))
					&& (data.getDestinasi() == null || data.getDestinasi().equals("-"))) {
				description.setVisibility(View.GONE);
			}
			
			if (data.getWeb() == null || data.getWeb().equals("-")){
				layoutWebsite.setVisibility(View.GONE);
			}
			else{
				// The website text is set only when the row is shown, so a hidden row may keep old
				// text.
				website.setText(data.getWeb());
			}
			
			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			int position, long id) {
		// The dialog text and the tel: URI all read listTicket at the tapped position, so the list
		// must still match what the adapter shows.
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(ctx);

		// Setting Dialog Title
		alertDialog.setTitle("Call "+listTicket.get(position).getTitle());
		// Setting Dialog Message
		alertDialog.setMessage("Do you want to call "+listTicket.get(position).getTitle()+" ?");
		final Intent intent = new Intent(Intent.ACTION_CALL, Uri
				.parse("tel:" + listTicket.get(position).getTelp()));
		// Setting the buttons
		alertDialog.setPositiveButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// The button labelled "Yes" starts the ACTION_CALL intent built above; the "No" button
		// only closes the dialog.
		alertDialog.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				startActivity(intent);
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	public static void startThisActivity(Context context) {
		Intent intent = new Intent(context, TicketTourActivity.class);

		context.startActivity(intent);
	}
	
	/**
	 * Back always goes to the dashboard and finishes this screen instead of returning to the
	 * previous activity.
	 */
	@Override
	public void onBackPressed() {
		DashboardActivity.startThisActivity(this, true);
		finish();
	}
	
	/**
	 * Analytics tracking is started here and stopped in onStop, so the two calls stay paired over
	 * the visible lifetime.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(TicketTourActivity.this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(TicketTourActivity.this).activityStop(this);
	}

}
