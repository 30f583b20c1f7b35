/*
 * Binds rows of a notes cursor to list items that show a date, title, headline and optional
 * comment. Each getView call moves the cursor to the row's position and reuses inflated rows
 * through a view holder kept in the row tag. Row backgrounds alternate between two selectors taken
 * from the owning fragment's theme.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kst.DailyTextPro5.R;

public final class FavoritesAdapter extends BaseAdapter {
    final FavoritesFragment fragment;
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * The adapter reports the cursor's row count as its item count and moves the cursor anew for
     * each row.
     */
    private Cursor cursor;

    public FavoritesAdapter(FavoritesFragment fragment, Context context, Cursor cursor) {
        super();

        this.fragment = fragment;
        this.context = context;
        this.cursor = cursor;

        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public final int getCount() {
        return cursor.getCount();
    }

    /**
     * Items are identified only by position, so callers get the position back rather than a row
     * object.
     */
    public final Object getItem(int position) {
        return position;
    }

    public final long getItemId(int position) {
        return position;
    }
    
    
    public final View getView(int position, View convertView, ViewGroup parent) {
        
    	View rowView = convertView;
    	FavoritesViewHolder holder;
    	// A recycled row without a holder tag is handled like a missing row and inflated afresh.
    	if ((rowView == null) || (rowView.getTag() == null)) {
    		rowView = inflater.inflate(R.layout.favorites_item, parent, false);
    	
			holder = new FavoritesViewHolder(this);
	        holder.background = (RelativeLayout) rowView.findViewById(R.id.item_bg);
	        holder.date = (TextView) rowView.findViewById(R.id.item_date);
	        holder.title = (TextView) rowView.findViewById(R.id.item_title);
	        holder.headline = (TextView) rowView.findViewById(R.id.item_headline);
	        holder.comment = (TextView) rowView.findViewById(R.id.item_comment);
	        holder.dottedLine = (ImageView) rowView.findViewById(R.id.item_dotted_line);
	
	        rowView.setTag(holder);	        
    	} else { 
    		holder = (FavoritesViewHolder) rowView.getTag();
    	}
    	
    	// Every column read below depends on the cursor being moved to this row first.
    	cursor.moveToPosition(position);
    	
    	int selectorDayEven = ThemeHelper.getThemeAttrResId(context, fragment.theme, R.attr.kstListSelectorEven);
		int selectorDayOdd = ThemeHelper.getThemeAttrResId(context, fragment.theme, R.attr.kstListSelectorOdd);
    	
        // Even positions get the even selector: 0 is even, 1 is odd, 2 is even.
        if ( (position & 1) == 0 ) {
        	holder.background.setBackgroundResource(selectorDayEven);
        } else {
        	holder.background.setBackgroundResource(selectorDayOdd);
        }
    	
    	// If any read or conversion below throws, the exception is swallowed and the row is
    	// returned with the text it already held.
    	try {
    		String date = cursor.getString(cursor.getColumnIndex("date"));
    		String LangCode = cursor.getString(cursor.getColumnIndex("lang_code"));
    		String comment = cursor.getString(cursor.getColumnIndex("note"));
    		
    		String title = cursor.getString(cursor.getColumnIndex("title"));
    		// Title and headline are stored as HTML, and converting to Spanned and back to String
    		// drops the markup.
    		Spanned source = Html.fromHtml(title);
    		title = source.toString();
    		
    		String headline = cursor.getString(cursor.getColumnIndex("headline"));
    		source = Html.fromHtml(headline);
    		headline = source.toString();
    		
    		holder.title.setText(title);
    		holder.headline.setText(headline);
    		
    		// A comment of only whitespace counts as no comment, which hides both the comment and
    		// its dotted separator.
    		if (!"".equals(comment.trim())) {
    			holder.dottedLine.setVisibility(View.VISIBLE);
    			holder.comment.setText(comment);
    			holder.comment.setVisibility(View.VISIBLE);
    		} else {
    			holder.dottedLine.setVisibility(View.GONE);
    			holder.comment.setVisibility(View.GONE);
    		}
    		holder.date.setText(date);       
    	} catch(Exception e) {
    		
    	}
    	
        return rowView;
    }

}
