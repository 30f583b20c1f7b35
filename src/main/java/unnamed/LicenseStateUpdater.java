/*
 * Applies one license-check outcome to the checker's screen. It touches views, so it must run on
 * their UI thread, which a Runnable allows. Every branch sets the status text and hides the
 * indeterminate progress indicator. State 1 offers retry and quit, state 2 offers buy and quit
 * with retry hidden, and any other state hides the button group and shows the check-license button
 * again.
 */
package unnamed;

import android.view.View;

import kst.DailyTextPro5.KstLicenseChecker;

public final class LicenseStateUpdater implements Runnable
{
	private final int		state;
	private final String	message;
	final KstLicenseChecker	checker;
	
	public LicenseStateUpdater(KstLicenseChecker checker, int state, String message)
	{
		this.checker = checker;
		this.state = state;
		this.message = message;
	}
	
	@Override
	public final void run()
	{
		switch (state)
		{
		// Проверку можно повторить
		case 1:
			KstLicenseChecker.getStatusText(checker).setText(message);
			checker.setSupportProgressBarIndeterminateVisibility(false);
			// Both buttons are enabled again because DisableRetryClickListener turns them off
			// before a retry.
			KstLicenseChecker.getQuitButton(checker).setEnabled(true);
			KstLicenseChecker.getRetryButton(checker).setEnabled(true);
			KstLicenseChecker.getCheckLicenseButton(checker).setVisibility(View.GONE);
			
			KstLicenseChecker.getButtonGroup(checker).setVisibility(View.VISIBLE);
			KstLicenseChecker.getRetryButton(checker).setVisibility(View.VISIBLE);
			KstLicenseChecker.getQuitButton(checker).setVisibility(View.VISIBLE);
			
			KstLicenseChecker.getBuyButton(checker).setVisibility(View.GONE);
			
			break;
		
		// Нет лицензии
		case 2:
			KstLicenseChecker.getStatusText(checker).setText(message);
			checker.setSupportProgressBarIndeterminateVisibility(false);
			KstLicenseChecker.getQuitButton(checker).setEnabled(true);
			// Retry is enabled but hidden just below, so the user can reach only quit and buy.
			KstLicenseChecker.getRetryButton(checker).setEnabled(true);
			KstLicenseChecker.getCheckLicenseButton(checker).setVisibility(View.GONE);
			
			KstLicenseChecker.getButtonGroup(checker).setVisibility(View.VISIBLE);
			KstLicenseChecker.getRetryButton(checker).setVisibility(View.GONE);
			KstLicenseChecker.getQuitButton(checker).setVisibility(View.VISIBLE);
			
			KstLicenseChecker.getBuyButton(checker).setVisibility(View.VISIBLE);
			
			break;
		
		// Reached by state 0 and any other value. The whole button group is hidden, so its
		// buttons' enabled flags stay as they were.
		default:
			KstLicenseChecker.getStatusText(checker).setText(message);
			checker.setSupportProgressBarIndeterminateVisibility(false);
			// Re-enabled so the user can start a fresh check.
			KstLicenseChecker.getCheckLicenseButton(checker).setEnabled(true);
			KstLicenseChecker.getCheckLicenseButton(checker).setVisibility(View.VISIBLE);
			KstLicenseChecker.getButtonGroup(checker).setVisibility(View.GONE);
		}
	}
}
