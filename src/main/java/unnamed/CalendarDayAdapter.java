package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kst.DailyTextPro5.R;

/**
 * One row per entry in dayLabels, and the cursor row at the same position supplies its date and
 * headline. Rows the cursor cannot serve fall back to label-only through the catch.
 */
public final class CalendarDayAdapter extends BaseAdapter {
    final DailyTextCalendarFragment fragment;
    private Context context;
    private LayoutInflater inflater = null;
    private String[] dayLabels;
    private Cursor cursor;
    
    public CalendarDayAdapter(DailyTextCalendarFragment fragment, Context context, String[] dayLabels, Cursor cursor) {
        super();

        this.fragment = fragment;
        this.context = context;
        this.dayLabels = dayLabels;
        this.cursor = cursor;
        
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getCount() {
        return dayLabels.length;
    }

    public final Object getItem(int position) {
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }
    
    
    public final View getView(int position, View convertView, ViewGroup parent) {
        
    	View rowView = convertView;
    	CalendarDayViewHolder holder;
    	// A recycled view without a holder tag is treated as fresh and inflated again.
    	if ((rowView == null) || (rowView.getTag() == null)) {
    		rowView = inflater.inflate(R.layout.calendar_item_day, null);
    	
	        
			holder = new CalendarDayViewHolder(this);
	        holder.background = (LinearLayout) rowView.findViewById(R.id.item_bg);
	        holder.dayText = (TextView) rowView.findViewById(R.id.item_day);
	        holder.headline = (TextView) rowView.findViewById(R.id.item_headline);
			holder.markedIcon = (ImageView) rowView.findViewById(R.id.item_marked_as_read);
	        
	        rowView.setTag(holder);
    	} else { 
    		holder = (CalendarDayViewHolder) rowView.getTag();
    		
    	}
    	    	    	
    	cursor.moveToPosition(position);
    	
    	try {
    		String date = cursor.getString(cursor.getColumnIndex("date"));
    		String headline = cursor.getString(cursor.getColumnIndex("headline"));
    		
    		int isMarked = MarkedAsReadTable.isMarked(date);
    		
    		// Strips paragraph, link and emphasis tags but keeps their inner text, so "<p>Be
    		// <b>firm</b></p>" becomes "Be firm".
    		headline = headline.replaceAll("</?(p|a|b|strong|i|em)([^>]*?)>", "");
    		headline = headline.replace("&nbsp;", "");
    		
    		holder.dayText.setText(dayLabels[position]);
    		holder.headline.setText(headline);
    		
			if (fragment.markAsReadOn)  {
                int listBackground = ThemeHelper.getThemeAttrResId(context, fragment.themeId, R.attr.kstBackgroundList);
                int listReadBackground = ThemeHelper.getThemeAttrResId(context, fragment.themeId, R.attr.kstListColorMarked);
                int listUnreadBackground = ThemeHelper.getThemeAttrResId(context, fragment.themeId, R.attr.kstListColorUnmarked);
                if (isMarked == 1) {
                    holder.background.setBackgroundResource(listReadBackground);
                    holder.markedIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.background.setBackgroundResource(listBackground);
                    holder.markedIcon.setVisibility(View.GONE);
                }
                // Builds a zero-padded date from the 0-based month and position + 2. For example,
                // month 2 at position 7 gives "2015-03-09".
                String today = DateUtils.currentDate("yyyy-MM-dd");
                String compareDate = "2015-";
                if (fragment.month + 1 < 10) compareDate += "0" + (fragment.month + 1);
                else compareDate += "" + (fragment.month + 1);
                compareDate += "-";
                if (position + 2 < 10) compareDate += "0" + (position + 2);
                else compareDate += "" + (position + 2);
                boolean isInRange = DateUtils.isBetween(compareDate, "2015-01-01", today);
                // Unmarked days between 2015-01-01 and today get the unread background in place of
                // the plain one.
                if (isInRange && isMarked != 1) {
                    holder.background.setBackgroundResource(listUnreadBackground);
                }
			}
    	} catch(Exception e) {
    		holder.dayText.setText(dayLabels[position]);
    		holder.headline.setText("");
    		holder.markedIcon.setVisibility(View.GONE);
    	}
    	
        return rowView;
    }

}
