package com.google.android.vending.licensing;

import unnamed.LicenseResultCallback;

/**
 * Stand-in for Google Play's licensing library (LicenseChecker): it always
 * refuses, answering every check with deny(NOT_LICENSED).
 */
public class LicenseChecker
{
	private static final int	NOT_LICENSED	= 561;
	
	public void checkAccess(LicenseResultCallback callback)
	{
		// Answers at once on the caller's thread, while the Play library replies asynchronously
		// after asking its service.
		callback.deny(NOT_LICENSED);
	}
}
