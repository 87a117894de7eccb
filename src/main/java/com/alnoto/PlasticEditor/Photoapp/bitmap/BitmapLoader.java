/*
 * Loads an image from a content URI, a file URI or an explicit path as a bitmap scaled down toward
 * a requested size and turned upright. loadScaledBitmap first resolves the file path and decodes
 * only the bounds. It then reads the EXIF orientation and gets a power-of-two sample size from
 * calculateInSampleSize. After the full decode it hands the bitmap to correctOrientation, which
 * rotates it by the EXIF angle and recycles the unrotated copy.
 */
package com.alnoto.PlasticEditor.Photoapp.bitmap;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

public class BitmapLoader {

    /**
     * Returns a decode sample size of 1, 2, 4, 8 or 16. For EXIF orientation 6 or 8 (90 or 270
     * degrees), the image is turned: height is compared with reqWidth and width with reqHeight.
     * Otherwise height is compared with reqHeight and width with reqWidth.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight, int orientation) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // This branch is taken only for a rotated image that is larger than the swapped request on
        // some side. A rotated image that fits the swapped request falls to the next test, which
        // compares it against the unswapped request.
        if ((height > reqWidth || width > reqHeight)
                && (orientation == ExifInterface.ORIENTATION_ROTATE_270
                || orientation == ExifInterface.ORIENTATION_ROTATE_90)) {
            final int heightRatio = Math.round((float) height / reqWidth);
            final int widthRatio = Math.round((float) width / reqHeight);
            // Taking the smaller ratio keeps the decoded side at least as large as requested along
            // the tighter axis. For example, height 3000 and width 4000 against a 1000x1000
            // request give ratios 3 and 4, so the result is 3.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        } else if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round((float) height / reqHeight);
            final int widthRatio = Math.round((float) width / reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        // The value snaps down to a power of two no greater than 16. For example, 3 becomes 2, 12
        // becomes 8 and 40 becomes 16. A ratio that rounds to 0 or 1 passes through unchanged.
        if (inSampleSize > 16) {
            inSampleSize = 16;
        } else if (inSampleSize > 8) {
            inSampleSize = 8;
        } else if (inSampleSize > 4) {
            inSampleSize = 4;
        } else if (inSampleSize > 2) {
            inSampleSize = 2;
        }

        return inSampleSize;
    }

    public static Bitmap loadScaledBitmap(Context context, int reqWidth, int reqHeight,
                                          boolean isContentScheme, Uri uri, String ref) {
        String path = null;

        // When ref is given it is used as the path and the URI is ignored. Content URIs are
        // resolved through the MediaStore DATA column, and other URIs use their path part.
        if (ref == null) {
            if (isContentScheme) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = context.getContentResolver().query(uri,
                        filePathColumn, null, null, null);

                // If the query returns no row, path stays null.
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    path = cursor.getString(columnIndex);
                }

                cursor.close();
            } else {
                path = uri.getPath();
            }
        } else {
            path = ref;
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This decode only fills outWidth and outHeight, which calculateInSampleSize reads before
        // the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // If EXIF cannot be read, or no path was found, orientation stays UNDEFINED and the size
        // calculation takes the non-rotated branch.
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            // Do nothing
        }

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, orientation);

        // This flag must be cleared, or the second decode would again return only bounds and no
        // pixels.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);

        // correctOrientation reads the EXIF data again from the same path.
        return correctOrientation(bitmap, path);
    }

    /**
     * Rotates by 90, 180 or 270 degrees according to the EXIF tag; any other value, including
     * mirrored orientations, leaves the bitmap as it is. Any exception, such as unreadable EXIF
     * data, returns the input bitmap unchanged. When a rotation happens the input is recycled, so
     * callers must use only the returned bitmap.
     */
    public static Bitmap correctOrientation(Bitmap bitmap, String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            float rotate = 0;

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }

            if (rotate != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotate);
                // The last argument, true, filters the pixels while they are resampled through the
                // rotation matrix.
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap,
                        0,
                        0,
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        matrix,
                        true);

                bitmap.recycle();
                return rotatedBitmap;
            }
        } catch (Exception e) {
            // Do nothing
        }

        return bitmap;
    }
}
