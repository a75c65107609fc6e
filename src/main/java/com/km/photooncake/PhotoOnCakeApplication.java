package com.km.photooncake;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Initialises Universal Image Loader before any screen uses it.
 */
public class PhotoOnCakeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any displayImage call, such as FrameAdapter's; it uses the default
        // settings.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
