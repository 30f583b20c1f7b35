/*
 * Switches fragments for the tabs of the widget configuration screen, with one listener per tab
 * and one fragment kept per tag. Selecting a tab saves the tag under "selected_widget_tab", a key
 * WidgetConfigFragment also reads. It then either adds a newly created fragment to the activity's
 * content view or re-attaches the one it already holds. Unselecting detaches the fragment so the
 * instance survives. All transactions come from the activity's support fragment manager, and the
 * one passed in by the action bar is ignored.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import kst.DailyTextPro5.DailyTextWidgetConfig;

public final class WidgetTabListener<T extends Fragment> implements ActionBar.TabListener {
    private final SherlockFragmentActivity activity;
    private final Bundle args;
    private final Class<T> fragmentClass;
    private Fragment fragment;
    private final String tag;
    final DailyTextWidgetConfig widgetConfig;

    public WidgetTabListener(DailyTextWidgetConfig dailyTextWidgetConfig, SherlockFragmentActivity sherlockFragmentActivity, String tag, Class<T> clazz) {
        this.widgetConfig = dailyTextWidgetConfig;
        this.activity = sherlockFragmentActivity;
        this.tag = tag;
        this.fragmentClass = clazz;
        this.args = null;
        // Detaching a fragment already found under this tag, such as one restored with the
        // activity, keeps it hidden until its tab is selected.
        FragmentTransaction fragmentTransaction = this.activity.getSupportFragmentManager().beginTransaction();
        this.fragment = this.activity.getSupportFragmentManager().findFragmentByTag(this.tag);
        if (this.fragment != null && !this.fragment.isDetached()) {
            fragmentTransaction.detach(this.fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    public final void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public final void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        DailyTextWidgetConfig.getEditor(this.widgetConfig).putString("selected_widget_tab", this.tag);
        DailyTextWidgetConfig.getEditor(this.widgetConfig).commit();
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        if (this.fragment == null) {
            // With args null, Fragment.instantiate gives the new fragment no argument bundle.
            this.fragment = Fragment.instantiate(this.activity, this.fragmentClass.getName(), this.args);
            transaction.add(android.R.id.content, this.fragment, this.tag);
            transaction.commit();
            return;
        }
        transaction.attach(this.fragment);
        transaction.commit();
    }

    @Override
    public final void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
        if (this.fragment != null) {
            transaction.detach(this.fragment);
            // Unlike commit, commitAllowingStateLoss does not throw once the activity's state has
            // been saved.
            transaction.commitAllowingStateLoss();
        }
    }
}
