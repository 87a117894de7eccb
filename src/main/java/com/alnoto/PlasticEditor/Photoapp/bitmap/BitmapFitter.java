package com.alnoto.PlasticEditor.Photoapp.bitmap;

import android.graphics.Bitmap;

public class BitmapFitter {

    public enum FitMode {
        FIT
    }

    /**
     * The bitmap scaled, keeping its aspect ratio, to the largest size that fits inside width x
     * height. Each side is at least 1 px.
     */
    public static Bitmap fit(Bitmap bitmap, int width, int height, FitMode mode) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
