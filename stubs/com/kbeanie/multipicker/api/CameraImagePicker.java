/*
 * Replacement for the image picker library's camera picker (no registry serves that library).
 * It starts the system's image capture with a new file of the app's as its output and hands
 * back that file. Its settings (debugging, cache location, metadata, thumbnails) change nothing:
 * no metadata or thumbnails are made, as nothing in the app reads them.
 */
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.util.Collections;

public class CameraImagePicker {
	public static final int PICK_CAMERA = 4222;
	private final Activity activity;
	private ImagePickerCallback callback;
	private String path;

	public CameraImagePicker(Activity activity) {
		this.activity = activity;
	}

	public void setImagePickerCallback(ImagePickerCallback callback) {
		this.callback = callback;
	}

	public void setDebugglable(boolean debuggable) {
	}

	public void setCacheLocation(int cacheLocation) {
	}

	public void shouldGenerateMetadata(boolean generateMetadata) {
	}

	public void shouldGenerateThumbnails(boolean generateThumbnails) {
	}

	/** Returns the path that the camera is asked to write its photo to. */
	public String pickImage() {
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		path = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg").getPath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		activity.startActivityForResult(intent, PICK_CAMERA);
		return path;
	}

	/** Sets the photo's path again after the activity was recreated. */
	public void reinitialize(String path) {
		this.path = path;
	}

	public void submit(Intent data) {
		callback.onImagesChosen(Collections.singletonList(new ChosenImage(path)));
	}
}
