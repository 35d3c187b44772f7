package www.sketchking.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the result that the sketch screen shows now (StechEffects.overlay) into the folder that
 * HomeActivity clears on back, has the gallery scan it, and shows it.
 */
public class Save extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.save);
		File dir = new File(Environment.getExternalStorageDirectory() + "/sketchking/sketchking Pictures/");
		File file = new File(dir, "sketch_" + System.currentTimeMillis() + ".png");
		try {
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				StechEffects.overlay.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		} catch (IOException e) {
			Toast.makeText(this, "Could not save the picture", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		new ScanFile().refreshGallery(this, file.getPath(), Build.VERSION.SDK_INT);
		((ImageView) findViewById(R.id.saved_image)).setImageBitmap(StechEffects.overlay);
		Toast.makeText(this, "Saved to " + file.getPath(), Toast.LENGTH_SHORT).show();
	}
}
