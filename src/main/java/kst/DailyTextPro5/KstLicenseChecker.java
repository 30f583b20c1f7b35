/*
 * Runs a licence check as soon as the screen opens. checkLicense disables the check button, shows
 * the indeterminate spinner and status text, and hands callback to LicenseChecker.checkAccess.
 * Results return through displayResult, which posts a LicenseStateUpdater to a Handler created on
 * the UI thread, so view changes run there whichever thread reports. The static getters give
 * helper classes in another package the private views. Buy shows dialog 0, which offers the market
 * or quitting.
 */
package kst.DailyTextPro5;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Window;
import com.google.android.vending.licensing.LicenseChecker;

import unnamed.CloseClickListener;
import unnamed.DisableRetryClickListener;
import unnamed.FinishDialogListener;
import unnamed.LicenseCallback;
import unnamed.LicenseStateUpdater;
import unnamed.MarketDialogListener;
import unnamed.RetryClickListener;

/**
 * Asks the licence service; the result is OK only when the licence is allowed.
 */
public class KstLicenseChecker extends SherlockActivity
{
	private Context			context;
	private TextView		statusText;
	private Button			checkLicenseButton, retryButton, quitButton, buyButton;
	private View			buttonGroup;
	private Handler			handler;
	private LicenseChecker	licenseChecker;
	private LicenseCallback	callback;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must come before setContentView. The spinner that checkLicense toggles depends on this
		// feature.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.license_checker);
		
		context = this;
		// Created in onCreate, so it is bound to the UI thread's looper; displayResult posts
		// through it.
		handler = new Handler();
		statusText = (TextView) findViewById(R.id.status_text);
		checkLicenseButton = (Button) findViewById(R.id.check_license_button);
		buttonGroup = findViewById(R.id.button_group);
		retryButton = (Button) findViewById(R.id.retry_button);
		quitButton = (Button) findViewById(R.id.quit_button);
		buyButton = (Button) findViewById(R.id.buy_button);
		
		checkLicenseButton.setOnClickListener(new RetryClickListener(this));
		retryButton.setOnClickListener(new DisableRetryClickListener(this));
		quitButton.setOnClickListener(new CloseClickListener(this));
		buyButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showDialog(0);
			}
		});
		
		callback = new LicenseCallback(this, (byte) 0);
		licenseChecker = new LicenseChecker();
		// Must run last, since it reads the buttons, status text, checker and callback set above.
		checkLicense(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// The same dialog for any id; only the buy button calls showDialog(0) here.
		return new AlertDialog.Builder(this).setMessage(R.string.unlicensed_dialog_body)
				.setPositiveButton(R.string.buy, new MarketDialogListener(this, false))
				.setNegativeButton(R.string.quit, new FinishDialogListener(this)).create();
	}
	
	/**
	 * Static and taking the activity, so listener classes can restart the check. The UI is
	 * switched to "checking" before checkAccess is called.
	 */
	public static void checkLicense(KstLicenseChecker checker)
	{
		checker.checkLicenseButton.setEnabled(false);
		checker.setSupportProgressBarIndeterminateVisibility(true);
		checker.statusText.setText(R.string.checking_license);
		checker.licenseChecker.checkAccess(checker.callback);
	}
	
	public static void displayResult(KstLicenseChecker checker, String message, int state)
	{
		// Posts instead of touching views, so it may be called from a non-UI thread.
		checker.handler.post(new LicenseStateUpdater(checker, state, message));
	}
	
	public static Context getContext(KstLicenseChecker checker)
	{
		return checker.context;
	}
	
	public static TextView getStatusText(KstLicenseChecker checker)
	{
		return checker.statusText;
	}
	
	public static Button getCheckLicenseButton(KstLicenseChecker checker)
	{
		return checker.checkLicenseButton;
	}
	
	public static View getButtonGroup(KstLicenseChecker checker)
	{
		return checker.buttonGroup;
	}
	
	public static Button getRetryButton(KstLicenseChecker checker)
	{
		return checker.retryButton;
	}
	
	public static Button getQuitButton(KstLicenseChecker checker)
	{
		return checker.quitButton;
	}
	
	public static Button getBuyButton(KstLicenseChecker checker)
	{
		return checker.buyButton;
	}
}
