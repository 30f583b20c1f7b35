/*
 * Switch handler for the brightness dialog: records the checked state on the dialog, relabels the
 * switch, and updates the window's brightness immediately.
 */
package unnamed;

import android.widget.CompoundButton;

import kst.DailyTextPro5.R;

final class BrightnessCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final ScreenBrightnessDialog owner;

    BrightnessCheckedListener(ScreenBrightnessDialog screenBrightnessDialog) {
        owner = screenBrightnessDialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        owner.brightnessEnabled = isChecked;
        if (owner.brightnessEnabled) {
            compoundButton.setText(R.string.on);
            ThemeHelper.setScreenBrightness(owner.getWindow(), owner.brightness);
        } else {
            compoundButton.setText(R.string.off);
            // Turning the switch off hands the window to applySavedBrightness with the dialog's
            // context instead of using the slider value.
            ThemeHelper.applySavedBrightness(owner.getWindow(), owner.context);
        }
    }
}
