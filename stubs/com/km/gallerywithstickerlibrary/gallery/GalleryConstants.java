/*
 * Stand-in for the gallery library's extras: the keys that a caller puts on the intent.
 */
package com.km.gallerywithstickerlibrary.gallery;

public class GalleryConstants {

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_STICKERS_ENABLED = "stickers_enabled";
    public static final String EXTRA_CAMERA_ENABLED = "camera_enabled";
    public static final String EXTRA_MULTI_SELECT_ENABLED = "multi_select_enabled";
}
