// Stand-in for Google Play in-app billing: the billing service is not rebuilt here.
// Setup succeeds, nothing is owned and a purchase is cancelled, unless a test puts
// the SKU in paidSkus. Every listener runs on the main thread after the call returns.
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class IabHelper {
	// SKUs that count as owned; only tests add to it.
	public static final Set<String> paidSkus = new HashSet<>();

	public static class IabException extends Exception {
		public IabException(String message) {
			super(message);
		}
	}

	public static class IabAsyncInProgressException extends IabException {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	// Stand-in for the billing service connection.
	public static class BillingService {
		/**
		 * Ignores its arguments and gives only the item list, without the response code, data and
		 * signature lists the real service returns.
		 */
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
				throws RemoteException {
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>(paidSkus));
			return bundle;
		}
	}

	public BillingService mService = new BillingService();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean disposed = false;
	private int pendingRequestCode;
	private OnIabPurchaseFinishedListener pendingListener;
	private String pendingSku;

	/**
	 * Ignores both arguments, unlike the real helper, which keeps the key to check purchase
	 * signatures.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
	}

	// Runs r on the main thread later, unless disposed by then.
	private void post(final Runnable r) {
		handler.post(new Runnable() {
			public void run() {
				if (!disposed) r.run();
			}
		});
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus,
			final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		post(new Runnable() {
			public void run() {
				listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."),
						new Inventory(paidSkus));
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener)
			throws IabAsyncInProgressException {
		pendingRequestCode = requestCode;
		pendingListener = listener;
		pendingSku = sku;
		post(new Runnable() {
			public void run() {
				answerPurchase();
			}
		});
	}

	/**
	 * Ignores resultCode and data, which the real helper reads and signature-checks.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (disposed || pendingListener == null || requestCode != pendingRequestCode) return false;
		answerPurchase();
		return true;
	}

	// Answers the pending purchase once: success if the SKU is paid, else cancelled.
	private void answerPurchase() {
		OnIabPurchaseFinishedListener listener = pendingListener;
		if (listener == null) return;
		pendingListener = null;
		if (paidSkus.contains(pendingSku)) {
			listener.onIabPurchaseFinished(new IabResult(0, "Success"), new Purchase(pendingSku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(-1005, "User canceled."), null);
		}
	}

	/**
	 * Only drops the pending listener; the real helper also unbinds the service.
	 */
	public void dispose() throws IabAsyncInProgressException {
		disposed = true;
		pendingListener = null;
	}
}
