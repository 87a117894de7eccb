/*
 * Runs face detection on the shared source bitmap in the background and hands the result to the
 * NoseActivity and its NoseView on the UI thread. The detector is built, used once and released
 * within doInBackground. onPostExecute records the faces and whether any were found, then loads
 * the view at once or after the first layout that gives it a width.
 */
package com.alnoto.PlasticEditor.Photoapp;

import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.ViewTreeObserver;

import com.alnoto.PlasticEditor.Photoapp.bitmap.ImageState;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;

/**
 * Looks for faces in the current photo off the UI thread, then loads the photo into the NoseView
 * so that its marker starts on a face or, with none, at the view's centre.
 */
class NoseLoadTask extends AsyncTask<Void, Void, SparseArray<Face>> {

    private final NoseActivity activity;

    NoseLoadTask(NoseActivity activity) {
        this.activity = activity;
    }

    @Override
    protected SparseArray<Face> doInBackground(Void... params) {
        FaceDetector detector = new FaceDetector.Builder(activity)
                .setLandmarkType(FaceDetector.ALL_LANDMARKS).build();
        Frame frame = new Frame.Builder().setBitmap(ImageState.sourceBitmap).build();
        SparseArray<Face> faces = detector.detect(frame);
        // Released right after the single detection, so the detector's resources do not outlive
        // this task.
        detector.release();
        return faces;
    }

    @Override
    protected void onPostExecute(SparseArray<Face> faces) {
        activity.faces = faces;
        activity.faceDetected = faces.size() > 0;
        activity.noseView.setFaceDetected(activity.faceDetected);
        // A zero width means the view has not been laid out yet, so loading is put off until a
        // layout pass gives it a size.
        if (activity.noseView.getWidth() > 0) {
            activity.noseView.loadFaces(ImageState.sourceBitmap, faces);
            return;
        }
        activity.noseView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (activity.noseView.getWidth() > 0) {
                            // Removed before loading because global layout fires again and again,
                            // so the faces are loaded only once.
                            activity.noseView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            activity.noseView.loadFaces(ImageState.sourceBitmap, activity.faces);
                        }
                    }
                });
    }
}
