/*
 * Click handler for the favorite star: it packs the language code and date into a Bundle, then
 * opens either a note editor directly or, when a favorite already exists, an options dialog.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

final class FavoriteClickListener implements View.OnClickListener {
    final DailyTextFragment owner;
    private final ImageView imageView;

    FavoriteClickListener(DailyTextFragment dailyTextFragment, ImageView imageView) {
        owner = dailyTextFragment;
        this.imageView = imageView;
    }

    @Override
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("langCode", DailyTextFragment.langCode);
        bundle.putString("date", owner.dateKey);
        // Stored on the fragment so FavoriteNotesCallback.onEdit can reuse this same editor later.
        owner.noteEditDialog = new NoteEditDialog(owner.hostActivity, owner.themedContext, bundle, new FavoriteDialogCallback(this, imageView));
        if (!owner.hasFavorite) {
            owner.noteEditDialog.setMode(0);
            owner.noteEditDialog.show();
        } else {
            new FavoriteOptionDialog(owner.hostActivity, owner.themedContext, bundle, new FavoriteNotesCallback(this, imageView)).show();
        }
    }
}
