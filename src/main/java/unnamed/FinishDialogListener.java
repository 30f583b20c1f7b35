/*
 * Dialog button handler that finishes the license checker activity. It ignores the button index,
 * so every button it is attached to does the same thing.
 */
package unnamed;

import android.content.DialogInterface;

import kst.DailyTextPro5.KstLicenseChecker;

public final class FinishDialogListener implements DialogInterface.OnClickListener
{
	final KstLicenseChecker	checker;
	
	public FinishDialogListener(KstLicenseChecker checker)
	{
		this.checker = checker;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		checker.finish();
	}
}
