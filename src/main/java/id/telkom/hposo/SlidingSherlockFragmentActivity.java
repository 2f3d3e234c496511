/*
 * Wraps the activity's content in one SlidingMenu: each setContentView overload ends in the
 * three-argument one, which sets the view as the menu's content and passes the menu itself to the
 * activity as its content view. setBehindContentView fills the menu side of the same instance.
 */
package id.telkom.hposo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.slidingmenu.lib.SlidingMenu;

/**
 * A SherlockFragmentActivity whose content lies above a side menu: setContentView fills the content,
 * setBehindContentView the menu, and toggle opens or closes the menu.
 */
public class SlidingSherlockFragmentActivity extends SherlockFragmentActivity {

	private SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate and so before any setContentView call, all of which
		// dereference it; a null menu there would throw.
		slidingMenu = new SlidingMenu(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, LayoutParams params) {
		slidingMenu.setContent(view);
		super.setContentView(slidingMenu, params);
	}

	public void setBehindContentView(int layoutResID) {
		slidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setSlidingActionBarEnabled(boolean enabled) {
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
