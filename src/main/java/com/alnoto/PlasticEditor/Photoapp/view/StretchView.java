/*
 * Displays a fitted photo and stretches bands of it vertically or horizontally between draggable
 * handles, with a third mode that passes input to a single square handle. setBitmap must run
 * first: it fits the image, centres picRect, caches the fitted image as original and a blank
 * bitmap of the same size as temp, and builds the matrix that maps view coordinates to bitmap
 * pixels. setStretchType then builds a StretchController and a TouchHandle over picRect.
 * setStretchFactor rebuilds the shown bitmap from the cached original using the controller's
 * handle rectangles. BulgeTask reads picRect, overlay and bitmapCache directly from this class.
 */
package com.alnoto.PlasticEditor.Photoapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnoto.PlasticEditor.Photoapp.R;
import com.alnoto.PlasticEditor.Photoapp.bitmap.BitmapCache;
import com.alnoto.PlasticEditor.Photoapp.bitmap.BitmapFitter;
import com.alnoto.PlasticEditor.Photoapp.bitmap.StretchController;
import com.alnoto.PlasticEditor.Photoapp.bitmap.TouchHandle;

public class StretchView extends View {

    private int viewWidth;
    private int viewHeight;
    private Paint borderPaint;
    /**
     * Where the fitted image sits in view coordinates; null until setBitmap runs.
     */
    RectF picRect;

    /**
     * 301 stretches vertically and 302 horizontally; 303 shows and drives the square overlay
     * handle.
     */
    private int stretchType;
    private int overlaySize = 200;
    private boolean overlayVisible;
    private float stretchFactor;

    private StretchController controller;
    private RectF[] handleRects;

    TouchHandle overlay;
    /**
     * The bitmap currently drawn. It starts as the handle drawable and is replaced by each stretch
     * or bulge result.
     */
    Bitmap bitmap;

    BitmapCache bitmapCache;
    private Matrix translateMatrix;

    public StretchView(Context context) {
        super(context);
        initResources(context);
    }

