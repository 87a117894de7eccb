/*
 * Shows a photo centred in the view, lets the user place a marker on a nose point, and renders a
 * sphere (pinch) or swirl warp into a square around that point. setPickedBitmap or loadFaces sets
 * the picture and seeds the point lists from face landmarks or from the view centre. Touches push
 * new points at the front. selectPoint crops around a point and runs one of two render paths,
 * which share ImageState.resultBitmap as scratch space. The point lists, marker and flags are
 * static, so every NoseView instance shares them.
 */
package com.alnoto.PlasticEditor.Photoapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.Landmark;
import com.alnoto.PlasticEditor.Photoapp.R;
import com.alnoto.PlasticEditor.Photoapp.bitmap.EdgeFeather;
import com.alnoto.PlasticEditor.Photoapp.bitmap.ImageState;
import com.alnoto.PlasticEditor.Photoapp.bitmap.ImageWarp;

import java.util.ArrayList;

public class NoseView extends View {

    private SparseArray<Face> faces;
    private Bitmap pickedBitmap;
    int offsetX;
    int offsetY;

    /**
     * Point coordinates in view space. Index 0 holds the most recent touch or the first seed.
     */
    private static ArrayList<Integer> xs = new ArrayList<>();
    private static ArrayList<Integer> ys = new ArrayList<>();
    private static Bitmap marker;
    private static boolean faceDetected = false;
    private static boolean markerDone = false;

    private float pointX;
    private float pointY;
    private Rect imageRect;
    private Rect cropRect;
    /**
     * Half the side of the square that is warped, so the crop is at most 200 by 200 pixels.
     */
    private int cropRadius = 100;
    public NoseView(Context context) {
        super(context);
    }

