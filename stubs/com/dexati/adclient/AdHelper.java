// Ad service stand-in, written for this project: no ad is ever ready.
package com.dexati.adclient;

import android.app.Activity;
import android.app.Application;

public class AdHelper {

    public static void init(Application app) {
    }

    public static boolean isReady(Application app) {
        return false;
    }

    public static boolean isAdReady(Application app) {
        return false;
    }

    public static boolean hasExitAd(Application app) {
        return false;
    }

    public static void show() {
    }

    public static void showAd() {
    }

    public static void showExitAd(Activity activity) {
    }
}
