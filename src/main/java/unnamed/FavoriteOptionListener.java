package unnamed;

// Интерфейс для реализации обработчика действия пользователя над записью в
// списке избранного в случае, когда запись является единственной.
public interface FavoriteOptionListener
{
	// Редактировать
	void onEdit(FavoriteOptionDialog dialog, String noteUuid);
	
	// Удалить
	void onRemove(FavoriteOptionDialog dialog, String noteUuid);
	
	void onCancel(FavoriteOptionDialog dialog);
}
