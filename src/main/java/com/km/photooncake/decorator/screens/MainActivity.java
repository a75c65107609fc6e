/*
 * Lets the user start one of two flows: each button sets the cake-photo flag, false for adding a
 * name and true for adding a photo, and then passes a storage-permission check before
 * FrameSelectionScreen opens with that flag. On API 23 and later it requests read and write
 * external storage, showing a Snackbar rationale first when the system calls for one, and
 * continues in onRequestPermissionsResult. onCreate initialises AdHelper and fills the bottom
 * layout with cross-promotion entries built from parallel app arrays. Back shows an exit ad when
 * one is available instead of leaving.
 */
package com.km.photooncake.decorator.screens;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdHelper;
import com.dexati.adclient.CrossPromotion;
import com.km.photooncake.R;

public class MainActivity extends AppCompatActivity {

    /**
     * appKeys, appTitles, appPackages and the appIcons array in onCreate are parallel: index i in
     * each describes the same promoted app, so all four must keep their 11 entries in the same
     * order.
     */
    private static String[] appKeys = {"cuteditor", "cube", " blender", "cutpaste", "wildanimal", "nameart",
            "quotes", "waterfalls", "mixer", "multiphoto", "ghostcamera"};
    private static String[] appTitles = {"Cut Paste Editor", "3D Photo Cube", "Photo Blender", "Cut Paste Pro",
            "Wild Animal Frames", "Name Art", "Picture Quotes", "Waterfall Frames", "Photo Mixer", "Multi Photo Camera",
            "Ghost Camera"};
    private static String[] appPackages = {"com.km.cutpasteeasy", "com.km.cubephotos",
            "com.km.photoblender", "com.km.cutpaste.util", "com.km.wildandimalsframes", "com.km.nameart",
            "com.km.picturequotes", "com.km.waterfallframes", "com.km.photo.mixer",
            "com.km.multiphoto.camera", "com.km.ghostcamera"};
    /**
     * Used as a switch case label, so it must stay a compile-time constant.
     */
    private final int permissionRequestCode = 13;

    /**
     * Set by the button before the permission flow starts and read later in openFrameSelection,
     * which may only run once the asynchronous permission result arrives.
     */
    private boolean isCakePhoto;

    /**
     * Opens the frame screen at once when both storage permissions are already held, or below API
     * 23 where they are granted at install. Otherwise it requests them, and when the system says a
     * rationale is due an indefinite Snackbar comes first and its action makes the request. The
     * outcome then arrives in onRequestPermissionsResult. Only permissionRequestCode leads
     * anywhere; any other code is ignored.
     */
    private void requestStoragePermission(final int requestCode) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) ||
                        ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                    Snackbar.make(findViewById(R.id.LinearLayout1), R.string.permission_rationale_rw, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.done, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                                }
                            }).show();
                } else {

                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                }
            } else {
                //Already available
                switch (requestCode) {

                    case permissionRequestCode:

                        openFrameSelection();
                        break;


                }
            }

        } else {
            //Maintain for less than Android 6.0
            switch (requestCode) {


                case permissionRequestCode:

                    openFrameSelection();
                    break;


            }
        }


    }

    private void openFrameSelection() {
        final Intent intent = new Intent();
        // The flag travels as the IS_CAKE_PHOTO extra, which FrameSelectionScreen reads with a
        // false default.
        intent.putExtra("IS_CAKE_PHOTO", isCakePhoto);
        intent.setClass(MainActivity.this, FrameSelectionScreen.class);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 1002) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // When an exit ad is available it replaces the default back handling, so this method does
        // not finish the activity itself.
        if (AdHelper.hasExitAd(MainActivity.this.getApplication())) {


            AdHelper.showExitAd(this);

        } else {
            super.onBackPressed();
        }
    }

    public void onClickAddNameonCake(View view) {
        isCakePhoto = false;

        requestStoragePermission(permissionRequestCode);
    }

    public void onClickAddPhoto(View view) {
        isCakePhoto = true;
        requestStoragePermission(permissionRequestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdHelper.init(getApplication());
        LinearLayout adBottomLayout = (LinearLayout) findViewById(R.id.adViewBottom);

        Integer[] appIcons = {
                R.drawable.cuteditor,
                R.drawable.cube,
                R.drawable.blender,
                R.drawable.cutpaste,
                R.drawable.wildanimal,
                R.drawable.nameart,
                R.drawable.quotes,
                R.drawable.waterfalls,
                R.drawable.mixer,
                R.drawable.multiphoto,
                R.drawable.ghostcamera
        };
        CrossPromotion.show(MainActivity.this.getApplication(), adBottomLayout, 6,
                appKeys, appTitles, appPackages, appIcons);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case permissionRequestCode:

                // Only the first result is checked, which belongs to READ_EXTERNAL_STORAGE as
                // listed in the request. An empty array, as when the request is interrupted, opens
                // nothing, while on API 14 and 15 any non-empty result opens the screen.
                if (grantResults.length > 0 && (grantResults[0] == PackageManager.PERMISSION_GRANTED || (Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH || Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1))) {
                    openFrameSelection();
                }
                break;

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
