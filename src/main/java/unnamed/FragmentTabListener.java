/*
 * Action bar tab listener that shows one fragment, found by its tag, in the host activity's
 * content view. Selecting the tab creates the fragment the first time and reattaches it after
 * that; unselecting detaches it. The constructor detaches any fragment already present under the
 * tag, so only a selected tab's fragment stays attached. Each selection also commits
 * "selected_year" to the language activity's preferences.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import kst.DailyTextPro5.DailyTextSelectLanguageActivity;

public final class FragmentTabListener<T extends Fragment> implements ActionBar.TabListener {

    final DailyTextSelectLanguageActivity activity;
    private final Class<T> fragmentClass;
    private final Bundle arguments;
    private final SherlockFragmentActivity host;
    private Fragment fragment;
    private final String tag;

    @SuppressWarnings({ "unchecked" })
    public FragmentTabListener(
	    DailyTextSelectLanguageActivity selectLanguageActivity,
	    SherlockFragmentActivity hostActivity, String tag,
	    Class fragmentClass) {
	activity = selectLanguageActivity;
	host = hostActivity;
	this.tag = tag;
	this.fragmentClass = fragmentClass;
	// No arguments are ever given, so instantiated fragments receive a null bundle.
	arguments = null;


	FragmentTransaction fragmenttransaction = host.getSupportFragmentManager().beginTransaction();
	// A fragment may already exist under this tag, for example after the activity is recreated. It
	// is kept and reused instead of adding a second copy.
	fragment = host.getSupportFragmentManager().findFragmentByTag(this.tag);
	if (fragment != null && !fragment.isDetached()) {
	    fragmenttransaction.detach(fragment);
	    fragmenttransaction.commit();
	}
    }

    @Override
    public final void onTabSelected(ActionBar.Tab tab,
	    FragmentTransaction fragmenttransaction) {
	// The year is fixed at "2015" and committed before the fragment transaction, which itself runs
	// asynchronously.
	activity.prefsEditor.putString("selected_year", "2015");
	activity.prefsEditor.commit();
	// The transaction passed in by the action bar is ignored; a separate one is begun and
	// committed here.
	FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
	// On first selection, create the fragment by class name and add it under the tag so later
	// lookups find it. Later selections reattach the same instance, which keeps its state.
	if (fragment == null) {
	    fragment = Fragment.instantiate(host, fragmentClass.getName(),
		    arguments);
	    transaction.add(android.R.id.content, fragment, tag);
	    transaction.commit();
	} else {
	    transaction.attach(fragment);
	    transaction.commit();
	}
    }

    @Override
    public final void onTabUnselected(ActionBar.Tab tab,
	    FragmentTransaction fragmenttransaction) {
	FragmentTransaction transaction = host.getSupportFragmentManager().beginTransaction();
	if (fragment != null) {
	    transaction.detach(fragment);
	    // commitAllowingStateLoss lets the detach go through even after the activity's state was
	    // saved, where commit would throw IllegalStateException.
	    transaction.commitAllowingStateLoss();
	}
    }

    /**
     * Reselecting the current tab does nothing.
     */
    @Override
    public final void onTabReselected(ActionBar.Tab tab,
	    FragmentTransaction fragmenttransaction) {
    }
}
