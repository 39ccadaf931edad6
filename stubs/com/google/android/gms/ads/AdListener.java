// Stand-in for the AdMob interstitial ads service (no network): ad events.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
