/*
 * Cancel-button handler for the brightness dialog: it does no work itself and hands the owner's
 * dialog object to the owner's listener callback.
 */
package unnamed;

import android.view.View;

final class BrightnessCancelListener implements View.OnClickListener {
    final ScreenBrightnessDialog owner;

    BrightnessCancelListener(ScreenBrightnessDialog screenBrightnessDialog) {
        owner = screenBrightnessDialog;
    }

    @Override
    public final void onClick(View view) {
        owner.listener.onBrightnessCancelled(owner.dialog);
    }
}
