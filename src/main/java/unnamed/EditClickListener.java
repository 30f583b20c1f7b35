/*
 * Click handler bound to one note UUID that passes an edit of that note, with the owner's dialog,
 * to the owner's listener.
 */
package unnamed;

import android.view.View;

final class EditClickListener implements View.OnClickListener
{
	final FavoriteOptionDialog	owner;
	private final String		noteUuid;
	
	EditClickListener(FavoriteOptionDialog owner, String uuid)
	{
		this.owner = owner;
		noteUuid = uuid;
	}
	
	@Override
	public final void onClick(View v)
	{
		owner.listener.onEdit(owner.dialog, noteUuid);
	}
}
