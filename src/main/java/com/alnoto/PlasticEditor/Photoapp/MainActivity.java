/*
 * Start screen. onCreate records the screen height in a static field, initialises the ad manager
 * and loads a bottom ad sized from the screen's dp height. The start button opens the gallery
 * picker under request code 101, and onActivityResult forwards the picked image's path to
 * ToolSelectionActivity. The six onAdN handlers open store pages, and back shows an exit ad when
 * one is ready.
 */
package com.alnoto.PlasticEditor.Photoapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdManager;
import com.dexati.adclient.AdViewLoader;
import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;

public class MainActivity extends Activity {

    /**
     * Pixel height of the display, public and static for other classes; it stays 0 until this
     * activity's onCreate has run.
     */
    public static int screenHeight;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            // 101 is the request code sent by onStartPlastic; other codes go straight to super.
            case 101:
                // image picked in the gallery: open the tool selection with it
                if (resultCode == RESULT_OK && data != null) {
                    String path = data.getStringExtra("path");
                    // A cancelled pick, missing data or a missing path opens nothing and leaves
                    // the start screen showing.
                    if (path != null) {
                        Intent toolIntent = new Intent(MainActivity.this, ToolSelectionActivity.class);
                        toolIntent.putExtra("path", path);
                        startActivity(toolIntent);
                    }
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onAd1(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.promo.alpha" + "&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3D" + getApplicationContext().getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onAd2(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.promo.bravo" + "&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3D" + getApplicationContext().getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onAd3(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.promo.charlie" + "&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3D" + getApplicationContext().getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onAd4(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.promo.delta" + "&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3D" + getApplicationContext().getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onAd5(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.promo.echo" + "&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3D" + getApplicationContext().getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void onAd6(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.promo.foxtrot" + "&referrer=utm_source%3Dcrosspromotion%26utm_medium%3Dstartpage%26utm_campaign%3D" + getApplicationContext().getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When an exit ad is ready, super.onBackPressed is not called here, so this method does
        // not finish the activity.
        if (AdManager.isExitAdReady(getApplication())) {
            AdManager.showExitAd(this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenHeight = metrics.heightPixels;

        AdManager.init(getApplication());
        // Screen size in dp, truncated to int. A screen 1920 px tall at density 3.0 gives 640 dp,
        // and half of it, 320, is above 250, so the large ad loads at full width and 320 dp high.
        // A half height of 133 to 250 loads the medium ad, and 132 or less loads none.
        int screenHeightDps = (int) (metrics.heightPixels / metrics.density);
        int screenWidthDps = (int) (metrics.widthPixels / metrics.density);
        LinearLayout adContainer = findViewById(R.id.adViewBottom);

        if ((screenHeightDps / 2) > 250) {
            AdViewLoader.loadAd(getApplication(), adContainer,
                    "startpage_largead", screenWidthDps,
                    (screenHeightDps / 2));
        } else if ((screenHeightDps / 2) > 132) {
            AdViewLoader.loadAd(getApplication(), adContainer,
                    "startpage_mediumad", screenWidthDps,
                    (screenHeightDps / 2));
        }
    }

    public void onStartPlastic(View v) {

        Intent intent = new Intent(MainActivity.this, GalleryTabActivity.class);
        // The gallery opens with stickers, camera and multi-select turned off. Its result arrives
        // in onActivityResult under code 101, with the chosen file in the "path" extra.
        intent.putExtra(GalleryConstants.EXTRA_TITLE, getString(R.string.choose_an_image));
        intent.putExtra(GalleryConstants.EXTRA_STICKERS_ENABLED, false);
        intent.putExtra(GalleryConstants.EXTRA_CAMERA_ENABLED, false);
        intent.putExtra(GalleryConstants.EXTRA_MULTI_SELECT_ENABLED, false);
        startActivityForResult(intent, 101);
    }

}
