package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the SlidingMenu library: the left menu that slides over the reader
 * (shown over the activity's content), or stays pinned beside it when the layout holds it.
 */
public class SlidingMenu extends FrameLayout {

	public interface OnOpenedListener {
		void onOpened();
	}

	private OnOpenedListener onOpenedListener;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(View.GONE);
	}

	// the stand-in does not slide by touch
	public void setTouchModeAbove(int touchMode) {
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		LayoutInflater.from(getContext()).inflate(layoutResId, this);
	}

	public void setShadowDrawable(int resId) {
		setBackgroundResource(resId);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		onOpenedListener = listener;
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			setVisibility(View.VISIBLE);
			if (onOpenedListener != null)
				onOpenedListener.onOpened();
		}
	}

	// no secondary (right) menu is set
	public void showSecondaryMenu() {
	}

	public void showContent() {
		setVisibility(View.GONE);
	}

	public boolean isMenuShowing() {
		return getVisibility() == View.VISIBLE;
	}

	public boolean isSecondaryMenuShowing() {
		return false;
	}
}
