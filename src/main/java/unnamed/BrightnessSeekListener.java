/*
 * Slider handler for the brightness dialog: each progress change recomputes the dialog's
 * brightness and, when the switch is on, applies it to the window right away.
 */
package unnamed;

import android.widget.SeekBar;

import java.util.Locale;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final ScreenBrightnessDialog owner;

    private BrightnessSeekListener(ScreenBrightnessDialog screenBrightnessDialog) {
        owner = screenBrightnessDialog;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    BrightnessSeekListener(ScreenBrightnessDialog screenBrightnessDialog, byte b) {
        this(screenBrightnessDialog);
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        owner.brightness = ScreenBrightnessDialog.progressToBrightness(progress);
        // Round to two decimal places
        owner.brightness = Float.valueOf(String.format(Locale.US, "%.2f", Float.valueOf(owner.brightness)));
        // When the switch is off, the value is still stored, so OK reports it even though the
        // window is left unchanged.
        if (owner.brightnessEnabled)
            ThemeHelper.setScreenBrightness(owner.getWindow(), owner.brightness);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {}
}
