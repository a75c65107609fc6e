package com.km.photooncake.decorator.frames;

/**
 * One page of frame selection: a frame and the overlay drawn over it in name mode.
 */
public class Frame {

    public final String frameUrl;
    public final String overlayUrl;

    /**
     * Both are image loader URIs; overlayUrl is ignored in photo mode.
     */
    public Frame(String frameUrl, String overlayUrl) {
        this.frameUrl = frameUrl;
        this.overlayUrl = overlayUrl;
    }
}
