/*
 * Covers saving and image loading under Robolectric: a full save started from CakeFaceActivity's
 * save button, the choice of DCIM subfolder, BitmapLoader's sample size and scale arithmetic, and
 * that loading and saving leave no file descriptors open. The full save runs AsyncTasks on a
 * paused executor, so background work happens only when runAll is called, and the main looper is
 * then idled to deliver results. tearDown undoes the executor override and destroys the
 * ImageLoader singleton.
 */
package com.km.photooncake.decorator.imaging;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.km.photooncake.R;
import com.km.photooncake.decorator.screens.CakeFaceActivity;
import com.km.photooncake.decorator.screens.SharingActivity;
import com.km.photooncake.decorator.view.CakeFaceView;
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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImageSaveTaskTest {
    private final File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void savesFrameAreaJpegAndOpensSharing() {
        // Robolectric's FakeMediaProvider refuses _data on insert as Android 10 did; 11+ takes it
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
        // Queued tasks wait here until runAll, so the save click returns before anything is
        // written.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        File camera = new File(dcim, "Camera");
        // Left empty: as saveDirectoryChoice shows, an existing Camera folder is chosen even with
        // no files, so the saved file must land in it.
        camera.mkdirs();
        // Name mode on the first frame, so no gallery pick starts and save is not refused as it is
        // in photo mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CakeFaceActivity.class)
                .putExtra("IS_CAKE_PHOTO", false).putExtra("frameindex", 0);
        CakeFaceActivity a = Robolectric.buildActivity(CakeFaceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.save).performClick();
        // runAll performs the background save; idling the main looper then runs its completion,
        // which starts the sharing screen and shows the toast checked below.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SharingActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringExtra("imageUrl"));
        assertEquals(camera, saved.getParentFile());
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Reads only the header, giving the size and MIME type without decoding pixels.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), o);
        assertEquals("image/jpeg", o.outMimeType);
        CakeFaceView view = a.findViewById(R.id.drawView);
        // The JPEG has the size of the frame area imageRect, not of the whole view.
        assertEquals(view.imageRect.width(), o.outWidth);
        assertEquals(view.imageRect.height(), o.outHeight);
        // With the media provider unregistered, the shadow resolver records the insert itself; its
        // DATA column must hold the saved path.
        assertEquals(saved.getPath(), shadowOf(a.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
        assertEquals(a.getString(R.string.saved_on_gallery), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Creates a DCIM subfolder holding the given number of empty .jpg files.
     */
    private void folder(String name, int files) throws Exception {
        File d = new File(dcim, name);
        d.mkdirs();
        for (int i = 0; i < files; i++) {
            new File(d, i + ".jpg").createNewFile();
        }
    }

    @Test
    public void saveDirectoryChoice() throws Exception {
        // Only getSaveDirectory is called, so no callback is given and the 1-pixel bitmap is never
        // written.
        ImageSaveTask task = new ImageSaveTask(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), null);
        folder(".Thumbnails", 3);
        folder("FACEBOOK", 3);
        folder("Empty", 0);
        // A hidden folder, FACEBOOK and an empty folder are all passed over, though two of them
        // hold files, so the public Pictures directory is returned.
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                task.getSaveDirectory());
        folder("A", 1);
        folder("B", 2);
        // Of A with one file and B with two, the fuller B wins; the Camera folder added next wins
        // over B even though it is empty.
        assertEquals(new File(dcim, "B"), task.getSaveDirectory());
        folder("Camera", 0);
        assertEquals(new File(dcim, "Camera"), task.getSaveDirectory());
    }

    /**
     * Fakes the result of a bounds-only decode so the sizing methods can be called without a real
     * image.
     */
    private static BitmapFactory.Options size(int w, int h) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = w;
        o.outHeight = h;
        return o;
    }

    private static int sample(int w, int h, int width, int height, int orientation) {
        return BitmapLoader.computeSampleSize(size(w, h), width, height, orientation);
    }

    @Test
    public void sampleSizesAndScales() {
        int normal = ExifInterface.ORIENTATION_NORMAL, rot90 = ExifInterface.ORIENTATION_ROTATE_90;
        // ratios 4 and 3: the smaller, 3, drops to 2
        assertEquals(2, sample(4000, 3000, 1000, 1000, rot90));
        assertEquals(2, sample(4000, 4000, 1000, 1000, normal));
        assertEquals(1, sample(800, 600, 1000, 1000, normal));
        // a rotated image is measured against the swapped bounds
        assertEquals(2, sample(4000, 2000, 1000, 2000, rot90));
        assertEquals(1, sample(4000, 2000, 1000, 2000, normal));
        assertEquals(16, sample(40000, 40000, 1000, 1000, normal));

        // The scale is not limited to powers of two: 4000 by 3000 into 1000 by 1000 gives 3.
        assertEquals(3, BitmapLoader.computeScale(size(4000, 3000), 1000, 1000));
        // 10M pixels rise from 1 to 3, the first within twice the 1M asked for
        assertEquals(3, BitmapLoader.computeScale(size(10000, 1000), 1000, 1000));
    }

    /** Descriptors this process holds open on files in the folder. */
    private static int openFilesIn(File folder) throws Exception {
        // Lists the Linux /proc/self/fd entries, reads each descriptor's link target and counts
        // those under the folder's real path, resolved so it matches the resolved targets.
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                open += Files.readSymbolicLink(fd.toPath()).startsWith(folder.toPath().toRealPath()) ? 1 : 0;
            } catch (IOException e) {
                // closed meanwhile
            }
        }
        return open;
    }

    @Test
    public void loadingAndSavingCloseTheirFiles() throws Exception {
        // A real 400 by 300 JPEG in DCIM/Camera, so the load reads from that folder and the save,
        // which picks Camera, writes there too.
        File photo = new File(dcim, "Camera/photo.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageSaveTask task = new ImageSaveTask(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), null);
        assertNotNull(BitmapLoader.loadBitmap(RuntimeEnvironment.getApplication(), photo.getPath(), 100, 100));
        // Called directly on the test thread, without going through AsyncTask.
        task.doSaveInBackground();
        // Zero means both the loader and the save closed their streams.
        assertEquals(0, openFilesIn(photo.getParentFile()));
    }
}
