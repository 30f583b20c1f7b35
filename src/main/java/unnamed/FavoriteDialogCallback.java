/*
 * Reacts to the note editor: a saved note marks the fragment as having a favorite, swaps the star
 * icon for its blue-tinted form, closes the editor and restarts the activity.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import kst.DailyTextPro5.R;

final class FavoriteDialogCallback implements FavoriteNoteListener {
    final FavoriteClickListener owner;
    private final ImageView imageView;

    FavoriteDialogCallback(FavoriteClickListener favoriteClickListener, ImageView imageView) {
        owner = favoriteClickListener;
        this.imageView = imageView;
    }

    @Override
    public final void onNoteSaved(NoteEditDialog noteEditDialog) {
        owner.owner.hasFavorite = true;
        Drawable drawable = ThemeHelper.getTintedDrawable(owner.owner.themedContext, R.drawable.ic_star_w, R.drawable.ic_star, R.color.favorites_blue, owner.owner.nightMode);
        imageView.setBackgroundDrawable(drawable);
        noteEditDialog.dismiss();
        owner.owner.restartActivity();
    }

    @Override
    public final void onNoteDeleted(NoteEditDialog noteEditDialog) {
        // Deleting only closes the editor; the favorite flag and the icon stay unchanged.
        noteEditDialog.dismiss();
    }
}
