/*
 * Lists online radio stations and plays the chosen one as a stream, behind a sliding side menu.
 * onCreate sets up the menu and starts GetRadioTask, which fetches the stations into the shared
 * list field and binds them to the ListView. A row click uses played and trackPlayed to decide
 * whether to stop, restart or switch streams. PlayRadioTask prepares a MediaPlayer in the
 * background and adds it to mpSet, and stopStreaming stops and releases every player in that set.
 * Going back or pausing the activity stops playback.
 */
package id.telkom.hposo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import id.telkom.hposo.adapter.RadioListAdapter;
import id.telkom.hposo.model.Radio;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;
import id.telkom.hposo.views.MenuListFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class RadioListActivity extends SlidingSherlockFragmentActivity implements AdapterView.OnItemClickListener{
	
	private Context ctx = this;
	private ListView result;
	private RadioListAdapter adapter;
	/**
	 * Replaced by GetRadioTask with the fetched stations; click positions index into it.
	 */
	private List<Radio> list = new ArrayList<Radio>();
	/**
	 * Every player that has been prepared and started, so that stopStreaming can stop and release
	 * all of them at once.
	 */
	private HashSet<MediaPlayer> mpSet = new HashSet<MediaPlayer>();
	/**
	 * How many times stopStreaming has run, guarded by mpSet; a player that finishes buffering
	 * after a stop is released instead of started.
	 */
	private int stops = 0;
	/**
	 * Position of the row being played, or -1 when nothing is playing.
	 */
	private int trackPlayed = -1;
	private Boolean played = false;
	

    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {		
			case android.R.id.home:
		        // Home opens or closes the sliding menu instead of navigating up.
		        toggle();
			break;
			default:
		
		}return true;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_list_radio);
            setBehindContentView(R.layout.layout_frame);

            /*** SlidingMenu ***/
    		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
    		MenuListFragment mFrag = new MenuListFragment();
    		t.add(R.id.frame, mFrag);
    		t.commit();

    		setSlidingActionBarEnabled(true);
    		getSlidingMenu().setTouchModeAbove(1);
            // configure the SlidingMenu
            getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
            getSlidingMenu().setShadowDrawable(R.drawable.shadow);
            getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
            getSlidingMenu().setFadeDegree(0.35f);

    		/*** End SlidingMenu ***/
    		
    		ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            Utils.setTitle(this, getSupportActionBar(), "Radio Online");

            result = (ListView)findViewById(R.id.list_radios);
            result.setOnItemClickListener(this);
            // The station list loads in the background, so the screen shows first and the adapter
            // is set when loading finishes.
            new GetRadioTask().execute();
    }
    
    public static void startThisActivity(Context ctx,boolean isHomeClick){
    	Intent intent = new Intent(ctx, RadioListActivity.class);
    	
    	if(isHomeClick){
    		// From a home click, CLEAR_TOP reuses an existing instance and drops any activities
    		// above it.
    		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	}
    	
		ctx.startActivity(intent);
	}
    
    public void onBackPressed() {
    	// Back stops any stream, returns to the dashboard and finishes this screen.
    	if(played)
    		stopStreaming();
    	DashboardActivity.startThisActivity(RadioListActivity.this,true);
    	finish();
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Radio radio = list.get(position);
        ImageView playButton = ((ImageView)view.findViewById(R.id.radio_play_button));
        // Only stations whose stat_mono is "1" can be played; any other value shows a toast and
        // changes nothing.
        if(radio.getStat_mono().equals("1")) {
			// Same row: a playing stream stops and its icon resets, a stopped one starts again.
			// Different row: all streams stop, the new one starts and the other icons reset. For
			// example, with row 2 playing, tapping row 5 sets trackPlayed to 5.
			if(position == trackPlayed) {
				if(played) {
					stopStreaming();
					playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_play_radio));
					played = false;
					trackPlayed = -1;
				}else{
					new PlayRadioTask(ctx, Constants.STREAM_RADIO_URL + radio.getUrl_stream_mono()).execute();
					playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_stop_radio));
					// played is set as soon as the task is started, before the stream has finished
					// buffering.
					played = true;
					trackPlayed = position;
				}
			}else{
				stopStreaming();
				new PlayRadioTask(ctx, Constants.STREAM_RADIO_URL + radio.getUrl_stream_mono()).execute();
				playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_stop_radio));
				changeOtherIcon(position);
				played = true;
				trackPlayed = position;
			}
        }else{
        	Toast.makeText(ctx, "Radio is not airing now", Toast.LENGTH_LONG).show();
        }
	}
	
	public void changeOtherIcon(int position) {
		for(int i=0;i<list.size();i++) {
			if(i != position) {
				try {
					// getChildAt counts only rows currently on screen, so for rows off screen it
					// returns null and the resulting exception is caught and printed.
					ImageView playButton = ((ImageView)result.getChildAt(i - result.getFirstVisiblePosition()).findViewById(R.id.radio_play_button));
					playButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_play_radio));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void stopStreaming() {
		// Each player is stopped and released, then the set is emptied so released players are not
		// touched again.
		synchronized (mpSet) {
			for(MediaPlayer mps : mpSet) {
				if(mps != null){
					mps.stop();
					mps.release();
				}
			}
			mpSet.clear();
			stops++;
		}
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops the stream, so audio does not keep playing in the background.
        if(played)
        	stopStreaming();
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
	
	public class GetRadioTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			// The dialog can be cancelled, and cancelling it also cancels the task.
			dialog = ProgressDialog.show(ctx, "", "Loading List Radio ..", true, true);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
    			// The fetch runs only when a network is available.
    			if(Utils.isNetworkAvailable(ctx))
                	list = Radio.getListRadios(ctx);
                else
                	list = null;
    		}catch(Exception e) {
    			e.printStackTrace();
    			list = null;
    		}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v){
			// With a list, the adapter is bound and the dialog closed; a null list (no network or
			// a failed fetch) closes the dialog and shows an error toast instead.
			if(list != null) {
				adapter = new RadioListAdapter((Activity)ctx, list);
				result.setAdapter(adapter);
				dialog.dismiss();
			}else{
				dialog.dismiss();
				Toast.makeText(ctx, "Error internet connection", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public class PlayRadioTask extends AsyncTask<Void, Void, Void> {
		ProgressDialog dialog;
		Context ctx;
		String url;
		int stopsAtStart = stops;
		
		public PlayRadioTask(Context context, String url) {
			this.ctx = context;
			this.url = url;
		}
		
		@Override
		protected void onPreExecute() {
			// This dialog cannot be cancelled and stays up until buffering finishes.
			dialog =  ProgressDialog.show(ctx, "", "Buffering Radio ..", true, false);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
	    		// A new player is made for every play request, so several can exist until
	    		// stopStreaming releases them.
	    		MediaPlayer mp = new MediaPlayer();
	    		mp.reset();
	    		mp.setVolume(1.0f, 1.0f);
	    		mp.setDataSource(ctx, Uri.parse(url));
	    		mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
	    		// When a stream ends by itself, the player removes itself from the set and is
	    		// released.
	    		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			          public void onCompletion(MediaPlayer mp) {	
					        	synchronized (mpSet) {
					        		mpSet.remove(mp);
					        	}
					        	mp.stop();
					        	mp.release();
			          }
		       	 });
	    		// prepare blocks this background thread until the stream is ready; the player
	    		// joins mpSet only after it succeeds, so a failed prepare never enters the set. A
	    		// stop while it buffered (the screen was left) releases it instead.
	    		mp.prepare();
	    		synchronized (mpSet) {
	    			if (stops != stopsAtStart) {
	    				mp.release();
	    			} else {
	    				mpSet.add(mp);
	    				mp.start();
	    			}
	    		}
	    	} catch (IOException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v){
			if(list != null) {
				dialog.dismiss();
			}
		}
	}
}
