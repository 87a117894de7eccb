/*
 * Stand-in for Google Play services' detected face: its landmarks.
 */
package com.google.android.gms.vision.face;

import java.util.List;

public class Face {

    private final List<Landmark> landmarks;

    public Face(List<Landmark> landmarks) {
        this.landmarks = landmarks;
    }

    public List<Landmark> getLandmarks() {
        return landmarks;
    }
}
