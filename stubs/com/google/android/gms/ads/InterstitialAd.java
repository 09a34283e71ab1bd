/*
 * Stand-in for Google Mobile Ads, which no registry serves (see README): the members the app
 * calls, loading and showing no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Never loaded, so isLoaded is always false and show is never reached. */
public class InterstitialAd {
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
