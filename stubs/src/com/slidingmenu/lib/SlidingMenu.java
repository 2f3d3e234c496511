// Stand-in for the SlidingMenu library (com.slidingmenu.lib), which no registry serves: a small working
// side menu. The menu ("behind") view lies under the content ("above") view; showing the menu slides the
// content aside, leaving a strip of it as wide as the behind offset.
package com.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private final FrameLayout behind;
	private final FrameLayout above;
	private boolean behindShowing;
	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void showBehind() {
		behindShowing = true;
		behind.setVisibility(View.VISIBLE);
		above.setTranslationX(Math.max(0, getWidth() - behindOffset));
	}

	public void showContent() {
		behindShowing = false;
		behind.setVisibility(View.GONE);
		above.setTranslationX(0);
	}

	public void toggle() {
		if (behindShowing) {
			showContent();
		} else {
			showBehind();
		}
	}

	public boolean isBehindShowing() {
		return behindShowing;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (behindShowing) {
			above.setTranslationX(Math.max(0, getWidth() - behindOffset));
		}
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	/**
	 * Empty here, as are the shadow width and fade setters; the library lets swipes open the menu
	 * according to this mode, but here only showBehind and toggle open it.
	 */
	public void setTouchModeAbove(int touchMode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	/**
	 * Unlike the library, which draws this as a shadow beside the content, this stub makes it the
	 * content's background.
	 */
	public void setShadowDrawable(int resId) {
		above.setBackgroundResource(resId);
	}

	public void setFadeDegree(float degree) {
	}
}
