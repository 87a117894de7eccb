/*
 * Produces distorted copies of ImageState.resultBitmap, which must be set before either method is
 * called. For each output pixel, both methods keep the pixel's angle around the image centre and
 * replace its distance with a new radius. They then copy the source pixel found there. Source
 * coordinates outside the image fall back to 0, and resultBitmap itself is not changed.
 */
package com.alnoto.PlasticEditor.Photoapp.bitmap;

import android.graphics.Bitmap;

public class ImageWarp {

    /**
     * The new radius is radius squared times factor, divided by the larger half-dimension. For a
     * 400x300 image with factor 1 (centre 200,150), a pixel 100 px from the centre samples at 50
     * px and one at 200 px samples at 200 px. Inside that distance the centre is therefore
     * enlarged.
     */
    public static Bitmap pinch(float factor) {
        int width = ImageState.resultBitmap.getWidth();
        int height = ImageState.resultBitmap.getHeight();
        final Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        final WarpPoint[][] points = new WarpPoint[width][height];

        final WarpCenter center = new WarpCenter();
        center.setX(width / 2);
        center.setY(height / 2);

        for (int i = 0; i < width; ++i) {
            for (int j = 0; j < height; ++j) {
                final int dx = i - center.getX();
                final int dy = j - center.getY();
                final float theta = (float) Math.atan2(dy, dx);
                final float radius = (float) Math.sqrt(dx * dx + dy * dy);
                final float r = radius * radius * factor
                        / Math.max(center.getX(), center.getY());
                float xx = (float) (center.getX() + r * Math.cos(theta));
                final WarpPoint point = new WarpPoint();
                // If x is out of range the whole point becomes (0,0). The y test below also checks
                // the stored x, so either axis out of range samples the top-left pixel.
                if (xx > 0 && xx < width) {
                    point.setX(xx);
                } else {
                    point.setX(0);
                    point.setY(0);
                }

                xx = (float) (center.getY() + r * Math.sin(theta));
                if (xx > 0 && xx < height && point.getX() > 0
                        && point.getX() < width) {
                    point.setY(xx);
                } else {
                    point.setX(0);
                    point.setY(0);
                }
                points[i][j] = point;
                bitmap.setPixel(i, j, ImageState.resultBitmap.getPixel((int) points[i][j].getX(), (int) points[i][j].getY()));
            }
        }
        return bitmap;
    }

    public static Bitmap swirl(int factor) {
        int width = ImageState.resultBitmap.getWidth();
        int height = ImageState.resultBitmap.getHeight();
        final WarpPoint[][] points = new WarpPoint[width][height];
        final Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);

        // set the warp centre
        final WarpCenter center = new WarpCenter();
        center.setX(width / 2);
        center.setY(height / 2);

        for (int i = 0; i < width; ++i) {
            for (int j = 0; j < height; ++j) {
                final int dx = i - center.getX();
                final int dy = j - center.getY();
                // angle around the centre
                final float theta = (float) Math.atan2(dy, dx);
                // distance from the centre
                final float radius = (float) Math.sqrt(dx * dx + dy * dy);
                // The new radius is the square root of the distance times factor. With factor 10,
                // distance 100 maps to 100 (unchanged) and distance 400 maps to 200. Pixels nearer
                // than factor squared sample farther out, and pixels beyond it sample nearer in.
                final float r = (float) (Math.sqrt(radius) * factor);

                float xx = (float) (center.getX() + r * Math.cos(theta));
                final WarpPoint point = new WarpPoint();
                // Here each axis falls back to 0 on its own, so an out-of-range x samples column 0
                // at the computed row.
                if (xx > 0 && xx < width) {
                    point.setX(xx);
                } else {
                    point.setX(0);
                }

                xx = (float) (center.getY() + r * Math.sin(theta));
                if (xx > 0 && xx < height) {
                    point.setY(xx);
                } else {
                    point.setY(0);
                }
                points[i][j] = point;
                bitmap.setPixel(i, j, ImageState.resultBitmap.getPixel((int) points[i][j].getX(), (int) points[i][j].getY()));
            }
        }
        return bitmap;
    }
}
