package com.km.photooncake.decorator.frames;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The frames and overlays of FrameResources as URLs that the image loader reads, in the same
 * order.
 */
public class FrameCatalog {

    /**
     * Built once at class load; index i of both arrays is the same cake.
     */
    public static String[] frameArray = toUrls(FrameResources.frames);
    public static String[] overlayArray = toUrls(FrameResources.overlays);
    public static List<String> frameUrls = new ArrayList<String>();
    public static List<String> overlayUrls = new ArrayList<String>();

    private static String[] toUrls(int[] resIds) {
        String[] urls = new String[resIds.length];
        for (int i = 0; i < resIds.length; i++) {
            urls[i] = "drawable://" + resIds[i];
        }
        return urls;
    }

    /**
     * Returns the frames from the given one on, numbered from 1.
     */
    public static List<Frame> load(Context context, int firstFrame) {
        // firstFrame runs from 1 to the frame count; 1 gives every frame, above the count gives an
        // empty list, and below 1 the first read throws.
        List<Frame> frames = new ArrayList<Frame>();
        for (int i = firstFrame - 1; i < frameArray.length; i++) {
            // Needs overlayArray to be at least as long as frameArray.
            frames.add(new Frame(frameArray[i], overlayArray[i]));
        }
        return frames;
    }
}
