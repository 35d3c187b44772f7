/* Replacement for the image picker library's callback (no registry serves that library). */
package com.kbeanie.multipicker.api.callbacks;

import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public interface ImagePickerCallback {
	void onImagesChosen(List<ChosenImage> images);

	void onError(String message);
}
