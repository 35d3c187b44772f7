/*
 * Drives StechEffects under Robolectric on image files passed by path in the "imagePath" extra, as
 * HomeActivity passes them. It checks the size of the shown bitmap, the sketch and textures that
 * the overlay strip applies, turning by EXIF, files that are no image, back, and saving through
 * Save. photo and write come from HomeActivityTest.
 */
package www.sketchking.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static www.sketchking.android.HomeActivityTest.photo;
import static www.sketchking.android.HomeActivityTest.write;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class StechEffectsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private StechEffects sketch(File image) {
		Intent intent = new Intent(app, StechEffects.class).putExtra("imagePath", image.getPath());
		return Robolectric.buildActivity(StechEffects.class, intent).setup().get();
	}

	private StechEffects sketchOfPhoto() throws IOException {
		// The dark rectangle of this 600 by 400 photo covers x 150 to 450 and y 100 to 300.
		return sketch(write(new File(app.getCacheDir(), "photo.png"), photo(600, 400)));
	}

	private static Bitmap shown(StechEffects activity) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imag1)).getDrawable()).getBitmap();
	}

	private static Bitmap tap(StechEffects activity, int position) {
		((Gallery) activity.findViewById(R.id.overlay_ga)).performItemClick(null, position, position);
		return shown(activity);
	}

	@Test
	public void showsResizedPhotoAndStripAppliesSketchAndTextures() throws IOException {
		StechEffects activity = sketchOfPhoto();
		// The photo is scaled to width 500, and 400 times 500 over 600 is 333.3, so the height is
		// 333.
		assertEquals(500, shown(activity).getWidth());
		assertEquals(333, shown(activity).getHeight());

		Bitmap pencil = tap(activity, 0);
		// Position 0 is the pencil sketch, and its light ground stays light.
		int ground = Color.red(pencil.getPixel(20, 20));
		assertTrue("ground " + ground, ground > 200);
		// The dark rectangle's left edge stands at x = 125.
		int edge = 255;
		// Row 166 is the middle of 333 rows; the darkest value near the edge must lie at least 60
		// below the ground, so a line is drawn there.
		for (int x = 110; x < 140; x++) {
			edge = Math.min(edge, Color.red(pencil.getPixel(x, 166)));
		}
		assertTrue("edge " + edge, edge < ground - 60);

		// The copy keeps the pixels as they stood after tap 1.
		Bitmap texture1 = tap(activity, 1).copy(Bitmap.Config.ARGB_8888, false);
		Bitmap texture10 = tap(activity, 10);
		// Textures 1 and 10 each differ from the sketch and from each other.
		assertFalse(texture1.sameAs(pencil));
		assertFalse(texture10.sameAs(pencil));
		assertFalse(texture10.sameAs(texture1));
	}

	@Test
	public void photoTurnedByExifIsShownTurned() throws IOException {
		File jpeg = new File(app.getCacheDir(), "turned.jpg");
		byte[] png = photo(600, 400);
		try (FileOutputStream out = new FileOutputStream(jpeg)) {
			// The PNG is turned into a JPEG, since the orientation tag is written into that file.
			BitmapFactory.decodeByteArray(png, 0, png.length).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ExifInterface exif = new ExifInterface(jpeg.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		Bitmap shown = shown(sketch(jpeg));
		// A 90-degree turn makes the photo 400 by 600, and scaling to height 500 gives 333 by 500.
		assertEquals(333, shown.getWidth());
		assertEquals(500, shown.getHeight());
	}

	@Test
	public void fileThatIsNoImageToastsAndFinishes() throws IOException {
		StechEffects activity = sketch(write(new File(app.getCacheDir(), "notes.txt"), "no image".getBytes()));
		assertEquals("Image format not supported", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backFinishes() throws IOException {
		StechEffects activity = sketchOfPhoto();
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void saveStoresShownResultAndHasGalleryScanIt() throws IOException {
		StechEffects activity = sketchOfPhoto();
		tap(activity, 1);
		// The download button starts Save, which saves when built from that intent.
		activity.findViewById(R.id.setch_downbut).performClick();
		Intent save = shadowOf(activity).getNextStartedActivity();
		Robolectric.buildActivity(Save.class, save).setup();

		File[] saved = new File(Environment.getExternalStorageDirectory(), "sketchking/sketchking Pictures").listFiles();
		assertEquals(1, saved.length);
		// PNG is lossless, so the decoded file equals the overlay pixel for pixel, and the
		// scanner's shadow recorded its path.
		assertTrue(BitmapFactory.decodeFile(saved[0].getPath()).sameAs(StechEffects.overlay));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
	}
}
