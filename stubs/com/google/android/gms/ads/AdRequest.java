/*
 * Stand-in for Google Mobile Ads, which no registry serves (see README): the members the app
 * calls, loading and showing no ad.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
