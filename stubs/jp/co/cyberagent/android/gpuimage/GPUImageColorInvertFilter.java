/* Replacement for GPUImage 1.x's colour invert filter (see GPUImage): each channel becomes 255 less it. */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Color;

public class GPUImageColorInvertFilter extends GPUImageFilter {
	@Override
	protected int filterPixel(int color, int x, int y, int width, int height) {
		return Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
	}
}
