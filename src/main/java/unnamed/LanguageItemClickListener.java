/*
 * Reacts to taps in the fragment's language list. Each tap stores the row's tag as the language
 * code and refreshes the adapter. A tap on the row at the fragment's selected position proceeds;
 * any other row shows a hint toast and marks a download as pending.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import kst.DailyTextPro5.KstLicenseChecker;
import kst.DailyTextPro5.R;

final class LanguageItemClickListener implements
	android.widget.AdapterView.OnItemClickListener {

    final LanguageListFragment owner;
    private final Toast toast;

    LanguageItemClickListener(LanguageListFragment fragment, Toast toast) {
	owner = fragment;
	this.toast = toast;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int pos,
	    long id) {
	TextView textview = (TextView) view.findViewById(R.id.item_lang);
	owner.languageCode = textview.getTag().toString();
	((LanguageListAdapter) owner.listView.getAdapter())
		.notifyDataSetChanged();
	if (owner.selectedPosition == pos) {
            String deviceHash = new DeviceInfo(owner.context).getDeviceHash();
            String uid = InfoTable.getValue("uid");
	    
	    // Continues only when the license flag is set and the device hash matches the stored uid.
	    // Otherwise the checker activity is started for a result with request code 0.
	    if (owner.licensed == true && deviceHash.equals(uid)) {
		owner.continueWithLanguage();
	    } else {
		Intent intent = new Intent(owner.context,
			KstLicenseChecker.class);
		intent.setPackage("com.android.vending");
		owner.startActivityForResult(intent, 0);
	    }
	} else {
	    toast.setText(R.string.click_to_download_parsing);
	    toast.show();
	    owner.pendingDownload = true;
	}
	// Recorded on every tap, whichever branch ran.
	owner.lastClickedPosition = pos;
    }
}
