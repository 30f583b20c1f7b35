package unnamed;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import kst.DailyTextPro5.R;
import kst.DailyTextPro5.backup.Notes;

final class FavoriteNotesCallback implements FavoriteOptionListener {
    final FavoriteClickListener owner;
    private final ImageView imageView;

    FavoriteNotesCallback(FavoriteClickListener favoriteClickListener, ImageView imageView1) {
        owner = favoriteClickListener;
        imageView = imageView1;
    }

    @Override
    public final void onEdit(FavoriteOptionDialog favoriteOptionDialog, String savedContent) {
        owner.owner.navigator.setNoteUuid(savedContent);
        owner.owner.navigator.setMode(1);
        owner.owner.navigator.show();
        favoriteOptionDialog.dismiss();
    }

    @Override
    public final void onCancel(FavoriteOptionDialog favoriteOptionDialog) {
        favoriteOptionDialog.dismiss();
    }

    @Override
    public final void onRemove(FavoriteOptionDialog favoriteOptionDialog, String savedContent) {
        owner.owner.hasFavorite = false;
        String[] strings = new String[]{"deleted"};
        String[] strings1 = new String[]{"1"};
        if (NoteTable.updateNote(savedContent, strings, strings1) == 1)
            Notes.saveToFile(savedContent);
        Drawable drawable = ThemeHelper.getTintedDrawable(owner.owner.themedContext, R.drawable.ic_star, R.drawable.ic_star, R.color.favorites_gray, PorterDuff.Mode.MULTIPLY, owner.owner.nightMode);
        imageView.setBackgroundDrawable(drawable);
        favoriteOptionDialog.dismiss();
        owner.owner.restartActivity();
    }
}
