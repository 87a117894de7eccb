/*
 * Stand-in for the app's RenderScript blur kernel, which can't run here: the same box blur in
 * Java, from one bitmap into another of the same size.
 */
package com.alnoto.PlasticEditor.Photoapp.heal;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v8.renderscript.RenderScript;

public class ScriptC_blur {

    private final int radius = 2;

    public ScriptC_blur(RenderScript renderScript) {
    }

    public void forEach_root(Bitmap in, Bitmap out) {
        int w = in.getWidth();
        int h = in.getHeight();
        int[] src = new int[w * h];
        int[] dst = new int[w * h];
        in.getPixels(src, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int j = Math.max(0, y - radius); j <= Math.min(h - 1, y + radius); j++) {
                    for (int i = Math.max(0, x - radius); i <= Math.min(w - 1, x + radius); i++) {
                        int c = src[j * w + i];
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                        n++;
                    }
                }
                dst[y * w + x] = Color.rgb(r / n, g / n, b / n);
            }
        }
        out.setPixels(dst, 0, w, 0, 0, w, h);
    }
}
