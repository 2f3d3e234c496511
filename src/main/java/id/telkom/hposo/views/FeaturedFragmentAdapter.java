/*
 * Pages through the featured items, creating one FeaturedFragment for each position.
 */
package id.telkom.hposo.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import id.telkom.hposo.dao.ListFeaturedDao;

import java.util.List;

public class FeaturedFragmentAdapter extends FragmentPagerAdapter {
	/**
	 * Static, so each new adapter replaces the list for every instance. getItem and getCount read
	 * it directly.
	 */
	protected static List<ListFeaturedDao.FeaturedDao> LIST_FEATURED_DAO = null;
	
	public FeaturedFragmentAdapter(FragmentManager fm, List<ListFeaturedDao.FeaturedDao> listFeaturedDao) {
		super(fm);
		LIST_FEATURED_DAO = listFeaturedDao;
	}

	@Override
	public Fragment getItem(int position) {
		return FeaturedFragment.newInstance(LIST_FEATURED_DAO.get(position));
	}

	@Override
	public int getCount() {
		return LIST_FEATURED_DAO.size();
	}
}
