/*
 * Loads a photo whose path arrives in the launching intent, derives grayscale, inverted, blurred
 * and blended versions of it through GPUImageFilterTools filters and Effects.fastblur, and lets
 * the user preview overlay-textured results from a horizontal gallery. onCreate reads the EXIF
 * rotation, computes a target size with the long side capped at 500 pixels, decodes a downsampled
 * and rotated copy, then passes the image through a chain of intermediate bitmaps. Each
 * intermediate is recycled once its last reader has run. The gallery click handler swaps the
 * displayed bitmap, decoding one overlay resource into a shared static field each time. Two
 * interstitial ads are loaded: one shows as soon as it loads, the other on back press.
 */
package www.sketchking.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileInputStream;
import java.io.IOException;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Bitmap fields are set to null after each recycle, so onDestroy and the click handler can tell
 * live bitmaps from released ones.
 */
public class StechEffects extends Activity {
	ImageView img1;
	int width, height;
	Bitmap firstbmp;
	Bitmap graybitmap = null;
	Bitmap inverbitmap = null;
	Bitmap blurbitmap = null;

	Bitmap blurbitmap1 = null;

	Bitmap stechbitmap = null;
	Bitmap stechbitmap1 = null;

	Button setch_downbut;
	Gallery overlay_ga;

	/**
	 * Static, so one overlay and one overlaybitmap are shared by every instance of this activity
	 * and reachable from other classes in the package; the click handler and onDestroy recycle
	 * them and set them to null.
	 */
	static Bitmap overlay, overlaybitmap;
	int color = 100;
	Bitmap original = null;
	Display display;
	int currentapiVersion;
	public static GPUImageFilter mFilter;
	GPUImage mGPUImage;
	ImageView mImageView;
	Context myContext;
	Bitmap colorsketch;
	/**
	 * Long-side target in pixels, set to 500 in onCreate before getAspectRatio reads it; while it
	 * is 0 the computed target size is 0 by 0.
	 */
	float maxResolution = 0;
	Bitmap resizeimage = null;
	float origWidth = 0, origHeight = 0;
	/**
	 * Target size written by getAspectRatio and read by getResizedOriginalBitmap as the final
	 * width and height before rotation.
	 */
	int imageViewWidth = 0, imageViewHeight = 0;
	float rotation = 0;
	int imagwidth;
	// image height
	int imageheight;
	private InterstitialAd interstitial1;
	private InterstitialAd interstitial2;
	/**
	 * EXIF rotation in degrees (0, 90, 180 or 270) that getResizedOriginalBitmap applies, so it
	 * must be set before that call.
	 */
	public float Orientation;
	public String ImagePath;

