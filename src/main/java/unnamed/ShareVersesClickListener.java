package unnamed;

import android.view.View;
import android.widget.ImageView;

import kst.DailyTextPro5.R;

final class ShareVersesClickListener implements View.OnClickListener {
    final DailyTextFragment owner;
    private final ImageView imageView;

    ShareVersesClickListener(DailyTextFragment dailyTextFragment, ImageView imageView1) {
        owner = dailyTextFragment;
        imageView = imageView1;
    }

    @Override
    public final void onClick(View view) {
        String string;
        if (owner.shareVerses) {
            imageView.setAlpha(191);
            imageView.setImageDrawable(owner.getResources().getDrawable(R.drawable.ic_allow_select_verse_off));
            string = "Share text without verses";
            owner.shareVerses = false;
        } else {
            imageView.setAlpha(255);
            imageView.setImageDrawable(owner.getResources().getDrawable(R.drawable.ic_allow_select_verse_on));
            string = "Share text with verses";
            owner.shareVerses = true;
        }
        owner.prefsEditor.putBoolean("share_verses", owner.shareVerses);
        owner.prefsEditor.commit();
        owner.refreshActivityPages();
        owner.toast.setText(string);
        owner.toast.show();
    }
}
