/*
 * List adapter offering widget background choices: each row is a plain View filled with one
 * resource from a shared static table, the first a transparent preview drawable and the rest
 * colors.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import kst.DailyTextPro5.R;

public final class WidgetBackgroundAdapter extends BaseAdapter {
    /**
     * Twenty-five resource ids in display order; a position indexes straight into this array, so
     * getItem returns the boxed resource id itself.
     */
    public static Integer backgroundColors[] = {
            R.drawable.widgets_transparent_preview,
            R.color.widgets_background_01,
            R.color.widgets_background_02,
            R.color.widgets_background_03,
            R.color.widgets_background_04,
            R.color.widgets_background_11,
            R.color.widgets_background_12,
            R.color.widgets_background_13,
            R.color.widgets_background_14,
            R.color.widgets_background_15,
            R.color.widgets_background_21,
            R.color.widgets_background_22,
            R.color.widgets_background_23,
            R.color.widgets_background_24,
            R.color.widgets_background_25,
            R.color.widgets_background_31,
            R.color.widgets_background_32,
            R.color.widgets_background_33,
            R.color.widgets_background_34,
            R.color.widgets_background_35,
            R.color.widgets_background_41,
            R.color.widgets_background_42,
            R.color.widgets_background_43,
            R.color.widgets_background_44,
            R.color.widgets_background_45
    };
    private Context context;

    public WidgetBackgroundAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public final int getCount()
    {
        return backgroundColors.length;
    }

    @Override
    public final Object getItem(int position)
    {
        return backgroundColors[position];
    }

    @Override
    public final long getItemId(int position)
    {
        // Every row reports id 0, so only the position tells rows apart.
        return 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup)
    {
        HtmlCleaner.dpToPx(context, 80F);
        int height = HtmlCleaner.dpToPx(context, 50F);
        // A new View is built on each call; the recycled view passed in is not reused.
        View itemView = new View(context);
        // setBackgroundResource accepts both the drawable id and the color ids in the table.
        itemView.setBackgroundResource(backgroundColors[position]);
        // Rows fill the list width and take the height computed from 50F by HtmlCleaner.dpToPx.
        itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height));
        return itemView;
    }
}
