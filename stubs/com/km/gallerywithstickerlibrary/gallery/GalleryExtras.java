// Stand-in for the maker's gallery library, written for this project: intent extra keys.
package com.km.gallerywithstickerlibrary.gallery;

public class GalleryExtras {
    public static final String TITLE = "title";
    public static final String ALLOW_MULTIPLE = "allow_multiple";
    public static final String SHOW_CAMERA = "show_camera";
    public static final String SHOW_STICKERS = "show_stickers";
}
