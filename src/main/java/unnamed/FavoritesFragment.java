/*
 * Shows favorite notes in a list, filtered by a list type passed in the arguments. onCreateView
 * reads preferences to choose a theme, wraps the activity in that theme, then inflates the root
 * view or reuses the retained one. onActivityCreated queries notes by list type and either
 * attaches an adapter or shows an empty-list message chosen by that type.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import kst.DailyTextPro5.R;

public final class FavoritesFragment extends SherlockFragment {
	
	private SharedPreferences preferences;
	SharedPreferences.Editor editor;

	public Context context;
	public SherlockFragmentActivity activity;
	
	private ListView listView;
	private FavoritesAdapter adapter;
	
	private View rootView;
	
	private int listType;

	/**
	 * Theme resource id, which the adapter reads to resolve its row selectors.
	 */
	int theme;
	private static String langCode;
	private boolean nightMode;
	private int nightModeColors;
	
	/**
	 * A list type of 1 selects the with-comments empty message, and any other value selects the
	 * other message.
	 */
	public static final FavoritesFragment newInstance(int listType) {
		FavoritesFragment fragment = new FavoritesFragment();
		Bundle bundle = new Bundle();		
		bundle.putInt("favorites_with_comments", listType);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// A retained instance keeps rootView and adapter across configuration changes, and the
		// reuse checks below rely on that.
		setRetainInstance(true);
	
		activity = getSherlockActivity();
		context = activity.getApplicationContext();
		
		Bundle bundle = getArguments();
		listType = bundle.getInt("favorites_with_comments", 0);
				
		preferences = context.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
		editor = preferences.edit();
		nightMode = preferences.getBoolean("night_mode", false);
        nightModeColors = preferences.getInt("night_mode_colors", 1);
		// Night mode picks a style from the stored colour scheme, which defaults to 1. Otherwise
		// the day theme is resolved.
		if (nightMode) {
			theme = ThemeHelper.getThemeStyleId(context, nightModeColors);
		} else {
			theme = ThemeHelper.getThemeResourceId(context, nightMode, "");
		}
        // Rows are inflated against this themed context, so theme attributes resolve under the
        // chosen theme.
        context = new ContextThemeWrapper(activity, theme);

		langCode = InfoTable.getValue("selected_lang_code");
		
		// A retained root view still attached to an old parent is freed by clearing that parent's
		// children.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.favorites, container, false);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeAllViews();
        }
		
		return rootView;
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Cursor cursor = NoteTable.queryByFilter(listType);
		listView = (ListView) rootView.findViewById(R.id.favorites_list);
		
        if (cursor.getCount() > 0) {

        	// When an adapter is already set, the fresh cursor is closed and the existing data is
        	// kept.
        	if (adapter == null) {
        		adapter = new FavoritesAdapter(this, context, cursor);
        		listView.setAdapter(adapter);
        		listView.setOnItemClickListener(new FavoritesItemClickListener(this));
            } else {
            	cursor.close();
            }
        } else {
        	cursor.close();
        	listView = (ListView) rootView.findViewById(R.id.favorites_list);
        	listView.setVisibility(View.VISIBLE);
        	TextView tv = (TextView) rootView.findViewById(R.id.text_view);
        	tv.setVisibility(View.VISIBLE);
        	if (listType == 1) {
        		tv.setText(getResources().getString(R.string.favorites_list_with_comment_empty));
        	} else {
        		tv.setText(getResources().getString(R.string.favorites_list_without_comment_empty));
        	}
        }
	}
	
	@Override
	public final void onDestroy() {
	     super.onDestroy();
	}
}
