package www.sketchking.android;

import android.graphics.Bitmap;

/**
 * The blur. fastblur returns a new bitmap: every pixel the mean of those within radius of it,
 * first along its row, then along its column; the input is left as it was.
 */
public class Effects {

	public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
		int w = sentBitmap.getWidth(), h = sentBitmap.getHeight();
		int[] pix = new int[w * h];
		sentBitmap.getPixels(pix, 0, w, 0, 0, w, h);
		pix = blurLines(pix, w, h, 1, w, radius);
		pix = blurLines(pix, h, w, w, 1, radius);
		return Bitmap.createBitmap(pix, w, h, Bitmap.Config.ARGB_8888);
	}

	// Averages each of `lines` lines of `length` pixels; step is the distance between a line's
	// neighbouring pixels, stride that between the starts of two lines.
	private static int[] blurLines(int[] in, int length, int lines, int step, int stride, int radius) {
		int[] out = new int[in.length];
		for (int line = 0; line < lines; line++) {
			int start = line * stride;
			for (int i = 0; i < length; i++) {
				int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius);
				int[] sum = new int[4];
				for (int k = from; k <= to; k++) {
					int c = in[start + k * step];
					for (int s = 0; s < 4; s++) {
						sum[s] += (c >>> (s * 8)) & 0xff;
					}
				}
				int n = to - from + 1, c = 0;
				for (int s = 0; s < 4; s++) {
					c |= (sum[s] / n) << (s * 8);
				}
				out[start + i * step] = c;
			}
		}
		return out;
	}
}
