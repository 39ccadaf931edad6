// Stand-in for the RateThisApp rate-prompt library, which the registry doesn't serve; a small
// working replacement. onStart() counts launches, showRateDialogIfNeeded() asks the user to rate
// the app.
package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class RateThisApp {
	private static final String PREFS = "rate_prompt";
	private static final String LAUNCHES = "launches";
	private static final String DONE = "done";

	// Records a start of the app.
	public static void onStart(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putInt(LAUNCHES, prefs.getInt(LAUNCHES, 0) + 1).apply();
	}

	// Asks to rate the app, unless the user already rated or declined.
	public static void showRateDialogIfNeeded(final Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// Shows whenever not yet answered and ignores the launch count, unlike RateThisApp, which
		// waits for its install-day or launch-count criteria.
		if (prefs.getBoolean(DONE, false)) return;
		new AlertDialog.Builder(context)
				.setTitle("Rate this app")
				.setMessage("If you enjoy using this app, please take a moment to rate it.")
				.setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(DONE, true).apply();
						try {
							context.startActivity(new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + context.getPackageName())));
						} catch (ActivityNotFoundException e) {
							// no store app: nothing more to do
						}
					}
				})
				.setNeutralButton("Later", null)
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean(DONE, true).apply();
					}
				})
				.show();
	}
}
