/*
 * Shows a POI's image URLs as a full-screen swipeable gallery with a dot indicator, opened at the
 * position passed in the intent. The intent must carry "position" and a serializable list under
 * "data". If the first entry is a youtube link, it is dropped before the pager adapter is built.
 * The home button behaves like back.
 */
package id.telkom.hposo;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;

import id.telkom.hposo.views.CirclePageIndicator;
import id.telkom.hposo.views.PoiImageFragmentPagerAdapter;

import java.util.ArrayList;

public class ZoomImagePoiActivity extends SherlockFragmentActivity {

	PoiImageFragmentPagerAdapter mPagerAdapter;
	ViewPager mPager;
	CirclePageIndicator mIndicator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom_image_poi);

		int position = getIntent().getExtras().getInt("position");
		ArrayList<String> data = (ArrayList<String>) getIntent().getExtras().getSerializable("data");
		
		// Dropping the first entry shifts every image down by one, so the start position is
		// reduced to keep the same image selected. A position of 0 would become -1.
		if (data.get(0).contains("youtube")) {
			data.remove(0);
			position--;
		}
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>Gallery</font>"));
		
		mPagerAdapter = new PoiImageFragmentPagerAdapter(getSupportFragmentManager(), ZoomImagePoiActivity.this, data);	
		
		mPager = (ViewPager) findViewById(R.id.poi_image_pager);
		mPager.setAdapter(mPagerAdapter);
		// Keeps every page in memory, so swiping never reloads an image; memory grows with the
		// list size.
		mPager.setOffscreenPageLimit(data.size());
		mPager.setCurrentItem(position);
		
		mIndicator = (CirclePageIndicator) findViewById(R.id.poi_image_indicator);
		mIndicator.setViewPager(mPager);
		// Also set on the indicator so its dots match the page opened on the first screen.
		mIndicator.setCurrentItem(position);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			super.onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
