package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import kst.DailyTextPro5.DailyTextActivity;

// A page a day: page 0 is the year text, page N the Nth day of 2015
public final class DayPagerAdapter extends FragmentStatePagerAdapter {
	private final DailyTextActivity activity;

	public DayPagerAdapter(DailyTextActivity activity, FragmentManager fragmentManager) {
		super(fragmentManager);
		this.activity = activity;
	}

	@Override
	public final Fragment getItem(int position) {
		return DailyTextFragment.newInstance(position, DailyTextActivity.isFontSizeMode(activity));
	}

	@Override
	public final int getCount() {
		return 366;
	}

	// pages are drawn anew when the data changes
	@Override
	public final int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
