/*
 * Lists five drawable resource IDs in a fixed order, for lookup by index.
 */
package com.alnoto.PlasticEditor.Photoapp.bitmap;

import com.alnoto.PlasticEditor.Photoapp.R;

public class DrawableIds {

    public static int[] drawableIds = {
            R.drawable.icon_70, R.drawable.icon_71, R.drawable.icon_72,
            R.drawable.icon_73, R.drawable.icon_74
    };
}
