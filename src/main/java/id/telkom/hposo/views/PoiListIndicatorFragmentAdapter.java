/*
 * Pager adapter for POI lists by subcategory. Page count and titles come from the subcategory
 * maps, while pages come from a parallel fragment list whose null slots are filled later through
 * changeData. getItem indexes the fragments by page position, so both lists must keep the same
 * length and order.
 */
package id.telkom.hposo.views;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import id.telkom.hposo.model.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PoiListIndicatorFragmentAdapter extends FragmentStatePagerAdapter {
	private List<Map<String, String>> listSubCategory = new ArrayList<Map<String, String>>();
	private List<Fragment> fragments ;
	
	public PoiListIndicatorFragmentAdapter(FragmentManager fm, List<Map<String, String>> listSubCategory, List<Fragment> fragments) {
		super(fm);

		this.listSubCategory = listSubCategory;
		this.fragments = fragments ;
	}
	
	@Override
	public Fragment getItem(int position) {
		// A null slot yields an empty placeholder Fragment until changeData replaces it.
		return fragments.get(position)!=null?fragments.get(position):new Fragment();
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Returning POSITION_NONE makes notifyDataSetChanged rebuild every page, so fragments
		// swapped in by changeData replace the placeholders.
		return POSITION_NONE;
	}
	
	/**
	 * Replaces one slot in place, keeping the list length the same. The pager shows the new
	 * fragment only after notifyDataSetChanged.
	 */
	public void changeData(int position,Fragment frag){
		fragments.remove(position);
		fragments.add(position, frag);
	}
	
	public boolean isItemEmpty(int position){
		if(fragments.get(position)==null){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public int getCount() {		
		return listSubCategory.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The tab title is the subcategory map's value under Category.NAME.
		return listSubCategory.get(position).get(Category.NAME);
	}
}
