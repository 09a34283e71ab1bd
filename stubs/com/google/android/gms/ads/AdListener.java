/*
 * Stand-in for Google Mobile Ads, which no registry serves (see README): the members the app
 * calls, loading and showing no ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
