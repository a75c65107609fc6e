package com.km.photooncake.decorator.screens;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toolbar;

import com.km.photooncake.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SharingActivityTest {
    private final File jpeg = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DCIM), "Camera/cake.jpg");

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private SharingActivity start() throws Exception {
        jpeg.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(720, 1080, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharingActivity.class)
                .putExtra("imageUrl", jpeg.getPath());
        return Robolectric.buildActivity(SharingActivity.class, intent).setup().get();
    }

    @Test
    public void showsImageAndInstalledRowsAndShares() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        pm.installPackage(whatsapp);
        ComponentName sender = new ComponentName("com.whatsapp", "com.whatsapp.Send");
        pm.addActivityIfNotPresent(sender);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/jpeg");
        pm.addIntentFilterForActivity(sender, filter);

        SharingActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_whatsapp).getVisibility());
        for (int row : new int[] {R.id.layout_facebook, R.id.layout_instagram, R.id.layout_twitter,
                R.id.layout_snapchat}) {
            assertEquals(View.GONE, a.findViewById(row).getVisibility());
        }
        // a 720x1080 JPEG on a 720x1280 screen is decoded within 360x640
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.drawingView)).getDrawable()).getBitmap();
        assertEquals(360, shown.getWidth());
        assertEquals(540, shown.getHeight());

        a.findViewById(R.id.imgView_whatsapp).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(Uri.parse(jpeg.getPath()), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        a.findViewById(R.id.imgView_share).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void closeItemAndHomeFinish() throws Exception {
        SharingActivity a = start();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = a.findViewById(R.id.toolbar);
        assertNotNull(bar.getMenu().findItem(R.id.action_close));
        bar.getMenu().performIdentifierAction(R.id.action_close, 0);
        assertTrue(a.isFinishing());
        SharingActivity b = start();
        shadowOf(b).clickMenuItem(android.R.id.home);
        assertTrue(b.isFinishing());
    }

    @Test
    public void withoutImageNothingIsShared() {
        SharingActivity a = Robolectric.buildActivity(SharingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SharingActivity.class)).setup().get();
        a.findViewById(R.id.imgView_share).performClick();
        a.findViewById(R.id.imgView_twitter).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
