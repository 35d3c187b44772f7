/* Replacement for GPUImage 1.x's grayscale filter (see GPUImage): each pixel becomes its luminance. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
	@Override
	protected int filterPixel(int color, int x, int y, int width, int height) {
		int l = Math.round(0.2125f * Color.red(color) + 0.7154f * Color.green(color) + 0.0721f * Color.blue(color));
		return Color.argb(Color.alpha(color), l, l, l);
	}
}
