/*
 * Robolectric tests of MainActivity. Each test sets up a fresh activity, finds a control by its
 * visible text, clicks it and reads the intent that the activity's shadow recorded, so nothing is
 * really launched. viewWithText is also used by HealTest to press its Done and Cancel buttons.
 */
package com.alnoto.PlasticEditor.Photoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

/**
 * The app starts, Start opens the gallery, the links open store pages, back leaves.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Fails unless exactly one view under root shows this text, using the text as the failure
     * message. A missing or doubled label therefore stops the test before the wrong view is
     * clicked.
     */
    static View viewWithText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    @Test
    public void appStartsWithImageLoaderAndRenderScript() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The test expects that starting the app has already initialised the image loader and made
        // RenderScript available.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationController);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(ApplicationController.isRenderScriptAvailable());
        assertTrue(activity.findViewById(R.id.adViewBottom).isShown());
    }

    @Test
    public void startOpensTheGalleryForRequest101() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        viewWithText(activity.getWindow().getDecorView(), "Start").performClick();

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, started.requestCode);
        Intent intent = started.intent;
        assertEquals(GalleryTabActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Choose an image", intent.getStringExtra(GalleryConstants.EXTRA_TITLE));
        // Each extra is read with true as the default, so a missing extra fails just like one set
        // to true.
        assertFalse(intent.getBooleanExtra(GalleryConstants.EXTRA_STICKERS_ENABLED, true));
        assertFalse(intent.getBooleanExtra(GalleryConstants.EXTRA_CAMERA_ENABLED, true));
        assertFalse(intent.getBooleanExtra(GalleryConstants.EXTRA_MULTI_SELECT_ENABLED, true));
    }

    @Test
    public void promotionLinkOpensTheStorePage() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        viewWithText(activity.getWindow().getDecorView(), "More apps 3").performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The referrer is URL-encoded as one value, so its = and & appear as %3D and %26 inside
        // the store link.
        assertEquals("market://details?id=com.example.promo.charlie&referrer=utm_source%3Dcrosspromotion"
                        + "%26utm_medium%3Dstartpage%26utm_campaign%3Dcom.alnoto.PlasticEditor.Photoapp",
                intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void backLeavesWhenNoExitAdIsReady() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.onBackPressed();
        // After back, the activity must finish itself and start no other screen.
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
