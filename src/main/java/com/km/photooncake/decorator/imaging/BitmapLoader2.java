package com.km.photooncake.decorator.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BitmapLoader2 {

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
		int swidth = reqWidth;
		int sheight = reqHeight;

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
			float width, height;
			width = swidth;
			height = sheight;

			o.inSampleSize = computeScale(o, (int) width, (int) height);
			// A computed scale of 1 stays 1, 2 becomes 3 and 3 becomes 4, because the product is
			// truncated.
			int xtraScale = (int) (1.5f * o.inSampleSize);
			o.inSampleSize = xtraScale;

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
