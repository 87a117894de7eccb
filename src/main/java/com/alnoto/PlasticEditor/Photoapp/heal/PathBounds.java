package com.alnoto.PlasticEditor.Photoapp.heal;

import android.graphics.Rect;

public class PathBounds {

    /**
     * The smallest Rect holding every x,y pair: left and top rounded down, right and bottom up.
     */
    public static Rect getBounds(float[] points) {
        float minX = points[0], maxX = points[0];
        float minY = points[1], maxY = points[1];
        for (int i = 2; i + 1 < points.length; i += 2) {
            minX = Math.min(minX, points[i]);
            maxX = Math.max(maxX, points[i]);
            minY = Math.min(minY, points[i + 1]);
            maxY = Math.max(maxY, points[i + 1]);
        }
        return new Rect((int) Math.floor(minX), (int) Math.floor(minY),
                (int) Math.ceil(maxX), (int) Math.ceil(maxY));
    }
}
