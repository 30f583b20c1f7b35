/*
 * Builds a tabbed side menu with calendar, favorites and favorites-with-comments tabs, and swaps
 * the matching fragment into a tab's content area. onCreateView restores the saved tab index,
 * inflates the tab host and creates the tab specs. onActivityCreated installs the tab-change
 * listener, selects the saved tab and shows the calendar fragment. showFragment detaches or
 * attaches fragments by tag in a single transaction, and the tab index is saved with the instance
 * state.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import kst.DailyTextPro5.R;

public final class LeftMenuFragment extends SherlockFragment {
	private boolean nightMode;
	/**
	 * This is true only on tablets, and it makes the shadow image visible.
	 */
	private boolean shadowVisible;

	public SherlockFragmentActivity activity;
	public Context context;
	public SharedPreferences preferences;
	private View rootView;
	private TabHost tabHost;
	/**
	 * Index of the selected tab. refreshTab maps the value -2 to 0.
	 */
	int currentTab;
	
	@Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
    	activity = getSherlockActivity();
    	context = activity.getApplicationContext();
    	preferences = context.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
    	
    	nightMode = preferences.getBoolean("night_mode", false);
    	
    	// Without saved state, currentTab keeps its field value, which is 0 on a new instance.
    	if (savedInstanceState != null) {
        	currentTab = savedInstanceState.getInt("left_menu_current_tab", 0);
    	}
    	
        rootView = inflater.inflate(R.layout.menu_left_tabs, null);
        tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);
        tabHost.setOnTouchListener(new MenuTouchListener(this));
        
        shadowVisible = DeviceInfo.isTablet(context);
        ImageView shadow = (ImageView) rootView.findViewById(R.id.shadow);
        if (shadowVisible) {
        	shadow.setVisibility(View.VISIBLE);
        }
        
        // setup must run before addTab. The tags used here are the same fragment tags that
        // showFragment looks up.
        tabHost.setup();

        TabHost.TabSpec spec = createTabSpec("MenuCalendarFragment", R.drawable.ic_calendar_w, R.string.menu_tab_calendar, R.id.tab_1);
        tabHost.addTab(spec);
        
        spec = createTabSpec("favorites", R.drawable.ic_star_w, R.string.menu_tab_favorites, R.id.tab_2);
        tabHost.addTab(spec);
        
        spec = createTabSpec("favorites_with_comments", R.drawable.ic_star_comment_w, R.string.menu_tab_comments, R.id.tab_3);
        tabHost.addTab(spec);
        return rootView;
    }
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setRetainInstance(true);
		
		tabHost.setOnTabChangedListener(new MenuTabChangeListener(this));
    	
		tabHost.setCurrentTab(currentTab);
		// Shows the calendar fragment in the first tab's content area whatever index was restored.
		showFragment("MenuCalendarFragment", R.id.tab_1);
	}
	
	public final void refreshTab() {
		// The value -2 is mapped back to the first tab before the tab is selected.
		if (currentTab == -2) {
			currentTab = 0;
		}
		tabHost.setCurrentTab(currentTab);
	}
	
	@SuppressWarnings("deprecation")
	private TabHost.TabSpec createTabSpec(String tag, int icon, int label, int content) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View root = rootView.findViewById(android.R.id.tabs);
        View tabContent = inflater.inflate(R.layout.menu_tab, (ViewGroup)root, false);
        
        // In night mode the icon is tinted gray and set as the background. In day mode it is set
        // untinted as the image drawable.
        if (nightMode) {
            Drawable background = ThemeHelper.getTintedDrawable(context, icon, icon, R.color.gray_dark, nightMode);
            ImageView iv = (ImageView) tabContent.findViewById(R.id.image);
            iv.setBackgroundDrawable(background);
        } else {
        	ImageView iv = (ImageView) tabContent.findViewById(R.id.image);
            iv.setImageDrawable(getResources().getDrawable(icon));
        }
        ((TextView) tabContent.findViewById(R.id.label)).setText(label);
        
        TabHost.TabSpec spec = tabHost.newTabSpec(tag);
        spec.setIndicator(tabContent);
        spec.setContent(content);
        return spec;
    }
	
	/**
	 * Detaches the fragment already under the tag. It then either creates the tag's fragment and
	 * adds it with replace, or reattaches the existing one. A tag not listed here only causes the
	 * detach.
	 */
	final void showFragment(String tag, int contentId) {
		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		// All three fragments are looked up first, and the one matching the tag is the same object
		// as prevFragment below.
		DailyTextCalendarFragment calendarFragment = (DailyTextCalendarFragment) fragmentManager.findFragmentByTag("MenuCalendarFragment");
		FavoritesFragment favoritesFragment = (FavoritesFragment) fragmentManager.findFragmentByTag("favorites");
		FavoritesFragment favoritesWithCommentsFragment = (FavoritesFragment) fragmentManager.findFragmentByTag("favorites_with_comments");
		
	    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
	    
        SherlockFragment prevFragment = (SherlockFragment) fragmentManager.findFragmentByTag(tag);
        if (prevFragment != null && !prevFragment.isDetached()) {
        	fragmentTransaction.detach(prevFragment);
        }
        
        if ("MenuCalendarFragment".equals(tag)) {
            if (calendarFragment == null) {
            	calendarFragment = new DailyTextCalendarFragment();
            	Bundle args = new Bundle();
                args.putInt("var", 1);
            	calendarFragment.setArguments(args);
            	fragmentTransaction.replace(contentId, calendarFragment, tag);
    	    } else {
    	    	fragmentTransaction.attach(calendarFragment);
    	    }
    	} else if ("favorites".equals(tag)) {
    		if (favoritesFragment == null) {
    			// Plain favorites use list type 0 and the comments tab uses list type 1, matching
    			// the empty-list messages in FavoritesFragment.
    			favoritesFragment = FavoritesFragment.newInstance(0);
    			fragmentTransaction.replace(contentId, favoritesFragment, tag);
    	    } else {
    	    	fragmentTransaction.attach(favoritesFragment);
    	    }
    	} else if ("favorites_with_comments".equals(tag)) {
    		if (favoritesWithCommentsFragment == null) {
    			favoritesWithCommentsFragment = FavoritesFragment.newInstance(1);
    			fragmentTransaction.replace(contentId, favoritesWithCommentsFragment, tag);
    	    } else {
    	    	fragmentTransaction.attach(favoritesWithCommentsFragment);
    	    }
    	}
        
        fragmentTransaction.commit();
	}
	
	/**
	 * Hides the soft keyboard using the tab host's window token, and always returns true.
	 */
	public final boolean hideKeyboard() {
		
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tabHost.getWindowToken(), 0);
		return true;
	}
	
	/**
	 * Saves the tab index under the key that onCreateView reads back.
	 */
	public final void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
    	outState.putInt("left_menu_current_tab", currentTab);
	}
}
