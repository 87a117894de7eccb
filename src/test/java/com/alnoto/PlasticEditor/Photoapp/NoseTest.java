/*
 * Robolectric tests that open NoseActivity on a 200 x 200 gradient photo placed in
 * ImageState.sourceBitmap, then drive it with touches sent to its NoseView and with taps sent
 * through the window to buttons found by their text. They check that the marker follows the
 * finger, that confirming it warps only the area around it, and that strength and kind change the
 * result. They also check that Save writes one new file and that only Done replaces
 * ImageState.sourceBitmap. The last test calls ImageWarp and EdgeFeather directly on
 * ImageState.resultBitmap.
 */
package com.alnoto.PlasticEditor.Photoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.alnoto.PlasticEditor.Photoapp.bitmap.EdgeFeather;
import com.alnoto.PlasticEditor.Photoapp.bitmap.ImageState;
import com.alnoto.PlasticEditor.Photoapp.bitmap.ImageWarp;
import com.alnoto.PlasticEditor.Photoapp.view.NoseView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Place the nose marker, warp around it, strength and sphere/swirl, save, done /
 * cancel / back.
 */
@RunWith(RobolectricTestRunner.class)
public class NoseTest {

    /**
     * Exact ARGB the drawn marker must show where it stands; assertEquals compares the whole int,
     * alpha included.
     */
    private static final int MARKER_RED = 0xFFE53935;
    /**
     * Kept so tests can compare pixels with the warped result and check by identity that Cancel
     * and Back leave ImageState.sourceBitmap untouched.
     */
    private Bitmap photo;
    private NoseActivity activity;
    private NoseView view;

