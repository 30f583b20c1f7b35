/*
 * Callbacks the brightness dialog's owner implements to receive either a saved setting or a
 * cancellation.
 */
package unnamed;

public interface ScreenBrightnessDialogListener {
    public abstract void onBrightnessSaved(ScreenBrightnessDialog dialog, boolean brightnessEnabled, float brightness, int progress);
    public abstract void onBrightnessCancelled(ScreenBrightnessDialog dialog);
}
