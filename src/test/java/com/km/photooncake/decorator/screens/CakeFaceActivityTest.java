/*
 * Drives CakeFaceActivity in both modes through its buttons and through the results of the screens
 * it starts. In name mode it draws the frame overlay and turns typed text and each picked sticker
 * into a decoration. In photo mode it opens the gallery at once and refuses to save before a photo
 * is placed. It also reports a file that does not decode, and after a real photo it places one
 * BitmapDecoration for each outline in FramePaths.paths. Robolectric does not run started
 * activities, so each test reads the started intent and feeds a result back with receiveResult.
 */
package com.km.photooncake.decorator.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.sticker.StickerCategoryActivity;
import com.km.photooncake.R;
import com.km.photooncake.decorator.item.BitmapDecoration;
import com.km.photooncake.decorator.item.ShapeDecoration;
import com.km.photooncake.decorator.view.CakeFaceView;
import com.km.shapes.FramePaths;
import com.km.textartlib.TextArtLibActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CakeFaceActivityTest {

    @After
    public void tearDown() {
        // Restores normal AsyncTask execution after the photo-mode test overrode it.
        ShadowPausedAsyncTask.reset();
        ImageLoader.getInstance().destroy();
    }

    /**
     * The extras pick the mode and the first frame; idling the main looper runs work posted during
     * startup before the screen is inspected.
     */
    private static CakeFaceActivity start(boolean photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CakeFaceActivity.class)
                .putExtra("IS_CAKE_PHOTO", photo).putExtra("frameindex", 0);
        CakeFaceActivity activity = Robolectric.buildActivity(CakeFaceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static CakeFaceView view(Activity activity) {
        return activity.findViewById(R.id.drawView);
    }

    /**
     * Writes a blank 120 by 80 image in the given format, creating folders as needed, and returns
     * its path.
     */
    private static String write(File file, Bitmap.CompressFormat format) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file.getPath();
    }

    @Test
    public void nameModeShowsOverlayAndAddsTypedText() {
        CakeFaceActivity activity = start(false);
        CakeFaceView view = view(activity);
        // A positive width shows the view is laid out, which the pixel check below needs.
        assertTrue(view.getWidth() > 0);
        assertTrue(((FloatingActionsMenu) activity.findViewById(R.id.right_labels)).isExpanded());
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // The overlay's white ring crosses the frame's middle column at 40 of its 320 px.
        int ringY = view.imageRect.top + 40 * view.imageRect.height() / 320;
        // ringY multiplies before dividing to keep integer precision: with an imageRect 640 px
        // high, the ring is looked for 80 px below its top. White there shows the overlay drawn
        // over the frame in name mode.
        assertEquals(Color.WHITE, shot.getPixel(view.imageRect.centerX(), ringY));

        activity.findViewById(R.id.text).performClick();
        Intent textIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextArtLibActivity.class.getName(), textIntent.getComponent().getClassName());
        // The text screen is built here from the intent the editor started, since it is not
        // launched on its own.
        TextArtLibActivity textArt = Robolectric.buildActivity(TextArtLibActivity.class, textIntent).setup().get();
        // Picks the text field and the confirming view by child position within the text screen's
        // first content child.
        ViewGroup root = (ViewGroup) ((ViewGroup) textArt.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(1)).setText("Anna");
        root.getChildAt(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(textArt).getResultCode());
        // receiveResult matches the original intent to its request code, so the editor's result
        // handler sees the text screen's answer.
        shadowOf(activity).receiveResult(textIntent, Activity.RESULT_OK, shadowOf(textArt).getResultIntent());

        assertEquals(1, view.getImages().size());
        assertTrue(view.getImages().get(0) instanceof ShapeDecoration);
    }

    @Test
    public void everyPickedStickerBecomesADecoration() throws Exception {
        CakeFaceActivity activity = start(false);
        activity.findViewById(R.id.button3).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerCategoryActivity.class.getName(), picker.getComponent().getClassName());
        // Two real PNGs in the cache folder, passed on as file URIs.
        ArrayList<String> stickers = new ArrayList<>();
        for (String name : new String[] {"a.png", "b.png"})
            stickers.add("file://" + write(new File(activity.getCacheDir(), name), Bitmap.CompressFormat.PNG));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("StickerpathList", stickers));

        // Two stickers give two decorations, and the one at index 1 is a ShapeDecoration like
        // typed text.
        assertEquals(2, view(activity).getImages().size());
        assertTrue(view(activity).getImages().get(1) instanceof ShapeDecoration);
    }

    @Test
    public void photoModeRefusesSaveThenFillsEachOutline() throws Exception {
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        CakeFaceActivity activity = start(true);
        // Photo mode starts the gallery picker as soon as the screen opens.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryTabActivity.class.getName(), gallery.getComponent().getClassName());

        activity.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.toast_msg_save_clicked), ShadowToast.getTextOfLatestToast());

        // a file that is no image: told, and nothing is placed
        File broken = new File(activity.getExternalCacheDir(), "broken.jpg");
        // Three bytes that do not decode as any image.
        Files.write(broken.toPath(), new byte[] {1, 2, 3});
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("path", broken.getPath()));
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.photo_not_loaded), ShadowToast.getTextOfLatestToast());
        // The failed load leaves the view without decorations.
        assertEquals(0, view(activity).getImages().size());

        String photo = write(new File(activity.getExternalCacheDir(), "photo.jpg"), Bitmap.CompressFormat.JPEG);
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("path", photo));
        executor.runAll(); // loads the photo
        // Idling runs the load's completion on the main thread, which queues FrameLoadTask for the
        // second runAll.
        shadowOf(Looper.getMainLooper()).idle();
        executor.runAll(); // FrameLoadTask
        shadowOf(Looper.getMainLooper()).idle();

        int outlines = FramePaths.paths.size();
        // At least one outline exists, so the equality below cannot pass with zero on both sides.
        assertTrue(outlines > 0);
        int photos = 0;
        for (Object item : view(activity).getImages())
            if (item instanceof BitmapDecoration)
                photos++;
        assertEquals(outlines, photos);
    }
}