    public NoseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor clears the shared markerDone flag.
        setMarkerDone(false);
    }

    public NoseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isSphere = true;
    private int progressValue = 5;

    private void addFaceLandmarks() {
        // faces must already be set; loadFaces sets it before calling setPickedBitmap.
        for (int i = 0; i <faces.size(); ++i){
            Face face = faces.valueAt(i);
            // third landmark of each face, shifted into view coordinates
            int px = (int) face.getLandmarks().get(2).getPosition().x;
            int py = (int) face.getLandmarks().get(2).getPosition().y;
            // Inserted at position i, which pushes any earlier entries back, so face i's point
            // sits at index i.
            xs.add(i, px + offsetX);
            ys.add(i, py + offsetY);
        }
    }

    public Bitmap renderWithScale(float scale){
        // The output has the picture's size. The warped patch is painted back into cropRect over
        // an unchanged copy of pickedBitmap.
        Bitmap dst = Bitmap.createBitmap(imageRect.width(), imageRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(pickedBitmap,0, 0, null);

        // A crop with no area is skipped, which leaves whatever ImageState.resultBitmap already
        // held.
        if (cropRect.left >= 0 && cropRect.top >= 0 && cropRect.width() > 0 && cropRect.height() > 0) {
            ImageState.resultBitmap = Bitmap.createBitmap(pickedBitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
        }
        // Only the scale is passed in; the returned bitmap replaces ImageState.resultBitmap before
        // feathering.
        ImageState.resultBitmap = ImageWarp.pinch(scale);
        ImageState.resultBitmap = EdgeFeather.feather(ImageState.resultBitmap);
        // A null source rectangle draws the whole feathered patch, scaled to fill cropRect.
        canvas.drawBitmap(ImageState.resultBitmap, null, cropRect, null);
        return dst;
    }

    public void refresh() {
        if (pickedBitmap != null) {
            // Starts again from a fresh copy of the source so warps do not stack on earlier
            // results.
            resetBitmap();
            selectPoint(0);
        }
    }

    public void selectPoint(int i){
        pointX = xs.get(i);
        pointY = ys.get(i);
        // A square with side 2*cropRadius centred on the point, then moved into bitmap coordinates
        // and clamped to the picture. Example: point (150,300) with imageRect at (40,100) gives
        // (50,200,250,400), then (10,100,210,300).
        cropRect = new Rect((int) pointX - cropRadius, (int) pointY - cropRadius, (int) pointX + cropRadius, (int) pointY + cropRadius);
        cropRect.offset(-imageRect.left, -imageRect.top );
        int clipLeft = cropRect.left < 0 ? 0 : cropRect.left;
        int clipTop = cropRect.top >= 0 ? cropRect.top : 0;
        int clipRight = cropRect.right > imageRect.width() ? imageRect.width() : cropRect.right;
        int clipBottom = cropRect.bottom > imageRect.height() ? imageRect.height() : cropRect.bottom;
        cropRect.set(clipLeft, clipTop, clipRight, clipBottom);
        if (!isSphere) {
            pickedBitmap = renderWithProgress(progressValue);
        }
        else{
            // The scale is 5 divided by progress: the default 5 gives 1.0, progress 10 gives 0.5
            // and progress 2 gives 2.5.
            pickedBitmap = renderWithScale(5.0f/progressValue);
        }
        invalidate();
    }

    public void loadFaces(Bitmap bitmap, SparseArray<Face> faces) {
        this.faces = faces;
        setPickedBitmap(bitmap);
        invalidate();
    }

    public Bitmap renderWithProgress(int progress){
        Bitmap dst = Bitmap.createBitmap(imageRect.width(), imageRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        canvas.drawBitmap(pickedBitmap,0, 0, null);

        if (cropRect.left >= 0 && cropRect.top >= 0 && cropRect.width() > 0 && cropRect.height() > 0) {
            ImageState.resultBitmap = Bitmap.createBitmap(pickedBitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
        }
        ImageState.resultBitmap = ImageWarp.swirl(progress);
        ImageState.resultBitmap = EdgeFeather.feather(ImageState.resultBitmap);
        canvas.drawBitmap(ImageState.resultBitmap, null, cropRect, null);
        return dst;
    }

    public void resetBitmap(){
        // Needs ImageState.sourceBitmap to be set. The copy is a mutable ARGB_8888 bitmap.
        pickedBitmap = ImageState.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    public Bitmap getBitmap(){
        return pickedBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pickedBitmap != null) {
            // offsetX and offsetY centre the picture, matching imageRect.
            canvas.drawBitmap(pickedBitmap, offsetX, offsetY, null);

            if (!markerDone) {
                if (xs.size() != 0) {
                    // The marker is centred on the latest point until markerDone is set.
                    canvas.drawBitmap(marker, xs.get(0).intValue() - markerHalfWidth
                            , ys.get(0).intValue() - markerHalfHeight, null);
                }
            }
        }
    }

    private int markerHalfWidth;
    private int markerHalfHeight;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean touchFlag = false;
        // Once the marker is placed, or before setPickedBitmap has loaded it, touches are consumed
        // without moving it.
        if (markerDone) {
            return true;
        }
        if (marker == null) return true;

        int x = (int)event.getX();
        int y = (int)event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchFlag = true;
                // Each event inserts a new front entry instead of replacing one, so the lists grow
                // with every touch.
                xs.add(0, x);
                ys.add(0, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touchFlag = true;
                xs.add(0, x);
                ys.add(0, y);
                break;
            case MotionEvent.ACTION_UP:
                touchFlag = true;
                xs.add(0, x);
                ys.add(0, y);
                break;
            default:
                // Other actions, such as cancel, are not consumed.
                return false;
        }
        if (touchFlag) {
            invalidate();
            return true;
        }
        return true;
    }

    public void setFaceDetected(boolean faceDetected) {
        NoseView.faceDetected = faceDetected;
    }

    public void setIsSphere(boolean isSphere) {
        this.isSphere = isSphere;
    }

    public void setMarkerDone(boolean markerDone) {
        NoseView.markerDone = markerDone;
    }

    public void setPickedBitmap(Bitmap bitmap) {
        // Also loads the marker, which onTouchEvent and onDraw rely on.
        marker = BitmapFactory.decodeResource(getResources(), R.drawable.nose_marker);
        markerHalfWidth = marker.getWidth() / 2;
        markerHalfHeight = marker.getHeight() / 2;
        pickedBitmap = bitmap;
        // Centring uses the current view size, so this has to run after layout. Before layout
        // getWidth is 0 and the offsets come out negative.
        offsetX = getWidth() / 2 - pickedBitmap.getWidth() / 2;
        offsetY = getHeight() / 2 - pickedBitmap.getHeight() / 2;
        imageRect = new Rect(offsetX, offsetY, getWidth() / 2 + pickedBitmap.getWidth() / 2, getHeight() / 2 + pickedBitmap.getHeight() / 2);
        if (faceDetected) {
            addFaceLandmarks();
        }
        else{
            // Without faces, the view centre is the starting point.
            xs.add(0, getWidth() / 2);
            ys.add(0, getHeight() / 2);
        }
        invalidate();
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
    }
}
