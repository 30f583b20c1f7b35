package unnamed;

public interface FavoriteNoteListener
{
	// Вызывается при редактировании или добавлении записи
	void onNoteSaved(NoteEditDialog dialog);
	
	// Вызывается при удалении записи
	void onNoteDeleted(NoteEditDialog dialog);
}
