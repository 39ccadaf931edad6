// Stand-in for Google Play in-app billing: the billing service is not rebuilt here.
// Result of a billing call; response 0 means success.
package util;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	/**
	 * Shows the raw response number; the real class shows its text description.
	 */
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
