/*
 * Exercises freehand drawing in CakeFaceActivity's name mode. It covers the palette popup shown
 * inside the colorRelative container and toggled by the brush-size button, picking colour and dash
 * style by label, a dragged stroke checked by its pixels, and undo and redo. It also covers the
 * order in which back presses unwind the screen. Each test calls start to open the editor on the
 * first frame, and tearDown destroys the ImageLoader singleton.
 */
package com.km.photooncake.decorator.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.km.photooncake.R;
import com.km.photooncake.decorator.imaging.ColorPickerHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawingTest {
    private CakeFaceActivity a;

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CakeFaceActivity.class)
                .putExtra("IS_CAKE_PHOTO", false).putExtra("frameindex", 0);
        a = Robolectric.buildActivity(CakeFaceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Finds the palette entry by text or content description and clicks the first match;
     * performClick returning false means no click listener ran.
     */
    private void tapInPalette(String label) {
        ArrayList<View> found = new ArrayList<>();
        a.colorPopup.getView().findViewsWithText(found, label,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(found.get(0).performClick());
    }

    private void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Renders the whole view afresh on each call, so the pixel reflects the state after undo or
     * redo.
     */
    private int pixel(View v, int x, int y) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void paletteBrushStrokeUndoRedo() {
        start();
        // Entering freehand mode hides the action menu, shows the freehand bar and opens the
        // palette.
        click(R.id.filters);
        assertEquals(View.GONE, visibility(R.id.right_labels));
        assertEquals(View.VISIBLE, visibility(R.id.layouttopBarFreeHand));
        assertTrue(a.colorPopup.isShowing());
        // The popup's view sits directly in the screen's colorRelative container.
        assertSame(a.findViewById(R.id.colorRelative), a.colorPopup.getView().getParent());
        ViewGroup container = a.findViewById(R.id.colorRelative);
        click(R.id.imageViewBrushSize);
        // Closing the palette also removes its view, leaving the container empty; reopening adds
        // it back as the only child.
        assertFalse(a.colorPopup.isShowing());
        assertEquals(0, container.getChildCount());
        click(R.id.imageViewBrushSize);
        assertTrue(a.colorPopup.isShowing());
        assertEquals(1, container.getChildCount());

        int blue = 0xFF0000FF;
        tapInPalette("#FF0000FF");
        tapInPalette("Dashed");
        assertEquals(blue, ColorPickerHelper.getColor(a));

        View drawView = a.findViewById(R.id.drawView);
        // The stroke starts a quarter of the way across at mid height and moves right in 50 px
        // steps to 200 px further on.
        int x0 = drawView.getWidth() / 4, y = drawView.getHeight() / 2;
        touch(drawView, MotionEvent.ACTION_DOWN, x0, y);
        for (int x = x0 + 50; x <= x0 + 200; x += 50) {
            touch(drawView, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(drawView, MotionEvent.ACTION_UP, x0 + 200, y);
        // a dash (30 px long for the default width 10) is drawn, then a 20 px gap
        assertEquals(blue, pixel(drawView, x0 + 15, y));
        // x0 + 15 falls inside the first dash, which covers 0 to 30 px, and x0 + 40 falls inside
        // the gap from 30 to 50 px.
        assertNotEquals(blue, pixel(drawView, x0 + 40, y));

        click(R.id.imageViewUndoClick);
        assertNotEquals(blue, pixel(drawView, x0 + 15, y));
        click(R.id.imageViewRedoClick);
        assertEquals(blue, pixel(drawView, x0 + 15, y));
    }

    @Test
    public void backClosesPaletteThenBarThenMenuThenScreen() {
        start();
        FloatingActionsMenu menu = a.findViewById(R.id.right_labels);
        assertTrue(menu.isExpanded());

        click(R.id.filters);
        // With the palette open, one back press closes it, detaches its view and leaves freehand
        // mode together.
        a.onBackPressed();
        assertFalse(a.colorPopup.isShowing());
        assertNull(a.colorPopup.getView().getParent());
        assertEquals(View.GONE, visibility(R.id.layouttopBarFreeHand));
        assertEquals(View.VISIBLE, menu.getVisibility());

        click(R.id.filters);
        // Picking a style closes the palette but keeps the freehand bar, so the next back press
        // only hides the bar.
        tapInPalette("Plain");
        assertFalse(a.colorPopup.isShowing());
        assertEquals(View.VISIBLE, visibility(R.id.layouttopBarFreeHand));
        a.onBackPressed();
        assertEquals(View.GONE, visibility(R.id.layouttopBarFreeHand));
        assertEquals(View.VISIBLE, menu.getVisibility());

        // An expanded menu takes one back press to collapse; only the press after that finishes
        // the screen.
        click(R.id.fab_expand_menu_button);
        assertTrue(menu.isExpanded());
        a.onBackPressed();
        assertFalse(menu.isExpanded());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
