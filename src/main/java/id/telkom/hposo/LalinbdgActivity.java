/*
 * Shows a traffic feed of tweets. onCreate sets up the sliding menu and the action bar, then calls
 * doSearch, which runs GetJsonStringTask against Constants.TWITTER_TRAFFIC_URL. The task shows a
 * cancelable progress dialog and fetches the JSON string in the background, trying up to five
 * times. Back on the UI thread it parses the string into listTweet and builds a fresh
 * MyListAdapter. Each tweet is a map of string fields keyed by Tweet constants, and MyListAdapter
 * binds the rows itself through a ViewHolder. The Refresh menu item repeats the same fetch and
 * replaces the list.
 */
package id.telkom.hposo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import id.telkom.hposo.model.Tweet;
import id.telkom.hposo.utils.Constants;
import id.telkom.hposo.utils.Utils;
import id.telkom.hposo.views.MenuListFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LalinbdgActivity extends SlidingSherlockFragmentActivity {
    private Context ctx = this;
    /**
     * Rebuilt from scratch on every parseJsonTweet call; each successful load then wraps it in a
     * new adapter.
     */
    private List<Map<String, String>> listTweet;
    ListView list;

    ProgressDialog progressDialog;

    GetJsonStringTask tweetTask;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 0 is the value onOptionsItemSelected matches as refresh.
        menu.add(0, 0, 0, "Refresh").setIcon(R.drawable.ic_ab_refresh)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0: // refresh
                doSearch();
                break;
            case android.R.id.home:
                toggle();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lalinbdg_list_view);
        setBehindContentView(R.layout.layout_frame);
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        MenuListFragment mFrag = new MenuListFragment();
        t.add(R.id.frame, mFrag);
        t.commit();

        setSlidingActionBarEnabled(true);

        // full-screen touch mode
        getSlidingMenu().setTouchModeAbove(1);
        getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
        getSlidingMenu().setShadowDrawable(R.drawable.shadow);
        getSlidingMenu().setBehindOffsetRes(R.dimen.actionbar_home_width);
        getSlidingMenu().setFadeDegree(0.35f);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        Utils.setTitle(this, getSupportActionBar(), "Traffic Info");

        doSearch();
    }

    private void doSearch() {
        // A new task is created each time because an AsyncTask instance can execute only once;
        // tweetTask keeps only the latest one.
        tweetTask = new GetJsonStringTask();
        tweetTask.execute(Constants.TWITTER_TRAFFIC_URL);
    }

    private class GetJsonStringTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // The last argument lets the user cancel the dialog; cancelling only dismisses the
            // dialog and leaves the task running.
            progressDialog = ProgressDialog.show(ctx, null, "Loading", true, true);
        }

        @Override
        protected String doInBackground(String... params) {
            String jString = "";
            int count = 0;
            // Retries while the result is empty, making at most five calls. For example, empty,
            // empty, then data stops after three calls; five empty results pass an empty string to
            // onPostExecute.
            while (jString.equals("") && count < 5) {
                jString = Utils.getJsonResult(params[0]);
                count++;
            }
            return jString;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty or malformed string makes parsing throw JSONException before initListView
            // runs, so a toast appears and any list already shown keeps its old adapter.
            try {
                parseJsonTweet(result);
                initListView();
            } catch (JSONException e) {
                Toast.makeText(ctx, R.string.error_load_tweets, Toast.LENGTH_LONG).show();
            }

            // Reached on both the success path and the JSON-error path, so the dialog closes
            // either way.
            progressDialog.cancel();
        }
    }

    private void initListView() {
        MyListAdapter adapt = new MyListAdapter(this, listTweet);
        list = (ListView) findViewById(R.id.list_lalin);
        list.setAdapter(adapt);
    }

    /**
     * Expects a top-level object with a "results" array. Every listed field must be present in
     * each entry, or getString throws and the whole parse fails. TEXT goes through Html.fromHtml
     * so tags and entities become plain text.
     */
    public void parseJsonTweet(String jString) throws JSONException {
        listTweet = new ArrayList<Map<String, String>>();

        JSONObject json = new JSONObject(jString);

        JSONArray tweets = json.getJSONArray("results");
        for (int i = 0; i < tweets.length(); i++) {
            JSONObject jtweet = tweets.getJSONObject(i);

            Map<String, String> tweet = new HashMap<String, String>();

            tweet.put(Tweet.FROM_USER_ID_STR, jtweet.getString(Tweet.FROM_USER_ID_STR));
            tweet.put(Tweet.PROFILE_IMAGE_URL, jtweet.getString(Tweet.PROFILE_IMAGE_URL));
            tweet.put(Tweet.CREATED_AT, jtweet.getString(Tweet.CREATED_AT));
            tweet.put(Tweet.FROM_USER, jtweet.getString(Tweet.FROM_USER));
            tweet.put(Tweet.ID_STR, jtweet.getString(Tweet.ID_STR));
            tweet.put(Tweet.TEXT, Html.fromHtml(jtweet.getString(Tweet.TEXT)).toString());
            tweet.put(Tweet.ID, jtweet.getString(Tweet.ID));
            tweet.put(Tweet.FROM_USER_ID, jtweet.getString(Tweet.FROM_USER_ID));

            listTweet.add(tweet);
        }

    }

    private class MyListAdapter extends SimpleAdapter {
        public ImageLoader imageLoader = ImageLoader.getInstance();

        public MyListAdapter(Context context, List<Map<String, String>> items) {
            // The empty from/to arrays mean SimpleAdapter binds nothing itself; getView below does
            // all the binding.
            super(context, items, R.layout.row_lalinbdg_list, new String[] {}, new int[] {});

            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx).build();
            // Initialises the shared ImageLoader with a default configuration whenever an adapter
            // is built.
            imageLoader.init(config);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            Map<String, String> tweet = (Map<String, String>) getItem(position);

            ViewHolder h;

            // A new row is inflated and given a ViewHolder in its tag; a recycled row reuses that
            // holder and skips both inflation and findViewById.
            if (convertView == null) {
                LayoutInflater vi = getLayoutInflater();
                v = vi.inflate(R.layout.row_lalinbdg_list, null);

                h = new ViewHolder();

                h.tvFrom = (TextView) v.findViewById(R.id.tweet_from);
                h.tvText = (TextView) v.findViewById(R.id.tweet_text);
                h.image = (ImageView) v.findViewById(R.id.tweet_image);
                h.tvDate = (TextView) v.findViewById(R.id.tweet_date);

                v.setTag(h);
            } else {
                h = (ViewHolder) v.getTag();
            }

            h.tvText.setText(tweet.get(Tweet.TEXT));
            h.tvFrom.setText(tweet.get(Tweet.FROM_USER));
            // CREATED_AT is parsed with the legacy Date(String) constructor and reformatted as
            // MM/dd/yyyy KK:mm:ss aa, the pattern Utils.DiffDateToStringFromTime parses. The row
            // shows that result, a bar and the HH:mm time, for example "5 minutes ago | 14:05".
            Date date = new Date(tweet.get(Tweet.CREATED_AT));
            SimpleDateFormat toMysqlFormat = new SimpleDateFormat("MM/dd/yyyy KK:mm:ss aa", Locale.US);
            SimpleDateFormat toTimeFormat = new SimpleDateFormat("HH:mm");
            h.tvDate.setText(Utils.DiffDateToStringFromTime(toMysqlFormat.format(date)) + " | "
                    + toTimeFormat.format(date));

            String url = tweet.get(Tweet.PROFILE_IMAGE_URL);
            // The URL is stored as the view's tag, which records the image this possibly recycled
            // view should now show.
            h.image.setTag(url);
            imageLoader.displayImage(url, h.image);

            return v;
        }
    }

    /**
     * Holds a row's child views so getView looks them up only once per inflated row.
     */
    public static class ViewHolder {
        public TextView tvFrom;
        public TextView tvText;
        public ImageView image;
        public TextView tvDate;
    }

    public static void startThisActivity(Context ctx) {
        Intent intent = new Intent(ctx, LalinbdgActivity.class);
        ctx.startActivity(intent);
    }
            
    @Override
    public void onBackPressed() {
        // Back opens the dashboard and finishes this activity instead of returning to the previous
        // screen.
        DashboardActivity.startThisActivity(this, true);
        this.finish();
    }
 }
