package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import kst.DailyTextPro5.DailyTextPreferencesActivity;

public final class OpenFacebookPageClickListener implements
	Preference.OnPreferenceClickListener {

    final DailyTextPreferencesActivity activity;

    public OpenFacebookPageClickListener(
	    DailyTextPreferencesActivity activity) {
	this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
	String pageUri = "fb://page/100000000000000";
	// getPackageInfo throws NameNotFoundException when com.facebook.katana is missing, and any
	// exception switches to the web address.
	try {
	    DailyTextPreferencesActivity.getContext(activity)
		    .getPackageManager()
		    .getPackageInfo("com.facebook.katana", 0);
	} catch (Exception e) {
	    pageUri = "https://www.facebook.com/pages/Example-Page/100000000000000";
	}
	Intent intent = new Intent("android.intent.action.VIEW", Uri
		.parse(pageUri));
	activity.startActivity(intent);
	return true;
    }
}