    /** A horizontal gradient: the red of each pixel is its x, the blue its y. */
    private static Bitmap gradient(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Red equals x and blue equals y only while both stay below 256. The widest
                // gradient here is 250 px, so a sampled red value reads back as the source column.
                bitmap.setPixel(x, y, Color.rgb(x, 60, y));
            }
        }
        return bitmap;
    }

    @Before
    public void openNoseOnAPhoto() {
        // AsyncTasks now run on the calling thread as soon as they are executed, so background
        // work ends before the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        photo = gradient(200, 200);
        // Set before the activity is built so that its setup finds this photo.
        ImageState.sourceBitmap = photo;
        activity = Robolectric.buildActivity(NoseActivity.class).setup().get();
        // Runs the main-thread work posted during setup, so the view has a size and a bitmap
        // before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
        view = activity.noseView;
    }

    private int screenPixel(int x, int y) {
        // Coordinates are view pixels, not photo pixels; the whole view is drawn on each call.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen.getPixel(x, y);
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A finger tap at the centre of the button with this text, dispatched through the window. */
    private void tap(String text) {
        View root = activity.getWindow().getDecorView();
        // Dispatching at the button's window position goes through real hit-testing, so a button
        // that is hidden or covered is not clicked.
        View button = AppStartTest.viewWithText(root, text);
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same point, which makes a click. Idling
        // afterwards runs the click handling posted to the looper.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void markerDone() {
        tap("Marker done");
    }

    @Test
    public void markerMovesThenTheWarpFollowsItsStrengthAndKind() {
        int cx = view.getWidth() / 2;
        int cy = view.getHeight() / 2;
        // Checked first because the test expects the marker to start at the view's centre.
        assertFalse(activity.faceDetected);
        assertEquals(MARKER_RED, screenPixel(cx, cy));

        // Down, move and up all at one point: the marker must jump to the finger even with no
        // distance dragged.
        touch(MotionEvent.ACTION_DOWN, cx + 30, cy + 20);
        touch(MotionEvent.ACTION_MOVE, cx + 30, cy + 20);
        touch(MotionEvent.ACTION_UP, cx + 30, cy + 20);
        assertEquals(MARKER_RED, screenPixel(cx + 30, cy + 20));
        assertNotEquals(MARKER_RED, screenPixel(cx, cy));

        // The bottom controls stay hidden until the marker is confirmed; "Marker done" swaps them
        // for the marker layout.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_layout).getVisibility());
        markerDone();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_marker_done).getVisibility());
        Bitmap sphere = view.getBitmap();
        // The marker stands at (130, 120) in the photo; its 200 px square is cut at the edges.
        int changed = 0;
        // The 40 x 40 window around the marker holds 1600 pixels, and more than half of them must
        // differ from the photo.
        for (int y = 100; y < 140; y++) {
            for (int x = 110; x < 150; x++) {
                changed += sphere.getPixel(x, y) != photo.getPixel(x, y) ? 1 : 0;
            }
        }
        assertTrue(changed > 800);
        // The 200 px square centred at (130, 120) starts at x = 30, y = 20, so this 30 x 20 corner
        // lies just outside it and must keep every photo pixel.
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 30; x++) {
                assertEquals(photo.getPixel(x, y), sphere.getPixel(x, y));
            }
        }

        ((SeekBar) activity.findViewById(R.id.seekbar_brushsize)).setProgress(8);
        // Read right after setProgress without idling, so the new strength must take effect
        // synchronously.
        Bitmap stronger = view.getBitmap();
        assertFalse(stronger.sameAs(sphere));

        activity.findViewById(R.id.button_toggle).performClick();
        Bitmap swirl = view.getBitmap();
        assertFalse(swirl.sameAs(stronger));
        // (5, 5) lies outside the warped square, so the swirl must leave it as it was.
        assertEquals(photo.getPixel(5, 5), swirl.getPixel(5, 5));
    }

    @Test
    public void saveWritesANewFileOfTheEditedPhoto() {
        markerDone();
        File folder = new File(ImageState.savePath);
        // list() returns null when the folder does not exist yet; that case counts as zero files.
        String[] before = folder.list();
        tap("Save");

        String[] after = folder.list();
        assertEquals((before == null ? 0 : before.length) + 1, after.length);
        File saved = new File(folder, after[after.length - 1]);
        for (String name : after) {
            File file = new File(folder, name);
            // Keeps the most recently modified file; with >=, a later entry wins on a tie.
            saved = file.lastModified() >= saved.lastModified() ? file : saved;
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains(saved.getAbsolutePath()));
        // sameAs needs equal size, config and pixels, so the saved file must decode back to
        // exactly the bitmap on screen.
        assertTrue(BitmapFactory.decodeFile(saved.getAbsolutePath()).sameAs(view.getBitmap()));
    }

    @Test
    public void donePublishesTheEditCancelAndBackDoNot() {
        markerDone();
        tap("Cancel");
        assertSame(photo, ImageState.sourceBitmap);
        assertTrue(activity.isFinishing());

        // Calls the @Before method again to get a fresh activity and reset ImageState.sourceBitmap
        // to a new photo.
        openNoseOnAPhoto();
        markerDone();
        activity.onBackPressed();
        assertSame(photo, ImageState.sourceBitmap);
        assertTrue(activity.isFinishing());

        openNoseOnAPhoto();
        markerDone();
        tap("Done");
        // Done publishes the view's own bitmap object, not a copy.
        assertSame(view.getBitmap(), ImageState.sourceBitmap);
        assertFalse(photo.sameAs(ImageState.sourceBitmap));
        assertEquals(ToolSelectionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void warpsSampleAlongTheRayAndFeatherFadesTheEdges() {
        // pinch(1): a pixel 50 px right of the centre of 200 x 100 samples 50 * 50 / 100 = 25 px out.
        ImageState.resultBitmap = gradient(200, 100);
        Bitmap pinched = ImageWarp.pinch(1f);
        // The centre of 200 x 100 is (100, 50), so x = 150 is 50 px out and reads red 125 from x =
        // 125.
        assertEquals(125, Color.red(pinched.getPixel(150, 50)));
        assertEquals(100, Color.red(pinched.getPixel(100, 50)));
        // Samples beyond the border fall back to pixel (0, 0).
        assertEquals(ImageState.resultBitmap.getPixel(0, 0), pinched.getPixel(0, 0));

        // swirl(10): 100 px out samples itself, 25 px out samples sqrt(25) * 10 = 50 px out.
        ImageState.resultBitmap = gradient(250, 50);
        Bitmap swirled = ImageWarp.swirl(10);
        // The centre of 250 x 50 is (125, 25). x = 225 is 100 px out and keeps red 225; x = 150 is
        // 25 px out and reads from x = 175.
        assertEquals(225, Color.red(swirled.getPixel(225, 25)));
        assertEquals(175, Color.red(swirled.getPixel(150, 25)));

        Bitmap feathered = EdgeFeather.feather(gradient(150, 150));
        // Edge pixels become fully transparent and the centre stays fully opaque.
        assertEquals(0, Color.alpha(feathered.getPixel(0, 75)));
        assertEquals(0, Color.alpha(feathered.getPixel(75, 149)));
        assertEquals(255, Color.alpha(feathered.getPixel(75, 75)));
    }
}
