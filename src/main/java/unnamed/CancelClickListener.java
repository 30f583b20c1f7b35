/*
 * Click handler that tells the owner's listener to cancel the owner's dialog.
 */
package unnamed;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
	final FavoriteOptionDialog	owner;
	
	CancelClickListener(FavoriteOptionDialog owner)
	{
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v)
	{
		owner.listener.onCancel(owner.dialog);
	}
}
