package com.alnoto.PlasticEditor.Photoapp;

import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on the HealView into a stroke in bitmap coordinates, mapped through the
 * activity's inverseMatrix. Lifting the finger closes the stroke and allows a heal.
 */
class HealTouchListener implements View.OnTouchListener {

    private final HealActivity activity;

    HealTouchListener(HealActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activity.healView.startStroke(map(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE: {
                // appendPoints adds pairs from the last to the first, so the newest point goes
                // first and the oldest historical one last.
                int history = event.getHistorySize();
                float[] points = new float[(history + 1) * 2];
                points[0] = event.getX();
                points[1] = event.getY();
                for (int i = 0; i < history; i++) {
                    points[2 + 2 * i] = event.getHistoricalX(history - 1 - i);
                    points[3 + 2 * i] = event.getHistoricalY(history - 1 - i);
                }
                activity.inverseMatrix.mapPoints(points);
                activity.healView.appendPoints(points, history + 1);
                break;
            }
            case MotionEvent.ACTION_UP:
                activity.healView.closeStroke(map(event.getX(), event.getY()));
                activity.canHeal = true;
                break;
            default:
                return false;
        }
        activity.healView.invalidate();
        return true;
    }

    private float[] map(float x, float y) {
        float[] point = {x, y};
        activity.inverseMatrix.mapPoints(point);
        return point;
    }
}
