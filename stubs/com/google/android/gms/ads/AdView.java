/*
 * Stand-in for Google Mobile Ads, which no registry serves (see README): the members the app
 * calls, loading and showing no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty view: no ad is ever loaded, so the listener is never called. */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String id) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
