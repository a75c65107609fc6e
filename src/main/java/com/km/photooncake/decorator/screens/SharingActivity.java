/*
 * Shows the image named by the imageUrl extra, decoded at half the screen size, and shares it
 * through a generic chooser or to one of five specific apps. Each target's layout is visible only
 * while that app's package is installed, checked in onCreate and again on every onResume. A share
 * builds an ACTION_SEND intent with the image uri as EXTRA_STREAM and text holding share_link, the
 * package name and a referrer naming the target. It then pins the intent to the first matching
 * activity of that app, or leaves the choice to the system when none matches. Most paths get the
 * uri by inserting shareBitmap into the gallery, while the Twitter and WhatsApp paths reuse
 * imageUrl when it is set.
 */
package com.km.photooncake.decorator.screens;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dexati.adclient.AdHelper;
import com.km.photooncake.R;
import com.km.photooncake.decorator.imaging.BitmapLoader;

import java.util.List;

public class SharingActivity extends AppCompatActivity {

    private FloatingActionButton facebookButton;
    private FloatingActionButton twitterButton;
    private LinearLayout twitterLayout;
    private FloatingActionButton instagramButton;
    private LinearLayout instagramLayout;
    private FloatingActionButton whatsappButton;
    private LinearLayout whatsappLayout;
    private FloatingActionButton snapchatButton;
    private LinearLayout snapchatLayout;
    /**
     * The extra the image came from; when set, the Twitter and WhatsApp paths share it directly
     * instead of inserting a new gallery copy.
     */
    private String imageUrl;
    private Point screenSize;
    /**
     * Decoded from imageUrl in onCreate and shown in drawingView; the gallery-insert paths share
     * this bitmap.
     */
    Bitmap shareBitmap;
    private Bitmap tempBitmap;
    private LinearLayout facebookLayout;
    private ImageView drawingView;
    private Bitmap scaledBitmap;
    /**
     * Referrer query text that each targeted share appends after the package name, followed by the
     * target's name.
     */
    final String referrerParams = "&referrer=utm_source%3Dsocialshare%26utm_medium%3D";

    @Deprecated
    @SuppressLint({"NewApi"})
    private static Point getScreenSize(Display display) {
        Point size = new Point();

        try {
            display.getSize(size);
        } catch (NoSuchMethodError e) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }

