/* Replacement for GPUImage 1.x's filter base (see GPUImage): this filter leaves each pixel as it is. */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {
	/** Returns the new colour of the pixel at (x, y) of a width x height image. */
	protected int filterPixel(int color, int x, int y, int width, int height) {
		return color;
	}
}
