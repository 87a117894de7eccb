/*
 * Robolectric tests of choosing a photo and loading it. Before each test, two solid-colour JPEGs
 * are written to the public Pictures folder, and one of them gets EXIF orientation 6.
 * pickInGallery presses Start in MainActivity, opens the gallery activity from the intent
 * MainActivity starts, taps a row or presses back, feeds the gallery's result back to
 * MainActivity, and returns whatever MainActivity starts next. Later tests check that
 * ToolSelectionActivity loads and shows ImageState.sourceBitmap and opens each tool. They also
 * call BitmapLoader's orientation, sample-size and content-URI helpers directly.
 */
package com.alnoto.PlasticEditor.Photoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.alnoto.PlasticEditor.Photoapp.bitmap.BitmapLoader;
import com.alnoto.PlasticEditor.Photoapp.bitmap.ImageState;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Pick a photo in the gallery, then the tool selection shows it and opens the tools.
 */
@RunWith(RobolectricTestRunner.class)
public class PickPhotoTest {

    /**
     * Blue 160 x 100 photo that the gallery is expected to list as row 0.
     */
    private File wide;
    /**
     * Red 160 x 100 photo with EXIF orientation 6 (rotate 90 degrees clockwise), expected as row
     * 1.
     */
    private File turned;

    private static File writePhoto(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 95 shifts colours slightly, so the tests compare channels against
            // thresholds, not exact values.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    @Before
    public void putTwoPhotosInPictures() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        wide = writePhoto(new File(pictures, "a_wide.jpg"), 160, 100, Color.BLUE);
        turned = writePhoto(new File(pictures, "b_turned.jpg"), 160, 100, Color.RED);
        ExifInterface exif = new ExifInterface(turned.getAbsolutePath());
        // The orientation tag is written into the saved file, so the decoded pixels stay 160 x 100
        // and only a loader that reads EXIF turns them.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
    }

    /** Start, the gallery, a tap on a row; returns the intent that MainActivity starts then. */
    private Intent pickInGallery(int row) {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        AppStartTest.viewWithText(main.getWindow().getDecorView(), "Start").performClick();
        // The gallery intent is replayed below both to build the gallery and as the request that
        // receiveResult answers.
        Intent galleryIntent = shadowOf(main).getNextStartedActivity();
        GalleryTabActivity gallery = Robolectric.buildActivity(GalleryTabActivity.class, galleryIntent)
                .setup().get();
        AppStartTest.viewWithText(gallery.getWindow().getDecorView(), "Choose an image");
        ListView list = findList(gallery);
        // Exactly the two photos written in setup must be listed.
        assertEquals(2, list.getAdapter().getCount());
        if (row < 0) {
            gallery.onBackPressed();
        } else {
            // Clicks by position and id with no row view.
            list.performItemClick(null, row, row);
        }
        assertTrue(gallery.isFinishing());
        // Delivers the gallery's result code and data to MainActivity as an activity result. The
        // next started activity is null if MainActivity starts nothing.
        shadowOf(main).receiveResult(galleryIntent, shadowOf(gallery).getResultCode(),
                shadowOf(gallery).getResultIntent());
        return shadowOf(main).getNextStartedActivity();
    }

    private static ListView findList(Activity activity) {
        android.view.ViewGroup root = (android.view.ViewGroup)
                ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Depends on the gallery layout: the content's first child is a ViewGroup whose second
        // child is the list.
        return (ListView) root.getChildAt(1);
    }

    @Test
    public void pickedPhotoOpensTheToolSelection() {
        Intent toolIntent = pickInGallery(0);
        assertEquals(ToolSelectionActivity.class.getName(), toolIntent.getComponent().getClassName());
        // The path extra carries the picked file's absolute path.
        assertEquals(wide.getAbsolutePath(), toolIntent.getStringExtra("path"));

        ToolSelectionActivity tools = Robolectric.buildActivity(ToolSelectionActivity.class, toolIntent)
                .setup().get();
        Bitmap photo = ImageState.sourceBitmap;
        assertEquals(160, photo.getWidth());
        assertEquals(100, photo.getHeight());
        // Channel thresholds instead of exact blue allow for JPEG loss.
        assertTrue(Color.blue(photo.getPixel(80, 50)) > 200 && Color.red(photo.getPixel(80, 50)) < 50);
        ImageView shown = tools.findViewById(R.id.imageview_photo);
        // The image view must show the very object stored in ImageState.sourceBitmap.
        assertSame(photo, ((BitmapDrawable) shown.getDrawable()).getBitmap());
    }

