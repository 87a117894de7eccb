/*
 * Runs the bulge step off the UI thread for a StretchView and hands its bitmap back to that view.
 * The background step reads the view's picture rectangle, overlay handle and bitmap cache; the
 * UI-thread step swaps the view's bitmap and redraws it.
 */
package com.alnoto.PlasticEditor.Photoapp.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;

class BulgeTask extends AsyncTask<Bitmap, Void, Bitmap> {

    final StretchView stretchView;
    BulgeTask(StretchView stretchView) {
        this.stretchView = stretchView;
    }

    @Override
    protected Bitmap doInBackground(Bitmap... params) {
        return computeBulge(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        applyResult(result);
    }

    protected Bitmap computeBulge(Bitmap[] params) {
        Matrix translateMatrix = new Matrix();
        // Shifts view coordinates by the picture's top-left corner so the overlay centre is given
        // in bitmap pixels.
        translateMatrix.setTranslate(-stretchView.picRect.left, -stretchView.picRect.top);
        RectF overlayRect = stretchView.overlay.getHandleBounds();
        float[] overlayCenterPts = {overlayRect.centerX(), overlayRect.centerY()};
        translateMatrix.mapPoints(overlayCenterPts);
        return stretchView.bitmapCache.get("temp");
    }

    protected void applyResult(Bitmap result) {
        stretchView.bitmap = result;
        stretchView.invalidate();
        super.onPostExecute(result);
    }
}
