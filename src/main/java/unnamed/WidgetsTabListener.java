/*
 * Action bar tab listener that shows one fragment per tab of the widgets configuration screen. The
 * fragment is created and added under the tab's tag on first selection, detached when the tab is
 * deselected, and reattached when the tab is selected again. Each selection writes the tag to the
 * config's preferences editor under selected_widget_tab.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import kst.DailyTextPro5.WidgetsConfig;

public final class WidgetsTabListener<T extends Fragment> implements ActionBar.TabListener {
    final WidgetsConfig config;
    private final SherlockFragmentActivity activity;
    private final String tag;
    private final Class<T> fragmentClass;
    private final Bundle args;
    private Fragment fragment;

    public WidgetsTabListener(WidgetsConfig widgetsConfig, SherlockFragmentActivity sherlockFragmentActivity, String tag, Class fragmentClass)
    {
        config = widgetsConfig;
        activity = sherlockFragmentActivity;
        this.tag = tag;
        this.fragmentClass = fragmentClass;
        args = null;
        // A fragment already registered under this tag and still attached is detached now, so it
        // stays hidden until its tab is selected.
        FragmentTransaction fragmenttransaction = activity.getSupportFragmentManager().beginTransaction();
        fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        if(fragment != null && !fragment.isDetached()) {
            fragmenttransaction.detach(fragment);
            fragmenttransaction.commit();
        }
    }

    @Override
    public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmenttransaction)
    {
        WidgetsConfig.getEditor(config).putString("selected_widget_tab", tag);
        WidgetsConfig.getEditor(config).commit();
        // A separate transaction is begun and committed here; the one passed in by the action bar
        // is not used.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if(fragment==null)
        {
            fragment = Fragment.instantiate(activity, fragmentClass.getName(), args);
            transaction.add(android.R.id.content, fragment, tag);
            transaction.commit();
        } else
        {
            transaction.attach(fragment);
            transaction.commit();
        }
    }

    @Override
    public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmenttransaction)
    {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if(fragment != null)
        {
            transaction.detach(fragment);
            // commitAllowingStateLoss lets the detach go through even after the activity's state
            // has been saved, where commit would throw.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmenttransaction)
    {
    }
}
