/*
 * Click handler that shares the fragment's current text as plain text through a chooser. When
 * verse sharing is on, it first collects the day's matching rows into citationText, then assembles
 * the title, optional headline, description, verses and a fixed footer.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import kst.DailyTextPro5.R;

final class ShareClickListener implements View.OnClickListener {
    final DailyTextFragment owner;

    ShareClickListener(DailyTextFragment dailyTextFragment) {
        owner = dailyTextFragment;
    }

    @Override
    public final void onClick(View view) {
        owner.citationText = "";
        if (owner.shareVerses) {
            Cursor cursor = ExtractedTable.queryByDateAndLang(owner.dateKey, "citation LIKE 'c%25'");
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Each row adds "link – body" plus a blank line, so two rows give L1 – B1, a blank
                // line, L2 – B2 and another blank line.
                do {
                    if (cursor.isAfterLast())
                        break;
                    String body = cursor.getString(cursor.getColumnIndex("body")).trim();
                    String link = cursor.getString(cursor.getColumnIndex("link"));
                    cursor.getString(cursor.getColumnIndex("citation"));
                    owner.citationText = owner.citationText + link + " \u2013 " + body + "\n\n";
                    cursor.moveToNext();
                } while (true);
                owner.citationText = owner.citationText + "\n";
                // Strip HTML tags from the collected verses
                owner.citationText = owner.citationText.replaceAll("<[^>]*?>", "");
            }
            // The cursor is closed whether or not it had rows.
            cursor.close();
        }
        String subject = owner.titleText + ", " + owner.getResources().getText(R.string.cover_title);
        String text = owner.titleText + "\n\n";
        if (owner.headlineText != "") {
            text = text + owner.headlineText + "\n\n";
        }
        // Three en dashes separate the description from the verses and the footer.
        text = text + owner.descriptionText + "\n\u2013\u2013\u2013\n";
        text = text + owner.citationText + "Sent from Daily Text - Pro / Android App / Google Play\nhttps://play.google.com/store/apps/developer?id=ExampleDeveloper";
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra("android.intent.extra.TEXT", text);
        // Subject and body go in the standard SEND extras with a text/plain type, so any
        // text-sharing app can appear in the chooser.
        intent.setType("text/plain");
        Intent chooser = Intent.createChooser(intent, owner.getResources().getText(R.string.send_to));
        owner.startActivity(chooser);
    }
}