    @Test
    public void exifOrientationSixIsTurned() {
        Intent toolIntent = pickInGallery(1);
        Robolectric.buildActivity(ToolSelectionActivity.class, toolIntent).setup();
        // Orientation 6 turns 160 x 100 into 100 x 160.
        assertEquals(100, ImageState.sourceBitmap.getWidth());
        assertEquals(160, ImageState.sourceBitmap.getHeight());
    }

    @Test
    public void backInTheGalleryOpensNothing() {
        // Backing out of the gallery must make MainActivity start nothing.
        assertNull(pickInGallery(-1));
    }

    @Test
    public void withoutPathTheToolSelectionKeepsThePhotoAndOpensEachTool() {
        Bitmap current = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ImageState.sourceBitmap = current;
        Class<?>[] tools = {HealActivity.class, NoseActivity.class, StretchActivity.class};
        String[] words = {"Heal", "Nose", "Stretch"};
        for (int i = 0; i < tools.length; i++) {
            ActivityController<ToolSelectionActivity> controller =
                    Robolectric.buildActivity(ToolSelectionActivity.class).setup();
            ToolSelectionActivity activity = controller.get();
            assertSame(current, ImageState.sourceBitmap);
            AppStartTest.viewWithText(activity.getWindow().getDecorView(), words[i]).performClick();
            assertEquals(tools[i].getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void onlyTheThreeTurnsAreApplied() throws Exception {
        Bitmap halves = Bitmap.createBitmap(160, 100, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.BLUE);
        // Left half (x 0 to 79) red, right half blue, so a turn shows as red and blue changing
        // sides.
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 80; x++) {
                halves.setPixel(x, y, Color.RED);
            }
        }
        String[] orientations = {"3", "8", "2"};
        for (String orientation : orientations) {
            // c.jpg sits one folder above Pictures and is rewritten on each pass, so each
            // orientation is tested on a fresh file.
            File file = new File(wide.getParentFile().getParentFile(), "c.jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                halves.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            exif.saveAttributes();
            Bitmap decoded = BitmapFactory.decodeFile(file.getAbsolutePath());
            Bitmap result = BitmapLoader.correctOrientation(decoded, file.getAbsolutePath());
            switch (orientation) {
                case "3":
                    // A 180 degree turn moves the blue right half to the left.
                    assertTrue(Color.blue(result.getPixel(10, 50)) > 200);
                    break;
                case "8":
                    // A 270 degree turn swaps width and height, giving 100 x 160.
                    assertEquals(100, result.getWidth());
                    // 270 degrees clockwise puts the red left half at the bottom.
                    assertTrue(Color.red(result.getPixel(50, 150)) > 200);
                    break;
                default:
                    // Orientation 2 is a mirror, and the loader must return the decoded object
                    // unchanged.
                    assertSame(decoded, result);
            }
        }
    }

    @Test
    public void sampleSizeIsAPowerOfTwoUpTo16AndFollowsTheTurn() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the decoded size is set, as a bounds-only decode would report it.
        options.outWidth = 4000;
        options.outHeight = 3000;
        // Not turned: min(3000 / 800, 4000 / 600) rounds to 4, which steps down to 2.
        assertEquals(2, BitmapLoader.calculateInSampleSize(options, 600, 800, 1));
        // Turned by 90 degrees: 3000 / 600 = 5 and 4000 / 800 = 5, rounded down to 4.
        assertEquals(4, BitmapLoader.calculateInSampleSize(options, 600, 800, 6));
        // Both ratios are at least 10 for a 300 x 300 target; the expected size is 8.
        assertEquals(8, BitmapLoader.calculateInSampleSize(options, 300, 300, 1));
        // Ratios of 60 and 80 are expected to be capped at 16.
        assertEquals(16, BitmapLoader.calculateInSampleSize(options, 50, 50, 8));
        // A target larger than the image needs no subsampling.
        assertEquals(1, BitmapLoader.calculateInSampleSize(options, 4000, 4000, 1));
    }

    /** A content provider whose query finds no row. */
    public static class NoRowProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // A cursor with the DATA column and no rows, whatever is asked.
            return new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aContentUriWithNoRowLoadsNoPhotoWithoutCrashing() {
        // Registers the provider under authority "norow" so the content URI below resolves to it.
        Robolectric.setupContentProvider(NoRowProvider.class, "norow");
        // A URI that matches no row must give null instead of throwing.
        assertNull(BitmapLoader.loadScaledBitmap(RuntimeEnvironment.getApplication(), 800, 600,
                true, Uri.parse("content://norow/images/1"), null));
    }
}
