/*
 * The three outcomes of a licence check: allowed, denied with a reason code, or an error code.
 */
package unnamed;

public interface LicenseResultCallback
{
	void allow();
	
	void deny(int reason);
	
	void error(int errorCode);
}
