/*
 * Toggles whether shared text includes verses: it flips the fragment's shareVerses flag, swaps the
 * icon and dims or brightens it, saves the flag under share_verses, refreshes the activity's pages
 * and shows a fixed English toast.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import kst.DailyTextPro5.R;

final class ShareVersesClickListener implements View.OnClickListener {
    final DailyTextFragment owner;
    private final ImageView imageView;

    ShareVersesClickListener(DailyTextFragment dailyTextFragment, ImageView imageView) {
        owner = dailyTextFragment;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        String message;
        if (owner.shareVerses) {
            // Alpha 191 dims the off icon, while 255 shows the on icon at full opacity.
            imageView.setAlpha(191);
            imageView.setImageDrawable(owner.getResources().getDrawable(R.drawable.ic_allow_select_verse_off));
            message = "Share text without verses";
            owner.shareVerses = false;
        } else {
            imageView.setAlpha(255);
            imageView.setImageDrawable(owner.getResources().getDrawable(R.drawable.ic_allow_select_verse_on));
            message = "Share text with verses";
            owner.shareVerses = true;
        }
        owner.prefsEditor.putBoolean("share_verses", owner.shareVerses);
        // commit writes the preference synchronously, before the pages are refreshed.
        owner.prefsEditor.commit();
        owner.refreshActivityPages();
        owner.toast.setText(message);
        owner.toast.show();
    }
}
