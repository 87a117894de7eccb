/*
 * Keeps two draggable line positions over a picture rectangle, reports the three slices they cut,
 * and draws each line with a handle image at its centre. The caller feeds touch events to
 * onTouchEvent. On down it grabs the nearer line within touchSlop, on move it clamps that line,
 * and on up or cancel it lets go. getHandleRects and draw read the same handles array, so they
 * always show the latest drag. The handles start at one third and two thirds of picRect's height
 * or width.
 */
package com.alnoto.PlasticEditor.Photoapp.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.alnoto.PlasticEditor.Photoapp.R;

/**
 * Two handle lines across picRect that cut it into three slices: horizontal lines for type 301
 * (vertical stretch), vertical lines for 302 (horizontal squeeze). Other types have no handles.
 * The lines are dragged within picRect and never cross.
 */
public class StretchController {

    /**
     * The smallest slice, in px, that the handles leave between each other and picRect's edges.
     */
    private static final int MIN_SLICE = 10;

    private final RectF picRect;
    private final int type;
    private final Bitmap handleBitmap;
    private final Paint linePaint = new Paint();
    private final float touchSlop;
    /**
     * Positions of the two lines: y for 301, x for 302, first < second.
     */
    private final float[] handles = new float[2];
    /**
     * Index into handles of the line being dragged, or -1 when none. Only ACTION_DOWN picks it.
     */
    private int dragged = -1;

    public StretchController(Context context, RectF picRect, int type) {
        this.picRect = picRect;
        this.type = type;
        handleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.handle_face);
        // A down within the handle image's larger side of a line grabs that line.
        touchSlop = Math.max(handleBitmap.getWidth(), handleBitmap.getHeight());
        linePaint.setColor(Color.parseColor("#FFB300"));
        linePaint.setStrokeWidth(4);
        if (hasHandles()) {
            float start = type == 301 ? picRect.top : picRect.left;
            float length = type == 301 ? picRect.height() : picRect.width();
            // Example: picRect top 0 and height 300 give handles at 100 and 200. Rounding keeps
            // the positions on whole pixels.
            handles[0] = Math.round(start + length / 3);
            handles[1] = Math.round(start + length * 2 / 3);
        }
    }

    private boolean hasHandles() {
        return picRect != null && (type == 301 || type == 302);
    }

    /**
     * The slices of picRect that the handles cut, in order: before, between, after.
     */
    public RectF[] getHandleRects() {
        if (!hasHandles()) {
            // An empty array rather than null, so callers can loop over the result without a
            // check.
            return new RectF[0];
        }
        if (type == 301) {
            return new RectF[]{
                    new RectF(picRect.left, picRect.top, picRect.right, handles[0]),
                    new RectF(picRect.left, handles[0], picRect.right, handles[1]),
                    new RectF(picRect.left, handles[1], picRect.right, picRect.bottom)};
        }
        return new RectF[]{
                new RectF(picRect.left, picRect.top, handles[0], picRect.bottom),
                new RectF(handles[0], picRect.top, handles[1], picRect.bottom),
                new RectF(handles[1], picRect.top, picRect.right, picRect.bottom)};
    }

    public void onTouchEvent(MotionEvent event) {
        if (!hasHandles()) {
            return;
        }
        float position = type == 301 ? event.getY() : event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = -1;
                // Because best starts at touchSlop, a touch farther than that from both lines
                // grabs neither. Because the test is <=, a tie goes to the later index, so when
                // both lines are equally near, the second one is dragged.
                float best = touchSlop;
                for (int i = 0; i < handles.length; i++) {
                    float distance = Math.abs(position - handles[i]);
                    if (distance <= best) {
                        best = distance;
                        dragged = i;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged >= 0) {
                    // Each line is bounded by its neighbour, or by picRect's edge for the outer
                    // side, shrunk by MIN_SLICE. Example: picRect top 0 and bottom 300 with
                    // handles 100 and 200; dragging the first line to y 250 gives min(190, 250) =
                    // 190, then max(10, 190) = 190.
                    float min = dragged == 0 ? (type == 301 ? picRect.top : picRect.left)
                            : handles[0];
                    float max = dragged == 1 ? (type == 301 ? picRect.bottom : picRect.right)
                            : handles[1];
                    handles[dragged] = Math.round(Math.max(min + MIN_SLICE,
                            Math.min(max - MIN_SLICE, position)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragged = -1;
                break;
            default:
                break;
        }
    }

    public void draw(Canvas canvas) {
        if (!hasHandles()) {
            return;
        }
        for (float handle : handles) {
            float x = type == 301 ? picRect.centerX() : handle;
            float y = type == 301 ? handle : picRect.centerY();
            if (type == 301) {
                canvas.drawLine(picRect.left, handle, picRect.right, handle, linePaint);
            } else {
                canvas.drawLine(handle, picRect.top, handle, picRect.bottom, linePaint);
            }
            // Offsetting by half the bitmap's size centres the handle image on the line.
            canvas.drawBitmap(handleBitmap, x - handleBitmap.getWidth() / 2f,
                    y - handleBitmap.getHeight() / 2f, null);
        }
    }
}
