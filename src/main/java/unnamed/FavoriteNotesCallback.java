/*
 * Handles the choices of the favorite options dialog: editing reopens the fragment's stored note
 * editor for a given note id, cancel just closes the dialog, and removal soft-deletes the note and
 * grays the star.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import kst.DailyTextPro5.R;
import kst.DailyTextPro5.backup.Notes;

final class FavoriteNotesCallback implements FavoriteOptionListener {
    final FavoriteClickListener owner;
    private final ImageView imageView;

    FavoriteNotesCallback(FavoriteClickListener favoriteClickListener, ImageView imageView) {
        owner = favoriteClickListener;
        this.imageView = imageView;
    }

    @Override
    public final void onEdit(FavoriteOptionDialog favoriteOptionDialog, String noteUuid) {
        // Relies on FavoriteClickListener having created noteEditDialog just before the options
        // dialog opened.
        owner.owner.noteEditDialog.setNoteUuid(noteUuid);
        owner.owner.noteEditDialog.setMode(1);
        owner.owner.noteEditDialog.show();
        favoriteOptionDialog.dismiss();
    }

    @Override
    public final void onCancel(FavoriteOptionDialog favoriteOptionDialog) {
        favoriteOptionDialog.dismiss();
    }

    @Override
    public final void onRemove(FavoriteOptionDialog favoriteOptionDialog, String noteUuid) {
        owner.owner.hasFavorite = false;
        String[] keys = new String[]{"deleted"};
        String[] values = new String[]{"1"};
        // The note is flagged deleted rather than removed; the file copy is written only when
        // exactly one row was updated, while the flag and icon change regardless.
        if (NoteTable.updateNote(noteUuid, keys, values) == 1)
            Notes.saveToFile(noteUuid);
        Drawable drawable = ThemeHelper.getTintedDrawable(owner.owner.themedContext, R.drawable.ic_star, R.drawable.ic_star, R.color.favorites_gray, PorterDuff.Mode.MULTIPLY, owner.owner.nightMode);
        imageView.setBackgroundDrawable(drawable);
        favoriteOptionDialog.dismiss();
        owner.owner.restartActivity();
    }
}
