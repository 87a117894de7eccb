/*
 * Stand-in for the ad client's banner loader: it puts nothing into the container.
 */
package com.dexati.adclient;

import android.app.Application;
import android.view.ViewGroup;

public class AdViewLoader {

    public static void loadAd(Application application, ViewGroup container, String placement,
                              int widthDp, int heightDp) {
    }
}
