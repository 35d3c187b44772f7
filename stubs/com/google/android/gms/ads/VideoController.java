/* Stand-in for the Google Mobile Ads video controller: no video is ever played. */
package com.google.android.gms.ads;

public class VideoController {
	public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
	}

	public abstract static class VideoLifecycleCallbacks {
		public void onVideoEnd() {
		}
	}
}
