/*
 * Saves on a background thread and reports on the UI thread. doInBackground creates the folder if
 * needed and takes a name from the current millisecond, adding one until no file of that name
 * exists. It returns the written file, or null after an IOException. onPostExecute turns that null
 * or path into a long toast.
 */
package com.alnoto.PlasticEditor.Photoapp.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.alnoto.PlasticEditor.Photoapp.R;
import com.alnoto.PlasticEditor.Photoapp.bitmap.ImageState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes the bitmap as a new PNG file under ImageState.savePath, then tells the user where it went.
 */
public class SaveImageTask extends AsyncTask<Void, Void, File> {

    private final Activity activity;
    private final Bitmap bitmap;

    public SaveImageTask(Activity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    protected File doInBackground(Void... params) {
        File folder = new File(ImageState.savePath);
        // The result of mkdirs is not checked. If the folder cannot be made, opening the stream
        // throws an IOException and the toast reports failure.
        folder.mkdirs();
        // A new name each time, so an earlier save is never overwritten.
        long stamp = System.currentTimeMillis();
        File file = new File(folder, "IMG_" + stamp + ".png");
        while (file.exists()) {
            file = new File(folder, "IMG_" + (++stamp) + ".png");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(File file) {
        String message = file == null ? activity.getString(R.string.save_failed)
                : activity.getString(R.string.saved_to, file.getAbsolutePath());
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
