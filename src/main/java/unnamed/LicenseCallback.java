/*
 * Turns a license verdict into action on the checker. allow stores the device hash under "uid" and
 * closes the checker with RESULT_OK, while deny and error pass a message and a state number to
 * displayResult. Each method returns at once if the checker is already finishing, so a result that
 * arrives after the activity is closing is dropped.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import kst.DailyTextPro5.KstLicenseChecker;
import kst.DailyTextPro5.R;

public final class LicenseCallback implements LicenseResultCallback
{
	final KstLicenseChecker	checker;
	
	private LicenseCallback(KstLicenseChecker checker)
	{
		this.checker = checker;
	}
	
	public LicenseCallback(KstLicenseChecker checker, byte b)
	{
		this(checker);
	}
	
	@Override
	public final void allow()
	{
		if (checker.isFinishing())
			return;
		
		InfoTable.putValue("uid", new DeviceInfo(KstLicenseChecker.getContext(checker))
				.getDeviceHash());
		
		Intent intent = new Intent();
		checker.setResult(Activity.RESULT_OK, intent);
		checker.finish();
	}
	
	/**
	 * Maps reason 291 to state 1 with the network-check text, and every other reason to state 2
	 * with the unlicensed text.
	 */
	@Override
	public final void deny(int reason)
	{
		if (checker.isFinishing())
			return;
		
		// 291 — проверку нужно повторить
		if (reason == 291)
			KstLicenseChecker.displayResult(checker, checker
					.getString(R.string.check_network_connection), 1);
		else
			KstLicenseChecker.displayResult(checker, checker
					.getString(R.string.unlicensed_dialog_body), 2);
	}
	
	@Override
	public final void error(int errorCode)
	{
		if (checker.isFinishing())
			return;
		
		// Fills errorCode into the format specifier of the application_error string.
		String result = String.format(checker.getString(R.string.application_error), errorCode);
		// State 0 marks an error, apart from the 1 and 2 that deny uses.
		KstLicenseChecker.displayResult(checker, result, 0);
	}
}
