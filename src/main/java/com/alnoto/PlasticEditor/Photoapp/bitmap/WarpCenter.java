package com.alnoto.PlasticEditor.Photoapp.bitmap;

/**
 * The int centre that ImageWarp warps around.
 */
public class WarpCenter {

    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
