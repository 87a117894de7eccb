/*
 * Shares the source and working bitmaps between classes through static fields, together with a
 * save directory under external storage.
 */
package com.alnoto.PlasticEditor.Photoapp.bitmap;

import android.graphics.Bitmap;
import android.os.Environment;

public class ImageState {

    /**
     * 原始图片信息
     */
    public static Bitmap sourceBitmap;

    /**
     * 图片信息
     */
    public static Bitmap resultBitmap;

    public static final String savePath = Environment.getExternalStorageDirectory()
            .toString() + "/dcim/PhotoPlasticSurgery/";

}
