package com.km.photooncake.decorator.imaging;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

	/**
	 * Compute the scale by which to divide dimensions in BitmapFactory.Options
	 * so that the image fits width by height, using the smaller of the two
	 * ratios and reducing it to a power of two no greater than 16. For images
	 * rotated by 90 or 270 degrees the bounds are swapped.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,
			int width, int height, int orientation) {
		int widthInt = options.outWidth;
		int heightInt = options.outHeight;

		int sample = 1;
		// Image is rotated by 90 or 270 degrees and exceeds the swapped bounds
		if ((widthInt > height || heightInt > width)
				&& (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270)) {
			// Swap the width and height values
			sample = Math.round((float) widthInt / (float) height);
			int sampleH = Math.round((float) heightInt / (float) width);
			if (sample > sampleH) {
				sample = sampleH;
			}
		} else if (widthInt > width || heightInt > height) {
			sample = Math.round((float) widthInt / (float) width);
			int sampleH = Math.round((float) heightInt / (float) height);
			if (sample > sampleH) {
				sample = sampleH;
			}
		}

		// Ratios of 3 and up drop to the next lower step, so an exact 4 becomes 2. Results of 0
		// and 1 pass through unchanged.
		if (sample > 16) {
			sample = 16;
		} else if (sample > 8) {
			sample = 8;
		} else if (sample > 4) {
			sample = 4;
		} else if (sample > 2) {
			sample = 2;
		}
		return sample;
	}

	public static Bitmap decodeSampled(Context context, int width, int height,
			boolean isUri, Uri uri, String selectedImage) {
		// A given path takes precedence. Otherwise it comes from the MediaStore DATA column of a
		// content uri, or from the path of a file uri.
		if (selectedImage == null) {
			if (isUri) {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = context.getContentResolver().query(uri,
						filePathColumn, null, null, null);
				if (cursor.moveToFirst()) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(filePathColumn[0]);
					selectedImage = cursor.getString(columnIndex);
				}
				cursor.close();
			} else {
				selectedImage = uri.getPath();
			}
		}

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// This pass only fills outWidth and outHeight. It allocates no pixels and returns null.
		bmpFactoryOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(selectedImage, bmpFactoryOptions);

		// only the bounds are known now, the EXIF orientation is needed too.
		int orientation = 0;
		ExifInterface exif;
		try {
			// If EXIF cannot be read, the orientation stays 0. That is neither 90 nor 270, so the
			// unswapped bounds are used.
			exif = new ExifInterface(selectedImage);
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			// ignored
		}

		// Example: 4000x3000 into 1000x1000 with orientation 6 gives the ratios 4 and 3, the
		// smaller is 3, and that is reduced to 2.
		bmpFactoryOptions.inSampleSize = computeSampleSize(bmpFactoryOptions,
				width, height, orientation);
		bmpFactoryOptions.inJustDecodeBounds = false;
		Bitmap decodedBitmap = BitmapFactory.decodeFile(selectedImage,
				bmpFactoryOptions);
		// The file's EXIF is read again here to rotate the pixels, so a returned bitmap is always
		// upright when the orientation tag can be read.
		return applyExifRotation(decodedBitmap, selectedImage);
	}

	/**
	 * Returns a bitmap rotated by the EXIF orientation. Once a rotated copy exists, the passed
	 * bitmap is recycled and must not be used by the caller. On any exception the input is
	 * returned as is.
	 */
	public static Bitmap applyExifRotation(Bitmap originalImage,
			String selectedImage) {
		// if the decoded bitmap is of different orientation then we need to
		// rotate it accordingly
		try {
			ExifInterface exif;
			int orientation;
			exif = new ExifInterface(selectedImage);
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			Matrix matrix = new Matrix();
			float degrees = 0.0f;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degrees = 90.0f;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degrees = 180.0f;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degrees = 270.0f;
			}
			if (degrees != 0.0f) {
				// rotating bitmap
				matrix.postRotate(degrees);
				Bitmap newBitmap = Bitmap
						.createBitmap(originalImage, 0, 0,
								originalImage.getWidth(),
								originalImage.getHeight(), matrix, true);
				originalImage.recycle();
				originalImage = newBitmap;
			}
		} catch (Exception e) {
			// ignore
		}

		return originalImage;
	}

	/**
	 * Compute the scale by which to divide dimensions in BitmapFactory.Options
	 * from the smaller image dimension, then raise it until the sampled image
	 * has no more than twice the requested number of pixels.
	 */
	public static int computeScale(BitmapFactory.Options options, int width,
			int height) {
		int inSampleSize = 1;
		int outHeight = options.outHeight;
		int outWidth = options.outWidth;

		if (outHeight > height || outWidth > width) {
			if (outWidth > outHeight) {
				inSampleSize = Math.round((float) outHeight / (float) height);
			} else {
				inSampleSize = Math.round((float) outWidth / (float) width);
			}

			// Example: 4000x3000 into 1000x1000 starts at round(3000/1000) = 3. Then 12,000,000 /
			// 9 is about 1.33M, which is within the 2M cap, so 3 is returned.
			float totalPixels = outWidth * outHeight;

			// Anything more than 2x the requested pixels we'll sample down
			// further
			final float totalReqPixelsCap = width * height * 2;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}

		return inSampleSize;
	}

	/**
	 * imageUri is a file path, used both for EXIF and, wrapped as a file uri, for the streams.
	 * Returns null when the file is missing or decoding runs out of memory.
	 */
	public static Bitmap loadBitmap(Context context, String imageUri,
			int reqWidth, int reqHeight) {

		Uri uri = toUri(imageUri);

		int degree = 0;
		ExifInterface ei;
		try {
			ei = new ExifInterface(imageUri);
			int orientation = ei.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e1) {
			// ignore
		}
		Matrix m = new Matrix();
		m.postRotate(degree);

		Bitmap b = null;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, o);
			o.inSampleSize = computeScale(o, reqWidth, reqHeight);
			// A computed scale of 1 stays 1, 2 becomes 3 and 3 becomes 4, because the product is
			// truncated.
			o.inSampleSize = (int) (1.5f * o.inSampleSize);

			StreamUtils.closeQuietly(in);
			in = context.getContentResolver().openInputStream(uri);

			o.inJustDecodeBounds = false;
			b = BitmapFactory.decodeStream(in, null, o);

			// Rotate the original picture if required
			if (degree != 0) {
				b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m,
						true);
			}

			return b;
		} catch (FileNotFoundException e) {
			Log.e("retro", "file " + imageUri + " not found");
		} catch (OutOfMemoryError e) {
			if (b != null) {
				b.recycle();
			}
			b = null;
			System.gc();
		} finally {
			StreamUtils.closeQuietly(in);
		}
		return null;
	}

	private static Uri toUri(String imageUri) {
		return Uri.fromFile(new File(imageUri));
	}
}
