/*
 * Replacement for GPUImage 1.x (not served, and its filters run on OpenGL ES, which Robolectric
 * lacks): the filter is computed per pixel on the CPU into a new ARGB_8888 bitmap.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {
	private GPUImageFilter filter = new GPUImageFilter();

	public GPUImage(Context context) {
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
	}

	// The image is handed to getBitmapWithFilterApplied again, so it is not kept.
	public void setImage(Bitmap image) {
	}

	/** Returns a new bitmap: the filter applied to each pixel of the given one. */
	public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = filter.filterPixel(pixels[y * width + x], x, y, width, height);
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
