package com.km.photooncake.decorator.callback;

import java.io.File;

/**
 * Told by ImageSaveTask when the picture has been written.
 */
public interface ImageSaveCallback {

	/**
	 * The file passed is the picture as written to storage.
	 */
	void onImageSaved(File file);
}
