package kst.DailyTextPro5;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridView2 extends GridView {

	public GridView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
