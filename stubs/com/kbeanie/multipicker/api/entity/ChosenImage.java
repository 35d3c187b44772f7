/* Replacement for the image picker library's chosen image: the path of a file on this device. */
package com.kbeanie.multipicker.api.entity;

public class ChosenImage {
	private final String originalPath;

	public ChosenImage(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}
}
