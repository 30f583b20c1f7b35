/*
 * Click handler that finishes the license checker activity, whichever view was tapped.
 */
package unnamed;

import android.view.View;

import kst.DailyTextPro5.KstLicenseChecker;

public final class CloseClickListener implements View.OnClickListener
{
	final KstLicenseChecker	checker;
	
	public CloseClickListener(KstLicenseChecker checker)
	{
		this.checker = checker;
	}
	
	@Override
	public final void onClick(View v)
	{
		checker.finish();
	}
}
