/*
 * Starts MainActivity under Robolectric at 360 by 640 dp, xhdpi, with native graphics so that
 * drawing produces real pixels. It then writes the window's rendered decor view to a PNG and
 * prints its path. Nothing is asserted, so it fails only if setup or rendering throws.
 */
package com.km.photooncake;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.km.photooncake.decorator.screens.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app's launcher screen on Robolectric and renders it into a PNG (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Start screen rendered to " + render(activity, "start-screen"));
    }

    public static String render(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        // setup has already laid out the window; a zero width or height here would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Resolved against the working directory; the target folder must already exist or the
        // stream fails to open.
        File file = new File("target", name + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
