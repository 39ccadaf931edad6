/*
 * Lets the billing base activity tell its subclass that the inventory check has finished.
 */
package droidapp.venkat.commonfunctionality;

public interface SetupCallback {
	public void onTaskCompleted_For_LocalCheckIABSetupDone(Boolean data);
}
