/*
 * Pages through a POI's image paths, giving each page a PoiImageFragment for one path.
 */
package id.telkom.hposo.views;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class PoiImageFragmentPagerAdapter extends FragmentPagerAdapter {
	/**
	 * Static, so the list given to the newest adapter replaces the one any earlier adapter was
	 * using.
	 */
	protected static ArrayList<String> listImagePoi = new ArrayList<String>();

	public PoiImageFragmentPagerAdapter(FragmentManager fm, Activity act, ArrayList<String> data) {
		super(fm);
		
		listImagePoi = data;		
	}
	
	@Override
	public Fragment getItem(int position) {
		// A negative position returns null instead of indexing the list.
		if (position >= 0) {
			return PoiImageFragment.newInstance(listImagePoi.get(position));
		}
		return null;
	}
	
	@Override
	public int getCount() {		
		
		return listImagePoi.size();
	}

}
