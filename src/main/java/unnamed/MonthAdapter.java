/*
 * Feeds the calendar fragment's month list. Each row shows a month name, highlights the fragment's
 * current month with the selected theme colours, and takes its size from row heights stored in the
 * fragment. Every getView call registers a MonthHeightListener that recomputes those heights after
 * layout, so later bindings use the new sizes.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import kst.DailyTextPro5.R;

public final class MonthAdapter extends BaseAdapter {

    final DailyTextCalendarFragment fragment;

    Context context;

    private LayoutInflater inflater = null;
    /**
     * Only the array's length is used, for the row count, while the names are read from the
     * fragment's own array.
     */
    private String[] monthNames;
	
	public MonthAdapter(DailyTextCalendarFragment fragment, Context context, String[] monthNames) {
        super();

        this.fragment = fragment;

        this.context = context;
        this.monthNames = monthNames;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getCount() {
        return monthNames.length;
    }

    public final Object getItem(int position) {
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }
	
    @SuppressWarnings("deprecation")
    public final View getView(int position, View convertView, ViewGroup parent) {
        
    	View rowView = convertView;
    	MonthViewHolder holder;
    	if ((rowView == null) || (rowView.getTag() == null)) {
    		rowView = inflater.inflate(R.layout.calendar_item, parent, false);
    	
	        
			holder = new MonthViewHolder(this);
	        holder.background = (LinearLayout) rowView.findViewById(R.id.item_bg);
	        holder.title = (TextView) rowView.findViewById(R.id.item_title);
	
	        rowView.setTag(holder);	        
    	} else { 
    		holder = (MonthViewHolder) rowView.getTag();
    	}
    	
    	// The year header is passed to the height listener, which subtracts its height from the
    	// screen height.
    	LinearLayout yearTextLayout = (LinearLayout) fragment.rootView.findViewById(R.id.year_text_content);

        int selector = ThemeHelper.getThemeAttrResId(context, fragment.themeId, R.attr.kstListUnselected);
        int textColor = ThemeHelper.getThemeAttrResId(context, fragment.themeId, R.attr.kstListUnselectedTextColor);
        
    	// The row whose position equals the fragment's month uses the selected selector and text
    	// colour.
    	if (fragment.month == position) {
            selector = ThemeHelper.getThemeAttrResId(context, fragment.themeId, R.attr.kstListSelected);
            textColor = ThemeHelper.getThemeAttrResId(context, fragment.themeId, R.attr.kstListSelectedTextColor);
		}
    	
    	ViewTreeObserver vto = rowView.getViewTreeObserver();
    	
    	vto.addOnGlobalLayoutListener(new MonthHeightListener(this, rowView, yearTextLayout, holder));
    	
    	// When the row has layout params, positions 0 to 10 take rowHeight and later positions
    	// take lastRowHeight, which absorbs the division remainder.
    	ViewGroup.LayoutParams layoutParams = rowView.getLayoutParams();
    	if (layoutParams != null) {
    		if (position < 11) {
    			layoutParams.height = fragment.rowHeight;
    		} else {
    			layoutParams.height = fragment.lastRowHeight;
    		}
    	}
    	holder.background.setBackgroundResource(selector);
    	// getColor receives a colour resource id that was resolved from the theme attribute.
    	holder.title.setTextColor(fragment.getResources().getColor(textColor));
    	
    	try {
    		// Tagging the title with its position lets other code read the month index back from
    		// the view.
    		String name = fragment.monthNames[position];
            TextView tv = (TextView) rowView.findViewById(R.id.item_title);
            tv.setText(name);
            tv.setTag(Integer.valueOf(position));
    	} catch (Exception e) {
    		
    	}
        return rowView;
    }
}
