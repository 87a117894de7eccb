package com.alnoto.PlasticEditor.Photoapp.utils;

import android.app.Activity;
import android.app.ProgressDialog;

import com.alnoto.PlasticEditor.Photoapp.R;

/**
 * A spinner that shows as soon as it is created; the task that made it dismisses it.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Activity activity) {
        super(activity);
        setMessage(activity.getString(R.string.loading));
        setCancelable(false);
        show();
    }
}
