/*
 * Starts another license check from a tap, first disabling the quit and retry buttons so neither
 * works while it runs. LicenseStateUpdater enables them again for states 1 and 2.
 */
package unnamed;

import android.view.View;

import kst.DailyTextPro5.KstLicenseChecker;

public final class DisableRetryClickListener implements View.OnClickListener
{
	final KstLicenseChecker	checker;
	
	public DisableRetryClickListener(KstLicenseChecker checker)
	{
		this.checker = checker;
	}
	
	@Override
	public final void onClick(View v)
	{
		KstLicenseChecker.getQuitButton(checker).setEnabled(false);
		KstLicenseChecker.getRetryButton(checker).setEnabled(false);
		
		KstLicenseChecker.checkLicense(checker);
	}
}
