package unnamed;

public interface BrightnessDialogListener2 {
    public abstract void onBrightnessSaved(ScreenBrightnessDialog msgBoxDialog, boolean brightnessEnabled, float brightness, int progress);
    public abstract void onBrightnessCancelled(ScreenBrightnessDialog msgBoxDialog);
}
