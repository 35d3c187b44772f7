/* Stand-in for the Google Mobile Ads request: it carries nothing, as no ad server is reached. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
	public static final int ERROR_CODE_NO_FILL = 3;

	// No ad server can be reached: every load is answered with no fill, posted to the main thread
	// as a network answer would be. The listener is read when the answer arrives.
	static void answerNoFill(final Supplier<AdListener> listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener.get() != null) {
				listener.get().onAdFailedToLoad(ERROR_CODE_NO_FILL);
			}
		});
	}

	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