	/**
	 * Twenty thumbnails; a gallery position indexes this array, and the click handler has one
	 * branch for each position from 0 to 19, so a new thumbnail needs a matching branch.
	 */
	Integer[] pics = {

	R.drawable.low0, R.drawable.low1, R.drawable.low2, R.drawable.low3,
			R.drawable.low4, R.drawable.low5, R.drawable.low6, R.drawable.low7,
			R.drawable.low8, R.drawable.low9, R.drawable.low10,
			R.drawable.low11, R.drawable.low12, R.drawable.low13,
			R.drawable.low14, R.drawable.low15, R.drawable.low16,
			R.drawable.low17, R.drawable.low18, R.drawable.low19 };
	Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stecheffects1);

		img1 = findViewById(R.id.imag1);

		// Create the interstitial.
		interstitial1 = new InterstitialAd(this);
		interstitial1.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Create ad request.
		AdRequest adRequest1 = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial1.loadAd(adRequest1);

		// Add Ad Listener to the interstitial and show it once loaded.
		interstitial1.setAdListener(new AdListener() {
			// Runs when loading finishes, so this interstitial appears as soon as it is ready
			// rather than on a user action.
			public void onAdLoaded() {
				if (interstitial1.isLoaded()) {
					interstitial1.show();
				}
			}
		});

		// Create the interstitial.
		interstitial2 = new InterstitialAd(this);
		// This second interstitial is only loaded here; onBackPressed decides whether to show it.
		interstitial2.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// Create ad request2.
		AdRequest adRequest2 = new AdRequest.Builder().build();

		// Begin loading your interstitial2.
		interstitial2.loadAd(adRequest2);

		// get screen height,width
		display = getWindowManager().getDefaultDisplay();
		height = display.getHeight();
		width = display.getWidth();

		// Must be set before getAspectRatio runs, because that method caps the long side at this
		// value.
		maxResolution = 500;
		currentapiVersion = Build.VERSION.SDK_INT;
		// The launching intent must carry extras; if the imagePath string is missing, bitmap stays
		// null and the check below ends the activity.
		this.ImagePath = getIntent().getExtras().getString("imagePath");
		try {
			if (ImagePath!=null) {

				// Order matters: getResizedOriginalBitmap reads both Orientation and the target
				// size that getAspectRatio writes.
				Orientation = getImageOrientation(ImagePath);
				getAspectRatio();
				bitmap=getResizedOriginalBitmap();
			}

			// Null here means either no path was given or getResizedOriginalBitmap hit an
			// IOException, such as a missing file.
			if (bitmap==null) {
				Toast.makeText(getApplicationContext(),
						"Image format not supported", Toast.LENGTH_SHORT)
						.show();
				finish();
				return;
			}
		} catch (OutOfMemoryError e) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch to reach
			// this message.
			Toast.makeText(getApplicationContext(),
					"Insufficient memory, please free some memory space",
					Toast.LENGTH_SHORT).show();
			finish();
			return;
		} catch (Exception e) {
			// A file the decoder cannot read makes decodeStream return null, and the later
			// getWidth call then throws a NullPointerException that lands here with the format
			// message.
			Toast.makeText(getApplicationContext(),
					"Image format not supported", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		img1.setImageBitmap(bitmap);
		getAspectRatio();
		// resizeimage is a second bitmap decoded from the same file at the same size, and every
		// derived image below starts from it.
		resizeimage = getResizedOriginalBitmap();
		// Until a gallery item replaces it, overlay holds a mutable copy of the resized photo.
		overlay = resizeimage.copy(resizeimage.getConfig(), true);
		graybitmap = toGrayScale(resizeimage);

		inverbitmap = toInvert(graybitmap);
		// Both blurs come from the same inverted image, one called with 5 and one with 12. Nothing
		// later reads inverbitmap, so it is released right after.
		blurbitmap = Effects.fastblur(inverbitmap,5);
		blurbitmap1 = Effects.fastblur(inverbitmap,12);

		if (null != inverbitmap && !inverbitmap.isRecycled()) {
			inverbitmap.recycle();
			inverbitmap = null;
			System.gc();
		}

		// overlaybitmap holds a copy of the first blur while toColorDodge runs, and that copy is
		// released straight afterwards.
		overlaybitmap = blurbitmap.copy(blurbitmap.getConfig(), true);
		stechbitmap = toColorDodge(graybitmap);

		if (null != overlaybitmap && !overlaybitmap.isRecycled()) {
			overlaybitmap.recycle();
			overlaybitmap = null;
			System.gc();
		}

		// colorsketch draws stechbitmap at partial alpha over the resized photo; gallery positions
		// 10 to 19 filter it.
		colorsketch = applyOverlayEffect(stechbitmap, resizeimage);

		// This copy of the second blur stays in overlaybitmap until a gallery click or onDestroy
		// recycles it.
		overlaybitmap = blurbitmap1.copy(blurbitmap1.getConfig(), true);
		// stechbitmap1 is the filter input for gallery positions 1 to 9.
		stechbitmap1 = toColorDodge(graybitmap);

		// graybitmap is released only after its last reader, the second toColorDodge; recycling it
		// earlier would hand a recycled bitmap to the filter.
		if (null != graybitmap && !graybitmap.isRecycled()) {
			graybitmap.recycle();
			graybitmap = null;
			System.gc();
		}
		if (null != blurbitmap && !blurbitmap.isRecycled()) {
			blurbitmap.recycle();
			blurbitmap = null;
			System.gc();
		}
		if (null != blurbitmap1 && !blurbitmap1.isRecycled()) {
			blurbitmap1.recycle();
			blurbitmap1 = null;
			System.gc();
		}

		img1.setImageBitmap(resizeimage);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		overlay_ga = findViewById(R.id.overlay_ga);
		ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) overlay_ga
				.getLayoutParams();
		// Shifts the gallery left by half the screen width, so on a 1080-pixel-wide screen the
		// left margin becomes -540.
		mlp.setMargins(-(dm.widthPixels / 2), mlp.topMargin, mlp.rightMargin,
				mlp.bottomMargin);
		overlay_ga.setAdapter(new ImageAdapter(this));

		overlay_ga
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						// colordodge
						if (position == 0) {
							// Position 0 shows stechbitmap itself, while overlay gets a separate
							// mutable copy of it.
							overlay = stechbitmap.copy(stechbitmap.getConfig(),
									true);
							img1.setImageBitmap(stechbitmap);
						}

						if (position == 1) {
							// Positions 1 to 9 share one pattern: recycle the previous overlay and
							// overlaybitmap, decode the matching overlay resource into
							// overlaybitmap, then run toOverlay on stechbitmap1 and display the
							// result. Recycling first frees the old pair before the new one is
							// allocated.
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							// In every branch the decode comes before toOverlay, so overlaybitmap
							// holds this position's resource when the filter runs.
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay1);
							overlay = toOverlay(stechbitmap1);
							img1.setImageBitmap(overlay);
						}
						if (position == 2) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay2);
							overlay = toOverlay(stechbitmap1);
							img1.setImageBitmap(overlay);
						}
						if (position == 3) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay3);
							overlay = toOverlay(stechbitmap1);
							img1.setImageBitmap(overlay);
						}
						if (position == 4) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay4);
							overlay = toOverlay(stechbitmap1);
							img1.setImageBitmap(overlay);
						}
						if (position == 5) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay5);
							overlay = toOverlay(stechbitmap1);
							img1.setImageBitmap(overlay);
						}
						if (position == 6) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay6);
							overlay = toOverlay(stechbitmap1);
							img1.setImageBitmap(overlay);
						}
						if (position == 7) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay7);
							overlay = toOverlay(stechbitmap1);
							img1.setImageBitmap(overlay);
						}
						if (position == 8) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay8);
							overlay = toOverlay(stechbitmap1);
							img1.setImageBitmap(overlay);
						}
						if (position == 9) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay9);
							overlay = toOverlay(stechbitmap1);
							img1.setImageBitmap(overlay);
						}

						if (position == 10) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay10);
							// Positions 10 to 19 repeat the same pattern, but the filter input is
							// colorsketch instead of stechbitmap1.
							overlay = toOverlay(colorsketch);
							img1.setImageBitmap(overlay);
						}

						if (position == 11) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay11);
							overlay = toOverlay(colorsketch);
							img1.setImageBitmap(overlay);
						}

						if (position == 12) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay12);
							overlay = toOverlay(colorsketch);
							img1.setImageBitmap(overlay);
						}

						if (position == 13) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay13);
							overlay = toOverlay(colorsketch);
							img1.setImageBitmap(overlay);
						}

						if (position == 14) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay14);
							overlay = toOverlay(colorsketch);
							img1.setImageBitmap(overlay);
						}

						if (position == 15) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay15);
							overlay = toOverlay(colorsketch);
							img1.setImageBitmap(overlay);
						}

						if (position == 16) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay16);
							overlay = toOverlay(colorsketch);
							img1.setImageBitmap(overlay);
						}

						if (position == 17) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay17);
							overlay = toOverlay(colorsketch);
							img1.setImageBitmap(overlay);
						}

						if (position == 18) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay18);
							overlay = toOverlay(colorsketch);
							img1.setImageBitmap(overlay);
						}

						if (position == 19) {
							if (!(null == overlay) && !overlay.isRecycled()) {
								overlay.recycle();
								overlay = null;
								System.gc();
							}

							if (!(null == overlaybitmap)
									&& !overlaybitmap.isRecycled()) {
								overlaybitmap.recycle();
								overlaybitmap = null;
								System.gc();
							}
							overlaybitmap = BitmapFactory.decodeResource(
									getResources(), R.drawable.overlay19);
							overlay = toOverlay(colorsketch);
							img1.setImageBitmap(overlay);
						}

					}
				});
		setch_downbut = findViewById(R.id.setch_downbut);
		setch_downbut.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent carries no extras. Save opens on top, and this activity is not
				// finished here.
				Intent intent = new Intent(StechEffects.this, Save.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Creates a new ARGB_8888 bitmap the size of mainImage, draws mainImage opaque, then draws
	 * mask over it at alpha 100 of 255, about 39 percent. Both are anchored at the top-left
	 * corner, so any part of mask beyond mainImage's bounds is cut off. Neither input is changed
	 * or recycled.
	 */
	private Bitmap applyOverlayEffect(Bitmap mask, Bitmap mainImage) {
		Bitmap result = Bitmap.createBitmap(mainImage.getWidth(),
				mainImage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas();
		mCanvas.setBitmap(result);
		Paint paint = new Paint();
		paint.setAlpha(100);
		mCanvas.drawBitmap(mainImage, 0, 0, null);
		mCanvas.drawBitmap(mask, 0, 0, paint);
		return result;
	}

	// color dodge
	private Bitmap toColorDodge(Bitmap sketch) {
		// Each filter helper builds a fresh GPUImage, sets one GPUImageFilterTools filter and
		// returns the bitmap from getBitmapWithFilterApplied. The caller keeps ownership of the
		// input and must recycle it separately.
		GPUImage gpuImage = new GPUImage(this);
		gpuImage.setFilter(GPUImageFilterTools.ApplyColorBlending(myContext));
		gpuImage.setImage(sketch);
		return gpuImage.getBitmapWithFilterApplied(sketch);
	}

	// gray
	private Bitmap toGrayScale(Bitmap stechbitmap) {
		// Same steps as toColorDodge with the gray scale filter; the callers recycle the result
		// after its last use.
		GPUImage gpuImage = new GPUImage(this);
		gpuImage.setFilter(GPUImageFilterTools.ApplyGrayScale(myContext));
		gpuImage.setImage(stechbitmap);
		return gpuImage.getBitmapWithFilterApplied(stechbitmap);
	}

	// invert
	private Bitmap toInvert(Bitmap stechbitmap) {
		// Same steps with the invert filter; the callers feed the result to both blur calls before
		// releasing it.
		GPUImage gpuImage = new GPUImage(this);
		gpuImage.setFilter(GPUImageFilterTools.ApplyInvert(myContext));
		gpuImage.setImage(stechbitmap);
		return gpuImage.getBitmapWithFilterApplied(stechbitmap);
	}

	private Bitmap toOverlay(Bitmap stechbitmap) {
		GPUImage gpuImage = new GPUImage(this);
		// Receives only the base image; the overlay texture that the click handler decodes into
		// overlaybitmap is not passed in as an argument.
		gpuImage.setFilter(GPUImageFilterTools.ApplyOverlay(myContext));
		gpuImage.setImage(stechbitmap);
		return gpuImage.getBitmapWithFilterApplied(stechbitmap);
	}

	/**
	 * Maps the EXIF orientation tag to degrees for Matrix.postRotate: ROTATE_90 gives 90,
	 * ROTATE_180 gives 180 and ROTATE_270 gives 270. Any other value, including the flip codes or
	 * a missing tag that defaults to NORMAL, gives 0. An IOException is printed and also yields 0.
	 */
	float getImageOrientation(String ImagePath) {
		// This local shadows the rotation field, which this method leaves untouched.
		float rotation = 0;
		ExifInterface ei;
		try {
			ei = new ExifInterface(ImagePath);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
				rotation = 90;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
				rotation = 180;
			else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
				rotation = 270;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return rotation;
	}

	/**
	 * Scales the file's bounds so the longer side becomes maxResolution. For example, 4000x3000
	 * has aspect ratio 1.333 and gives 500x375, 3000x4000 has 0.75 and gives 375x500, and a square
	 * image takes the portrait branch and gives 500x500.
	 */
	public void getAspectRatio() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the header is read and only the out fields are filled;
		// no pixels are allocated.
		BitmapFactory.decodeFile(ImagePath, options);
		origWidth = options.outWidth;
		origHeight = options.outHeight;
		float aspectRatio = origWidth / origHeight;

		float newWidth, newHeight;

		// Landscape mode
		if (aspectRatio > 1) {
			newWidth = maxResolution;
			newHeight = newWidth / aspectRatio;
		}
		// Portrait mode
		else {
			// An aspect ratio of exactly 1 also lands here, so square images fix the height first.
			newHeight = maxResolution;
			newWidth = newHeight * aspectRatio;
		}
		// The casts truncate toward zero: 1000x3000 has ratio 0.333, so the width becomes 166.66
		// and is stored as 166.
		imageViewWidth = (int) newWidth;
		imageViewHeight = (int) newHeight;
	}

	/**
	 * Decodes the file in two passes, first the bounds and then pixels at a power-of-two sample
	 * size. It then scales the result to imageViewWidth by imageViewHeight and rotates it by
	 * Orientation. getAspectRatio and getImageOrientation must run first.
	 */
	public Bitmap getResizedOriginalBitmap() {
		try {

			// Orginal Image Size
			BitmapFactory.Options o1 = new BitmapFactory.Options();
			o1.inJustDecodeBounds = true;

			FileInputStream stream = new FileInputStream(ImagePath);
			BitmapFactory.decodeStream(stream, null, o1);
			stream.close();

			int scale = 1;
			int currentWidth = o1.outWidth;
			int currentHeight = o1.outHeight;
			int maxWidth = imageViewWidth;
			int maxHeight = imageViewHeight;

			// The loop halves only while half the width still exceeds the target. For a 4000-wide
			// image with a target of 500: 2000 gives scale 2, 1000 gives scale 4, and 500 is not
			// above 500, so it stops at width 1000 and scale 4.
			while (true) {
				if (currentWidth / 2 > maxWidth) {
					currentWidth = currentWidth / 2;
					currentHeight = currentHeight / 2;
					scale = scale * 2;
				} else {
					break;
				}
			}
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = false;
			o.inDither = false;
			// The decoder subsamples by scale, so the 4000x3000 example decodes to about 1000x750,
			// a sixteenth of the full pixel count.
			o.inSampleSize = scale;
			o.inScaled = false;
			o.inPreferredConfig = Bitmap.Config.ARGB_8888;
			stream = new FileInputStream(ImagePath);
			Bitmap sourceBitMap = BitmapFactory.decodeStream(stream, null, o);
			stream.close();

			// Resize
			Matrix matrix = new Matrix();
			// The scale factors use the halved bounds: 500/1000 and 375/750 are both 0.5, which
			// brings the example to 500x375. The height factor is computed separately because the
			// loop only compared widths.
			matrix.postScale((float) maxWidth / currentWidth, (float) maxHeight
					/ currentHeight);
			// The rotation is applied after scaling, so a 90 or 270 degree rotation swaps the
			// sides, turning 500x375 into 375x500.
			matrix.postRotate(Orientation);

			// Passing true enables bilinear filtering while the matrix resamples.
			Bitmap resizedBitmap = Bitmap.createBitmap(sourceBitMap, 0, 0,
					sourceBitMap.getWidth(), sourceBitMap.getHeight(), matrix,
					true);
			return resizedBitmap;
		} catch (IOException e) {
			// Only an IOException maps to null; a null decode throws past this catch to the
			// caller.
			return null;
		}
	}

	@Override
	protected void onDestroy() {
		// Each field below is checked separately, so a bitmap still on screen or one already freed
		// is handled the same way.
		super.onDestroy();
		// Each bitmap is recycled at most once. The null and isRecycled checks cover fields that
		// were never set or were already released in onCreate or by the gallery handler.
		if (!(null == firstbmp) && !firstbmp.isRecycled()) {
			firstbmp.recycle();
			firstbmp = null;
			System.gc();
		}

		if (!(null == graybitmap) && !graybitmap.isRecycled()) {
			graybitmap.recycle();
			graybitmap = null;
			System.gc();
		}
		if (!(null == inverbitmap) && !inverbitmap.isRecycled()) {
			inverbitmap.recycle();
			inverbitmap = null;
			System.gc();
		}
		if (!(null == blurbitmap) && !blurbitmap.isRecycled()) {
			blurbitmap.recycle();
			blurbitmap = null;
			System.gc();
		}
		if (!(null == blurbitmap1) && !blurbitmap1.isRecycled()) {
			blurbitmap1.recycle();
			blurbitmap1 = null;
			System.gc();
		}
		if (!(null == stechbitmap) && !stechbitmap.isRecycled()) {
			stechbitmap.recycle();
			stechbitmap = null;
			System.gc();
		}

		if (!(null == stechbitmap1) && !stechbitmap1.isRecycled()) {
			stechbitmap1.recycle();
			stechbitmap1 = null;
			System.gc();
		}

		if (!(null == resizeimage) && !resizeimage.isRecycled()) {
			resizeimage.recycle();
			resizeimage = null;
			System.gc();
		}

		if (!(null == overlaybitmap) && !overlaybitmap.isRecycled()) {
			overlaybitmap.recycle();
			overlaybitmap = null;
			System.gc();
		}

		// overlay is static, so setting it to null here also drops the reference any other
		// instance or class in the package could see.
		if (!(null == overlay) && !overlay.isRecycled()) {
			overlay.recycle();
			overlay = null;
			System.gc();
		}

		if (!(null == colorsketch) && !colorsketch.isRecycled()) {
			colorsketch.recycle();
			colorsketch = null;
			System.gc();
		}
	}

	/**
	 * Supplies one thumbnail view for each pics entry to the gallery. Position and id are both the
	 * index, which the click handler compares against 0 to 19. imageBackground is never assigned,
	 * so it stays 0.
	 */
	public class ImageAdapter extends BaseAdapter {
		int imageBackground;
		private Context ctx;

		public ImageAdapter(Context c) {
			ctx = c;
		}

		@Override
		public int getCount() {
			return pics.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call, and convertView is not reused.
			ImageView imageView = new ImageView(ctx);
			imageView.setImageResource(pics[position]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setBackgroundResource(imageBackground);
			return imageView;
		}
	}
	
	/**
	 * Mirrors ImageAdapter, but takes the item background from the Gallery1 styleable and keeps
	 * the default scale type instead of FIT_XY.
	 */
	public class OverlayAdapter extends BaseAdapter {
		private Context ctx;
		int imageBackground;

		public OverlayAdapter(Context c) {
			ctx = c;
			// obtainStyledAttributes belongs to the enclosing activity, so it reads that
			// activity's theme. If the attribute is absent the background falls back to 1, and the
			// TypedArray is recycled once it has been read.
			TypedArray ta = obtainStyledAttributes(R.styleable.Gallery1);
			imageBackground = ta.getResourceId(R.styleable.Gallery1_android_galleryItemBackground, 1);
			ta.recycle();
		}

		@Override
		public int getCount() {
			return pics.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = new ImageView(ctx);
			imageView.setImageResource(pics[position]);
			imageView.setBackgroundResource(imageBackground);
			return imageView;
		}
	}

	@Override
	public void onBackPressed() {
		// Shows the second interstitial only if it has finished loading; either way
		// super.onBackPressed runs afterwards and handles the back press as usual.
		if (interstitial2.isLoaded()) {
			interstitial2.show();
		}
		super.onBackPressed();
	}
}
