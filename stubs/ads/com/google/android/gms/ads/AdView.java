/*
 * Stand-in for the ads SDK's banner view (com.google.android.gms.ads.AdView). No ad service is
 * rebuilt or reached: this plain view takes the calls the app makes and keeps the last one in
 * state, so the app's code runs and its use of the banner can be seen.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	/** "created", then "loaded", "resumed", "paused" or "destroyed" after each call. */
	public String state = "created";

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		state = "loaded";
	}

	public void resume() {
		state = "resumed";
	}

	public void pause() {
		state = "paused";
	}

	public void destroy() {
		state = "destroyed";
	}
}
