/*
 * Dialog button handler: if built with retry true, it restarts the license check; otherwise it
 * opens the app's store page by package name and finishes the checker.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import kst.DailyTextPro5.KstLicenseChecker;

public final class MarketDialogListener implements DialogInterface.OnClickListener
{
	final KstLicenseChecker	checker;
	boolean					retry;
	
	public MarketDialogListener(KstLicenseChecker checker, boolean retry)
	{
		this.checker = checker;
		this.retry = retry;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (retry)
			KstLicenseChecker.checkLicense(checker);
		else
		{
			Intent marketIntent =
					new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" +
							checker.getPackageName()));
			
			// If nothing can handle the view intent, startActivity throws
			// ActivityNotFoundException, and finish is not reached.
			checker.startActivity(marketIntent);
			checker.finish();
		}
	}
}
