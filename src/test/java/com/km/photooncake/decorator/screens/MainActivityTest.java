package com.km.photooncake.decorator.screens;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.photooncake.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
    private static final String[] RW = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void assertOpened(MainActivity a, boolean cakePhoto) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(FrameSelectionScreen.class.getName(), i.getComponent().getClassName());
        assertEquals(cakePhoto, i.getBooleanExtra("IS_CAKE_PHOTO", !cakePhoto));
    }

    private void grantResult(MainActivity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertEquals(Arrays.asList(RW), Arrays.asList(r.requestedPermissions));
        a.onRequestPermissionsResult(r.requestCode, RW, new int[]{0, 0});
    }

    @Test
    public void grantedOpensFrameSelectionInEachModeAndPromoBarIsFilled() {
        shadowOf(app).grantPermissions(RW);
        MainActivity a = start();
        a.onClickAddPhoto(null);
        assertOpened(a, true);
        a.onClickAddNameonCake(null);
        assertOpened(a, false);
        ViewGroup bar = a.findViewById(R.id.adViewBottom);
        assertEquals(6, bar.getChildCount());
        assertEquals("com.km.cutpasteeasy", bar.getChildAt(0).getTag());
    }

    @Test
    public void deniedRequestsBothAndOpensOnlyWhenGranted() {
        shadowOf(app).denyPermissions(RW);
        MainActivity a = start();
        a.onClickAddPhoto(null);
        shadowOf(a).clearNextStartedActivities(); // the permission dialog
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        a.onRequestPermissionsResult(r.requestCode, RW, new int[]{-1, -1});
        assertNull(shadowOf(a).getNextStartedActivity());
        grantResult(a);
        assertOpened(a, true);
    }

    @Test
    public void declinedBeforeShowsSnackbarWhoseActionAsks() {
        shadowOf(app).denyPermissions(RW);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true);
        MainActivity a = start();
        a.onClickAddNameonCake(null);
        assertNull(shadowOf(a).getLastRequestedPermission());
        View action = find(a.getWindow().getDecorView(), a.getString(R.string.done));
        assertNotNull(find(a.getWindow().getDecorView(), a.getString(R.string.permission_rationale_rw)));
        action.performClick();
        grantResult(a);
        assertOpened(a, false);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
