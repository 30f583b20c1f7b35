/*
 * Applies a background colour picked in the configuration grid by storing it on the owning
 * fragment, repainting the preview and saving it to shared preferences.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import kst.DailyTextPro5.R;

final class BackgroundColorSelectListener implements AdapterView.OnItemClickListener
{
  BackgroundColorSelectListener(WidgetsConfigFragment fragment, View view)
  {
    this.owner = fragment;
    this.bgView = view;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int pos, long id)
  {
	  // Position 0 always uses the default background resource and skips the adapter's colour
	  // table.
	  int color = R.color.widgets_background_00;
	  if(pos != 0)
		  color = WidgetBackgroundAdapter.backgroundColors[pos];
	  this.owner.backgroundColor = color;
	  this.bgView.setBackgroundResource(color);
	  this.owner.prefsEditor.putInt("widgets_background_color", this.owner.backgroundColor);
	  this.owner.prefsEditor.commit();
  }

  private final View bgView;
final  WidgetsConfigFragment owner;
}
