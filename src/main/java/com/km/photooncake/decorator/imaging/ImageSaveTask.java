/*
 * Saves a bitmap as a full-quality JPEG on a background thread and reports the outcome on the UI
 * thread. onPreExecute shows a LoadingHelper dialog, which requires the context to be an Activity.
 * doInBackground delegates to doSaveInBackground, which writes the file only when the bitmap has
 * nonzero width and height. onPostExecute delegates to onSaveResult, which dismisses the dialog,
 * passes the saved file to the callback and shows a toast. The saved flag and savedFile are set by
 * the background step and read only afterward.
 */
package com.km.photooncake.decorator.imaging;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.km.photooncake.R;
import com.km.photooncake.decorator.callback.ImageSaveCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImageSaveTask extends AsyncTask<Void, Void, Void> {

	private Bitmap bitmap;
	private Context context;
	private int width;
	private int height;
	private boolean saved;
	private LoadingHelper loadingDialog;
	private ImageSaveCallback listener;
	private File savedFile;

	public ImageSaveTask(Context context, Bitmap bitmap,
			ImageSaveCallback listener) {
		this.context = context;
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
		this.listener = listener;
		this.bitmap = bitmap;
	}

	private boolean saveBitmap(Bitmap bitmap) {
		File destinationDirectory = getSaveDirectory();

		boolean success;
		if (!destinationDirectory.exists()) {
			destinationDirectory.mkdirs();
		}

		// The name is the app name followed by the current time in milliseconds, so saves made in
		// different milliseconds get distinct files in the same folder.
		String imageName = context.getString(R.string.app_name)
				+ System.currentTimeMillis() + ".jpg";
		savedFile = new File(destinationDirectory, imageName);
		try {
			OutputStream fOut = new FileOutputStream(savedFile);
			// Compress image as JPEG at full quality
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.flush();
			fOut.close();

			// Notifies gallery of the new image
			ContentValues values = new ContentValues();
			// The media store entry records the file path, with the file's modification time as
			// its date taken, so gallery apps can list the image.
			values.put(MediaStore.Images.ImageColumns.DATA,
					savedFile.getPath());
			values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
					savedFile.lastModified());
			context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			context.getContentResolver().notifyChange(
					Uri.parse("file://" + savedFile.getPath()), null);

			success = true;
		} catch (Exception e) {
			Log.v("KM", context.getString(R.string.error_saving_collage), e);
			success = false;
		}
		return success;
	}

	public File getSaveDirectory() {
		File imageDirectory = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

		// If directory does not exist on device, select the folder with the most
		// stuff in it.
		File fallbackDirectory = null;
		File saveDirectory = new File(imageDirectory, "Camera");
		if (saveDirectory.exists() && saveDirectory.isDirectory()) {
			return saveDirectory;
		}
		// chosenFiles holds the largest entry count seen so far. A folder replaces the current
		// pick only with strictly more entries, so empty folders never win and the first folder
		// listed wins a tie.
		int chosenFiles = 0;
		File[] listFiles = imageDirectory.listFiles();
		if (listFiles != null && listFiles.length > 0) {
			for (File file : listFiles) {
				// Null for a file or an unreadable folder; each folder is listed once.
				File[] entries = file.listFiles();
				if (file.isDirectory()
						&& entries != null
						&& (entries.length > chosenFiles)
						&& (!file.getName().equalsIgnoreCase(".thumbnails") && !file
								.getName().equalsIgnoreCase("Facebook"))) {
					chosenFiles = entries.length;
					fallbackDirectory = file;
				}
			}
		}
		// Reached when DCIM has no Camera folder and no readable, non-empty subfolder other than
		// thumbnails or Facebook.
		if (fallbackDirectory == null) {
			fallbackDirectory = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		}
		return fallbackDirectory;
	}

	protected Void doSaveInBackground(Void... params) {
		// A zero-sized bitmap is skipped, and saved stays false, so onSaveResult shows the failure
		// toast.
		if ((width != 0) && (height != 0)) {
			saved = saveBitmap(bitmap);
		}
		return null;
	}

	protected void onSaveResult(Void result) {
		if (loadingDialog != null)
			loadingDialog.dismiss();
		if (this.saved) {
			if (listener != null)
				listener.onImageSaved(savedFile);
			Toast.makeText(context, R.string.saved_on_gallery,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, R.string.saving_failed, Toast.LENGTH_SHORT)
					.show();
		}
		super.onPostExecute(result);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Void doInBackground(Void... params) {
		return doSaveInBackground(params);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onPostExecute(Void result) {
		onSaveResult(result);
	}

	@Override
	protected void onPreExecute() {
		loadingDialog = new LoadingHelper((Activity) context);
		super.onPreExecute();
	}
}
