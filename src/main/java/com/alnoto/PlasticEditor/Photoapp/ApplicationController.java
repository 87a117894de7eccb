/*
 * Runs at process start, before any activity. It probes whether a RenderScript context can be
 * created and records the outcome in a static flag that isRenderScriptAvailable reports. It then
 * configures and initialises the shared Universal Image Loader singleton with placeholder, caching
 * and thread-pool defaults, which later display calls inherit unless they pass their own options.
 */
package com.alnoto.PlasticEditor.Photoapp;

import android.app.Application;
import android.support.v8.renderscript.RenderScript;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ApplicationController extends Application {

    private static ApplicationController instance = null;
    /**
     * Starts true, and the probe in onCreate sets it false when creation throws; it is public and
     * static, so any class can read it without holding the Application.
     */
    public static boolean renderScriptAvailable = true;

    public static void setRenderScriptAvailable(boolean available) {
        renderScriptAvailable = available;
    }

    public static boolean isRenderScriptAvailable() {
        return renderScriptAvailable;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The created RenderScript is only a probe and is destroyed at once. A throw clears the
        // static flag; success leaves it at its default of true.
        try {
            RenderScript.create(getBaseContext()).destroy();
        } catch (Exception e) {
            setRenderScriptAvailable(false);
        }
        instance = this;

        StorageUtils.getOwnCacheDirectory(getApplicationContext(),
                "UniversalImageLoader/Cache");
        // Defaults for each display: R.drawable.loader is shown while an image loads, results are
        // kept in both the memory and the disk cache, and ImageScaleType.EXACTLY decodes the image
        // scaled to the target view size.
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loader)
                .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();
        // Five loader threads run at priority 4, and denyCacheImageMultipleSizesInMemory keeps a
        // single decoded size per image in memory. The LRU memory cache is capped at 10 * 1024 *
        // 1024 = 10,485,760 bytes, and disk cache files are named from the image URI's hash code.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPoolSize(5).threadPriority(4).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
                .memoryCache(new LruMemoryCache(10 * 1024 * 1024))
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).defaultDisplayImageOptions(displayOptions).build();
        // ImageLoader has to be initialised before its first use, and Application.onCreate runs
        // before any activity can ask it for an image.
        ImageLoader.getInstance().init(config);
    }
}
