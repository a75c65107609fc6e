/*
 * Shows a background photo fitted inside the view, an optional overlay stretched over the same
 * area, movable bitmap and shape decorations, and freehand brush strokes on top. Touch input takes
 * one of two routes: in freehand mode onTouchEvent builds one brush object per gesture and keeps
 * finished strokes in a pair of undo/redo lists; otherwise events pass to a TouchHandler, which
 * calls back into this view through DecorationCallback to hit-test, raise, read and move
 * decorations. The items list is shared by hit testing, drawing and placement, and its order
 * decides which decoration lies on top within each layer. onDraw computes imageRect, which
 * getFinalBitmap then uses to crop the rendered view, so a frame must be drawn with a background
 * before exporting.
 */
package com.km.photooncake.decorator.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.km.drawonphotolib.brushes.BlurBrush;
import com.km.drawonphotolib.brushes.CircleBrush;
import com.km.drawonphotolib.brushes.DashedBrush;
import com.km.drawonphotolib.brushes.DottedBrush;
import com.km.drawonphotolib.brushes.DrawableObject;
import com.km.drawonphotolib.brushes.EmbossBrush;
import com.km.drawonphotolib.brushes.GlowBrush;
import com.km.drawonphotolib.brushes.HeartBrush;
import com.km.drawonphotolib.brushes.HighlighterBrush;
import com.km.drawonphotolib.brushes.NeonBrush;
import com.km.drawonphotolib.brushes.OutlineBrush;
import com.km.drawonphotolib.brushes.PatternBrush;
import com.km.drawonphotolib.brushes.PlainBrush;
import com.km.drawonphotolib.brushes.ShadowBrush;
import com.km.drawonphotolib.brushes.SketchBrush;
import com.km.drawonphotolib.brushes.SprayBrush;
import com.km.drawonphotolib.brushes.StarBrush;
import com.km.drawonphotolib.brushes.StickerBrush;
import com.km.drawonphotolib.brushes.TextureBrush;
import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.photooncake.decorator.item.BitmapDecoration;
import com.km.photooncake.decorator.item.BitmapDecoration.BoundsListener;
import com.km.photooncake.decorator.item.ShapeDecoration;
import com.km.photooncake.decorator.model.TouchHandler;
import com.km.photooncake.decorator.model.TouchHandler.DecorationCallback;
import com.km.photooncake.decorator.model.TouchHandler.TouchState;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CakeFaceView extends View implements DecorationCallback {

	/**
	 * Holds BitmapDecoration and ShapeDecoration objects in one list; a later index is drawn above
	 * earlier ones of the same kind and is found first by hitTest, and bringToFront moves an item
	 * to the end.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	private Bitmap backgroundBitmap;
	private Bitmap overlayBitmap;
	/**
	 * Receives every touch event outside freehand mode and calls this view back through the
	 * DecorationCallback methods below.
	 */
	private TouchHandler touchHandler = new TouchHandler(this);
	/**
	 * Copy of the TouchHandler's latest state, refreshed by bringToFront and applyTouch and read
	 * only by drawTouchIndicator.
	 */
	private TouchState touchState = new TouchState();
	private TapListener tapListener;
	private boolean showTouchIndicator = true;
	/**
	 * Bit values read by fillCoordinates: with the value 1, bit 2 is clear and bit 1 is set, so
	 * the averaged-scale and rotation booleans are passed as true and the separate x/y boolean as
	 * false.
	 */
	private int flags = 1;
	private Paint indicatorPaint = new Paint();
	/**
	 * Public; holds margins rather than corners: top equals bottom and left equals right, each
	 * being the gap between one view edge and the fitted image.
	 */
	public RectF contentRect = new RectF();
	private List<DrawableObject> strokes = new ArrayList<DrawableObject>();
	/**
	 * Strokes removed by undo, newest last; finishing a new stroke does not empty it, so redo can
	 * return an older stroke after newer ones.
	 */
	private ArrayList<DrawableObject> undoneStrokes;
	private DrawableObject currentBrush;
	/**
	 * brushColor starts at 0, which is fully transparent, and brushWidth at 10, until
	 * setDrawingObject copies real values.
	 */
	private int brushColor, brushWidth = 10;
	private float brushScale;
	private int brushType;
	private int brushParam;
	private boolean freeHandMode;
	/**
	 * Null until onDraw runs with a background bitmap; getFinalBitmap crops to it.
	 */
	public Rect imageRect;

	/**
	 * Chains to the two-argument constructor, which chains to the three-argument one; each level
	 * sets the software layer and calls initialize, so from here both run three times and the last
	 * initialize call leaves the final lists, path and paint.
	 */
	public CakeFaceView(Context context) {
		this(context, null);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		initialize();
	}

	public CakeFaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		initialize();
	}

	public CakeFaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// setLayerType exists from Honeycomb (API 11) on; this makes the view render in software
		// there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		initialize();
	}

	/**
	 * Draws a green outline circle at each of up to two pointers, with radius equal to the
	 * reported touch size times 40 (size 0.5 gives 20 px), and joins two pointers with a 2 px
	 * line; nothing is drawn unless the stored touchState is down.
	 */
	private void drawTouchIndicator(final Canvas canvas) {
		if (touchState.isDown()) {

			indicatorPaint.setColor(Color.GREEN);
			indicatorPaint.setStrokeWidth(1);
			indicatorPaint.setStyle(Paint.Style.STROKE);
			indicatorPaint.setAntiAlias(true);
			float[] fingerX = touchState.getXs();
			float[] fingerY = touchState.getYs();
			float[] fingerRadius = touchState.getSizes();

			final int count = Math.min(touchState.getPointerCount(), 2);
			for (int i = 0; i < count; ++i) {
				canvas.drawCircle(fingerX[i], fingerY[i], fingerRadius[i]
						* 20.0f * 2, indicatorPaint);
			}

			if (count == 2) {
				indicatorPaint.setStrokeWidth(2);
				canvas.drawLine(fingerX[0], fingerY[0], fingerX[1], fingerY[1],
						indicatorPaint);
			}
		}
	}

	/**
	 * Runs after all field initializers, so drawPaint picks up brushWidth 10 and paintColor white
	 * even though paintColor is declared further down; each call replaces undoneStrokes, stickers,
	 * drawPath and drawPaint with new objects.
	 */
	private void initialize() {
		undoneStrokes = new ArrayList<DrawableObject>();
		stickers = new ArrayList<Object>();

		drawPath = new Path();
		drawPaint = new Paint();
		drawPaint.setStrokeWidth(brushWidth);
		drawPaint.setAntiAlias(true);
		drawPaint.setDither(true);
		drawPaint.setStyle(Paint.Style.STROKE);
		drawPaint.setStrokeJoin(Paint.Join.ROUND);
		drawPaint.setStrokeCap(Paint.Cap.ROUND);
		drawPaint.setColor(paintColor);

	}

	/**
	 * Scans items from last to first in three passes, foreground bitmaps, then shapes, then the
	 * remaining bitmaps, so within a pass the most recently added or raised item wins; returns
	 * null when no contains() call matches.
	 */
	@Override
	public Object hitTest(final TouchState touchState) {
		final float x = touchState.getX();
		final float y = touchState.getY();

		final ArrayList<Object> items = this.items;

		final int imageCount = items.size();

		Object tmpObj;

		// foreground bitmaps first, then shapes, then background bitmaps
		for (int i = imageCount - 1; i >= 0; --i) {
			tmpObj = items.get(i);
			if (tmpObj instanceof BitmapDecoration) {
				if (((BitmapDecoration) tmpObj).isForeground()) {
					if (((BitmapDecoration) tmpObj).contains(x, y)) {
						return tmpObj;
					}
				}
			}
		}

		for (int i = imageCount - 1; i >= 0; --i) {
			tmpObj = items.get(i);
			if (tmpObj instanceof ShapeDecoration) {
				if (((ShapeDecoration) tmpObj).contains(x, y)) {
					return tmpObj;
				}
			}
		}

		for (int i = imageCount - 1; i >= 0; --i) {
			tmpObj = items.get(i);
			if (tmpObj instanceof BitmapDecoration) {
				if (((BitmapDecoration) tmpObj).isForeground() == false) {
					if (((BitmapDecoration) tmpObj).contains(x, y)) {
						return tmpObj;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Same effect as clearAll; neither invalidates, so the change only shows on the next redraw.
	 */
	public void clearItems() {
		if (items != null) {
			items.clear();
		}
	}

	/**
	 * Acts only on the last item, and only when it is a BitmapDecoration: with no rect it calls
	 * place, with a rect and a path placeInClip, with a rect alone placeInBounds. The list must
	 * not be empty, since index -1 makes get throw IndexOutOfBoundsException.
	 */
	public void applyToLast(Context context, RectF rectF, Path path) {
		Resources resources = context.getResources();
		int currentItemCount = items.size();
		if (rectF == null) {
			if (items.get(currentItemCount - 1) instanceof BitmapDecoration) {
				((BitmapDecoration) items.get(currentItemCount - 1))
						.place(resources);
			}
		} else {

			if (path != null) {
				if (items.get(currentItemCount - 1) instanceof BitmapDecoration) {
					((BitmapDecoration) items.get(currentItemCount - 1)).placeInClip(
							resources, rectF, path);
				}
			} else {
				if (items.get(currentItemCount - 1) instanceof BitmapDecoration) {
					((BitmapDecoration) items.get(currentItemCount - 1)).placeInBounds(
							resources, rectF);
				}
			}

		}

	}

	/**
	 * With current true, the last item is placed, bitmaps without origin and shapes with it; an
	 * empty list throws there. With current false, a scan from the front places the first selected
	 * item, or the last item if none is selected. Example: [bitmap A, shape B selected, shape C]
	 * places B with origin; with nothing selected it places C.
	 */
	public void placeItem(Context context, boolean current, int[] origin) {
		Resources resources = context.getResources();
		int currentItemCount = items.size();

		if (current) {
			if (items.get(currentItemCount - 1) instanceof BitmapDecoration) {
				((BitmapDecoration) items.get(currentItemCount - 1))
						.place(resources);
			}
		}
		if (current) {
			if (items.get(currentItemCount - 1) instanceof ShapeDecoration) {
				((ShapeDecoration) items.get(currentItemCount - 1)).place(
						resources, origin);
			}
		} else {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) instanceof ShapeDecoration) {
					if (((ShapeDecoration) items.get(i)).isSelected()
							|| (items.size() == i + 1)) {
						// The origin goes to the matched shape.
						((ShapeDecoration) items.get(i)).place(resources,
								origin);
						// Stopping here means at most one item is placed per call.
						break;
					}
				} else {
					// Any non-shape item is a BitmapDecoration, which is placed again as in
					// "current" mode.
					if (((BitmapDecoration) items.get(i)).isSelected()
							|| (items.size() == i + 1)) {
						((BitmapDecoration) items.get(i)).place(resources);
						break;
					}
				}
			}
		}

	}

	/**
	 * Appends without invalidating; the new item lands on top of its layer and is checked first
	 * within its hitTest pass.
	 */
	public void addItem(Object item) {
		items.add(item);
	}

	/**
	 * Called by TouchHandler when an item is picked; the state copy feeds the touch indicator.
	 * remove drops the first equal entry and add appends, so the item moves to the top; an item
	 * not yet in the list is simply appended, and a null item only refreshes the indicator.
	 */
	@Override
	public void bringToFront(Object item, TouchState touchState) {
		this.touchState.set(touchState);
		if (item != null) {
			items.remove(item);
			items.add(item);
		}
		invalidate();
	}

	/**
	 * Reports the item's center, scales and rotation to the TouchHandler's listener; the averaged
	 * scale is (scaleX + scaleY) / 2, so 1.2 and 0.8 give 1.0. The three booleans come from flags
	 * (bit 2 clear, bit 2 set, bit 1 set), giving true, false, true for the value 1. Other item
	 * types leave the callback untouched.
	 */
	@Override
	public void fillCoordinates(Object item, BoundsListener callback) {
		if (item instanceof BitmapDecoration) {
			BitmapDecoration currentObj = ((BitmapDecoration) item);
			callback.setPlacementWithFlags(currentObj.getCenterX(), currentObj.getCenterY(),
					(flags & 2) == 0, (currentObj.getScaleX() + currentObj
							.getScaleY()) / 2.0f, (flags & 2) != 0,
					currentObj.getScaleX(), currentObj.getScaleY(), (flags & 1) != 0,
					currentObj.getRotation());

		} else if (item instanceof ShapeDecoration) {
			ShapeDecoration currentObj = ((ShapeDecoration) item);
			callback.setPlacementWithFlags(currentObj.getCenterX(), currentObj.getCenterY(),
					(flags & 2) == 0, (currentObj.getScaleX() + currentObj
							.getScaleY()) / 2.0f, (flags & 2) != 0,
					currentObj.getScaleX(), currentObj.getScaleY(), (flags & 1) != 0,
					currentObj.getRotation());

		}
	}

	/**
	 * Pushes the listener's new placement into the item and repaints only when the item reports a
	 * change; the result tells TouchHandler whether anything moved, and unknown item types return
	 * false.
	 */
	@Override
	public boolean applyTouch(Object item, BoundsListener callback,
			TouchState touchState) {
		this.touchState.set(touchState);
		boolean changed = false;
		if (item instanceof BitmapDecoration) {
			changed = ((BitmapDecoration) item).applyPlacement(callback);
		} else if (item instanceof ShapeDecoration) {
			changed = ((ShapeDecoration) item).applyPlacement(callback);
		}
		if (changed) {
			invalidate();
		}
		return changed;
	}

	public void clearAll() {
		items.clear();
	}

	@Override
	public void onDragEnd(Object item, TouchState touchState) {
		if (tapListener != null) {

		}
	}

	public interface TapListener {

	}

	// master paint settings
	public Path drawPath;
	/**
	 * drawPath and drawPaint are public and painted every frame above the strokes; initialize
	 * makes drawPaint an anti-aliased, round-joined white stroke of width 10.
	 */
	public Paint drawPaint;
	private int paintColor = Color.WHITE;
	public boolean isEdited = false;
	public ArrayList<Object> stickers;

	/**
	 * Moves the newest finished stroke onto undoneStrokes; the stroke in progress is not affected,
	 * and with no strokes nothing happens.
	 */
	public void undo() {
		if (strokes.size() > 0) {
			undoneStrokes.add(strokes.remove(strokes.size() - 1));
			invalidate();
		}
	}

	/**
	 * Returns the most recently undone stroke to the end of strokes, so it draws above all others.
	 */
	public void redo() {
		if (undoneStrokes.size() > 0) {
			strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
			invalidate();
		}
	}

	public Bitmap getBitmap() {
		return backgroundBitmap;
	}

	/**
	 * Renders the whole view, decorations, strokes and touch indicator included, into a view-sized
	 * ARGB_8888 bitmap and crops it to imageRect, which must already be set by onDraw or this
	 * throws NullPointerException. Example: a 1080x1920 view with imageRect (0,555,1080,1365)
	 * yields a 1080x810 result.
	 */
	public Bitmap getFinalBitmap() {
		Bitmap finalBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		this.draw(new Canvas(finalBitmap));
		return Bitmap.createBitmap(finalBitmap, imageRect.left,
				imageRect.top, imageRect.width(), imageRect.height());
	}

	/**
	 * Returns the live list, so a caller's changes affect hit testing and drawing directly.
	 */
	public ArrayList<Object> getImages() {
		return items;
	}

	/**
	 * Recycles the background the view took over in setBitmap; afterwards getBitmap returns null
	 * and onDraw skips the background and imageRect step until setBitmap is called again. The
	 * overlay bitmap is not recycled here.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;

		}

		// Only requests a collection; the runtime may ignore it.
		System.gc();
		super.onDetachedFromWindow();
	}

	/**
	 * Paints in layer order: fitted background, overlay, non-foreground bitmaps, foreground
	 * bitmaps, shapes, finished strokes, the stroke in progress, drawPath, then the touch
	 * indicator, so shapes cover every bitmap decoration.
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		final int count = items.size();

		if (backgroundBitmap != null) {
			// ratio is width over height; the trailing * 1.0f multiplies the quotient, not the
			// divisor. The image is fitted to the view width and, if that makes it taller than the
			// view, refitted to the height, with spare space split evenly. Example: 1600x1200 in a
			// 1080x1920 view gives height 810 and top margin 555; 1000x2000 gives 2160, refitted
			// to 1920 high, 960 wide, left margin 60.
			float ratio = backgroundBitmap.getWidth() * 1.0f
					/ backgroundBitmap.getHeight() * 1.0f;

			float newHeight = getWidth() * 1.0f / ratio;
			float newWidth = getWidth();

			contentRect.top = (getHeight() - newHeight) / 2;
			contentRect.bottom = (getHeight() - newHeight) / 2;
			contentRect.left = 0;
			contentRect.right = 0;

			if (newHeight > getHeight() * 1.0f) {
				newHeight = getHeight();
				newWidth = getHeight() * 1.0f * ratio;
				contentRect.left = (getWidth() - newWidth) / 2;
				contentRect.right = (getWidth() - newWidth) / 2;
				contentRect.top = 0;
				contentRect.bottom = 0;
				Log.e("View", getHeight() + " height : newHeight" + newHeight);
			}
			// Recomputed every frame, so getFinalBitmap crops to the latest layout.
			imageRect = new Rect((int) contentRect.left, (int) contentRect.top,
					(int) (newWidth + contentRect.left), (int) (newHeight + contentRect.top));
			
			// The clip is never restored, so every later layer, strokes and indicator included, is
			// cut to the image area.
			canvas.clipRect(imageRect);
			canvas.drawBitmap(backgroundBitmap, null, imageRect, null);
		}
		if (overlayBitmap != null && imageRect != null) {
			// imageRect is only computed when a background exists; with an overlay but no
			// background yet, the overlay waits for it.
			canvas.drawBitmap(overlayBitmap, null, imageRect, null);
		}
		// Background decorations are drawn first so foreground ones cover them whatever their list
		// order.
		for (int i = 0; i < count; ++i) {
			if (items.get(i) instanceof BitmapDecoration) {
				if (((BitmapDecoration) items.get(i)).isForeground() == false) {
					((BitmapDecoration) items.get(i)).draw(canvas);
				}
			}
		}
		for (int i = 0; i < count; ++i) {
			if (items.get(i) instanceof BitmapDecoration) {
				if (((BitmapDecoration) items.get(i)).isForeground()) {
					((BitmapDecoration) items.get(i)).draw(canvas);
				}
			}
		}
		for (int i = 0; i < count; ++i) {
			if (items.get(i) instanceof ShapeDecoration) {
				((ShapeDecoration) items.get(i)).draw(canvas);
			}
		}
		// Finished strokes draw in completion order; currentBrush is drawn too, even when it is
		// only the object passed to setDrawingObject.
		for (DrawableObject obj : strokes) {
			obj.draw(canvas);
		}
		if (currentBrush != null) {
			currentBrush.draw(canvas);
		}

		canvas.drawPath(drawPath, drawPaint);
		if (showTouchIndicator) {
			drawTouchIndicator(canvas);
		}
	}

	/**
	 * In freehand mode every event is consumed and triggers a repaint; otherwise the
	 * TouchHandler's result is passed through.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (freeHandMode) {

			// getAction() is compared unmasked, so secondary-pointer events such as
			// ACTION_POINTER_DOWN match no case and only cause the repaint.
			switch (event.getAction()) {
			// Each down starts a new brush of brushType with the copied settings; BLUR also takes
			// brushScale, SPRAY, STAR, HEART, CIRCLE and STICKER take brushParam, and PATTERN and
			// TEXTURE take the view size. If brushType matches no branch, currentBrush keeps its
			// previous object and later MOVE and UP events go to it.
			case MotionEvent.ACTION_DOWN: {
				if (brushType == BrushStyle.PLAIN) {
					currentBrush = new PlainBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.onTouch(event);

				} else if (brushType == BrushStyle.GLOW) {
					currentBrush = new GlowBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.onTouch(event);

				} else if (brushType == BrushStyle.SHADOW) {
					currentBrush = new ShadowBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.onTouch(event);

				} else if (brushType == BrushStyle.EMBOSS) {
					currentBrush = new EmbossBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.onTouch(event);

				} else if (brushType == BrushStyle.PATTERN) {
					currentBrush = new PatternBrush(getWidth(), getHeight());
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.onTouch(event);

				} else if (brushType == BrushStyle.TEXTURE) {
					currentBrush = new TextureBrush(getWidth(), getHeight());
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.onTouch(event);

				} else if (brushType == BrushStyle.BLUR) {
					currentBrush = new BlurBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.setScale(brushScale);
					currentBrush.onTouch(event);

				} else if (brushType == BrushStyle.DOTTED) {
					currentBrush = new DottedBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.onTouch(event);

				} else if (brushType == BrushStyle.DASHED) {
					currentBrush = new DashedBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.onTouch(event);

				} else if (brushType == BrushStyle.OUTLINE) {
					currentBrush = new OutlineBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.onTouch(event);

				} else if (brushType == BrushStyle.NEON) {
					currentBrush = new NeonBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.onTouch(event);
				}

				else if (brushType == BrushStyle.SKETCH) {
					currentBrush = new SketchBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.onTouch(event);
				}

				else if (brushType == BrushStyle.HIGHLIGHTER) {
					currentBrush = new HighlighterBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.onTouch(event);
				}

				else if (brushType == BrushStyle.SPRAY) {
					currentBrush = new SprayBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.setParam(brushParam);
					currentBrush.onTouch(event);
				}

				else if (brushType == BrushStyle.STAR) {
					currentBrush = new StarBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.setParam(brushParam);
					currentBrush.onTouch(event);
				}

				else if (brushType == BrushStyle.HEART) {
					currentBrush = new HeartBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.setParam(brushParam);
					currentBrush.onTouch(event);
				}

				else if (brushType == BrushStyle.CIRCLE) {
					currentBrush = new CircleBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.setParam(brushParam);
					currentBrush.onTouch(event);
				} else if (brushType == BrushStyle.STICKER) {
					currentBrush = new StickerBrush(getContext());
					currentBrush.setColor(brushColor);
					currentBrush.setStrokeWidth(brushWidth);
					currentBrush.setParam(brushParam);
					currentBrush.setStrokeCap(Paint.Cap.ROUND);
					currentBrush.onTouch(event);

				}

				break;
			}
			case MotionEvent.ACTION_MOVE:
				if (currentBrush != null) {
					currentBrush.onTouch(event);
				}
				break;
			case MotionEvent.ACTION_UP:
				if (currentBrush != null) {
					// The stroke is stored before it sees the up event; being the same object, it
					// still receives that final point, and clearing currentBrush stops onDraw
					// painting it twice.
					strokes.add(currentBrush);
					currentBrush.onTouch(event);
					currentBrush = null;
				}
				break;
			}
			invalidate();
			handled = true;

		} else {
			handled = touchHandler.onTouchEvent(event);
		}
		return handled;
	}

	/**
	 * Computes contentRect for the view's current size, so it should be called after layout;
	 * onDraw recomputes it anyway. The previous background is recycled unless it is the same
	 * object as the new one.
	 */
	public void setBitmap(Bitmap bitmap) {
		// Same fit as onDraw; before layout getWidth() and getHeight() are 0, so contentRect stays
		// all zeros until onDraw recomputes it.
		float ratio = bitmap.getWidth() * 1.0f / bitmap.getHeight() * 1.0f;
		float newHeight = getWidth() * 1.0f / ratio;
		float newWidth = getWidth();
		contentRect.top = (getHeight() - newHeight) / 2;
		contentRect.bottom = (getHeight() - newHeight) / 2;
		contentRect.left = 0;
		contentRect.right = 0;
		if (newHeight > getHeight() * 1.0f) {
			newHeight = getHeight();
			newWidth = getHeight() * 1.0f * ratio;
			contentRect.left = (getWidth() - newWidth) / 2;
			contentRect.right = (getWidth() - newWidth) / 2;
			contentRect.top = 0;
			contentRect.bottom = 0;
			Log.e("View", getHeight() + " height : newHeight" + newHeight);
		}

		if (backgroundBitmap != null && backgroundBitmap != bitmap) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}

		backgroundBitmap = bitmap;
	}

	/**
	 * The argument must be a DrawableObject or the cast throws ClassCastException. Its color,
	 * width, scale, param and style become the settings for the next ACTION_DOWN, and the object
	 * itself is held as currentBrush, so onDraw paints it until a new stroke replaces it.
	 */
	public void setDrawingObject(Object drawingObject) {
		currentBrush = (DrawableObject) drawingObject;
		brushColor = currentBrush.getColor();
		brushWidth = currentBrush.getStrokeWidth();
		brushScale = currentBrush.getScale();
		brushParam = currentBrush.getParam();
		brushType = currentBrush.getStyle();
	}

	/**
	 * Takes effect from the next touch event; a stroke in progress is neither finished nor
	 * discarded.
	 */
	public void setFreeHandDrawMode(boolean freeHandMode) {
		this.freeHandMode = freeHandMode;
	}

	public void setOnTapListener(TapListener tapListener) {
		this.tapListener = tapListener;
	}

	/**
	 * Does not invalidate; the overlay is stretched to imageRect regardless of its own aspect
	 * ratio.
	 */
	public void setOverlayBitmap(Bitmap overlayBitmap) {
		this.overlayBitmap = overlayBitmap;
	}
}
