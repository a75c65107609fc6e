/*
 * Holds one bitmap placed on screen as an axis-aligned box plus a center, per-axis scale and a
 * rotation in radians, and draws, hit-tests and repositions it. The place, placeInBounds and
 * placeInClip methods read the display size and the bitmap's pixel size, then hand a candidate
 * center, scale and box to tryPlace or tryPlaceBounds. Those store the candidate only if the box
 * reaches at least 100 px into the screen on each axis. On later calls, each place method pulls a
 * box that has drifted off-screen back toward the edge. draw and contains read the stored box, and
 * applyPlacement sends a BoundsListener state through the same check.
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
import android.graphics.RectF;
import android.graphics.Region;
import android.util.DisplayMetrics;

public class BitmapDecoration {

	/**
	 * Carries a gesture's center, scales and rotation in radians for applyPlacement; while a has*
	 * flag is false, its getter reports the neutral value instead (scale 1, rotation 0).
	 */
	public static class BoundsListener {
		public float centerX, centerY;
		public float scaleX, scaleY, scaleZ;
		public float rotation;
		public boolean hasScaleX, hasScaleY, hasRotation;

		public float getCenterX() {
			return centerX;
		}

		/**
		 * The has* flags are left as they were, so getters still report neutral values for any
		 * axis whose flag is false; a zero scale is stored as 1.
		 */
		public void setPlacement(float centerX, float centerY, float scaleX, float scaleY, float scaleZ, float rotation) {
			this.centerX = centerX;
			this.centerY = centerY;
			this.scaleX = scaleX != 0 ? scaleX : 1;
			this.scaleY = scaleY != 0 ? scaleY : 1;
			this.scaleZ = scaleZ != 0 ? scaleZ : 1;
			this.rotation = rotation;
		}

		public void setPlacementWithFlags(float centerX, float centerY, boolean hasScaleX, float scaleX, boolean hasScaleY, float scaleY, float scaleZ, boolean hasRotation,
				float rotation) {
			this.centerX = centerX;
			this.centerY = centerY;
			this.hasScaleX = hasScaleX;
			this.scaleX = scaleX != 0 ? scaleX : 1;
			this.hasScaleY = hasScaleY;
			this.scaleY = scaleY != 0 ? scaleY : 1;
			this.scaleZ = scaleZ != 0 ? scaleZ : 1;
			this.hasRotation = hasRotation;
			this.rotation = rotation;
		}

		public float getCenterY() {
			return centerY;
		}

		public float getScaleX() {
			return !hasScaleX ? 1 : scaleX;
		}

		public float getScaleY() {
			return !hasScaleY ? 1 : scaleY;
		}

		public float getScaleZ() {
			return !hasScaleY ? 1 : scaleZ;
		}

		public float getRotation() {
			return !hasRotation ? 0 : rotation;
		}

	}

	private Bitmap bitmap;

	private int itemWidth, itemHeight;
	private boolean firstPlacement;
	private boolean visible;
	private int screenWidth, screenHeight;

	public float getCenterX() {
		return centerX;
	}

	private float centerX, centerY;
	private float left, right, top, bottom;
	private float scaleX, scaleY;

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	private float rotation;
	private int scaleFlags = 1;
	private String tag;
	private boolean selected;
	private boolean pinned = false;
	private Paint paint = new Paint();

	/**
	 * Set by placeInClip; while it is non-null and clipEnabled is true, it limits drawing and
	 * replaces the box in contains.
	 */
	private Path clipPath;
	private RectF bounds;

	private boolean clipEnabled = true;
	private boolean foreground;
	private boolean editable = true;
	private String imagePath;

	/**
	 * Padding in px of the white selection frame on each side, so 5 makes the frame 10 px wider
	 * and taller than the bitmap.
	 */
	public int borderWidth = 5;

	public BitmapDecoration(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
		firstPlacement = true;
		updateScreenSize(res);
	}

	private boolean tryPlace(float centerX, float centerY, float scaleX, float scaleY, float rotation) {
		// Integer division runs before scaling, so a 101 px wide bitmap at scale 2 gives radiusX
		// 100. On a 1080 px wide screen, a left edge of 990 exceeds 980 and is rejected, and
		// nothing is stored.
		float radiusX = itemWidth / 2 * scaleX;
		float radiusY = itemHeight / 2 * scaleY;
		float left = centerX - radiusX;
		float top = centerY - radiusY;
		float right = centerX + radiusX;
		float bottom = centerY + radiusY;
		// If it's not within the frame (with some tolerance), it's invalid
		if (left > screenWidth - 100 || right < 100 || top > screenHeight - 100 || bottom < 100)
			return false;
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
		return true;
	}

	/**
	 * Places the item at the given center, scale and rotation. The given bounds are used as they are, unless all of them are zero, in which
	 * case they are computed from the center and scale.
	 */
	private boolean tryPlaceBounds(float centerX, float centerY, float scaleX, float scaleY, float rotation, float left, float right, float top, float bottom) {
		float radiusX = itemWidth / 2 * scaleX;
		float radiusY = itemHeight / 2 * scaleY;
		if (left == 0 && right == 0 && top == 0 && bottom == 0) {
			left = centerX - radiusX;
			top = centerY - radiusY;
			right = centerX + radiusX;
			bottom = centerY + radiusY;
		}

		// If it's not within the frame (with some tolerance), it's invalid
		if (left > screenWidth - 100 || right < 100 || top > screenHeight - 100 || bottom < 100)
			return false;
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

		return true;
	}

	private void updateScreenSize(Resources res) {
		DisplayMetrics dm = res.getDisplayMetrics();
		// In landscape the longer display side becomes the width, otherwise the height, so 1080 by
		// 2340 metrics give 2340 by 1080 in landscape.
		this.screenWidth = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math.max(dm.widthPixels, dm.heightPixels) : Math.min(dm.widthPixels, dm.heightPixels);
		this.screenHeight = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? Math.min(dm.widthPixels, dm.heightPixels) : Math.max(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * Given a frame size, place the item in a reasonable spot.
	 * 
	 * @param res
	 */
	public void place(Resources res) {
		updateScreenSize(res);
		itemWidth = bitmap.getWidth();
		itemHeight = bitmap.getHeight();
		float x, y, sX, sY;
		if (firstPlacement) {
			// By default, place it (within a 100 px margin) randomly inside the
			// frame.
			x = 100 + (float) (Math.random() * (screenWidth - 200));
			y = 100 + (float) (Math.random() * (screenHeight - 200));
			// goodScale would make the bitmap's longer side match the screen's longer side; a 640
			// px bitmap on a 1920 px screen gives 3, so the scale falls between 0.2 and just below
			// 1.1.
			float goodScale = Math.max(screenWidth, screenHeight) / (float) Math.max(itemWidth, itemHeight);
			sX = sY = (float) (goodScale * Math.random() * 0.3 + 0.2);

			firstPlacement = false;
		} else {
			// For a re-placed item place it as close from the old position again.
			x = centerX;
			y = centerY;
			sX = scaleX;
			sY = scaleY;
			// An old box lying entirely left of the 100 px line gets its center moved to x 100, so
			// the box straddles that line and passes tryPlace; the other edges work the same way.
			if (right < 100)
				x = 100;
			else if (left > screenWidth - 100)
				x = screenWidth - 100;
			if (bottom < 100)
				y = 100;
			else if (top > screenHeight - 100)
				y = screenHeight - 100;
		}
		// The result is ignored; if the box is still rejected, the previous placement stays.
		tryPlace(x, y, sX, sY, 0f);
	}

	/**
	 * Centers the bitmap at its own pixel size on boundsRect; the x and y below only become the
	 * stored center, while the box comes from the bounds.
	 */
	public void placeInBounds(Resources res, RectF boundsRect) {
		this.bounds = boundsRect;
		float useLeft = 0, useRight = 0, useTop = 0, useBottom = 0;

		// The bitmap at its own size, centered on the bounds
		useRight = boundsRect.centerX() + bitmap.getWidth() / 2;
		useBottom = boundsRect.centerY() + bitmap.getHeight() / 2;
		useLeft = boundsRect.centerX() - bitmap.getWidth() / 2;
		useTop = boundsRect.centerY() - bitmap.getHeight() / 2;

		float x, y;
		x = boundsRect.centerX();
		y = boundsRect.centerY();
		updateScreenSize(res);
		itemWidth = bitmap.getWidth();
		itemHeight = bitmap.getHeight();
		if (firstPlacement) {
			firstPlacement = false;
		} else {
			// For a re-placed item place it as close from the old position again.
			if (right < 100)
				x = 100;
			else if (left > screenWidth - 100)
				x = screenWidth - 100;
			if (bottom < 100)
				y = 100;
			else if (top > screenHeight - 100)
				y = screenHeight - 100;
		}

		// Scale 0 is passed and stored as the item's scale; the box comes from the explicit edges
		// computed above.
		tryPlaceBounds(x, y, 0, 0, 0, useLeft, useRight, useTop, useBottom);
	}

	/**
	 * Stores clipPath for draw and contains, then centers a box on boundsRect using the scale left
	 * by the last placement; on an object never placed, that scale is 0, which gives a zero-size
	 * box.
	 */
	public void placeInClip(Resources res, RectF boundsRect, Path clipPath) {
		this.clipPath = clipPath;
		this.bounds = boundsRect;
		float x, y, sX, sY;
		x = boundsRect.centerX();
		y = boundsRect.centerY();
		updateScreenSize(res);
		itemWidth = bitmap.getWidth();
		itemHeight = bitmap.getHeight();
		sX = scaleX;
		sY = scaleY;
		if (firstPlacement) {
			firstPlacement = false;
		} else {
			// For a re-placed item place it as close from the old position again.
			if (right < 100)
				x = 100;
			else if (left > screenWidth - 100)
				x = screenWidth - 100;
			if (bottom < 100)
				y = 100;
			else if (top > screenHeight - 100)
				y = screenHeight - 100;
		}

		tryPlaceBounds(x, y, sX, sY, 0, 0, 0, 0, 0);
	}

	public void draw(Canvas canvas) {
		canvas.save();
		float centerX = (right + left) / 2;
		float centerY = (bottom + top) / 2;

		if (bitmap == null) {
			Bitmap bmp = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bmp);
		} else {
			Rect dst = new Rect((int) left, (int) top, (int) right, (int) bottom);
			if (clipEnabled && clipPath != null) {
				canvas.clipPath(clipPath);

			}
			canvas.translate(centerX, centerY);
			// Rotation is kept in radians, but canvas.rotate takes degrees, so pi/2 becomes 90.
			canvas.rotate(rotation * 180 / (float) Math.PI);
			canvas.translate(-centerX, -centerY);

			// The frame is drawn after the rotation so it turns with the bitmap, and before the
			// bitmap so only the borderWidth rim stays visible.
			if (isSelected()) {
				// Selection border behind the bitmap
				Paint pnt = new Paint();
				pnt.setColor(Color.WHITE);

				canvas.drawRect(new Rect((int) left - borderWidth, (int) top - borderWidth, (int) right + borderWidth, (int) bottom + borderWidth), pnt);

			}

			canvas.drawBitmap(this.bitmap, null, dst, this.paint);

			canvas.restore();
		}
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean contains(float x, float y) {
		// With a clip path from placeInClip, points are truncated to int and tested against the
		// path's region; without one, the bounds are tested as in draw.
		if (clipEnabled && clipPath != null) {
			// Check the clip path instead.
			Region bmpBoundsRegion = new Region();
			RectF pathBounds = new RectF();
			clipPath.computeBounds(pathBounds, true);
			// The region is limited to the path's bounds truncated to int, so setPath yields the
			// path's interior as pixels.
			bmpBoundsRegion.setPath(clipPath, new Region((int) pathBounds.left, (int) pathBounds.top, (int) pathBounds.right, (int) pathBounds.bottom));
			return bmpBoundsRegion.contains((int) x, (int) y);

		} else {
			if (x >= left && x <= right && y >= top && y <= bottom) {
				return true;
			} else {
				return false;
			}

		}
	}

	/**
	 * While bit 2 of scaleFlags is clear, as with its initial 1, both axes take
	 * listener.getScaleX(); when it is set, X takes getScaleY() and Y takes getScaleZ(). Returns
	 * false and keeps the old placement when tryPlace rejects the box.
	 */
	public boolean applyPlacement(BoundsListener listener) {
		return tryPlace(listener.getCenterX(), listener.getCenterY(), (scaleFlags & 2) != 0 ? listener.getScaleY() : listener.getScaleX(),
				(scaleFlags & 2) != 0 ? listener.getScaleZ() : listener.getScaleX(), listener.getRotation());
	}

	public float getCenterY() {
		return centerY;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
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

	public boolean isVisible() {
		return visible;
	}

	public boolean isForeground() {
		return foreground;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

}
