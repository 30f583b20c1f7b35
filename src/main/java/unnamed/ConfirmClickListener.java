package unnamed;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final WidgetConfigFragment2 owner;
	
    ConfirmClickListener(WidgetConfigFragment2 fragment) {
      this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
      this.owner.confirm();
    }
  }
