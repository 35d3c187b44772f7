/*
 * Stand-in for the Google Mobile Ads native ad loader. No ad server can be reached: every load
 * ends in the listener's onAdFailedToLoad with a no-fill code, posted to the main thread, so no
 * native ad listener is ever called.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

public class AdLoader {
	private final AdListener listener;

	AdLoader(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		AdRequest.answerNoFill(() -> listener);
	}

	public static class Builder {
		private AdListener listener;

		public Builder(Context context, String adUnitId) {
		}

		public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener l) {
			return this;
		}

		public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener l) {
			return this;
		}

		public Builder withNativeAdOptions(NativeAdOptions options) {
			return this;
		}

		public Builder withAdListener(AdListener listener) {
			this.listener = listener;
			return this;
		}

		public AdLoader build() {
			return new AdLoader(listener);
		}
	}
}
