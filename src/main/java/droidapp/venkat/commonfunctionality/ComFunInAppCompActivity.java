/*
 * Base activity that runs in-app billing for a single premium product and records in mIsPremium
 * whether the user owns it. A subclass calls setupIabHelper first, which rebuilds the public key,
 * creates the IabHelper and starts setup. On success, a direct getPurchases call may settle
 * premium status; otherwise an asynchronous inventory query does, then notifies the SetupCallback.
 * onUpgradeAppButtonClicked launches the purchase flow, whose result returns through
 * onActivityResult to the helper and on to mPurchaseFinishedListener.
 */
package droidapp.venkat.commonfunctionality;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import util.IabHelper;
import util.IabResult;
import util.Inventory;
import util.Purchase;

public abstract class ComFunInAppCompActivity extends AppCompatActivity {
    //Debug string TAG is used for the entire content
    private static String TAG;
    /**
     * Starts false. The owned-purchase check and a finished premium purchase only ever set it
     * true, while the inventory listener assigns whatever the inventory reports.
     */
    public boolean mIsPremium = false;
    private String base64EncodedPublicKey;
    private String partKey;
    public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
    /**
     * TAG and SKU_PREMIUM are static but set on each setupIabHelper call, so the last activity to
     * call it decides the values for every instance.
     */
    private static String SKU_PREMIUM;
	static final int RC_REQUEST = 10001; // Request code of the purchase flow started by onUpgradeAppButtonClicked
    
    private Context context = null;
	private SetupCallback callback;
	
	//Handle runtime change of app public key
	private String runTimeChange(String encodedKey) {
        String partKeyLocal = this.partKey;
        
        char[] keyArray = encodedKey.toCharArray();
        int dividerVal = 25;
        
        // Every 25th character of the key is taken from the part key
        for(int iter = dividerVal,indexPtr = 0;iter<390;iter += dividerVal,indexPtr++) {
        	keyArray[iter-1] = partKeyLocal.charAt(indexPtr);
        }
        
		return String.copyValueOf(keyArray);
	}
	
	// Helper for the in-app billing service
	private IabHelper pIabHelper;
	
	protected void setIabHelper(IabHelper iabHelper) {
		pIabHelper = iabHelper;
	}

	protected IabHelper getIabHelper() {
		return pIabHelper;
	}
	

	// Listener that's called when we finish Purchase checking   
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}
			
			Log.d(TAG, "Query inventory was successful.");

			// Do we have the premium upgrade? 
			mIsPremium = inventory.hasPurchase(SKU_PREMIUM);
			Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

			Log.d(TAG, "callback to initiate ads");
			// The only place the SetupCallback is notified, so the early-return paths in setup
			// never reach it.
			callback.onTaskCompleted_For_LocalCheckIABSetupDone(true);
			
		}
	};
	
	// Callback for when a purchase is finished
	public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: "
					+ purchase);

			if (result.isFailure()) {
				Log.d(TAG, "cancelled.");

				return;
			}

			Log.d(TAG, "Purchase successful.");

			if (purchase.getSku().equals(SKU_PREMIUM)) {
				// bought the premium upgrade!
				Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
				alert("Thank you for upgrading to premium!");
				mIsPremium = true;
			}

		}
	};
	
	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (pIabHelper != null) {
			try {
				// dispose can throw while an asynchronous operation is still running, which is
				// only printed; the reference is cleared either way.
				pIabHelper.dispose();
			} catch (IabHelper.IabAsyncInProgressException e) {
				e.printStackTrace();
			} 
			pIabHelper = null;
		}
	}
	
	protected void setupIabHelper(Context context,String Key,String partKey,String TagString,String SKU_StringByUser,SetupCallback callback) {
	try {
		this.context = context;
		this.base64EncodedPublicKey = Key;
		this.partKey = partKey;
		this.TAG = TagString;
		this.SKU_PREMIUM = SKU_StringByUser;	
		
		//Run time Key update
		base64EncodedPublicKey=runTimeChange(base64EncodedPublicKey);
		
		this.callback = callback;

		//SKU RECEIVED BY USER 
		 final List<String> skus = new ArrayList<String>();

		 skus.add(SKU_PREMIUM);

		
		// Create the helper, passing it our context and the public key to verify signatures with
		final IabHelper iabHelper = new IabHelper(context, base64EncodedPublicKey);
		setIabHelper(iabHelper);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				if (!result.isSuccess()) {
					Log.d(TAG, "Problem setting up In-app Billing: " + result);
					complain("Problem setting up in-app billing: " + result);			
					return;
				}
				
				
				// Check the purchases already owned before querying the inventory
				
				Bundle selectedItems = null;
				
				try {
					// Synchronous query of owned in-app items on the helper's bound service, using
					// API version 3 and no continuation token. A RemoteException leaves
					// selectedItems null, so control falls through to the inventory query.
					selectedItems = iabHelper.mService.getPurchases(3, ComFunInAppCompActivity.this.context.getPackageName(), "inapp", null);				
				} catch (RemoteException e) {
					Log.d(TAG, " in Offline Purchase Check ");
					e.printStackTrace();
				}
				
				if (selectedItems != null && selectedItems.containsKey(RESPONSE_INAPP_ITEM_LIST)) {

		            ArrayList<String> ownedSkus = selectedItems.getStringArrayList(RESPONSE_INAPP_ITEM_LIST);
		           
		            String subjectSku = null;

		            // Only the first owned SKU is tested, and only by substring. An owned list of
		            // ["premium"] with SKU "premium" sets mIsPremium and returns without querying
		            // inventory.
		            if(!ownedSkus.isEmpty()){
		                subjectSku = ownedSkus.get(0); 
		               
		            }
		            if(subjectSku != null && subjectSku.contains(SKU_PREMIUM)){
		                   mIsPremium = true;
		                   Log.d(TAG, "-------------- Local Purchase Check Done------------");
		                   return;
		            }

		        }

				Log.d(TAG, "Setup successful. Querying inventory.");
				try {
					// The true flag requests SKU details along with purchases; results arrive in
					// mGotInventoryListener.
					iabHelper.queryInventoryAsync(true, skus, null, mGotInventoryListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				} 
			}

		});

		}
		catch(Throwable t)
		{
			// Any throwable during setup, including a too-short key from runTimeChange, ends in an
			// error dialog instead of a crash.
			complain("Exception while setting up in-app billing: " + t.toString());
		}

	} 

	public void onUpgradeAppButtonClicked() {
		Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");

		try {
			// Relies on setupIabHelper having created the helper. If another asynchronous billing
			// operation is in progress the call throws, and the exception is only printed.
			pIabHelper.launchPurchaseFlow(this, SKU_PREMIUM, RC_REQUEST,
				mPurchaseFinishedListener);
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		}

		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
		// The helper consumes results for its own purchase request and passes them to
		// mPurchaseFinishedListener; all other results go to the superclass.
		if (!pIabHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing... 
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(TAG, "onActivityResult handled by IABUtil.");
		}
	}
	
	// Shows a message in an AlertDialog
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		Log.d(TAG, "Showing alert dialog: " + message);
		bld.create().show();
	}

	void complain(String message) {
		Log.e(TAG, "Error: " + message);
		alert("Error: " + message);
	}
		
}
