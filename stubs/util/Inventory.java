// Stand-in for Google Play in-app billing: the billing service is not rebuilt here.
// The SKUs owned when the inventory was queried.
package util;

import java.util.HashSet;
import java.util.Set;

public class Inventory {
	private final Set<String> owned;

	Inventory(Set<String> owned) {
		this.owned = new HashSet<>(owned);
	}

	public boolean hasPurchase(String sku) {
		return owned.contains(sku);
	}
}
