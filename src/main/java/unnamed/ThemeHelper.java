/*
 * Static helpers for the app's looks and display. They resolve the theme style from the saved
 * "selected_theme" preference, read attributes from a style, tint drawables, set window
 * brightness, build a font-size CSS rule, and read or lock the screen orientation. Theme lookups
 * share the DailyTextPrefs preferences. They turn names into ids through getIdentifier, which
 * yields 0 when no style of that name exists.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public final class ThemeHelper
{
	
	// получить по установленной ранее теме её id
	
	public static String getThemeName(Context context, boolean nightMode, String value)
	{
		String themeName;
		SharedPreferences prefs = context.getSharedPreferences("DailyTextPrefs",
				Context.MODE_PRIVATE);
		
		// Falls back to Theme.KstDeepBlue when no theme is saved. Night mode then overrides
		// whatever was read.
		themeName = prefs.getString("selected_theme", "Theme.KstDeepBlue");
		
		if (nightMode)
			themeName = "Theme.KstNightMode";
		
		// A non-empty value is appended as a suffix, e.g. "Dialog" after Theme.KstDeepBlue gives
		// Theme.KstDeepBlueDialog.
		if (!"".equals(value))
			themeName += value;
		
		return themeName;
	}
	
	public static int getThemeStyleId(Context context, int textColorIntendedIndex)
	{
		String resourceName;
		SharedPreferences prefs = context.getSharedPreferences("DailyTextPrefs",
				Context.MODE_PRIVATE);
		
		resourceName = prefs.getString("selected_theme", "Theme.KstDeepBlue");
		
		// A negative index keeps the saved theme. Otherwise the index picks a night-mode variant:
		// 0 white, 2 red, 3 gold, and 1 or any other value gray.
		if (textColorIntendedIndex >= 0)
		{
			switch (textColorIntendedIndex)
			{
			case 0:
				resourceName = "Theme.KstNightModeWhite";
				break;
			
			case 2:
				resourceName = "Theme.KstNightModeRed";
				break;
			
			case 3:
				resourceName = "Theme.KstNightModeGold";
				break;
			
			default:
				resourceName = "Theme.KstNightModeGray";
			}
		}
		
		String value = "";
		
		if (!"".equals(value))
			resourceName += value;
		
		return context.getResources().getIdentifier(resourceName, "style", context.getPackageName());
	}
	
	public static int getThemeResourceId(Context context, boolean nightMode, String value)
	{
		String themeName = getThemeName(context, nightMode, value);
		
		return context.getResources().getIdentifier(themeName, "style", context.getPackageName());
	}
	
	public static int getThemeAttrResId(Context context, int styleId, int attrId)
	{
		int attrResId;
		
		// Reads the single attribute from the given style, not from the context's current theme.
		// getResourceId yields 0 when the style doesn't set it, and the TypedArray is recycled
		// once the id is copied out.
		TypedArray a = context.getTheme().obtainStyledAttributes(styleId, new int[] {attrId});
		
		attrResId = a.getResourceId(0, 0);
		a.recycle();
		
		return attrResId;
	}
	
	// получить окрашенный drawable
	
	public static Drawable getTintedDrawable(Context context, int resourceId, int nightModeResId,
			int colorId,
			boolean nightMode)
	{
		return getTintedDrawable(context, resourceId, nightModeResId, colorId, PorterDuff.Mode.SRC_ATOP,
				nightMode);
	}
	
	public static Drawable getTintedDrawable(Context context, int resourceId, int nightModeResId,
			int colorId,
			PorterDuff.Mode mode, boolean nightMode)
	{
		// colorId names a string resource holding a color such as #RRGGBB. Color.parseColor throws
		// IllegalArgumentException if it can't parse it.
		int color = Color.parseColor(context.getResources().getString(colorId));
		
		Drawable drawable;
		
		if (!nightMode)
			drawable = context.getResources().getDrawable(resourceId);
		else
			drawable = context.getResources().getDrawable(nightModeResId);
		
		// mutate() gives this drawable its own state, so the color filter doesn't tint other
		// drawables loaded from the same resource.
		drawable.mutate().setColorFilter(color, mode);
		
		return drawable;
	}
	
	// установить яркость экрана
	
	public static void setScreenBrightness(Window window, float brightness)
	{
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.screenBrightness = brightness;
		window.setAttributes(layoutParams);
	}
	
	public static void applySavedBrightness(Window window, Context context)
	{
		// Copies the current system brightness into the window's own brightness override.
		float brightness = getSystemBrightness(context);
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.screenBrightness = brightness;
		window.setAttributes(layoutParams);
	}
	
	private static float getSystemBrightness(Context context)
	{
		float brightness;
		float maxScreenBrightness = 255.0f;
		float minScreenBrightness = 0.0f;
		
		try
		{
			brightness = Settings.System.getInt(context.getContentResolver(),
					android.provider.Settings.System.SCREEN_BRIGHTNESS);
			
			// Maps the system setting 0..255 onto the 0..1 range the window uses, e.g. 128 gives
			// about 0.502. With a minimum of 0 this is just brightness / 255.
			brightness = minScreenBrightness +
					(brightness - minScreenBrightness) * 1.0f /
					(maxScreenBrightness - minScreenBrightness);
		}
		catch (Settings.SettingNotFoundException e)
		{
			// If the setting can't be read, full brightness is used.
			brightness = 1.0f;
		}
		
		return brightness;
	}
	
	// конструктор css
	
	public static String buildFontSizeCss(final String langCode, int orientation, int fontSizeIndex,
			int landscapeFontSizeIndex)
	{
		double fontSize;
		
		// Orientation 1 means landscape, as returned by getOrientationMode, and then the landscape
		// size index replaces the portrait one.
		if (orientation == 1)
			fontSizeIndex = landscapeFontSizeIndex;
		
		// Each index step adds 0.092em: index 5 gives 0.80 + 0.46, about 1.26em. For langCode A
		// the base is 1.30, giving about 1.76em.
		fontSize = 0.80d + (fontSizeIndex * 0.092d);
		
		if ("A".equals(langCode))
			fontSize = 1.30d + (fontSizeIndex * 0.092d);
		
		return "html {font-size:" + fontSize + "em!important;}";
	}
	
	public static int getOrientationMode(Context context)
	{
		int orientation = context.getResources().getConfiguration().orientation;
		
		switch (orientation)
		{
		case Configuration.ORIENTATION_LANDSCAPE:
			return 1;
		
		default:
			return 0;
		}
	}
	
	public static void setOrientation(Activity activity, int orientationMode)
	{
		// Mode numbering differs from getOrientationMode: 1 locks portrait, 2 locks landscape, and
		// anything else lets the user's setting decide.
		if (orientationMode == 1)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else if (orientationMode == 2)
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
	}
	
}
