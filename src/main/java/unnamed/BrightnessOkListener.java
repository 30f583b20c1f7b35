/*
 * OK-button handler that reports the switch state, the brightness float and an integer progress
 * value to the owner's listener.
 */
package unnamed;

import android.view.View;

final class BrightnessOkListener implements View.OnClickListener {
    final ScreenBrightnessDialog owner;

    BrightnessOkListener(ScreenBrightnessDialog screenBrightnessDialog) {
        owner = screenBrightnessDialog;
    }

    @Override
    public final void onClick(View view) {
        // Brightness is scaled to a rounded whole number of hundredths first, then passed through
        // mapRange and rounded again.
        int progress = Math.round(ScreenBrightnessDialog.mapRange(Math.round(owner.brightness * 100.0F), 0.15F, 0.0F, 100.0F));
        owner.listener.onBrightnessSaved(owner.dialog, owner.brightnessEnabled, owner.brightness, progress);
    }
}
