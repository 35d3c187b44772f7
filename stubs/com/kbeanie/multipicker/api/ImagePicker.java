/*
 * Replacement for the image picker library's gallery picker (no registry serves that library).
 * It starts the system's image pick and hands back the picked image as a file of the app's own.
 */
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;

public class ImagePicker {
	public static final int PICK_IMAGE = 3111;
	private final Activity activity;
	private ImagePickerCallback callback;

	public ImagePicker(Activity activity) {
		this.activity = activity;
	}

	public void setImagePickerCallback(ImagePickerCallback callback) {
		this.callback = callback;
	}

	public void pickImage() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		activity.startActivityForResult(intent, PICK_IMAGE);
	}

	/** A file Uri is used as it is; what a content Uri holds is copied into the app's cache. */
	public void submit(Intent data) {
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			callback.onError("No image was picked");
			return;
		}
		if ("file".equals(uri.getScheme())) {
			callback.onImagesChosen(Collections.singletonList(new ChosenImage(uri.getPath())));
			return;
		}
		File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis());
		try (InputStream in = activity.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} catch (IOException | RuntimeException e) {
			callback.onError("Could not read " + uri + ": " + e.getMessage());
			return;
		}
		callback.onImagesChosen(Collections.singletonList(new ChosenImage(file.getPath())));
	}
}
