/*
 * Passes every SeekBar change to the NoseView as the warp strength and redraws at once, whether
 * the change came from the user or from code; the start and stop tracking callbacks do nothing.
 */
package com.alnoto.PlasticEditor.Photoapp;

import android.widget.SeekBar;

/**
 * The brush bar sets the warp strength and redraws the warp.
 */
class NoseSeekListener implements SeekBar.OnSeekBarChangeListener {

    private final NoseActivity activity;

    NoseSeekListener(NoseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.noseView.setProgressValue(progress);
        activity.noseView.refresh();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
