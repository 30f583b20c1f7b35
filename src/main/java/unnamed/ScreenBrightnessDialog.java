/*
 * Dialog for the screen brightness setting: it reads the enabled flag and level from the
 * DailyTextPrefs preferences, shows them as a checkbox and a seek bar, and hands user actions to
 * separate listener objects. Brightness runs from 0.15 to 1.0 while the seek bar runs from 0 to
 * 100, and mapRange converts between the two in both directions.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import kst.DailyTextPro5.R;

public final class ScreenBrightnessDialog extends Dialog {
    public Context context;
    public Resources resources;
    public SharedPreferences preferences;
    public ScreenBrightnessDialog dialog;
    ScreenBrightnessDialogListener listener;
    boolean brightnessEnabled;
    float brightness;
    private int themeResId;

    public ScreenBrightnessDialog(Context baseContext, ScreenBrightnessDialogListener listener)
    {
        super(baseContext);
        dialog =this;
        dialog.listener =listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        context = baseContext;
        resources = context.getResources();
        preferences = context.getSharedPreferences("DailyTextPrefs", Context.MODE_PRIVATE);
        brightnessEnabled = preferences.getBoolean("screen_brightness", false);
        brightness = preferences.getFloat("screen_brightness_value", 0.5F);
        themeResId = ThemeHelper.getThemeResourceId(context, false, "");
        // Resources and preferences were already read from the base context; from here on, context
        // carries the app theme.
        context = new ContextThemeWrapper(context, themeResId);
        setContentView(R.layout.preferences_screen_brightness_dialog);
        // Brightness 0.5 becomes 50, then (0.50 - 0.15) * 100 / 0.85 = 41.2, which rounds to
        // progress 41; brightness 0.15 gives progress 0.
        int progress = Math.round(mapRange(Math.round(brightness * 100.0F), 0.15F, 0.0F, 100.0F));
        SeekBar seekBarBrightness = (SeekBar)findViewById(R.id.screen_brightness_seek_bar);
        seekBarBrightness.setProgress(progress);
        seekBarBrightness.setMax(100);
        seekBarBrightness.setOnSeekBarChangeListener(new BrightnessSeekListener(this, (byte) 0));
        CheckBox checkBoxBrightnessSwitch = (CheckBox)findViewById(R.id.screen_brightness_checkbox);
        if(brightnessEnabled)
            checkBoxBrightnessSwitch.setText(R.string.on);
        else
            checkBoxBrightnessSwitch.setText(R.string.off);
        checkBoxBrightnessSwitch.setChecked(brightnessEnabled);
        checkBoxBrightnessSwitch.setOnCheckedChangeListener(new BrightnessCheckedListener(this));
        Button buttonOk = (Button)findViewById(R.id.button_ok);
        Button buttonCancel = (Button)findViewById(R.id.button_cancel);
        buttonOk.setOnClickListener(new BrightnessOkListener(this));
        buttonCancel.setOnClickListener(new BrightnessCancelListener(this));
    }

    /**
     * Inverse of the mapping used in the constructor: progress 0 gives 0.15, 100 gives 1.0, and 41
     * gives 0.41 * 0.85 + 0.15 = 0.4985.
     */
    public static float progressToBrightness(int progress)
    {
        return mapRange(progress, 0.0F, 0.15F, 1.0F);
    }

    // Linearly maps a percentage value from one range onto another
    public static float mapRange(int valueIn, float minIn, float minOut, float maxOut)
    {
        // valueIn is read as a percentage, shifted by minIn and rescaled so that minIn maps to
        // minOut and 1.0 maps to maxOut.
        return (((float)valueIn / 100F - minIn) * (maxOut - minOut)) / (1.0F - minIn) + minOut;
    }

    @Override
    public final void dismiss()
    {
        super.dismiss();
    }
}
