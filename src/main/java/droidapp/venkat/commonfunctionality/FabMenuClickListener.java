/*
 * Shows, on each click, an alert dialog titled with the tag, whose body is the donation message in
 * a scrolling text view styled with the given typeface and colour resources. Every setting is
 * fixed at construction, and onClick keeps no state between clicks. When the user is not premium
 * and a helper was given, an upgrade button hands the activity, SKU, request code and purchase
 * listener to the helper's purchase flow, whose outcome arrives through that listener.
 */
package droidapp.venkat.commonfunctionality;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import util.IabHelper;

// Opens the donation dialog, with an upgrade button for users who are not premium.
public class FabMenuClickListener implements View.OnClickListener {
	private Context context;
	private Activity activity;
	private Typeface typeface;
	private IabHelper helper;
	/**
	 * Copied once at construction, so a listener built before an upgrade keeps offering the
	 * upgrade button until a new one is made.
	 */
	private boolean isPremium;
	/**
	 * Serves both as the log tag and as the dialog title.
	 */
	private String TAG;
	private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener;
	private int requestCode;
	private String sku;
	private int fgColorResId;
	private int bgColorResId;
	private String donationMessage;

	public FabMenuClickListener(Context context, Activity activity, Typeface typeface, IabHelper helper,
			boolean isPremium, String tag, IabHelper.OnIabPurchaseFinishedListener listener, int requestCode,
			String sku, int fgColorResId, int bgColorResId, String donationMessage) {
		this.context = context;
		this.activity = activity;
		this.typeface = typeface;
		this.helper = helper;
		this.isPremium = isPremium;
		this.TAG = tag;
		this.purchaseFinishedListener = listener;
		this.requestCode = requestCode;
		this.sku = sku;
		this.fgColorResId = fgColorResId;
		this.bgColorResId = bgColorResId;
		this.donationMessage = donationMessage;
	}

	/**
	 * Resources.getColor(int) without a theme is deprecated on newer platforms; this only silences
	 * that warning.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		Log.d(TAG, "Fab clicked; showing donation dialog.");

		TextView messageView = new TextView(context);
		messageView.setText(donationMessage);
		messageView.setTypeface(typeface);
		messageView.setTextColor(context.getResources().getColor(fgColorResId));
		messageView.setBackgroundColor(context.getResources().getColor(bgColorResId));
		messageView.setPadding(30, 30, 30, 30);

		// The message sits in a ScrollView so a long text scrolls inside the dialog, and both
		// views get the background colour so the whole body has one colour.
		ScrollView scrollView = new ScrollView(context);
		scrollView.setBackgroundColor(context.getResources().getColor(bgColorResId));
		scrollView.addView(messageView);

		AlertDialog.Builder bld = new AlertDialog.Builder(context);
		bld.setTitle(TAG);
		bld.setView(scrollView);

		// Upgrade only while not premium and billing is set up
		if (!isPremium && helper != null) {
			bld.setPositiveButton("Upgrade to PRO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.d(TAG, "Upgrade button clicked; launching purchase flow for upgrade.");
					try {
						// An IabAsyncInProgressException is only printed; the button click still
						// closes the dialog and the user is told nothing more.
						helper.launchPurchaseFlow(activity, sku, requestCode, purchaseFinishedListener);
					} catch (IabHelper.IabAsyncInProgressException e) {
						e.printStackTrace();
					}
				}
			});
		}

		bld.setNegativeButton("Close", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		bld.create().show();
	}
}
