/*
 * Robolectric tests of StretchActivity on a 120 x 180 photo whose red channel is twice x and whose
 * green channel is y, so every column and row can be told apart. Setup opens the activity from
 * ImageState.sourceBitmap and clicks the help overlay away. stretchMiddleBand picks the stretch or
 * squeeze tool, drags the first handle 20 px back, opens the scale command, sets the bar, and
 * returns the three band lengths. The tests check the result's size and where pixels land, that
 * Cancel restores and Done publishes, the help pager's dot, and StretchController, BitmapFitter
 * and the overlay handle on their own.
 */
package com.alnoto.PlasticEditor.Photoapp.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.alnoto.PlasticEditor.Photoapp.HelpActivity;
import com.alnoto.PlasticEditor.Photoapp.R;
import com.alnoto.PlasticEditor.Photoapp.StretchActivity;
import com.alnoto.PlasticEditor.Photoapp.bitmap.BitmapFitter;
import com.alnoto.PlasticEditor.Photoapp.bitmap.ImageState;
import com.alnoto.PlasticEditor.Photoapp.bitmap.StretchController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Stretch and squeeze the band between two handles, cancel, done, help pages.
 */
@RunWith(RobolectricTestRunner.class)
public class StretchTest {

    private StretchActivity activity;
    private StretchView view;

