/*
 * Holds a mutable float x,y pair, both 0 by default, which ImageWarp uses as a source sampling
 * coordinate.
 */
package com.alnoto.PlasticEditor.Photoapp.bitmap;

public class WarpPoint {

    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