    public StretchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }

    public StretchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources(context);
    }

    private void initResources(Context context) {
        // Drawn until setBitmap or a stretch replaces it.
        bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.handle_face);
        borderPaint = new Paint();
        borderPaint.setColor(Color.RED);
        borderPaint.setStrokeWidth(5);
        borderPaint.setStyle(Paint.Style.STROKE);

        bitmapCache = BitmapCache.getInstance();
    }

    // scales every slice except the first and the last horizontally and joins them side by side
    public Bitmap stretchHorizontal(Bitmap source, RectF[] rectFS, float stretchFactor){

        // The rectangles must already be in bitmap pixels and lie inside source, as createBitmap
        // needs.
        int originalHeight = source.getHeight();
        Matrix m = new Matrix();
        RectF[] scaledRectF = new RectF[rectFS.length];
        for (int i = 0; i <rectFS.length; ++i) {
            if ((i != 0) && (i < rectFS.length- 1)) {
                m.setScale(stretchFactor, 1);
            }
            else{
                m.setScale(1, 1);
            }
            RectF src = rectFS[i];
            RectF dst = new RectF();
            m.mapRect(dst, src);
            scaledRectF[i] = dst;
        }
        // Example: slices 100, 50 and 100 wide at factor 1.2 give 100 + 60 + 100 = 260 pixels. The
        // sum is truncated to int.
        float totalWidth = 0;
        for (int i = 0; i < scaledRectF.length; ++i){
            totalWidth += scaledRectF[i].width();
        }
        Bitmap resultBitmap = Bitmap.createBitmap((int) totalWidth, originalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Bitmap bm = null;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        int left = 0;
        for (int i = 0; i <rectFS.length; ++i){
            if ((i != 0) && (i <  rectFS.length - 1)) {
                m.setScale(stretchFactor, 1);
            }
            else{
                m.setScale(1, 1);
            }
            RectF src = rectFS[i];
            // Each slice is cut and scaled in one call with filtering. left advances by the
            // slice's real width, which can differ from the mapped rectangle through rounding.
            bm = Bitmap.createBitmap(source, (int) src.left, (int) src.top, (int) src.width(), (int) src.height(), m, true);
            canvas.drawBitmap(bm, left, 0, null);
            left += bm.getWidth();
        }


        if ((bm != null) && (!bm.isRecycled())){
            bm.recycle();
        }
        System.gc();
        return resultBitmap;
    }

    public void restoreOriginal() {
        bitmap = bitmapCache.get("original");
        invalidate();
    }

    public void setOverlayVisible(boolean overlayVisible) {
        this.overlayVisible = overlayVisible;
        invalidate();
    }

    // scales every slice except the first and the last vertically and stacks them
    public Bitmap stretchVertical(Bitmap source, RectF[] rectFS, float stretchFactor){

        int originalWidth = source.getWidth();
        Matrix m = new Matrix();
        RectF[] scaledRectF = new RectF[rectFS.length];
        m.setScale(1, stretchFactor);
        for (int i = 0; i <rectFS.length; ++i) {
            if ((i != 0) && (i < rectFS.length- 1)) {
                m.setScale(1, stretchFactor);
            }
            else{
                m.setScale(1, 1);
            }
            RectF src = rectFS[i];
            RectF dst = new RectF();
            m.mapRect(dst, src);
            scaledRectF[i] = dst;
        }
        int totalHeight = 0;
        for (int i = 0; i < scaledRectF.length; ++i){
            // The compound add truncates after each slice, so fractional heights are dropped one
            // slice at a time.
            totalHeight += scaledRectF[i].height();
        }
        Bitmap resultBitmap = Bitmap.createBitmap(originalWidth, totalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Bitmap bm = null;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        int top = 0;
        for (int i = 0; i <rectFS.length; ++i){
            if ((i != 0) && (i <  rectFS.length - 1)) {
                m.setScale(1, stretchFactor);
            }
            else{
                m.setScale(1, 1);
            }
            RectF src = rectFS[i];
            // Slices are cut, scaled and stacked downward in the order of rectFS.
            bm = Bitmap.createBitmap(source, (int) src.left, (int) src.top, (int) src.width(), (int) src.height(), m, true);
            canvas.drawBitmap(bm, 0, top, null);
            top += bm.getHeight();
        }

        if ((bm != null) && (!bm.isRecycled())){
            bm.recycle();
        }
        System.gc();
        return resultBitmap;
    }

    public void refreshBitmap() {
        // Re-fits the current bitmap and overwrites the cached original and temp entries, so the
        // last stretch becomes the base for the next one.
        setBitmap(bitmap);
    }

    public RectF getPicRect(){
        return picRect;
    }

    public Bitmap getResultBitmap(){
        // Returns the cached original, which this class writes only in setBitmap.
        return bitmapCache.get("original");
    }

    public int getStretchType() {
        return stretchType;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            // The image is centred from the measured size, the same centring that setBitmap uses
            // for picRect.
            canvas.drawBitmap(bitmap, viewWidth / 2 - bitmap.getWidth() / 2,
                    viewHeight / 2 - bitmap.getHeight() / 2, null);
        }

        if ((picRect != null) && (overlayVisible)) {
            canvas.drawRect(picRect, borderPaint);
        }
        switch (stretchType) {
            case 303:
                if (overlay != null) {
                    overlay.draw(canvas);
                }
                break;
            default:
                break;
        }
        // Handles are drawn only while the overlay is visible, but they still receive touches when
        // hidden.
        if ((controller != null) && (overlayVisible)) {
            controller.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Kept for setBitmap, which fits the image to this size.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only mode 303 passes touches to the square overlay; the controller gets every event when
        // it exists.
        switch (stretchType) {
            case 303:
                if (overlay != null) {
                    overlay.onTouchEvent(event);
                }
                break;
            default:
                break;
        }
        if (controller != null) {
            controller.onTouchEvent(event);
        }
        invalidate();
        // Always consumes the event and redraws.
        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        // Needs the view to be measured first, since the fit uses viewWidth and viewHeight.
        this.bitmap = BitmapFitter.fit(bitmap, viewWidth, viewHeight,BitmapFitter.FitMode.FIT);
        Bitmap bm = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        int left = getWidth() / 2 - this.bitmap.getWidth() / 2;
        int top = getHeight() / 2 - this.bitmap.getHeight() / 2;
        int right = left + this.bitmap.getWidth();
        int bottom = top + this.bitmap.getHeight();

        picRect = new RectF(left, top, right, bottom);
        bitmapCache.put("original", this.bitmap);
        bitmapCache.put("temp", bm);

        translateMatrix = new Matrix();
        // Subtracting picRect's top-left corner turns view points into bitmap pixels.
        translateMatrix.setTranslate(-picRect.left, -picRect.top);
    }

    public void setBulgeFactor(float bulgeFactor) {
        Bitmap original = bitmapCache.get("original");
        // Runs BulgeTask on a background thread; its result replaces bitmap on the UI thread.
        new BulgeTask(this).execute(original);
    }

    public void setStretchFactor(float stretchFactor) {
        // Factors outside 0.75 to 1.25 leave the image as it is but still trigger a redraw.
        if (stretchFactor <= 1.25F && stretchFactor >= 0.75F) {
            this.stretchFactor = stretchFactor;
            // Each stretch starts from the cached original, so repeated calls do not compound.
            Bitmap original = bitmapCache.get("original");
            switch (stretchType) {
                case 301:
                    // controller is set only by setStretchType, which must run first.
                    handleRects = controller.getHandleRects();
                    RectF[] mappedVerticalHandleRects = new RectF[handleRects.length];
                    for (int i = 0; i < handleRects.length; ++i){
                        RectF rectF = new RectF();
                        // Example: with picRect at (40,100), a handle at (40,150,400,250) maps to
                        // (0,50,360,150) in bitmap pixels.
                        translateMatrix.mapRect(rectF, handleRects[i]);
                        mappedVerticalHandleRects[i] = rectF;
                    }
                    bitmap = stretchVertical(original, mappedVerticalHandleRects, this.stretchFactor);
                    break;

                case 302:
                    handleRects = controller.getHandleRects();
                    RectF[] mappedHorizontalHandleRects = new RectF[handleRects.length];
                    for (int i = 0; i < handleRects.length; ++i){
                        RectF rectF = new RectF();
                        translateMatrix.mapRect(rectF, handleRects[i]);
                        mappedHorizontalHandleRects[i] = rectF;
                    }
                    bitmap = stretchHorizontal(original, mappedHorizontalHandleRects, this.stretchFactor);
                    break;
                default:
                    break;
            }
        }
        invalidate();
    }

    public void setStretchType(int type) {
        stretchType = type;
        // A new controller and overlay replace any earlier ones and are built around the current
        // picRect, so setBitmap has to come first.
        controller = new StretchController(getContext(), picRect, stretchType);
        // A square of overlaySize (200) pixels centred in the view.
        Rect rect = new Rect(getWidth() / 2 - overlaySize / 2, getHeight() / 2 -overlaySize /2, getWidth() / 2 + overlaySize / 2, getHeight() / 2 + overlaySize / 2);
        overlay = new TouchHandle(getContext(), rect, picRect);
        invalidate();
    }
}
