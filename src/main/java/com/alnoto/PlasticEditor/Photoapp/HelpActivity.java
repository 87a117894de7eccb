/*
 * Shows the help drawables listed in DrawableIds as swipeable pages, with a circle indicator bound
 * to the pager. When an ad is ready, it is shown both on opening and on back.
 */
package com.alnoto.PlasticEditor.Photoapp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.dexati.adclient.AdManager;
import com.km.viewpagerindicator.CirclePageIndicator;
import com.alnoto.PlasticEditor.Photoapp.adapter.HelpPagerAdapter;
import com.alnoto.PlasticEditor.Photoapp.bitmap.DrawableIds;

public class HelpActivity extends Activity {
    private ViewPager viewPager;
    private CirclePageIndicator indicator;
    private HelpPagerAdapter pagerAdapter;

    @Override
    public void onBackPressed() {
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
        // The ad check comes before super.onBackPressed, which finishes the activity.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        viewPager = findViewById(R.id.viewpager1);
        indicator = findViewById(R.id.indicator);

        pagerAdapter = new HelpPagerAdapter(this,
                DrawableIds.drawableIds);
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);

        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
    }
}
