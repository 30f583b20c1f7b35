/*
 * Opens the screen-brightness dialog when this preference is clicked. The dialog gets a
 * BrightnessDialogListener that carries this listener and the preference screen, so a saved result
 * can update that screen's summary and the activity's window.
 */
package unnamed;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import kst.DailyTextPro5.DailyTextPreferencesActivity;

public final class BrightnessClickListener implements
	Preference.OnPreferenceClickListener {

    /**
     * Left package-visible so BrightnessDialogListener can reach the activity through its owner.
     */
    final DailyTextPreferencesActivity activity;
    private final PreferenceScreen screen;

    public BrightnessClickListener(
	    DailyTextPreferencesActivity activity,
	    PreferenceScreen preferencescreen) {
	this.activity = activity;
	screen = preferencescreen;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
	ScreenBrightnessDialog brightnessdialog = new ScreenBrightnessDialog(
		DailyTextPreferencesActivity.getActivity(activity),
		new BrightnessDialogListener(this, screen));
	brightnessdialog.show();
	// Returning true marks the click as consumed.
	return true;
    }
}
