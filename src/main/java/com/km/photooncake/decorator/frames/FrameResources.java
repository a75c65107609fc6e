package com.km.photooncake.decorator.frames;

import com.km.photooncake.R;

/**
 * The cake frames with, at the same index, the overlay drawn over each in name mode and the shape
 * drawable that marks where the photo goes in photo mode.
 */
public class FrameResources {

    /**
     * All three arrays must keep the same length and order, because frames and overlays are paired
     * by index; the screen tests expect six frames.
     */
    public static int[] frames = {R.drawable.cake_1, R.drawable.cake_2, R.drawable.cake_3,
            R.drawable.cake_4, R.drawable.cake_5, R.drawable.cake_6};
    public static int[] overlays = {R.drawable.cake_overlay_1, R.drawable.cake_overlay_2,
            R.drawable.cake_overlay_3, R.drawable.cake_overlay_4, R.drawable.cake_overlay_5,
            R.drawable.cake_overlay_6};
    public static int[] shapes = {R.drawable.cake_shape_1, R.drawable.cake_shape_2,
            R.drawable.cake_shape_3, R.drawable.cake_shape_4, R.drawable.cake_shape_5,
            R.drawable.cake_shape_6};
}
