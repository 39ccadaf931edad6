// Stand-in for Google Play in-app billing: the billing service is not rebuilt here.
// A completed purchase of one SKU.
package util;

public class Purchase {
	private final String sku;

	/**
	 * Holds only the SKU; the real Purchase parses it from purchase JSON.
	 */
	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	public String toString() {
		return "Purchase(sku: " + sku + ")";
	}
}
