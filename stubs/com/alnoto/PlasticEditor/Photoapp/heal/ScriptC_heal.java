/*
 * Stand-in for the app's RenderScript heal kernel, which can't run here: the same blend in Java.
 * Where the mask is set, the output takes the patch, shifted by the difference between the mean
 * colour of the input and of the patch outside the mask; elsewhere it keeps the input.
 */
package com.alnoto.PlasticEditor.Photoapp.heal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

public class ScriptC_heal {

    private Bitmap patch;
    private Bitmap mask;

    public ScriptC_heal(RenderScript renderScript) {
    }

    public void set_patch(Bitmap patch) {
        this.patch = patch;
    }

    public void set_mask(Bitmap mask) {
        this.mask = mask;
    }

    public void forEach_root(Bitmap in, Bitmap out) {
        int w = in.getWidth();
        int h = in.getHeight();
        int[] src = new int[w * h];
        int[] fill = new int[w * h];
        int[] inside = new int[w * h];
        in.getPixels(src, 0, w, 0, 0, w, h);
        patch.getPixels(fill, 0, w, 0, 0, w, h);
        mask.getPixels(inside, 0, w, 0, 0, w, h);

        long[] sum = new long[3];
        int n = 0;
        for (int k = 0; k < src.length; k++) {
            if (Color.alpha(inside[k]) == 0) {
                sum[0] += Color.red(src[k]) - Color.red(fill[k]);
                sum[1] += Color.green(src[k]) - Color.green(fill[k]);
                sum[2] += Color.blue(src[k]) - Color.blue(fill[k]);
                n++;
            }
        }
        int dr = n == 0 ? 0 : (int) (sum[0] / n);
        int dg = n == 0 ? 0 : (int) (sum[1] / n);
        int db = n == 0 ? 0 : (int) (sum[2] / n);

        int[] dst = new int[w * h];
        for (int k = 0; k < src.length; k++) {
            if (Color.alpha(inside[k]) == 0) {
                dst[k] = src[k];
            } else {
                dst[k] = Color.argb(Color.alpha(src[k]), clamp(Color.red(fill[k]) + dr),
                        clamp(Color.green(fill[k]) + dg), clamp(Color.blue(fill[k]) + db));
            }
        }
        out.setPixels(dst, 0, w, 0, 0, w, h);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
