// Stand-in for the AdMob interstitial ads service (no network): loadAd "loads" a
// placeholder, show() shows it once as a plain full-screen dialog.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InterstitialAd {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	// The stand-in serves one placeholder whatever the unit.
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	// Marks the placeholder loaded and tells the listener, on the main thread later.
	public void loadAd(AdRequest request) {
		handler.post(new Runnable() {
			public void run() {
				loaded = true;
				// Loading never fails here, unlike AdMob, which can report onAdFailedToLoad.
				if (adListener != null) adListener.onAdLoaded();
			}
		});
	}

	// Shows the loaded placeholder once; nothing when none is loaded.
	public void show() {
		if (!loaded) return;
		loaded = false;
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView text = new TextView(context);
		text.setText("Ad");
		layout.addView(text);
		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Dismissing tells the listener nothing, unlike AdMob, which calls onAdClosed when
				// an interstitial closes.
				dialog.dismiss();
			}
		});
		layout.addView(close);
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
	}
}
