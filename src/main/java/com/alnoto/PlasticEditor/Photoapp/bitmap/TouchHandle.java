/*
 * Draws a circular frame with a drag handle over a view, and turns touches into scaling and moving
 * that frame. One Matrix, transform, maps the frame's corner and centre points each time draw
 * runs. onTouchEvent reads the points mapped by the last draw and adds scale or translation to
 * transform, so draw must run after each change for hit tests and clip checks to see it. A down
 * event on the handle starts scaling about the centre. A down event elsewhere inside the frame
 * starts a move, which is limited so the centre stays within clipRect.
 */
package com.alnoto.PlasticEditor.Photoapp.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.alnoto.PlasticEditor.Photoapp.R;

public class TouchHandle {

    private boolean visible = true;
    private Context context;
    private Paint strokePaint;
    private Paint shadowPaint;
    private Bitmap handleBitmap;
    private float handleWidth;
    private float handleHeight;
    /**
     * Holds five x,y pairs in unmapped view space: the corners clockwise from top-left at indices
     * 0–7, then the centre at indices 8–9.
     */
    private float[] handlePoints;
    /**
     * The same five pairs after transform, recomputed in every draw call.
     */
    private float[] mappedPoints;
    private RectF sourceRect;
    private RectF mappedRect;
    private RectF handleBounds;
    private Matrix transform;
    private Rect viewRect;
    private RectF clipRect;
    /**
     * The cumulative scale factor, which onTouchEvent keeps between 0.6 and 3.2.
     */
    private float scale = 1.0f;
    private boolean dragging;
    private boolean translating;
    private float lastX;
    private float lastY;
    /**
     * The top of the handle bitmap as last drawn, which hitHandle uses.
     */
    private float handleY;

    /**
     * Unless the screen width is already cached by DisplayUtil, the context must be an Activity.
     */
    public TouchHandle(Context context, Rect viewRect, RectF customClipRect) {
        this.context = context;
        this.viewRect = viewRect;
        this.clipRect = customClipRect;

        init();
    }

    /**
     * The hit area is the handle bitmap grown by 20 px on every side, centred on the right edge,
     * with the bitmap's top at handleY as draw() puts it. handleY is 0 until the first visible draw.
     */
    private boolean hitHandle(float x, float y) {
        float extra = 40;
        RectF rectF = new RectF(mappedPoints[4] - handleWidth / 2 - extra / 2, handleY
                - extra / 2, mappedPoints[4] + handleWidth / 2 + extra / 2, handleY
                + handleHeight + extra / 2);
        return rectF.contains(x, y);
    }

    private void init() {
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setFilterBitmap(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(4);
        strokePaint.setColor(Color.parseColor("#ff5a54"));

        shadowPaint = new Paint(strokePaint);
        shadowPaint.setColor(Color.parseColor("#B2ffffff"));

        shadowPaint.setShadowLayer(DisplayUtil.dpToPx(context, 2), 0, 0, Color.parseColor("#33000000"));

        // The handle's size is used to centre it on the right edge and to size the hit area.
        handleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.handle_face);
        handleWidth = handleBitmap.getWidth();
        handleHeight = handleBitmap.getHeight();

        scale = 1.0f;

        try {
            float width = viewRect.width();
            float height = viewRect.height();

            handlePoints = new float[10];
            handlePoints[0] = 0;
            handlePoints[1] = 0;
            handlePoints[2] = width;
            handlePoints[3] = 0;
            handlePoints[4] = width;
            handlePoints[5] = height;
            handlePoints[6] = 0;
            handlePoints[7] = height;
            handlePoints[8] = width / 2;
            handlePoints[9] = height / 2;

            sourceRect = new RectF(0, 0, width, height);

            mappedPoints = new float[10];
            mappedRect = new RectF();

            transform = new Matrix();

            // The initial translation centres the frame horizontally on the screen. For example, a
            // 1080 px screen and an 800 px view give offsetX 140.
            float offsetX = (DisplayUtil.getScreenWidth(context) - viewRect.width()) / 2F;
            float offsetY = (DisplayUtil.getScreenWidth(context) - viewRect.height()) / 2F;
            transform.postTranslate(offsetX, offsetY);
        } catch (Exception e) {
            // If this block throws, transform may stay null, and draw then returns without
            // drawing.
            e.printStackTrace();
        }
    }

