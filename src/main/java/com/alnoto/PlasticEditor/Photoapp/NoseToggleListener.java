package com.alnoto.PlasticEditor.Photoapp;

import android.view.View;
import android.widget.ImageView;

/**
 * Switches the NoseView between its sphere and swirl warps, shows which on the toggle, and
 * redraws.
 */
class NoseToggleListener implements View.OnClickListener {

    private final NoseActivity activity;
    private final ImageView toggleView;
    private boolean isSphere = true;

    NoseToggleListener(NoseActivity activity, ImageView toggleView) {
        this.activity = activity;
        this.toggleView = toggleView;
    }

    @Override
    public void onClick(View v) {
        isSphere = !isSphere;
        activity.noseView.setIsSphere(isSphere);
        toggleView.setImageResource(isSphere ? R.drawable.toggle_sphere : R.drawable.toggle_swirl);
        activity.noseView.refresh();
    }
}
