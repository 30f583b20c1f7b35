/*
 * Applies a text colour picked in the grid by resolving the position's colour resource to a colour
 * value and painting the preview title and headline with it. The grid position and the resolved
 * colour are both saved to preferences.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class TextColorSelectListener
  implements AdapterView.OnItemClickListener
{
  TextColorSelectListener(WidgetsConfigFragment fragment, TextView titleView, TextView headlineView)
  {
    this.owner = fragment;
    this.titleView = titleView;
    this.headlineView = headlineView;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
	int rgb = WidgetColorAdapter.colorIds[position];
	rgb = this.owner.getResources().getColor(rgb);
    // textColorLp holds the grid position and fontColor holds the resolved colour value, not the
    // resource id.
    this.owner.textColorLp = position;
    this.owner.fontColor = rgb;
    this.titleView.setTextColor(this.owner.fontColor);
    this.headlineView.setTextColor(this.owner.fontColor);
	this.owner.prefsEditor.putInt("widgets_font_color_lp", this.owner.textColorLp);
	this.owner.prefsEditor.putInt("widgets_font_color", this.owner.fontColor);
	this.owner.prefsEditor.commit();
  }

  private final TextView headlineView;
  final WidgetsConfigFragment owner;
  private final TextView titleView;
}
