/*
 * Converts dp to pixels, and caches the screen width and height in static fields. The cache is
 * filled from an Activity's default display on a getScreenWidth call while the cached width is
 * still 0.
 */
package com.alnoto.PlasticEditor.Photoapp.bitmap;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtil {

    private static int screenWidth = 0;
    private static int screenHeight = 0;

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return -1;
        }

        if (screenWidth == 0) {
            loadDisplayMetrics(context);
        }

        return screenWidth;
    }

    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }

        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 2 dp at density
        // 2.75 gives 5.5 + 0.5, which is 6 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static void loadDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