    @Before
    public void openStretchOnAPhoto() {
        Bitmap photo = Bitmap.createBitmap(120, 180, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 180; y++) {
            for (int x = 0; x < 120; x++) {
                // Red 2x reaches 238 at x = 119 and green reaches 179, both under 256, so each
                // column and row keeps a distinct value.
                photo.setPixel(x, y, Color.rgb(x * 2, y, 100));
            }
        }
        ImageState.sourceBitmap = photo;
        activity = Robolectric.buildActivity(StretchActivity.class).setup().get();
        view = activity.findViewById(R.id.custom_view);
        // The help overlay is shown on open and hides on a click, so later touches and clicks
        // reach the editor.
        click(R.id.help_view);
        assertEquals(View.GONE, activity.findViewById(R.id.help_view).getVisibility());
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work a click posts to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        // A single move event takes the handle straight to the target point.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Picks the tool, drags its first handle 20 px back, then sets the bar to factor 1.2. */
    private int[] stretchMiddleBand(int tool, int bar, boolean vertical) {
        click(tool);
        RectF pic = view.getPicRect();
        // The first handle sits a third of the way along the picture rect, rounded to a whole
        // pixel.
        float first = vertical ? pic.top + Math.round(pic.height() / 3) : pic.left + Math.round(pic.width() / 3);
        if (vertical) {
            drag(pic.centerX(), first, pic.centerX(), first - 20);
        } else {
            drag(first, pic.centerY(), first - 20, pic.centerY());
        }
        // The command button reveals the scale bar. The doc comment ties progress 45 to factor
        // 1.2.
        click(R.id.imageView_command);
        ((SeekBar) activity.findViewById(bar)).setProgress(45);
        shadowOf(Looper.getMainLooper()).idle();
        float length = vertical ? pic.height() : pic.width();
        // The first band runs from the picture edge to the handle's new spot. For example, with a
        // 180 px picture rect starting at 0, the handle moves from 60 to 40, so the first band is
        // 40.
        int before = Math.round(first - 20 - (vertical ? pic.top : pic.left));
        // The middle band runs from the moved handle to the untouched second handle at two thirds:
        // 120 - 40 = 80 in the same example.
        int middle = Math.round((vertical ? pic.top : pic.left) + Math.round(length * 2 / 3)) - Math.round(first - 20);
        // The last band is the remainder of the truncated length: 180 - 40 - 80 = 60. The result's
        // height would then be (int) (40 + 96) + 60 = 196.
        return new int[]{before, middle, (int) length - before - middle};
    }

    @Test
    public void stretchScalesTheMiddleBandVerticallyAndCancelRestores() {
        // Keeps the original object so Cancel can be compared against it.
        Bitmap original = view.bitmap;
        int[] bands = stretchMiddleBand(R.id.layout_stretch, R.id.scale_verticle_range_bar, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_vericle_scalerange).getVisibility());
        Bitmap result = view.bitmap;
        assertEquals(original.getWidth(), result.getWidth());
        // The result's size is cut to an int once the scaled band is added.
        assertEquals((int) (bands[0] + bands[1] * 1.2f) + bands[2], result.getHeight());
        int w = original.getWidth();
        for (int y = 0; y < bands[0]; y++) {
            // Rows above the stretched band must be copied unchanged.
            assertEquals(original.getPixel(w / 2, y), result.getPixel(w / 2, y));
        }
        // Rows after the scaled band start at the rounded scaled length; each must equal the
        // original row shifted back by that growth.
        int start = bands[0] + Math.round(bands[1] * 1.2f);
        for (int y = start; y < result.getHeight(); y++) {
            assertEquals(original.getPixel(w / 2, y - start + bands[0] + bands[1]), result.getPixel(w / 2, y));
        }

        click(R.id.imageView_cancel);
        // Cancel brings back the original pixels and the top bar with help.
        assertTrue(view.bitmap.sameAs(original));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.topbarhelp).getVisibility());
    }

    @Test
    public void squeezeScalesTheMiddleBandAcrossAndDonePublishes() {
        Bitmap original = view.bitmap;
        int[] bands = stretchMiddleBand(R.id.layout_squeeze, R.id.scale_range_bar, false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_scalerange).getVisibility());
        Bitmap result = view.bitmap;
        // The same size rule as the vertical test, applied to width.
        int width = (int) (bands[0] + bands[1] * 1.2f) + bands[2];
        assertEquals(width, result.getWidth());
        assertEquals(original.getHeight(), result.getHeight());
        int h = original.getHeight() / 2;
        // The last column before the band is unchanged.
        assertEquals(original.getPixel(bands[0] - 1, h), result.getPixel(bands[0] - 1, h));
        int start = bands[0] + Math.round(bands[1] * 1.2f);
        // The first column after the band moves to where the scaled band ends.
        assertEquals(original.getPixel(bands[0] + bands[1], h), result.getPixel(start, h));

        click(R.id.imageView_done);
        Bitmap published = ImageState.sourceBitmap;
        // The published bitmap may differ in size, so only its aspect ratio must match the result,
        // within 0.02.
        assertEquals((float) width / original.getHeight(),
                (float) published.getWidth() / published.getHeight(), 0.02f);
        assertEquals(View.GONE, activity.findViewById(R.id.topbar).getVisibility());
    }

    @Test
    public void helpPagesMoveTheFilledDot() {
        click(R.id.imageView_help);
        assertEquals(HelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Built separately, without the intent, because the help button only records the start.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ViewPager pager = help.findViewById(R.id.viewpager1);
        View indicator = help.findViewById(R.id.indicator);
        // Five help pages.
        assertEquals(5, pager.getAdapter().getCount());

        // Dots are spaced three quarters of the indicator height apart. The row spans four steps
        // and is centred, so left is the first dot's centre.
        float step = indicator.getHeight() / 4f * 3;
        float left = (indicator.getWidth() - step * 4) / 2f;
        int y = indicator.getHeight() / 2;
        Bitmap dots = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(dots));
        assertEquals(Color.WHITE, dots.getPixel((int) left, y));
        // On page 0 only the first dot is white (filled).
        assertNotEquals(Color.WHITE, dots.getPixel((int) (left + 2 * step), y));

        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        // Clears the earlier drawing so only the new dot state is read.
        dots.eraseColor(0);
        indicator.draw(new Canvas(dots));
        assertNotEquals(Color.WHITE, dots.getPixel((int) left, y));
        // On page 2 the white dot moves to the third position.
        assertEquals(Color.WHITE, dots.getPixel((int) (left + 2 * step), y));
    }

    @Test
    public void handlesCutPicRectInOrderAndNeverCross() {
        RectF pic = new RectF(10, 20, 110, 320);
        // A 100 x 300 rect with type 301 is cut into three horizontal slices, each 100 px tall.
        StretchController vertical = new StretchController(RuntimeEnvironment.getApplication(), pic, 301);
        RectF[] slices = vertical.getHandleRects();
        assertArrayEquals(new RectF[]{new RectF(10, 20, 110, 120), new RectF(10, 120, 110, 220),
                new RectF(10, 220, 110, 320)}, slices);

        long t = SystemClock.uptimeMillis();
        // Pressing 5 px below the first boundary at y = 120 grabs the first handle.
        vertical.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 125, 0));
        vertical.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 400, 0));
        // Dragged past the end, the handle stops at 210, 10 px short of the second handle at 220.
        assertEquals(210, vertical.getHandleRects()[0].bottom, 0);
        vertical.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 60, 0, 0));
        // Dragged above the top, it stops at 30, 10 px below the rect's top at 20.
        assertEquals(30, vertical.getHandleRects()[0].bottom, 0);

        StretchController across = new StretchController(RuntimeEnvironment.getApplication(), pic, 302);
        // Type 302 cuts across: 10 + 100 / 3 rounds to 43 and 10 + 200 / 3 rounds to 77.
        assertEquals(new RectF(43, 20, 77, 320), across.getHandleRects()[1]);
        // Type 300 gives no handles at all.
        assertEquals(0, new StretchController(RuntimeEnvironment.getApplication(), pic, 300)
                .getHandleRects().length);
    }

    @Test
    public void fitKeepsTheAspectRatioInsideTheBox() {
        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // 400 x 200 in 100 x 100 scales by 0.25 to 100 x 50.
        Bitmap fitted = BitmapFitter.fit(wide, 100, 100, BitmapFitter.FitMode.FIT);
        assertEquals(100, fitted.getWidth());
        assertEquals(50, fitted.getHeight());
        Bitmap tall = Bitmap.createBitmap(50, 100, Bitmap.Config.ARGB_8888);
        // 50 x 100 in 300 x 300 scales by 3 to 150 x 300, with the width still inside the box.
        fitted = BitmapFitter.fit(tall, 300, 300, BitmapFitter.FitMode.FIT);
        assertEquals(150, fitted.getWidth());
        assertEquals(300, fitted.getHeight());
        assertFalse(fitted.getWidth() > 300);
    }

    @Test
    public void theOverlayHandleScalesByTheFingersOwnMove() {
        view.setStretchType(303);
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        // The view is drawn before the handle bounds are read.
        view.draw(canvas);
        // A copy, so it can still be compared after the move changes the handle.
        RectF before = new RectF(view.overlay.getHandleBounds());
        // On the handle bitmap, whose top is at the circle's middle on the right edge.
        float x = before.right;
        float y = before.centerY() + 5;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        view.draw(canvas);
        // The expected scale is the ratio of the finger's distances from the circle's centre after
        // and before the 1 px move.
        float step = (float) (Math.hypot(x + 1 - before.centerX(), 5) / Math.hypot(x - before.centerX(), 5));
        // The new width must be within half a pixel of the old width times that ratio.
        assertEquals(before.width() * step, view.overlay.getHandleBounds().width(), 0.5f);
    }
}
