/*
 * Lowers the widget font-size index by one, never below 1, saves it and resizes the preview's
 * title and headline to the matching size.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import kst.DailyTextPro5.WidgetsProvider;

final class ReduceFontClickListener
  implements View.OnClickListener
{
  ReduceFontClickListener(WidgetsConfigFragment fragment, TextView fontSizeView, TextView titleView, TextView headlineView)
  {
    this.owner = fragment;
    this.fontSizeView = fontSizeView;
    this.titleView = titleView;
    this.headlineView = headlineView;
  }

  @Override
  public final void onClick(View view)
  {
	int fontSize = this.owner.fontSize;
    // At 1 the next value would be 0, so nothing changes and the views are only redrawn.
    if (fontSize - 1 > 0 && fontSize - 1 <= 15) {
        this.owner.fontSize -= 1;
        	this.owner.prefsEditor.putInt("widgets_font_size", this.owner.fontSize);
        	this.owner.prefsEditor.commit();
    }
    
    this.fontSizeView.setText("" + this.owner.fontSize);
    int fontSizeDp = WidgetsProvider.getTextSizeForIndex(this.owner.fontSize);

    // As when enlarging, the title stays two units above the headline.
    this.titleView.setTextSize(fontSizeDp + 2);
    this.headlineView.setTextSize(fontSizeDp);
  }

  private final TextView fontSizeView;
  private final TextView headlineView;
final  WidgetsConfigFragment owner;
  private final TextView titleView;
}
