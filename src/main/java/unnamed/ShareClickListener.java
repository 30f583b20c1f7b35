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
                do {
                    if (cursor.isAfterLast())
                        break;
                    String string = cursor.getString(cursor.getColumnIndex("body")).trim();
                    String string1 = cursor.getString(cursor.getColumnIndex("link"));
                    cursor.getString(cursor.getColumnIndex("citation"));
                    DailyTextFragment dailyTextFragment = owner;
                    dailyTextFragment.citationText = (new StringBuilder(String.valueOf(dailyTextFragment.citationText))).append(string1).append(" \u2013 ").append(string).append("\n\n").toString();
                    cursor.moveToNext();
                } while (true);
                DailyTextFragment dailyTextFragment1 = owner;
                dailyTextFragment1.citationText = (new StringBuilder(String.valueOf(dailyTextFragment1.citationText))).append("\n").toString();
                // Strip HTML tags from the collected verses
                owner.citationText = owner.citationText.replaceAll("<[^>]*?>", "");
            }
            cursor.close();
        }
        String s = (new StringBuilder(String.valueOf(owner.bodyText))).append(", ").append(owner.getResources().getText(R.string.cover_title)).toString();
        String text = owner.bodyText + "\n\n";
        if (owner.headlineText != "") {
            text = text + owner.headlineText + "\n\n";
        }
        text = text + owner.descriptionText + "\n\u2013\u2013\u2013\n";
        text = text + owner.citationText + "Sent from Daily Text - Pro / Android App / Google Play\nhttps://play.google.com/store/apps/developer?id=ExampleDeveloper";
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.SUBJECT", s);
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.setType("text/plain");
        Intent intent1 = Intent.createChooser(intent, owner.getResources().getText(R.string.send_to));
        owner.startActivity(intent1);
    }
}
