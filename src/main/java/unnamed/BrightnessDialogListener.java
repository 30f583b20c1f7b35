/*
 * Receives the outcome of the brightness dialog. On save it updates the preference screen's
 * summary, applies or restores the window brightness, then stores the switch and the value and
 * closes the dialog. On cancel it only closes the dialog. The activity is always reached through
 * the owning BrightnessClickListener.
 */
package unnamed;

import android.preference.PreferenceScreen;

import kst.DailyTextPro5.DailyTextPreferencesActivity;
import kst.DailyTextPro5.R;

final class BrightnessDialogListener implements ScreenBrightnessDialogListener {

    final BrightnessClickListener owner; 
    private final PreferenceScreen screen;

    BrightnessDialogListener(BrightnessClickListener listener,
	    PreferenceScreen preferenceScreen) {
	owner = listener;
	screen = preferenceScreen;
    }

    @Override
    public final void onBrightnessSaved(ScreenBrightnessDialog dialog,
	    boolean enabled, float brightness, int level) {
	// When enabled, the summary is the "on" string, a comma and the level, so level 70 gives
	// "<on>, 70". The float brightness, not the level, goes to the window.
	if (enabled) {
	    screen.setSummary(owner.activity.getResources().getString(R.string.on)
		    + ", " + level);
	    ThemeHelper.setScreenBrightness(owner.activity.getWindow(), brightness);
	} else {
	    screen.setSummary(R.string.screen_brightness_description);
	    ThemeHelper.applySavedBrightness(owner.activity.getWindow(),
		    DailyTextPreferencesActivity.getContext(owner.activity));
	}
	// Both keys are written whatever the switch state, so the last float value is kept even while
	// disabled. A single commit then writes them together.
	DailyTextPreferencesActivity.getPrefsEditor(owner.activity).putBoolean(
		"screen_brightness", enabled);
	DailyTextPreferencesActivity.getPrefsEditor(owner.activity).putFloat(
		"screen_brightness_value", brightness);
	DailyTextPreferencesActivity.getPrefsEditor(owner.activity).commit();
	dialog.dismiss();
    }

    @Override
    public final void onBrightnessCancelled(ScreenBrightnessDialog dialog) {
	dialog.dismiss();
    }

}
