package www.sketchking.android;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import java.io.File;

/** Asks the media scanner to scan a path again, so that the gallery adds or drops the file. */
public class ScanFile {

	public void refreshGallery(Context context, String filePath, int apiVersion) {
		if (apiVersion >= Build.VERSION_CODES.KITKAT) {
			MediaScannerConnection.scanFile(context, new String[] { filePath }, null, null);
		} else {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(filePath))));
		}
	}
}
