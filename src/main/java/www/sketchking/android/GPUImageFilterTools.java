package www.sketchking.android;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Builds the filters of the sketch pipeline. The blends take their second image from
 * StechEffects.overlaybitmap as it stands when they are built. The context is not needed.
 */
public class GPUImageFilterTools {

	public static GPUImageFilter ApplyGrayScale(Context context) {
		return new GPUImageGrayscaleFilter();
	}

	public static GPUImageFilter ApplyInvert(Context context) {
		return new GPUImageColorInvertFilter();
	}

	// The input dodged by the blurred inverted grey: the pencil sketch.
	public static GPUImageFilter ApplyColorBlending(Context context) {
		return withOverlay(new GPUImageColorDodgeBlendFilter());
	}

	// The input overlaid with the texture.
	public static GPUImageFilter ApplyOverlay(Context context) {
		return withOverlay(new GPUImageOverlayBlendFilter());
	}

	private static GPUImageFilter withOverlay(GPUImageTwoInputFilter filter) {
		filter.setBitmap(StechEffects.overlaybitmap);
		return filter;
	}
}
