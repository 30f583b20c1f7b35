/*
 * Collects device and app facts: Build properties read by name through reflection, an MD5
 * fingerprint of the device, the app's version name, a tablet flag from resources, and a lookup
 * from short language codes to locale tags. getDeviceHash relies on getBuildField, which turns a
 * missing or unreadable field into an empty string, so a bad field shortens the hash input instead
 * of throwing. The Context given to the constructor supplies the content resolver, the telephony
 * service and the package manager. The two static methods need no instance.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kst.DailyTextPro5.R;

public final class DeviceInfo
{
	/**
	 * Receiver handed to Field.get when getBuildField reads a property.
	 */
	Build	build;
	Class<Build>	buildClass;
	Context	context;
	
	public DeviceInfo(Context context)
	{
		this.context = context;
		buildClass = Build.class;
		build = new Build();
	}
	
	/**
	 * Looks up a public field of Build by its exact name and returns the value cast to String. A
	 * missing field, an inaccessible one or a rejected receiver prints a stack trace and yields
	 * "". The field must hold a String: any other type makes the cast throw ClassCastException,
	 * which is not caught here.
	 */
	public final String getBuildField(String field)
	{
		String value;
		
		try
		{
			Field f = buildClass.getField(field);
			value = (String) f.get(build);
		}
		catch (IllegalArgumentException ex)
		{
			ex.printStackTrace();
			value = "";
		}
		catch (IllegalAccessException ex)
		{
			ex.printStackTrace();
			value = "";
		}
		catch (NoSuchFieldException ex)
		{
			ex.printStackTrace();
			value = "";
		}
		
		return value;
	}
	
	/**
	 * Builds the text telephony id + digit string + ANDROID_ID + SERIAL and returns its MD5 as 32
	 * lowercase hex characters, so the result stays the same only while none of those inputs
	 * change.
	 */
	public final String getDeviceHash()
	{
		String BOARD = getBuildField("BOARD");
		String BRAND = getBuildField("BRAND");
		String DEVICE = getBuildField("DEVICE");
		String MODEL = getBuildField("MODEL");
		String PRODUCT = getBuildField("PRODUCT");
		String MANUFACTURER = getBuildField("MANUFACTURER");
		String SERIAL = getBuildField("SERIAL");
		
		getBuildField("DISPLAY");
		getBuildField("HOST");
		getBuildField("USER");
		getBuildField("ID");
		getBuildField("CPU_ABI");
		getBuildField("TAGS");
		getBuildField("TYPE");
		
		String android_id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		
		String deviceId = "";
		
		Context appContext = context.getApplicationContext();
		Context itemContext = appContext.getApplicationContext();
		TelephonyManager tm = (TelephonyManager) itemContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		
		// The selector is fixed at "deviceId", so the chain takes its first branch and uses the
		// telephony device id. The other branches map selector names to their TelephonyManager
		// getters, and an unknown name gives an empty string.
		deviceId = "deviceId";
		
		if ("deviceId".equals(deviceId))
			deviceId = tm.getDeviceId();
		else if ("deviceSoftwareVersion".equals(deviceId))
			deviceId = tm.getDeviceSoftwareVersion();
		else if ("line1Number".equals(deviceId))
			deviceId = tm.getLine1Number();
		else if ("networkCountryIso".equals(deviceId))
			deviceId = tm.getNetworkCountryIso();
		else if ("networkOperator".equals(deviceId))
			deviceId = tm.getNetworkOperator();
		else if ("networkOperatorName".equals(deviceId))
			deviceId = tm.getNetworkOperatorName();
		else if ("simCountryIso".equals(deviceId))
			deviceId = tm.getSimCountryIso();
		else if ("simOperator".equals(deviceId))
			deviceId = tm.getSimOperator();
		else if ("simOperatorName".equals(deviceId))
			deviceId = tm.getSimOperatorName();
		else if ("simSerialNumber".equals(deviceId))
			deviceId = tm.getSimSerialNumber();
		else if ("simSubscriberId".equals(deviceId))
			deviceId = tm.getSubscriberId();
		else
			deviceId = "";
		
		// Because "35" is a String, each number is appended as text rather than added, giving "35"
		// plus six digits, the last decimal digit of each field's length. Lengths 7, 6, 10, 7, 12
		// and 3 give "35760723", and an empty field contributes 0.
		String shortDeviceId = "35" +
				BOARD.length() % 10 +
				BRAND.length() % 10 +
				DEVICE.length() % 10 +
				MODEL.length() % 10 +
				PRODUCT.length() % 10 +
				MANUFACTURER.length() % 10;
		
		// Changing the order or any part of this concatenation changes the hash for every device.
		deviceId = deviceId + shortDeviceId + android_id + SERIAL;
		
		MessageDigest digest = null;
		
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException ex)
		{
			ex.printStackTrace();
		}
		
		digest.update(deviceId.getBytes(), 0, deviceId.length());
		byte[] hash = digest.digest();
		
		String hexString = "";
		
		// Each byte is masked to 0..255, and values up to 0xf get a leading zero so every byte
		// yields two hex digits: byte -1 becomes 255 and "ff", and byte 10 becomes "0a".
		for (int i = 0; i < hash.length; i++)
		{
			int c = 0xff & hash[i];
			
			if (c <= 0xf)
				hexString += "0";
			
			hexString += Integer.toHexString(c);
		}
		
		return hexString;
	}
	
	/**
	 * Returns this package's versionName from the package manager, or "?" if the package cannot be
	 * found.
	 */
	public final String getAppVersion()
	{
		String version;
		
		try
		{
			String packageName = context.getPackageName();
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			version = packageInfo.versionName;
			int build = packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			version = "?";
		}
		
		return version;
		
	}
	
	/**
	 * Reads the layout_tablet boolean resource, so the answer follows whichever resource set the
	 * system picked for the current configuration.
	 */
	public static boolean isTablet(Context context)
	{
		return context.getResources().getBoolean(R.bool.layout_tablet);
	}
	
	/**
	 * Maps a short code to a locale tag by exact, case-sensitive comparison: "FI" gives "fi", "F"
	 * gives "fr" and "fi" gives "en". Null or any unlisted code falls through to "en".
	 */
	public static String languageCodeFor(final String language)
	{
		String languageCode;
		
		if ("B".equals(language))
			languageCode = "cs";
		else if ("D".equals(language))
			languageCode = "da";
		else if ("X".equals(language))
			languageCode = "de";
		else if ("O".equals(language))
			languageCode = "nl";
		else if ("G".equals(language))
			languageCode = "el";
		else if ("S".equals(language))
			languageCode = "es";
		else if ("F".equals(language))
			languageCode = "fr";
		else if ("I".equals(language))
			languageCode = "it";
		else if ("P".equals(language))
			languageCode = "pl";
		else if ("T".equals(language))
			languageCode = "pt";
		else if ("U".equals(language))
			languageCode = "ru";
		else if ("FI".equals(language))
			languageCode = "fi";
		else if ("Z".equals(language))
			languageCode = "sv";
		else if ("N".equals(language))
			languageCode = "no";
		else if ("H".equals(language))
			languageCode = "hu";
		else if ("ST".equals(language))
			languageCode = "et";
		else if ("TK".equals(language))
			languageCode = "tr";
		else if ("K".equals(language))
			languageCode = "uk";
		else if ("C".equals(language))
			languageCode = "hr";
		else if ("TG".equals(language))
			languageCode = "tl";
		else if ("CHS".equals(language))
			languageCode = "zh-CN";
		else if ("CH".equals(language))
			languageCode = "zh-TW";
		else if ("KO".equals(language))
			languageCode = "ko";
		else if ("IN".equals(language))
			languageCode = "in";
		else if ("AL".equals(language))
			languageCode = "sq";
		else if ("AF".equals(language))
			languageCode = "af";
		else if ("L".equals(language))
			languageCode = "lt";
		else if ("EW".equals(language))
			languageCode = "ee";
		else if ("ZU".equals(language))
			languageCode = "zu";
		else if ("REA".equals(language))
			languageCode = "hy";
		else if ("BL".equals(language))
			languageCode = "bg";
		else if ("GE".equals(language))
			languageCode = "ka";
		else if ("SV".equals(language))
			languageCode = "sl";
		else if ("V".equals(language))
			languageCode = "sk";
		else if ("MG".equals(language))
			languageCode = "mg";
		else if ("SB".equals(language))
			languageCode = "sr";
		else if ("YR".equals(language))
			languageCode = "yo";
		else if ("IB".equals(language))
			languageCode = "ig";
		else if ("SW".equals(language))
			languageCode = "sw";
		else if ("J".equals(language))
			languageCode = "ja";
		else if ("PN".equals(language))
			languageCode = "pag";
		else if ("IL".equals(language))
			languageCode = "ilo";
		else if ("CV".equals(language))
			languageCode = "ceb";
		else if ("BI".equals(language))
			languageCode = "bcl";
		else if ("TW".equals(language))
			languageCode = "ak";
		else if ("SA".equals(language))
			languageCode = "war";
		else if ("GA".equals(language))
			languageCode = "gaa";
		else if ("M".equals(language))
			languageCode = "ro";
		else if ("TS".equals(language))
			languageCode = "ts";
		else if ("TH".equals(language))
			languageCode = "ty";
		else if ("LI".equals(language))
			languageCode = "ln";
		else if ("VT".equals(language))
			languageCode = "vi";
		else if ("MT".equals(language))
			languageCode = "mt";
		else if ("SI".equals(language))
			languageCode = "th";
		else if ("A".equals(language))
			languageCode = "ar";
		else if ("PA".equals(language))
			languageCode = "pap";
		else if ("TL".equals(language))
			languageCode = "ta";
		else languageCode = "en";
		return languageCode;
	}
	
}
