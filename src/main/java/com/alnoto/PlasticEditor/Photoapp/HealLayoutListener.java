package com.alnoto.PlasticEditor.Photoapp;

import android.view.ViewTreeObserver;

/**
 * Waits for the first layout pass that gives the HealView its size, then aligns the image once.
 */
class HealLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final HealActivity activity;

    HealLayoutListener(HealActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (activity.healView.getWidth() == 0 || activity.healView.getHeight() == 0) {
            return;
        }
        activity.healView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.new AlignTask().execute();
    }
}