        return size;
    }

    /**
     * Uri.parse for a value that may be null, as a failed gallery insert or a missing imageUrl is.
     */
    private static Uri toUri(String url) {
        return url != null ? Uri.parse(url) : null;
    }

    private Bitmap getShareBitmap() {

        return shareBitmap;
    }

    private void finishWithAd() {
        if (AdHelper.isAdReady(SharingActivity.this.getApplication())) {

            AdHelper.showAd();
        }
        finish();
    }

    /**
     * Offers every app that takes the image through a chooser. The link text ends with
     * genericshare in place of a target name.
     */
    private void shareGeneric() {
        Bitmap bitmap = getShareBitmap();
        ContentResolver cr = getContentResolver();
        String pkgName = getPackageName();
        // insertImage writes a new gallery entry on every share. Nothing is shared if the insert
        // returns null.
        Uri uri = toUri(MediaStore.Images.Media.insertImage(cr, bitmap, "PhotoOnCake", null));
        if (uri == null)
            return;
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/plain");
        // setType replaces the earlier type, so the intent carries image/jpeg.
        intent.setType("image/jpeg");
        String bodyText = getString(R.string.shared_by_dexati) + " "
                + getString(R.string.share_link) + pkgName + "&referrer=utm_source%3Dsocialshare%26utm_medium%3Dgenericshare";
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, " " + bodyText);
        startActivity(Intent.createChooser(intent, getString(R.string.lbl_share_img)));
    }

    public Boolean isFacebookInstalled() {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which is the
            // only way this check returns false; the other installed checks follow the same
            // pattern.
            pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);

            app_installed = true;
            Log.v("KM", "Facebook app installed");
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Inserts the bitmap into the gallery and returns without sharing if that fails. The intent is
     * then pinned to the first resolving activity in the Facebook package, and if none matches it
     * stays unpinned so startActivity lets the system pick a handler.
     */
    public void shareToFacebook() {


        Bitmap bitmap = getShareBitmap();
        ContentResolver cr = getContentResolver();
        String pkgName = getPackageName();
        Uri uri = toUri(MediaStore.Images.Media.insertImage(cr, bitmap, "PhotoOnCake", null));
        if (uri == null)
            return;
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/plain");
        String bodyText = getString(R.string.shared_by_dexati) + " "
                + getString(R.string.share_link) + pkgName + referrerParams
                + "facebook";
        intent.putExtra(Intent.EXTRA_TEXT, " " + bodyText);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        // Lists every activity that matches the intent with its final image/jpeg type, so only
        // apps that accept the image are considered.
        List<ResolveInfo> targetedShareIntents = getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo r : targetedShareIntents) {
            // startsWith also accepts packages whose names merely extend the target prefix, and
            // the first such match in the query order wins.
            if (r.activityInfo.packageName.toLowerCase().startsWith(
                    "com.facebook.katana")) {
                intent.setPackage(r.activityInfo.packageName);
                break;
            }
        }

        startActivity(intent);

    }

    public Boolean isTwitterInstalled() {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * With no imageUrl, the decoded bitmap is inserted into the gallery; otherwise imageUrl itself
     * is parsed. With neither an imageUrl nor a bitmap, uri stays null and nothing is shared.
     */
    public void shareToTwitter() {

        Uri uri = null;

        if (imageUrl == null && getShareBitmap() != null) {
            Bitmap bitmap = getShareBitmap();
            ContentResolver cr = getContentResolver();

            uri = toUri(MediaStore.Images.Media.insertImage(cr, bitmap, "PhotoOnCake", null));
        } else {
            uri = toUri(imageUrl);
        }
        if (uri != null) {


            Intent intent = new Intent(Intent.ACTION_SEND);
            String pkgName = getPackageName();


            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("text/plain");
            // The Twitter text holds only the link with its referrer.
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_link) + pkgName + referrerParams
                    + "twitter");
            // The later setType wins, so the query below matches apps that accept image/jpeg.
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            List<ResolveInfo> targetedShareIntents = getPackageManager().queryIntentActivities(intent, 0);

            for (ResolveInfo r : targetedShareIntents) {
                if (r.activityInfo.packageName.toLowerCase().startsWith(
                        "com.twitter.android")) {
                    intent.setPackage(r.activityInfo.packageName);
                    break;
                }
            }

            startActivity(intent);

        }
    }

    public Boolean isInstagramInstalled() {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Follows the Facebook flow with the Instagram package and referrer; each call adds one more
     * gallery entry.
     */
    public void shareToInstagram() {
        Bitmap bitmap = getShareBitmap();
        ContentResolver cr = getContentResolver();
        String pkgName = getPackageName();
        Uri uri = toUri(MediaStore.Images.Media.insertImage(cr, bitmap, "PhotoOnCake", null));
        if (uri == null)
            return;
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/plain");
        String bodyText = getString(R.string.shared_by_dexati) + " "
                + getString(R.string.share_link) + pkgName
                + referrerParams + "instagram";
        intent.putExtra(Intent.EXTRA_TEXT, " " + bodyText);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        List<ResolveInfo> targetedShareIntents = getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo r : targetedShareIntents) {
            if (r.activityInfo.packageName.toLowerCase().startsWith(
                    "com.instagram.android")) {
                intent.setPackage(r.activityInfo.packageName);
                break;
            }
        }
        startActivity(intent);

    }

    public Boolean isWhatsappInstalled() {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public void onBackPressed() {
        // Shows an ad when one is ready and then finishes.
        finishWithAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.share_title);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        drawingView = (ImageView) findViewById(R.id.drawingView);
        Display display = wm.getDefaultDisplay();
        screenSize = getScreenSize(display);


        // Without this extra nothing is decoded: drawingView stays empty and shareBitmap stays
        // null.
        imageUrl = getIntent().getStringExtra("imageUrl");
        if (imageUrl != null) {
            // Decodes at half the screen in each dimension, e.g. 540 by 960 on a 1080 by 1920
            // display.
            shareBitmap = BitmapLoader.decodeSampled(SharingActivity.this, screenSize.x / 2, screenSize.y / 2, false, Uri.parse(imageUrl), null);
            drawingView.setImageBitmap(shareBitmap);
        }


        facebookButton = (FloatingActionButton) findViewById(R.id.imgView_facebook);
        facebookLayout = (LinearLayout)findViewById(R.id.layout_facebook);

        instagramButton = (FloatingActionButton) findViewById(R.id.imgView_instagram);
        instagramLayout = (LinearLayout) findViewById(R.id.layout_instagram);

        twitterButton = (FloatingActionButton) findViewById(R.id.imgView_twitter);
        twitterLayout = (LinearLayout) findViewById(R.id.layout_twitter);

        whatsappButton = (FloatingActionButton) findViewById(R.id.imgView_whatsapp);
        whatsappLayout = (LinearLayout) findViewById(R.id.layout_whatsapp);

        snapchatButton = (FloatingActionButton) findViewById(R.id.imgView_snapchat);
        snapchatLayout = (LinearLayout) findViewById(R.id.layout_snapchat);

        // Runs only after every target layout has been looked up, since it sets the visibility of
        // each one.
        updateShareButtons();

        if (AdHelper.isAdReady(SharingActivity.this.getApplication())) {

            AdHelper.showAd();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sticker_activity_for_love, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Each bitmap is recycled only when set and then nulled, so a second pass cannot recycle
        // the same bitmap twice.
        if (scaledBitmap != null) {
            scaledBitmap.recycle();
            scaledBitmap = null;
        }
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }

        if (tempBitmap != null) {
            tempBitmap.recycle();
            tempBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The close item shows an ad when one is ready before finishing; the home arrow finishes
        // without one.
        if (id == R.id.action_close) {
            if (AdHelper.isAdReady(SharingActivity.this.getApplication())) {

                AdHelper.showAd();
            }
            finish();
        } else if (id == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateShareButtons();
    }

    /**
     * Dispatches on the clicked view's id; a view with any other id does nothing.
     */
    public void onShareClick(View v) {
        switch (v.getId()) {
            case R.id.imgView_share:
                shareGeneric();
                break;
            case R.id.imgView_facebook:
                shareToFacebook();
                break;
            case R.id.imgView_instagram:
                shareToInstagram();
                break;
            case R.id.imgView_twitter:
                shareToTwitter();
                break;
            case R.id.imgView_whatsapp:
                shareToWhatsapp();
                break;
            case R.id.imgView_snapchat:
                shareToSnapchat();
                break;
        }
    }

    /**
     * Same uri choice as shareToTwitter, but the text here also carries the shared-by line before
     * the link.
     */
    public void shareToWhatsapp() {

        Uri uri = null;

        if (imageUrl == null && getShareBitmap() != null) {
            Bitmap bitmap = getShareBitmap();
            ContentResolver cr = getContentResolver();

            uri = toUri(MediaStore.Images.Media.insertImage(cr, bitmap, "PhotoOnCake", null));
        } else {
            uri = toUri(imageUrl);
        }
        if (uri != null) {


            Intent intent = new Intent(Intent.ACTION_SEND);
            String pkgName = getPackageName();

            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("text/plain");
            String bodyText = getString(R.string.shared_by_dexati) + " "
                    + getString(R.string.share_link) + pkgName + referrerParams + "whatsapp";
            intent.putExtra(Intent.EXTRA_TEXT, " " + bodyText);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            List<ResolveInfo> targetedShareIntents = getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo r : targetedShareIntents) {
                if (r.activityInfo.packageName.toLowerCase().startsWith(
                        "com.whatsapp")) {
                    intent.setPackage(r.activityInfo.packageName);
                    break;
                }
            }

            startActivity(intent);
        }

    }

    public Boolean isSnapchatInstalled() {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo("com.snapchat.android", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Same flow as shareToFacebook, pinned to the Snapchat package with its own referrer.
     */
    public void shareToSnapchat() {
        Bitmap bitmap = getShareBitmap();
        ContentResolver cr = getContentResolver();
        String pkgName = getPackageName();
        Uri uri = toUri(MediaStore.Images.Media.insertImage(cr, bitmap, "PhotoOnCake", null));
        if (uri == null)
            return;
        Intent intent = new Intent(Intent.ACTION_SEND);

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType("text/plain");
        String bodyText = getString(R.string.shared_by_dexati) + " "
                + getString(R.string.share_link) + pkgName
                + referrerParams + "snapchat";
        intent.putExtra(Intent.EXTRA_TEXT, " " + bodyText);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        List<ResolveInfo> targetedShareIntents = getPackageManager().queryIntentActivities(intent, 0);
        for (ResolveInfo r : targetedShareIntents) {
            if (r.activityInfo.packageName.toLowerCase().startsWith(
                    "com.snapchat.android")) {
                intent.setPackage(r.activityInfo.packageName);
                break;
            }
        }
        startActivity(intent);

    }

    /**
     * Each target layout is shown only when its app is installed and set GONE otherwise, so hidden
     * entries take no space. Running again in onResume picks up apps installed or removed while
     * the screen was in the background. The generic share button is not touched here.
     */
    public void updateShareButtons() {

        if (isFacebookInstalled()) {
            facebookLayout.setVisibility(View.VISIBLE);
        } else {
            facebookLayout.setVisibility(View.GONE);
        }

        if (isInstagramInstalled()) {
            instagramLayout.setVisibility(View.VISIBLE);
        } else {
            instagramLayout.setVisibility(View.GONE);
        }

        if (isTwitterInstalled()) {
            twitterLayout.setVisibility(View.VISIBLE);
        } else {
            twitterLayout.setVisibility(View.GONE);
        }

        if (isWhatsappInstalled()) {
            whatsappLayout.setVisibility(View.VISIBLE);
        } else {
            whatsappLayout.setVisibility(View.GONE);
        }

        if (isSnapchatInstalled()) {
            snapchatLayout.setVisibility(View.VISIBLE);
        } else {
            snapchatLayout.setVisibility(View.GONE);
        }

    }

}
