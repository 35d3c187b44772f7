/*
 * Replacement for GPUImage 1.x's two-input filter (see GPUImage): the second image, set by
 * setBitmap, is stretched over the first, and each colour channel of a pixel is blended with the
 * second image's channel at the same place; the first image's alpha is kept.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Color;

public abstract class GPUImageTwoInputFilter extends GPUImageFilter {
	private int[] second;
	private int secondWidth, secondHeight;

	public void setBitmap(Bitmap bitmap) {
		secondWidth = bitmap.getWidth();
		secondHeight = bitmap.getHeight();
		second = new int[secondWidth * secondHeight];
		bitmap.getPixels(second, 0, secondWidth, 0, 0, secondWidth, secondHeight);
	}

	/** Blends one channel, both values from 0 to 1. */
	protected abstract float blend(float base, float overlay);

	@Override
	protected int filterPixel(int color, int x, int y, int width, int height) {
		int other = second[(y * secondHeight / height) * secondWidth + x * secondWidth / width];
		return Color.argb(Color.alpha(color), channel(Color.red(color), Color.red(other)),
				channel(Color.green(color), Color.green(other)), channel(Color.blue(color), Color.blue(other)));
	}

	private int channel(int base, int overlay) {
		float value = blend(base / 255f, overlay / 255f);
		return Math.round(Math.max(0f, Math.min(1f, value)) * 255);
	}
}