    /**
     * Tests where the centre would land after moving by the delta. A move that leaves clipRect is
     * rejected whole rather than clamped to the edge.
     */
    private boolean insideClip(float deltaX, float deltaY) {
        float x = mappedPoints[8] + deltaX;
        float y = mappedPoints[9] + deltaY;

        return clipRect.contains(x, y);
    }

    private float distanceToCenter(float x, float y) {
        float dx = x - mappedPoints[8];
        float dy = y - mappedPoints[9];

        return (float) Math.sqrt((dx * dx) + (dy * dy));
    }

    public RectF getHandleBounds() {
        return handleBounds;
    }

    public void draw(Canvas canvas) {
        if (viewRect == null || transform == null) {
            return;
        }

        // Mapping on every draw keeps the points that the touch handling reads in step with
        // transform.
        transform.mapPoints(mappedPoints, handlePoints);

        // mappedRect is the frame's bounding box used by the move test on ACTION_DOWN. It is
        // updated even while the frame is hidden.
        transform.mapRect(mappedRect, sourceRect);

        if (visible) {
            // handleBounds is only set while visible, so getHandleBounds returns null until the
            // first visible draw.
            handleBounds = new RectF(mappedPoints[0], mappedPoints[1], mappedPoints[4], mappedPoints[5]);

            canvas.drawCircle(handleBounds.centerX(), handleBounds.centerY(), handleBounds.width() / 2, strokePaint);

            // The handle's top sits at the frame's vertical centre, and the handle is centred
            // horizontally on the right edge.
            handleY = handleBounds.bottom - handleBounds.height() / 2;
            canvas.drawBitmap(handleBitmap, mappedPoints[4] - handleWidth / 2,
                    handleBounds.bottom - handleBounds.height() / 2, shadowPaint);
        }
    }

    public void onTouchEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is tested first, so a touch on the handle that is also inside the
                // frame scales rather than moves.
                if (hitHandle(x, y)) {
                    dragging = true;
                    lastY = y;
                    lastX = x;
                } else if (mappedRect.contains(x, y)) {
                    lastY = y;
                    lastX = x;
                    translating = true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastX = 0;
                lastY = 0;
                dragging = false;
                translating = false;
                break;

            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The scale step is the ratio of the finger's distance from the centre to its
                    // previous distance. For example, a finger moving from 100 px to 150 px gives a
                    // step of 1.5.
                    float lastLength = distanceToCenter(lastX, lastY);
                    float newLength = distanceToCenter(event.getX(), event.getY());

                    // A step with no change in distance is skipped. If the previous distance was 0
                    // the ratio is infinite and fails the range check below.
                    float lengthDiff = (float) Math.sqrt((lastLength - newLength) * (lastLength - newLength));

                    if (lengthDiff > 0) {
                        float scaleDiff = newLength / lastLength;
                        float newScale = scale * scaleDiff;

                        // A step that would take the scale outside 0.6–3.2 is dropped whole. For
                        // example, at scale 3.0 a step of 1.1 gives 3.3 and is ignored. lastX and
                        // lastY still advance below.
                        if (newScale >= 0.6f && newScale <= 3.2f) {
                            // Scaling about the current mapped centre keeps the centre fixed on
                            // screen.
                            transform.postScale(scaleDiff, scaleDiff, mappedPoints[8], mappedPoints[9]);
                            scale = newScale;
                        }
                    }

                    lastX = x;
                    lastY = y;
                } else if (translating) {
                    float dx = x - lastX;
                    float dy = y - lastY;

                    dragging = false;

                    float distMoved = (float) Math.sqrt(dx * dx + dy * dy);

                    // Moves of 2 px or less, and rejected moves, leave lastX and lastY unchanged.
                    // Small motions therefore accumulate until they pass the threshold.
                    if (distMoved > 2) {
                        if (insideClip(dx, dy)) {
                            transform.postTranslate(dx, dy);
                            lastX = x;
                            lastY = y;
                        }
                    }
                }
                break;

            default:
                break;
        }
    }
}
