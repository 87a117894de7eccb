/*
 * Stand-in for Google Play services' face landmark: a point on the face.
 */
package com.google.android.gms.vision.face;

import android.graphics.PointF;

public class Landmark {

    private final PointF position;

    public Landmark(PointF position) {
        this.position = position;
    }

    public PointF getPosition() {
        return position;
    }
}
