/*
 * Covers the frame picker. The preview beside the first page wraps to the last of the six frames,
 * and overlays are loaded only in name mode. The previous and next buttons and swiping both wrap
 * around. A tap opens the editor with the frame's index and mode, and the picker stays on that
 * page after returning. ImageLoader decodes on its own threads, so loaded polls until a bitmap
 * arrives.
 */
package com.km.photooncake.decorator.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.km.photooncake.R;
import com.km.photooncake.decorator.frames.FrameResources;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FrameSelectionScreenTest {

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    /**
     * Returns the controller, not the activity, so a test can pause and resume it.
     */
    private ActivityController<FrameSelectionScreen> start(boolean cakePhoto) {
        Intent i = new Intent().putExtra("IS_CAKE_PHOTO", cakePhoto);
        return Robolectric.buildActivity(FrameSelectionScreen.class, i).setup();
    }

    /**
     * One pixel stands in for the image when comparing two loads of the same frame.
     */
    private static int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    // Waits (bounded) for ImageLoader's threads to put a bitmap into the view.
    private static Bitmap loaded(ImageView v) throws InterruptedException {
        // At most 250 tries of 20 ms, about five seconds, idling the main looper each time so the
        // loader's posted display runs. If nothing arrives, the cast gives null and getBitmap
        // throws NullPointerException.
        for (int i = 0; i < 250 && v.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    @Test
    public void previewsWrapAndOverlaysOnlyInNameMode() throws Exception {
        FrameSelectionScreen photo = start(true).get();
        // frames[5] is the last frame; the previous preview of page 0 must show it.
        Bitmap last = BitmapFactory.decodeResource(photo.getResources(), FrameResources.frames[5]);
        assertEquals(centre(last), centre(loaded((ImageView) photo.findViewById(R.id.imgView_prevImageFrame))));
        for (int id : new int[]{R.id.imgView_prevImageOverlay, R.id.imgView_nextImageOverlay}) {
            ImageView overlay = photo.findViewById(id);
            assertNull(overlay.getDrawable());
            // In photo mode the overlays stay empty, and no load is in progress for them.
            assertNull(ImageLoader.getInstance().getLoadingUriForView(overlay));
        }

        FrameSelectionScreen name = start(false).get();
        assertNotNull(loaded((ImageView) name.findViewById(R.id.imgView_prevImageOverlay)));
    }

    @Test
    public void buttonsAndSwipeWrapAndTapOpensEditor() {
        ActivityController<FrameSelectionScreen> c = start(false);
        FrameSelectionScreen a = c.get();
        ViewPager pager = a.findViewById(R.id.pager);
        // From page 0, previous wraps to 5, and next goes from 5 back to 0; null is passed for the
        // clicked view.
        a.onPrevious(null);
        assertEquals(5, pager.getCurrentItem());
        a.onNext(null);
        assertEquals(0, pager.getCurrentItem());

        a.onPrevious(null);
        // On the last page a leftward drag wraps to page 0, and a drag starts no activity.
        touch(pager, 300, 250, 60); // swipe left past the last page
        assertEquals(0, pager.getCurrentItem());
        assertNull(shadowOf(a).getNextStartedActivity());

        a.onNext(null);
        // Down and up at the same x make a tap on page 1.
        touch(pager, 200);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(CakeFaceActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(1, i.getIntExtra("frameindex", -1));
        assertFalse(i.getBooleanExtra("IS_CAKE_PHOTO", true));
        c.pause().resume(); // back from the editor: on the chosen frame again
        assertEquals(1, pager.getCurrentItem());
    }

    // Down at the first x, moves through the others, up at the last.
    private static void touch(ViewPager pager, float... xs) {
        // All events share the down time t and are 10 ms apart, at a fixed y of 300.
        long t = SystemClock.uptimeMillis();
        for (int k = 0; k < xs.length; k++) {
            int action = k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            send(pager, MotionEvent.obtain(t, t + k * 10, action, xs[k], 300, 0));
        }
        send(pager, MotionEvent.obtain(t, t + xs.length * 10, MotionEvent.ACTION_UP, xs[xs.length - 1], 300, 0));
    }

    private static void send(ViewPager pager, MotionEvent e) {
        pager.dispatchTouchEvent(e);
        // The event goes back to the pool once dispatched; idling runs any work the pager posted.
        e.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
