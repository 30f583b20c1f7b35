/*
 * Supplies ten colour swatches, one for each entry in colorIds, to a list or grid view. Each
 * position yields a new plain View, 50 dp tall and as wide as its parent, whose background is the
 * colour resource at that index.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import kst.DailyTextPro5.R;

public final class WidgetColorAdapter
  extends BaseAdapter
{
  
/**
 * Array order defines item positions, and getCount and getItem read this array directly, so adding
 * an entry adds a swatch.
 */
public static Integer[] colorIds =
	{ R.color.widgets_font_color_11
	, R.color.widgets_font_color_12
	, R.color.widgets_font_color_13
	, R.color.widgets_font_color_14
	, R.color.widgets_font_color_15
	, R.color.widgets_font_color_21
	, R.color.widgets_font_color_22
	, R.color.widgets_font_color_23
	, R.color.widgets_font_color_24
	, R.color.widgets_font_color_25
	};

public static Integer[] backgroundDrawables = 
		{ R.drawable.dotted_dark
		, R.drawable.dotted_light
		, R.drawable.dotted_light
		, R.drawable.dotted_light
		, R.drawable.dotted_light
	};

private Context context;

  public WidgetColorAdapter(Context context)
  {
    this.context = context;
  }

  @Override
  public final int getCount() {
	  return colorIds.length;
  }

  @Override
  public final Object getItem(int position) {
    return colorIds[position];
  }

  @Override
  public final long getItemId(int position) {
    return 0L;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
	HtmlCleaner.dpToPx(context, 80.0F);
	int height = HtmlCleaner.dpToPx(context, 50.0F);
	
	// A new View is built on every call and convertView is not used, so no recycled view is
	// reused.
	View view = new View(context);
	view.setBackgroundResource(colorIds[position]);
    // FILL_PARENT width makes each swatch span the full width of its parent.
    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height));

    return view;
  }
}
