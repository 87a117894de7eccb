/*
 * Fades the borders of a bitmap's visible region by lowering alpha step by step as each scan moves
 * inward from an edge. feather copies the input into a new ARGB_8888 bitmap and recycles the
 * input. It then runs four passes over the copy: each column from top and from bottom, then each
 * row from left and from right. Later passes read alpha that earlier passes already lowered, and
 * each pixel keeps the lowest value any pass gives it.
 */
package com.alnoto.PlasticEditor.Photoapp.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class EdgeFeather {

    /**
     * The original bitmap is recycled inside this method, so the caller must not use it after the
     * call.
     */
    public static Bitmap feather(Bitmap original) {
        Bitmap bitmap = Bitmap.createBitmap(original.getWidth(),
                original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint alphaPaint = new Paint();
        alphaPaint.setAlpha(255);
        canvas.drawBitmap(original, 0, 0, alphaPaint);
        original.recycle();

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The ramp per line runs 0, 1, … 16 for the first pixels, then climbs by 5 each step (21,
        // 26, … 251). It therefore covers at most 64 non-transparent pixels before passing 255.
        int alphaLevel = 0;

        for (int i = 0; i < width; ++i) {
            alphaLevel = 0;
            for (int j = 0; j < height; ++j) {
                // Once the ramp passes 255 the rest of the line keeps its alpha, so only a border
                // band is faded.
                if (alphaLevel > 255) {
                    break;
                }

                int pixel = bitmap.getPixel(i, j);
                float alpha = Color.alpha(pixel);

                // Fully transparent pixels are skipped without advancing the ramp, so the fade
                // starts at the first visible pixel of each line rather than at the bitmap edge.
                if (alpha == 0) {
                    continue;
                }

                // A pixel already fainter than the ramp keeps its alpha, so overlapping passes
                // never make a pixel more opaque. The colour channels are written back as read.
                if (alpha > alphaLevel || alpha == 255) {
                    bitmap.setPixel(i, j, Color.argb(alphaLevel,
                            Color.red(pixel), Color.green(pixel),
                            Color.blue(pixel)));
                }

                if (alphaLevel > 15) {
                    alphaLevel += 5;
                } else {
                    ++alphaLevel;
                }

            }
        }

        // This pass uses the same ramp, scanning each column upward from the bottom edge.
        for (int i = 0; i < width; i++) {
            alphaLevel = 0;
            for (int j = height - 1; j >= 0; j--) {
                if (alphaLevel > 255) {
                    break;
                }

                int pixel = bitmap.getPixel(i, j);
                float alpha = Color.alpha(pixel);

                if (alpha == 0) {
                    continue;
                }

                if (alpha > alphaLevel || alpha == 255) {
                    bitmap.setPixel(i, j, Color.argb(alphaLevel,
                            Color.red(pixel), Color.green(pixel),
                            Color.blue(pixel)));
                }

                if (alphaLevel > 15) {
                    alphaLevel += 5;
                } else {
                    ++alphaLevel;
                }
            }
        }

        // This pass uses the same ramp, scanning each row from the left edge.
        for (int j = 0; j < height; j++) {
            alphaLevel = 0;
            for (int i = 0; i < width; i++) {
                if (alphaLevel > 255) {
                    break;
                }
                int pixel = bitmap.getPixel(i, j);
                float alpha = Color.alpha(pixel);

                if (alpha == 0) {
                    continue;
                }

                if (alpha > alphaLevel || alpha == 255) {
                    bitmap.setPixel(i, j, Color.argb(alphaLevel,
                            Color.red(pixel), Color.green(pixel),
                            Color.blue(pixel)));
                }

                if (alphaLevel > 15) {
                    alphaLevel += 5;
                } else {
                    ++alphaLevel;
                }
            }
        }

        // This pass uses the same ramp, scanning each row leftward from the right edge.
        for (int j = 0; j < height; j++) {
            alphaLevel = 0;
            for (int i = width - 1; i >= 0; i--) {
                if (alphaLevel > 255) {
                    break;
                }
                int pixel = bitmap.getPixel(i, j);
                float alpha = Color.alpha(pixel);

                if (alpha == 0) {
                    continue;
                }

                if (alpha > alphaLevel || alpha == 255) {
                    bitmap.setPixel(i, j, Color.argb(alphaLevel,
                            Color.red(pixel), Color.green(pixel),
                            Color.blue(pixel)));
                }

                if (alphaLevel > 15) {
                    alphaLevel += 5;
                } else {
                    ++alphaLevel;
                }

            }

        }
        return bitmap;
    }
}
