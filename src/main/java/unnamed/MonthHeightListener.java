/*
 * Recomputes the calendar's month row heights once a row has been laid out, and stores them in the
 * fragment for MonthAdapter to apply.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import kst.DailyTextPro5.R;

final class MonthHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MonthAdapter adapter;
	private final View view;
	private final LinearLayout yearTextLayout;
	private final MonthViewHolder holder;
	MonthHeightListener(MonthAdapter adapter, View rowView, LinearLayout yearTextLayout, MonthViewHolder holder) {
		this.adapter = adapter;
		view = rowView;
		this.yearTextLayout = yearTextLayout;
		this.holder = holder;
	}
	@SuppressWarnings("deprecation")
	public final void onGlobalLayout() {
    	// The listener removes itself on its first call, so each instance runs only once.
    	view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		
    	adapter.fragment.yearTextHeight = yearTextLayout.getHeight();
    	adapter.fragment.barHeight = (int)adapter.context.getResources().getDimension(R.dimen.kst_bar_height);
    	int gridRowHeight = holder.background.getHeight();
    	
    	// Example: a screen of 800, year text of 60 and bar of 48 give 800-60-48+12 = 704. That
    	// makes rowHeight 58 and lastRowHeight 704-696+58 = 66.
    	adapter.fragment.contentHeight = adapter.fragment.screenHeight - adapter.fragment.yearTextHeight - adapter.fragment.barHeight + 12;
    	adapter.fragment.rowHeight = adapter.fragment.contentHeight / 12;
    	
    	// If the even share is smaller than the row's measured height, both heights fall back to
    	// the measured height.
    	if (adapter.fragment.rowHeight >= gridRowHeight) {
    		adapter.fragment.lastRowHeight = adapter.fragment.contentHeight - (12 * adapter.fragment.rowHeight) + adapter.fragment.rowHeight;
    	} else {
    		adapter.fragment.rowHeight = gridRowHeight;
    		adapter.fragment.lastRowHeight = gridRowHeight;
    	}
    }
}
