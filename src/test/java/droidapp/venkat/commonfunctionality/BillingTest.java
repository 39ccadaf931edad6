/*
 * Runs the activity's billing paths with its own util.IabHelper instances, since startup setup is
 * expected to fail. One test feeds a helper's inventory answer straight into the activity's
 * mGotInventoryListener; the other passes a helper to the activity and to a hand-built
 * FabMenuClickListener. IabHelper.paidSkus decides which SKUs the helper reports as bought, so
 * tests fill it to simulate a purchase.
 */
package droidapp.venkat.commonfunctionality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import droidapp.venkat.PurushasuktamLITE.AppConfig;
import droidapp.venkat.PurushasuktamLITE.MainScreenCase;
import droidapp.venkat.PurushasuktamLITE.R;
import util.IabHelper;

// The placeholder key fails the key check, so these tests begin behind it: at the helper's
// listeners, or with a helper handed in.
public class BillingTest extends MainScreenCase {

	@After
	public void ownNothing() {
		// paidSkus is static and outlives a test, so it is cleared to keep a simulated purchase
		// from reaching later tests.
		IabHelper.paidSkus.clear();
	}

	private String latestAlert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void queryInventory() throws IabHelper.IabAsyncInProgressException {
		// Asks for details of premiumSku only, with no subscription list, and hands the answer
		// straight to the activity's inventory listener.
		new IabHelper(activity, AppConfig.publicKey).queryInventoryAsync(true,
				Collections.singletonList(AppConfig.premiumSku), null, ((ComFunInAppCompActivity) activity).mGotInventoryListener);
		// Runs whatever the query posted to the main looper before the assertions.
		idle(0);
	}

	@Test
	public void placeholderKeyIsRefusedAndBehindItInventoryDecidesPremiumAndOpensAdGate() throws Exception {
		// At startup the activity must have reported the failed setup in an alert and left mHelper
		// null.
		assertTrue(latestAlert().startsWith("Error: Exception while setting up in-app billing"));
		assertNull(activity.mHelper);

		// Points ComFunInAppCompActivity's private callback field at the activity by reflection;
		// the non-premium answer must then reach it and open the ad gate.
		ReflectionHelpers.setField(ComFunInAppCompActivity.class, activity, "callback", activity);
		queryInventory();
		assertFalse(activity.mIsPremium);
		assertTrue((Boolean) ReflectionHelpers.getField(activity, "canIDisplayAdNow"));

		// With premiumSku owned, the same query must mark the user premium.
		IabHelper.paidSkus.add(AppConfig.premiumSku);
		queryInventory();
		assertTrue(activity.mIsPremium);
	}

	@Test
	public void fabOpensDonationDialogAndUpgradeGoesThroughBilling() {
		View fab = activity.findViewById(R.id.common_func_fab);
		fab.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(AppConfig.appName, shadowOf(dialog).getTitle().toString());
		TextView message = (TextView) ((ScrollView) shadowOf(dialog).getView()).getChildAt(0);
		assertEquals(AppConfig.donationMessage, message.getText().toString());
		assertEquals("Sanskrit2003.ttf", shadowOf(message.getTypeface()).getFontDescription().getFamilyName());
		assertEquals(activity.getResources().getColor(R.color.ColorFGDialog), message.getCurrentTextColor());
		assertEquals(activity.getResources().getColor(R.color.ColorBGDialog), ((ColorDrawable) message.getBackground()).getColor());
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility()); // no helper: no upgrade

		IabHelper helper = new IabHelper(activity, AppConfig.publicKey);
		// The helper goes to setIabHelper, to mHelper and into a hand-built listener, because the
		// fab's own listener offered no upgrade while no helper existed.
		activity.setIabHelper(helper);
		activity.mHelper = helper;
		View.OnClickListener menu = new FabMenuClickListener(activity, activity,
				Typeface.createFromAsset(activity.getAssets(), "Sanskrit2003.ttf"), helper, activity.mIsPremium,
				AppConfig.appName, activity.mPurchaseFinishedListener, AppConfig.requestCode, AppConfig.premiumSku,
				AppConfig.dialogFgColor, AppConfig.dialogBgColor, AppConfig.donationMessage);

		menu.onClick(fab);
		AlertDialog unpaid = ShadowAlertDialog.getLatestAlertDialog();
		// With nothing owned, pressing Upgrade must leave the user unpaid and open no new alert.
		unpaid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(activity.mIsPremium);
		assertSame(unpaid, ShadowAlertDialog.getLatestAlertDialog());

		IabHelper.paidSkus.add(AppConfig.premiumSku);
		activity.onUpgradeAppButtonClicked(); // the purchase screen's answer comes back as a result
		((ComFunInAppCompActivity) activity).onActivityResult(AppConfig.requestCode, Activity.RESULT_OK, null);
		assertEquals("Thank you for upgrading to premium!", latestAlert());
		assertTrue(activity.mIsPremium);
	}
}
