/*
 * Stand-in for the Google Mobile Ads interstitial (an ad service that is not rebuilt here).
 * No ad server can be reached: every load ends in the listener's onAdFailedToLoad with a no-fill
 * code, posted to the main thread as a network answer would be; nothing is ever shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.answerNoFill(() -> listener);
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
