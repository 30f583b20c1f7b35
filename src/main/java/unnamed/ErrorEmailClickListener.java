/*
 * Dialog button handler that opens an email chooser with a prefilled error report for the current
 * day's text, built from the fragment's static language code, date key and failing citation.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import kst.DailyTextPro5.R;

final class ErrorEmailClickListener implements DialogInterface.OnClickListener {
    final DailyTextFragment owner;

    ErrorEmailClickListener(DailyTextFragment dailyTextFragment) {
        owner = dailyTextFragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String subject = "Error: 01, Language: " + DailyTextFragment.langCode;
        String body = "Error: 01\nLanguage: " + DailyTextFragment.langCode + "\nDate: " + owner.dateKey + "\nCitation: " + owner.errorCitation + "\n";
        Intent intent = new Intent("android.intent.action.SENDTO");
        // Uri.encode escapes spaces and newlines so the subject and body survive as mailto query
        // parameters.
        String uriString = "mailto:feedback@developer.example" + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body);
        intent.setData(Uri.parse(uriString));
        Intent chooser = Intent.createChooser(intent, owner.getResources().getText(R.string.send_to));
        try {
            owner.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(owner.themedContext, owner.getResources().getText(R.string.error_01_no_email_clients), Toast.LENGTH_SHORT).show();
        }
    }
}
