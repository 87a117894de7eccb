/*
 * Builds a fresh ImageView for each drawable id when the pager asks for that page, and removes it
 * when the pager drops the page. The page count is the array length, and each page's view is
 * itself the key object the pager tracks.
 */
package com.alnoto.PlasticEditor.Photoapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One page a help image.
 */
public class HelpPagerAdapter extends PagerAdapter {

    private final Context context;
    private final int[] drawableIds;

    public HelpPagerAdapter(Context context, int[] drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        // FIT_CENTER scales the whole help image to fit inside the page, keeping its aspect ratio,
        // with no cropping.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(drawableIds[position]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view itself, so identity is the match.
        return view == object;
    }
}
