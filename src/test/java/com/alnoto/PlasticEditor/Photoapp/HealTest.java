/*
 * Robolectric tests that drive HealActivity through real touch events and clicks on a 120 x 90
 * grey photo with a dark spot at x 55 to 65, y 40 to 50. AsyncTasks run inline and the main looper
 * is drained after setup and after each click, so background work is done before every assertion.
 * Strokes are given in bitmap coordinates and mapped into the view with the inverse of
 * inverseMatrix, so the touch listener maps them back to the same points.
 */
package com.alnoto.PlasticEditor.Photoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alnoto.PlasticEditor.Photoapp.bitmap.ImageState;
import com.alnoto.PlasticEditor.Photoapp.heal.PathBounds;
import com.alnoto.PlasticEditor.Photoapp.view.HealView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Circle a spot, heal it, undo, help overlay, done / cancel / back.
 */
@RunWith(RobolectricTestRunner.class)
public class HealTest {

    private static final int GREY = 0xFF808080;
    private Bitmap photo;
    private HealActivity activity;

    @Before
    public void openHealOnASpottedPhoto() {
        // Runs each AsyncTask on the calling thread, so its background work finishes
        // synchronously.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(GREY);
        for (int y = 40; y <= 50; y++) {
            for (int x = 55; x <= 65; x++) {
                photo.setPixel(x, y, 0xFF202020);
            }
        }
        ImageState.sourceBitmap = photo;
        activity = Robolectric.buildActivity(HealActivity.class).setup().get();
        // Lets queued main-thread work, such as onPostExecute callbacks, run before the test
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A closed stroke through the given bitmap points: down, one move carrying the middle points
     * as history, up.
     */
    private void stroke(float[] bitmapPoints) {
        Matrix toView = new Matrix();
        // invert fails for a singular matrix, so an unusable mapping stops the test here instead
        // of producing wrong touch positions.
        assertTrue(activity.inverseMatrix.invert(toView));
        float[] p = bitmapPoints.clone();
        toView.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        int n = p.length / 2;
        HealView view = activity.healView;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        MotionEvent move = MotionEvent.obtain(t, t + 1, MotionEvent.ACTION_MOVE, p[2], p[3], 0);
        // addBatch pushes the previous position into history and makes the new one current. For
        // the five points of square, the move holds the second and third as history and the fourth
        // as current, and the fifth comes with ACTION_UP.
        for (int i = 2; i < n - 1; i++) {
            move.addBatch(t + i, p[2 * i], p[2 * i + 1], 1, 1, 0);
        }
        view.dispatchTouchEvent(move);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + n, MotionEvent.ACTION_UP,
                p[2 * n - 2], p[2 * n - 1], 0));
    }

    /** Corners clockwise, then back near the first: the move carries the second to the fourth. */
    private static float[] square(float cx, float cy, float r) {
        return new float[]{cx - r, cy - r, cx + r, cy - r, cx + r, cy + r, cx - r, cy + r,
                cx - r, cy - r + 1};
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void healCoversTheSpotAndUndoBringsItBack() {
        stroke(square(60, 45, 14));
        click(R.id.buttonHeal);

        Bitmap healed = activity.healView.getResultImage();
        assertNotSame(photo, healed);
        for (int y = 40; y <= 50; y++) {
            for (int x = 55; x <= 65; x++) {
                // Only red is checked, and only to within 8 of the grey's 0x80, so the spot must
                // end close to the surrounding grey without matching it exactly.
                assertTrue(Math.abs(Color.red(healed.getPixel(x, y)) - 0x80) < 8);
            }
        }
        // square(60, 45, 14) spans 46 to 74 and 31 to 59, so PathBounds gives exactly this
        // rectangle. Every pixel outside it must be unchanged.
        Rect bounds = new Rect(46, 31, 74, 59);
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 120; x++) {
                if (!bounds.contains(x, y)) {
                    assertEquals(photo.getPixel(x, y), healed.getPixel(x, y));
                }
            }
        }

        click(R.id.buttonUndo);
        // healed is a separate bitmap from photo, yet after undo it must match the original pixel
        // for pixel.
        assertTrue(healed.sameAs(photo));
    }

    @Test
    public void healWithoutAStrokeInsideTheImageShowsTheToastAndChangesNothing() {
        click(R.id.buttonHeal);
        assertEquals("Select an area inside the image", ShadowToast.getTextOfLatestToast());
        assertSame(photo, activity.healView.getResultImage());

        ShadowToast.reset();
        // Centred at x 5 with r 14, the square spans -9 to 19 and reaches past the left edge, so
        // it is refused just like having no stroke at all.
        stroke(square(5, 45, 14));
        click(R.id.buttonHeal);
        assertEquals("Select an area inside the image", ShadowToast.getTextOfLatestToast());
        assertSame(photo, activity.healView.getResultImage());
        assertNull(activity.resultBitmap);
    }

    @Test
    public void donePublishesTheHealedPhoto() {
        stroke(square(60, 45, 14));
        click(R.id.buttonHeal);
        AppStartTest.viewWithText(activity.getWindow().getDecorView(), "Done").performClick();
        // Done must publish the healed bitmap as the shared source bitmap and return to tool
        // selection.
        assertSame(activity.healView.getResultImage(), ImageState.sourceBitmap);
        assertEquals(ToolSelectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelAndBackLeaveThePhotoAsItWas() {
        stroke(square(60, 45, 14));
        click(R.id.buttonHeal);
        AppStartTest.viewWithText(activity.getWindow().getDecorView(), "Cancel").performClick();
        assertSame(photo, ImageState.sourceBitmap);
        assertTrue(activity.isFinishing());

        // Setting up again gives a fresh activity and photo, so back is checked separately from
        // the cancel above.
        openHealOnASpottedPhoto();
        activity.onBackPressed();
        assertSame(photo, ImageState.sourceBitmap);
        assertEquals(ToolSelectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpOverlayOpensAndClosesByBackOrTap() {
        View help = activity.findViewById(R.id.imageviewHelp);
        assertEquals(View.GONE, help.getVisibility());
        click(R.id.iconHelp);
        assertEquals(View.VISIBLE, help.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.bottombar).getVisibility());

        // Back first closes the overlay and must not finish the activity.
        activity.onBackPressed();
        assertEquals(View.GONE, help.getVisibility());
        assertFalse(activity.isFinishing());

        click(R.id.iconHelp);
        click(R.id.imageviewHelp);
        assertEquals(View.GONE, help.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottombar).getVisibility());
    }

    @Test
    public void onlyARegionInsideTheImageAndTallerThanTwoIsHealed() {
        // Worked example: x values 2.5, 10.1 and 4 give left floor 2 and right ceil 11; y values
        // 7.2, 3 and 5 give top floor 3 and bottom ceil 8.
        assertEquals(new Rect(2, 3, 11, 8), PathBounds.getBounds(new float[]{2.5f, 7.2f, 10.1f, 3f, 4f, 5f}));

        HealView view = new HealView(activity);
        view.startStroke(new float[]{10, 10});
        view.closeStroke(new float[]{40, 11});
        // This stroke covers only y 10 to 11, which the assertion message calls two px high, and
        // no patch may come from it.
        assertNull("two px high", view.extractPatch(photo));

        view.startStroke(new float[]{10, 10});
        view.appendPoints(new float[]{40, 30}, 1);
        view.closeStroke(new float[]{120, 20});
        // x 120 equals the photo's width, one past the last column 119, so this region is refused
        // while the same one ending at 119 is accepted.
        assertNull("reaches past the last column", view.extractPatch(photo));

        view.startStroke(new float[]{10, 10});
        view.appendPoints(new float[]{40, 30}, 1);
        view.closeStroke(new float[]{119, 20});
        assertNotNull(view.extractPatch(photo));
    }

    @Test
    public void aPhotoSetBeforeAnyClipIsShown() {
        HealView view = new HealView(activity);
        // An identity matrix and a layout of exactly the photo's size make view pixels equal
        // bitmap pixels, so pixel (10, 10) must show the grey.
        view.setMatrix(new Matrix());
        view.setBitmap(photo);
        view.layout(0, 0, 120, 90);
        Bitmap screen = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        assertEquals(GREY, screen.getPixel(10, 10));
    }
}
