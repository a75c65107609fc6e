package com.km.photooncake.decorator.model;

import android.view.MotionEvent;

import com.km.photooncake.decorator.item.BitmapDecoration;

/** Turns one- and two-finger touches into moving, scaling and rotating the touched decoration. */
public class TouchHandler {

	/**
	 * Items stay opaque here; placement is read and written only through these calls.
	 */
	public interface DecorationCallback {
		Object hitTest(TouchState touchState);

		void bringToFront(Object item, TouchState touchState);

		void fillCoordinates(Object item, BitmapDecoration.BoundsListener callback);

		boolean applyTouch(Object item, BitmapDecoration.BoundsListener callback, TouchState touchState);

		void onDragEnd(Object item, TouchState touchState);
	}

	/** The pointers of one touch event: their positions and sizes, and whether a finger is down. */
	public static class TouchState {
		/**
		 * Pointers past the tenth are dropped by fill.
		 */
		public static final int MAX_POINTERS = 10;
		private final float[] xs = new float[MAX_POINTERS];
		private final float[] ys = new float[MAX_POINTERS];
		private final float[] sizes = new float[MAX_POINTERS];
		private int pointerCount;
		private boolean down;

		public boolean isDown() {
			return down;
		}

		/** The first pointer's x, or the midpoint of the first two pointers. */
		public float getX() {
			return pointerCount >= 2 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		public float getY() {
			return pointerCount >= 2 ? (ys[0] + ys[1]) / 2 : ys[0];
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getSizes() {
			return sizes;
		}

		public int getPointerCount() {
			return pointerCount;
		}

		/**
		 * Copies the values, so later fills of other leave this state unchanged.
		 */
		public void set(TouchState other) {
			System.arraycopy(other.xs, 0, xs, 0, MAX_POINTERS);
			System.arraycopy(other.ys, 0, ys, 0, MAX_POINTERS);
			System.arraycopy(other.sizes, 0, sizes, 0, MAX_POINTERS);
			pointerCount = other.pointerCount;
			down = other.down;
		}

		/** Reads all pointers of the event, leaving out the one at skipIndex (-1 for none). */
		void fill(MotionEvent event, boolean down, int skipIndex) {
			this.down = down;
			int n = 0;
			// n counts only the pointers kept, so a skipped pointer moves the later ones down a
			// slot.
			for (int i = 0; i < event.getPointerCount() && n < MAX_POINTERS; i++) {
				if (i == skipIndex)
					continue;
				xs[n] = event.getX(i);
				ys[n] = event.getY(i);
				sizes[n] = event.getSize(i);
				n++;
			}
			pointerCount = n;
		}
	}

	private final DecorationCallback callback;
	private final TouchState state = new TouchState();
	private final BitmapDecoration.BoundsListener start = new BitmapDecoration.BoundsListener();
	private Object item;
	private int startCount;
	private float startCenterX, startCenterY, startScale, startRotation;
	private float startX, startY, startDistance, startAngle;

	public TouchHandler(DecorationCallback callback) {
		this.callback = callback;
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The hit test needs the new positions, so fill comes first; item may be null, and
			// then only the pointer count is recorded.
			state.fill(event, true, -1);
			item = callback.hitTest(state);
			callback.bringToFront(item, state);
			startGesture();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			state.fill(event, true, -1);
			startGesture();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The lifting pointer is still in the event, so it is left out; restarting keeps the
			// item from jumping to the remaining fingers.
			state.fill(event, true, event.getActionIndex());
			startGesture();
			break;
		case MotionEvent.ACTION_MOVE:
			state.fill(event, true, -1);
			// Counts above two are treated as two, so a third finger alone does not restart the
			// gesture.
			if (Math.min(state.getPointerCount(), 2) != startCount)
				startGesture(); // pointers changed without a pointer event
			else
				move();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			state.fill(event, false, -1);
			// item is null when the gesture began away from every decoration.
			callback.onDragEnd(item, state);
			item = null;
			break;
		default:
			break;
		}
		// Always consumes the event, so the view goes on receiving the rest of the gesture.
		return true;
	}

	/** Remembers the item's current placement and the current pointers as the gesture start. */
	private void startGesture() {
		// Recorded even with no item, so a later change in pointer count is still noticed.
		startCount = Math.min(state.getPointerCount(), 2);
		if (item == null)
			return;
		callback.fillCoordinates(item, start);
		startCenterX = start.getCenterX();
		startCenterY = start.getCenterY();
		startScale = start.getScaleX(); // with uniform scaling the scale is carried in scaleX
		startRotation = start.getRotation();
		startX = state.getX();
		startY = state.getY();
		// Distance and angle are 0 with one pointer; move uses them only when two pointers
		// started.
		startDistance = distance();
		startAngle = angle();
	}

	private void move() {
		if (item == null || startCount == 0)
			return;
		// Moves the centre by how far the pointer, or the two-finger midpoint, has travelled since
		// the gesture began.
		float cx = startCenterX + state.getX() - startX;
		float cy = startCenterY + state.getY() - startY;
		float scale = startScale;
		float rotation = startRotation;
		if (startCount == 2) {
			// Below 1 px the ratio would blow up, so the scale stays as it was; from 100 px apart
			// to 150 multiplies it by 1.5.
			if (startDistance > 1f)
				scale = startScale * distance() / startDistance;
			// Adds the change in angle in radians: a quarter turn of the fingers adds about 1.57.
			rotation = startRotation + angle() - startAngle;
		}
		BitmapDecoration.BoundsListener next = new BitmapDecoration.BoundsListener();
		// One scale is passed for both axes; the flags come from the placement at the gesture
		// start.
		next.setPlacementWithFlags(cx, cy, start.hasScaleX, scale, start.hasScaleY, scale, scale, start.hasRotation, rotation);
		callback.applyTouch(item, next, state);
	}

	/** Distance between the first two pointers, 0 with fewer. */
	private float distance() {
		if (state.getPointerCount() < 2)
			return 0;
		return (float) Math.hypot(state.xs[1] - state.xs[0], state.ys[1] - state.ys[0]);
	}

	/** Angle in radians of the line from the first to the second pointer, 0 with fewer. */
	private float angle() {
		if (state.getPointerCount() < 2)
			return 0;
		return (float) Math.atan2(state.ys[1] - state.ys[0], state.xs[1] - state.xs[0]);
	}
}
