package com.alnoto.PlasticEditor.Photoapp.heal;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v8.renderscript.RenderScript;

/**
 * The area inside one closed heal stroke. render() takes a softened patch of the same size from
 * beside the area, apply() blends it in and keeps the pixels it replaces, undo() puts them back.
 */
public class HealResult {

    private final float[] points;
    private final Rect bounds;
    private final Bitmap mask;
    private Bitmap patch;
    private int[] replaced;

    public HealResult(float[] points, Bitmap bitmap) {
        this.points = points;
        bounds = PathBounds.getBounds(points);
        bounds.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // A straight vertical stroke encloses nothing but still gets one column, so that the
        // bitmaps below are never empty.
        if (bounds.width() == 0) {
            bounds.right++;
        }
        int w = bounds.width();
        int h = bounds.height();
        // A pixel is inside when its centre is inside the closed stroke (even-odd rule).
        int[] inside = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (contains(bounds.left + x + 0.5f, bounds.top + y + 0.5f)) {
                    inside[y * w + x] = 0xFF000000;
                }
            }
        }
        mask = Bitmap.createBitmap(inside, w, h, Bitmap.Config.ARGB_8888);
    }

    private boolean contains(float x, float y) {
        boolean inside = false;
        int n = points.length / 2;
        for (int i = 0, j = n - 1; i < n; j = i++) {
            float xi = points[2 * i], yi = points[2 * i + 1];
            float xj = points[2 * j], yj = points[2 * j + 1];
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * The patch comes from the nearest neighbouring area of the same size that lies wholly inside
     * the bitmap: left, right, above, below, then the corners; the area itself when none fits.
     */
    public Drawable render(ScriptC_blur blurScript, RenderScript renderScript, Bitmap bitmap) {
        int w = bounds.width();
        int h = bounds.height();
        int[][] offsets = {{-w, 0}, {w, 0}, {0, -h}, {0, h}, {-w, -h}, {w, -h}, {-w, h}, {w, h}};
        Rect source = new Rect(bounds);
        for (int[] offset : offsets) {
            Rect candidate = new Rect(bounds);
            candidate.offset(offset[0], offset[1]);
            if (candidate.left >= 0 && candidate.top >= 0
                    && candidate.right <= bitmap.getWidth() && candidate.bottom <= bitmap.getHeight()) {
                source = candidate;
                break;
            }
        }
        Bitmap area = Bitmap.createBitmap(bitmap, source.left, source.top, w, h);
        patch = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurScript.forEach_root(area, patch);
        return new BitmapDrawable(null, patch);
    }

    public void apply(ScriptC_heal healScript, RenderScript renderScript, Bitmap src, Bitmap dst) {
        int w = bounds.width();
        int h = bounds.height();
        Bitmap area = Bitmap.createBitmap(src, bounds.left, bounds.top, w, h);
        replaced = new int[w * h];
        dst.getPixels(replaced, 0, w, bounds.left, bounds.top, w, h);

        Bitmap healed = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        healScript.set_patch(patch);
        healScript.set_mask(mask);
        healScript.forEach_root(area, healed);
        int[] pixels = new int[w * h];
        healed.getPixels(pixels, 0, w, 0, 0, w, h);
        dst.setPixels(pixels, 0, w, bounds.left, bounds.top, w, h);
    }

    public void undo(Bitmap bitmap) {
        if (replaced != null) {
            bitmap.setPixels(replaced, 0, bounds.width(), bounds.left, bounds.top,
                    bounds.width(), bounds.height());
        }
    }
}
