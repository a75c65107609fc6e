/*
 * Holds a bitmap shown as an axis-aligned box with a center, scale and rotation in radians, and
 * draws it with alpha and an optional border, hit-tests it and repositions it. place reads the
 * display size, records the origin point and passes a candidate center and scale to tryPlace.
 * tryPlace rejects any box that does not reach 100 px into the screen on each axis. On the first
 * accepted placement, the bitmap is put at its own size with its top-left at the origin; later
 * calls reuse the stored box. applyPlacement feeds a BitmapDecoration.BoundsListener through the
 * same check.
 */
package com.km.photooncake.decorator.item;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.DisplayMetrics;

public class ShapeDecoration {
	private Bitmap bitmap;
	private int itemWidth, itemHeight;
	private boolean firstPlacement;
	private int screenWidth, screenHeight;
	private float centerX, centerY;
	private float left, right, top, bottom;
	private float scaleX, scaleY;
	private float rotation;
	private int scaleFlags = 1;
	/**
	 * Top-left corner for the first placement, read as origin[0] and origin[1]; it must hold two
	 * entries before the first accepted tryPlace.
	 */
	int[] origin;
	private boolean selected, bordered;
	private int borderWidth = 12;

	private int alpha = 255;
	private int borderColor = Color.WHITE;
	private Paint paint = new Paint();
	/**
	 * 0 selects the rectangular border in draw.
	 */
	private int shape = 0;

	public ShapeDecoration(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
		firstPlacement = true;
		updateScreenSize(res);
	}

	private void updateScreenSize(Resources res) {
		DisplayMetrics dm = res.getDisplayMetrics();
		this.screenWidth = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math.max(dm.widthPixels, dm.heightPixels) : Math.min(dm.widthPixels, dm.heightPixels);
		this.screenHeight = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math.min(dm.widthPixels, dm.heightPixels) : Math.max(dm.widthPixels, dm.heightPixels);
	}

	private boolean tryPlace(float centerX, float centerY, float scaleX, float scaleY, float rotation) {
		float radiusX = itemWidth / 2 * scaleX;
		float radiusY = itemHeight / 2 * scaleY;
		float left = centerX - radiusX;
		float top = centerY - radiusY;
		float right = centerX + radiusX;
		float bottom = centerY + radiusY;
		// If it's not within the frame (with some tolerance), it's invalid
		if (left > screenWidth - 100 || right < 100 || top > screenHeight - 100 || bottom < 100) {
			return false;
		}
		// Set the variables
		this.centerX = centerX;
		this.centerY = centerY;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.rotation = rotation;
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;

		// The first placement uses the bitmap's own size at the given origin
		if (firstPlacement) {
			// For example, origin (50, 80) with a 200 by 100 bitmap gives a box of 50 to 250 by 80
			// to 180, center (150, 130) and scale 1.
			this.right = bitmap.getWidth();
			this.bottom = bitmap.getHeight();
			this.left = origin[0];
			this.top = origin[1];
			this.right += this.left;
			this.bottom += this.top;
			this.centerX = this.left + (this.right - this.left) / 2;
			this.centerY = this.top + (this.bottom - this.top) / 2;
			this.scaleX = 1f;
			this.scaleY = 1f;
		}
		// Cleared only after the frame check passes, so a rejected first try leaves the
		// origin-based placement pending.
		firstPlacement = false;
		return true;
	}

	public float getCenterX() {
		return centerX;
	}

	/**
	 * Given a frame size, place the item in a reasonable spot.
	 * 
	 * @param res
	 * @param point origin of the first placement
	 */
	public void place(Resources res, int[] point) {
		// point must be non-null with two entries while firstPlacement is still true, since
		// tryPlace indexes it.
		updateScreenSize(res);
		origin = point;
		itemWidth = bitmap.getWidth();
		itemHeight = bitmap.getHeight();
		float x, y, sX, sY;
		if (firstPlacement) {
			// By default, place it (within a 100 px margin) randomly inside the
			// frame.
			x = 100 + (float) (Math.random() * (screenWidth - 200));
			y = 100 + (float) (Math.random() * (screenHeight - 200));
			float goodScale = Math.max(screenWidth, screenHeight) / (float) Math.max(itemWidth, itemHeight);
			// On the first placement, this random center and scale only feed tryPlace's frame
			// check; an accepted box is then replaced by the origin-based one.
			sX = sY = (float) (goodScale * Math.random() * 0.3 + 0.2);
		} else {
			// For a re-placed item place it as close from the old position again.
			x = centerX;
			y = centerY;
			sX = scaleX;
			sY = scaleY;
			if (right < 100) {
				x = 100;
			} else if (left > screenWidth - 100) {
				x = screenWidth - 100;
			}
			if (bottom < 100) {
				y = 100;
			} else if (top > screenHeight - 100) {
				y = screenHeight - 100;
			}
		}
		// If the box is rejected, nothing changes and firstPlacement stays true.
		tryPlace(x, y, sX, sY, 0f);
	}

	public void draw(Canvas canvas) {
		// The alpha set here applies to the bitmap and, through the border paint, to the border.
		paint.setAlpha(alpha);
		canvas.save();
		float centerX = (right + left) / 2;
		float centerY = (bottom + top) / 2;
		if (bitmap == null) {
			Bitmap bmp = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bmp);
		} else {
			Rect dst = new Rect((int) left, (int) top, (int) right, (int) bottom);
			canvas.translate(centerX, centerY);
			canvas.rotate(rotation * 180 / (float) Math.PI);
			canvas.translate(-centerX, -centerY);
			if (isBordered()) {
				// Draw the border behind the bitmap
				Paint pnt = new Paint();
				pnt.setColor(borderColor);
				pnt.setAlpha(alpha);

				Path path = new Path();
				switch (shape) {
				case 0:
					// The rectangle extends borderWidth past each edge, 12 px by default, so a 200
					// px wide box gets a 224 px border behind it.
					canvas.drawRect(new Rect((int) left - borderWidth, (int) top - borderWidth, (int) right + borderWidth, (int) bottom + borderWidth), pnt);
					break;
				default:
					break;
				}
				if (shape != 0) {
					canvas.drawPath(path, pnt);
				}
			}

			canvas.drawBitmap(this.bitmap, null, dst, paint);
			canvas.restore();
		}
	}

	public boolean contains(float x, float y) {
		return (x >= left && x <= right && y >= top && y <= bottom);
	}

	/**
	 * The scale choice matches BitmapDecoration.applyPlacement: while bit 2 of scaleFlags is
	 * clear, as with its initial 1, both axes take the listener's X scale.
	 */
	public boolean applyPlacement(BitmapDecoration.BoundsListener listener) {
		return tryPlace(listener.getCenterX(), listener.getCenterY(), (scaleFlags & 2) != 0 ? listener.getScaleY() : listener.getScaleX(),
				(scaleFlags & 2) != 0 ? listener.getScaleZ() : listener.getScaleX(), listener.getRotation());
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getRotation() {
		return rotation;
	}

	public boolean isBordered() {
		return bordered;
	}

	public boolean isSelected() {
		return selected;
	}

}
