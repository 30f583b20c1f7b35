/*
 * Click handler that starts another license check. Unlike DisableRetryClickListener, it leaves the
 * quit and retry buttons as they are.
 */
package unnamed;

import android.view.View;

import kst.DailyTextPro5.KstLicenseChecker;

public final class RetryClickListener implements View.OnClickListener
{
	final KstLicenseChecker	checker;
	
	public RetryClickListener(KstLicenseChecker checker)
	{
		this.checker = checker;
	}
	
	@Override
	public final void onClick(View v)
	{
		KstLicenseChecker.checkLicense(checker);
	}
}
