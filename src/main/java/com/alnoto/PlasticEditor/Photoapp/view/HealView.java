/*
 * Collects a freehand heal stroke drawn over a bitmap and turns it into a HealResult patch.
 * startStroke, appendPoints and closeStroke feed one flat x,y buffer and a Path together, so both
 * describe the same outline. startStroke first stores the previous path so undo can restore it.
 * onDraw shows the bitmap with the stroke, and extractPatch checks the collected points against
 * the bitmap before building the patch.
 */
package com.alnoto.PlasticEditor.Photoapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alnoto.PlasticEditor.Photoapp.heal.HealResult;
import com.alnoto.PlasticEditor.Photoapp.heal.PathBounds;

import java.util.Arrays;

public class HealView extends View {

    private Matrix matrix;
    Paint paint;
    Path path = new Path();
    private float strokeWidth = 10;
    private RectF pathBounds = new RectF();
    private boolean closed;
    boolean active = false;
    RectF dirtyRect = new RectF();
    /**
     * Flat x,y pairs. pointCount counts floats, not points, and the buffer grows past its first
     * 200 entries when needed.
     */
    float[] points = new float[200];
    int pointCount;
    private RectF clipRect;
    private Rect regionRect;
    Path committedPath = new Path();

    public HealView(Context context) {
        super(context);
        setup(context);
    }

    public HealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public HealView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#0cff00"));
        paint.setStrokeWidth(strokeWidth);
    }

    public HealResult extractPatch(Bitmap bitmap){
        // Only the filled part of the buffer is passed on, and an empty stroke yields null.
        float[] strokePoints = Arrays.copyOf(points, pointCount);
        if (strokePoints.length > 0) {
            regionRect = PathBounds.getBounds(strokePoints);
            // only accept a region that lies fully inside the bitmap
            if (regionRect.height() > 2 &&
                    regionRect.left >= 0 &&
                    regionRect.top >= 0 &&
                    regionRect.right < bitmap.getWidth() &&
                    regionRect.bottom < bitmap.getHeight()) {
                HealResult healResult = new HealResult(strokePoints, bitmap);
                invalidate();
                return healResult;
            }
        }
        return null;
    }

    /**
     * Restores the path that was on screen before the current stroke began, as saved by
     * startStroke. It leaves the point buffer as it is and does not redraw.
     */
    public void undo() {
        path.reset();
        path.addPath(committedPath);
    }

    public void startStroke(float[] points) {
        closed= false;
        this.points[0] = points[0];
        this.points[1] = points[1];
        pointCount = 2;
        // The outgoing path is copied before the reset so undo can bring it back.
        committedPath.reset();
        committedPath.addPath(path);
        path.reset();
        path.moveTo(points[0], points[1]);
    }

    public void appendPoints(float[] scaledPoints, int interpolatedCount) {
        // Grows to double the needed size. For example, pointCount 198 with 3 new points needs
        // 204, so the buffer becomes 408 floats.
        if (pointCount + (interpolatedCount * 2) >= points.length) {
            points = Arrays.copyOf(points, (pointCount + (interpolatedCount * 2)) * 2);
        }

        // Walks the new pairs from last to first, so they are appended in the reverse of their
        // order in scaledPoints.
        for (int i = (interpolatedCount *2) - 2; i >=0; i-=2) {
            path.lineTo(scaledPoints[i], scaledPoints[i + 1]);
            points[pointCount] = scaledPoints[i];
            points[pointCount + 1] = scaledPoints[i + 1];
            pointCount += 2;
        }
    }

    public void clearPath() {
        path.reset();
        invalidate();
    }

    public void closeStroke(float[] points){
        closed = true;
        // Same doubling growth as appendPoints, for the single closing pair.
        if (pointCount + 2 >= this.points.length) {
            this.points = Arrays.copyOf(this.points, (pointCount + 2) * 2);
        }
        this.points[pointCount] = points[0];
        this.points[pointCount + 1] = points[1];
        pointCount += 2;
        path.lineTo(points[0], points[1]);
        // Closing the path makes onDraw also outline the stroke's bounding box.
        path.close();
    }

    public RectF getClipRect(){
        return clipRect;
    }

    private Bitmap resultImage;
    public Bitmap getResultImage(){
        return resultImage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (resultImage != null) {
            // The bitmap is drawn before the clip, so only the stroke is clipped.
            canvas.drawBitmap(resultImage, matrix, null);
            if (clipRect != null) {
                // The clip is set before save, so restore only undoes the matrix concat below.
                canvas.clipRect(clipRect);
            }
            canvas.save();
            if (matrix != null) {
                canvas.concat(matrix);
            }
            // The width is applied here, so setStrokeWidth takes effect on the next redraw.
            paint.setStrokeWidth(strokeWidth);
            if (closed) {
                // The bounds are recomputed on each draw from the current path.
                path.computeBounds(pathBounds, true);
                canvas.drawPath(path, paint);
                canvas.drawRect(pathBounds, paint);
            } else {
                canvas.drawPath(path, paint);
            }
            canvas.restore();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        resultImage = bitmap;
        invalidate();
    }

    public void setClipRect(RectF clipRect) {
        this.clipRect = clipRect;
        invalidate();
    }

    public void setMatrix(Matrix matrix) {
        // There is no invalidate here; the new matrix is used on the next draw.
        this.matrix = matrix;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
