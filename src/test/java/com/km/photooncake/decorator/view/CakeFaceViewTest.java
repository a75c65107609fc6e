package com.km.photooncake.decorator.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.km.photooncake.decorator.item.BitmapDecoration;
import com.km.photooncake.decorator.item.ShapeDecoration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CakeFaceViewTest {
    private final Context ctx = RuntimeEnvironment.getApplication();
    private CakeFaceView view;

    @Before
    public void layOut() {
        view = new CakeFaceView(ctx);
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1100);
    }

    /** As CakeFaceActivity.addStickerFromFile: centred, a third of the way down. */
    private ShapeDecoration addSticker() {
        Bitmap bmp = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        ShapeDecoration s = new ShapeDecoration(bmp, ctx.getResources());
        view.addItem(s);
        view.placeItem(ctx, true, new int[] {view.getWidth() / 2 - 50, view.getHeight() / 3 - 20});
        return s;
    }

    private void touch(int action, float[] xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** One finger (x, y) or two (x0, y0, x1, y1) pressed at from, moved to to, lifted. */
    private void gesture(float[] from, float[] to) {
        touch(MotionEvent.ACTION_DOWN, new float[] {from[0], from[1]});
        if (from.length == 4)
            touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, from);
        touch(MotionEvent.ACTION_MOVE, to);
        if (to.length == 4)
            touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, to);
        touch(MotionEvent.ACTION_UP, new float[] {to[0], to[1]});
    }

    private static float[] at(float... xy) {
        return xy;
    }

    @Test
    public void stickerFollowsDragPinchAndTurn() {
        ShapeDecoration s = addSticker();
        float x = s.getCenterX(), y = s.getCenterY();

        gesture(at(x, y), at(x + 50, y + 30));
        x += 50;
        y += 30;
        assertEquals(x, s.getCenterX(), 0.01);
        assertEquals(y, s.getCenterY(), 0.01);

        gesture(at(x - 20, y, x + 20, y), at(x - 40, y, x + 40, y));
        assertEquals(2, s.getScaleX(), 1e-4);
        assertEquals(x, s.getCenterX(), 0.01);

        gesture(at(x - 20, y, x + 20, y), at(x, y - 20, x, y + 20));
        assertEquals(Math.PI / 2, s.getRotation(), 1e-4);
        assertEquals(2, s.getScaleX(), 1e-4);
        assertEquals(y, s.getCenterY(), 0.01);
    }

    @Test
    public void photoIsHitInsideItsOutlineAndBelowStickers() {
        ShapeDecoration sticker = addSticker(); // (310,346)-(410,406)
        // As CakeFaceActivity.addFrameOutline: a 200x200 photo scaled 1.5 into a circle outline.
        Path circle = new Path();
        circle.addCircle(360, 500, 150, Path.Direction.CW);
        RectF bounds = new RectF();
        circle.computeBounds(bounds, true);
        BitmapDecoration photo = new BitmapDecoration(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), ctx.getResources());
        photo.setScaleX(1.5f);
        photo.setScaleY(1.5f);
        view.addItem(photo);
        view.applyToLast(ctx, bounds, circle);
        assertEquals(360, photo.getCenterX(), 0.01);

        // On both: the sticker is hit although the photo was added after it.
        gesture(at(360, 380), at(390, 400));
        assertEquals(390, sticker.getCenterX(), 0.01);
        assertEquals(500, photo.getCenterY(), 0.01);

        // A corner of the photo's bounds, outside the circle: nothing is hit.
        gesture(at(bounds.left + 10, bounds.top + 10), at(bounds.left + 60, bounds.top + 40));
        assertEquals(360, photo.getCenterX(), 0.01);
        assertEquals(500, photo.getCenterY(), 0.01);

        gesture(at(360, 600), at(380, 610));
        assertEquals(380, photo.getCenterX(), 0.01);
        assertEquals(510, photo.getCenterY(), 0.01);
        assertEquals(390, sticker.getCenterX(), 0.01);
    }

    @Test
    public void photoWithoutOutlineAndPlacingTheLastItem() {
        ShapeDecoration first = addSticker();
        BitmapDecoration photo = new BitmapDecoration(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), ctx.getResources());
        view.addItem(photo);
        view.applyToLast(ctx, new RectF(200, 600, 400, 800), null);
        // no outline: the photo is hit in its bounds
        gesture(at(300, 700), at(330, 720));
        assertEquals(330, photo.getCenterX(), 0.01);

        ShapeDecoration last = new ShapeDecoration(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888), ctx.getResources());
        view.addItem(last);
        float firstX = first.getCenterX();
        view.placeItem(ctx, false, new int[] {100, 200});
        assertEquals(150, last.getCenterX(), 0.01);
        assertEquals(firstX, first.getCenterX(), 0.01);

        // a photo as the last item is placed again, not taken for a shape
        view.addItem(view.getImages().remove(1));
        view.placeItem(ctx, false, new int[] {100, 200});
        assertEquals(330, photo.getCenterX(), 0.01);
    }

    @Test
    public void backgroundFitsEachImageAndOverlayWaitsForIt() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 1100, Bitmap.Config.ARGB_8888));
        view.setOverlayBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        view.draw(canvas);

        Bitmap tall = Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888);
        view.setBitmap(tall);
        view.setBitmap(tall);
        assertFalse(tall.isRecycled());
        view.draw(canvas);
        assertEquals((720 - 275) / 2, view.imageRect.left);

        view.setBitmap(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888));
        assertTrue(tall.isRecycled());
        view.draw(canvas);
        assertEquals(0, view.imageRect.left);
        assertEquals(720, view.imageRect.right);
    }
}
