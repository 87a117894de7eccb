/*
 * Healing screen. AlignTask reads the shared source bitmap, fitMatrixToView scales it centered
 * into a HealView, and the user marks an area on the view. The heal button asks the view for a
 * HealResult patch and runs HealTask, which renders the patch with the blur script, applies the
 * heal script to a mutable copy of the image and then shows that copy. Undo hands the copy back to
 * the HealResult, and done stores the view's result in ImageState. One RenderScript context backs
 * both scripts until the activity and any running heal have finished.
 */
package com.alnoto.PlasticEditor.Photoapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v8.renderscript.RenderScript;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dexati.adclient.AdManager;
import com.alnoto.PlasticEditor.Photoapp.heal.HealResult;
import com.alnoto.PlasticEditor.Photoapp.heal.ScriptC_blur;
import com.alnoto.PlasticEditor.Photoapp.heal.ScriptC_heal;
import com.alnoto.PlasticEditor.Photoapp.bitmap.ImageState;
import com.alnoto.PlasticEditor.Photoapp.utils.LoadingDialog;
import com.alnoto.PlasticEditor.Photoapp.view.HealView;

public class HealActivity extends Activity {

    float zoom = 1;
    float lastX = 0, lastY = 0;

    RenderScript renderScript;
    /**
     * Mutable copy of originalBitmap that the first heal creates; later heals and undo change it
     * in place. It is null until the first heal.
     */
    Bitmap resultBitmap;
    /**
     * Set from ImageState.sourceBitmap in AlignTask. Patches are extracted from and rendered
     * against this bitmap, not against resultBitmap.
     */
    Bitmap originalBitmap;
    ImageView helpImage;
    ScriptC_heal healScript;
    ScriptC_blur blurScript;
    private HealResult healResult;
    private ImageView helpIcon;
    private LinearLayout bottomBar;
    HealView healView;
    /**
     * Heal requests are refused while this is false.
     */
    boolean canHeal;
    /**
     * Non-null while a heal runs, so the heal button starts no second task until onPostExecute
     * clears it.
     */
    HealTask healTask = null;
    private Matrix matrix = new Matrix();
    Matrix inverseMatrix = new Matrix();

    public void OnClickCancel(View v) {

        Intent toolIntent = new Intent(HealActivity.this,
                ToolSelectionActivity.class);
        startActivity(toolIntent);
        HealActivity.this.finish();
    }

    public void OnClickDone(View v) {
        // Publishes the view's result into the shared ImageState so that ToolSelectionActivity
        // works on the healed image; OnClickCancel leaves ImageState untouched.
        ImageState.sourceBitmap = healView.getResultImage();
        Intent toolIntent = new Intent(HealActivity.this,
                ToolSelectionActivity.class);
        startActivity(toolIntent);
        HealActivity.this.finish();
    }

    /**
     * Reads the shared source bitmap off the UI thread and computes a rectangle of the bitmap's
     * pixel size centered in healView. For a 1080x1920 view and an 800x600 bitmap that is (140,
     * 660, 940, 1260). onPostExecute then fits the matrix and hands the bitmap and the rectangle
     * to the view.
     */
    class AlignTask extends AsyncTask<Void, Void, Void> {
        private RectF clipRect;
        private LoadingDialog loadingDialog;

        @Override
        protected Void doInBackground(Void... params) {

            originalBitmap = ImageState.sourceBitmap;

            int w = originalBitmap.getWidth();
            int h = originalBitmap.getHeight();

            int left = (healView.getWidth() / 2) - originalBitmap.getWidth() / 2;
            int top = (healView.getHeight() / 2) - originalBitmap.getHeight()
                    / 2;
            int right = originalBitmap.getWidth() + left;
            int bottom = originalBitmap.getHeight() + top;
            clipRect = new RectF(left, top, right, bottom);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            fitMatrixToView();
            healView.setBitmap(originalBitmap);
            healView.setClipRect(clipRect);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new LoadingDialog(HealActivity.this);
        }
    }

    // Scales the image into the view, centered, and keeps the inverse for touch mapping.
    void fitMatrixToView() {

        int viewWidth = healView.getWidth();
        int viewHeight = healView.getHeight();
        int imageWidth = originalBitmap.getWidth();
        int imageHeight = originalBitmap.getHeight();
        matrix.reset();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF imageRect = new RectF(0, 0, imageWidth, imageHeight);
        matrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.CENTER);
        // A failed inversion is only logged; the forward matrix is still set on the view.
        if (!matrix.invert(inverseMatrix)) {
            Log.e("MainActivity", "Fail to invert");
        }
        healView.setMatrix(matrix);
        healView.invalidate();
    }

    @Override
    public void onBackPressed() {
        // With the help image showing, back closes it and restores the editing controls. Otherwise
        // it leaves like cancel, without storing the result.
        if (helpImage.getVisibility() == View.VISIBLE) {
            helpImage.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            helpIcon.setVisibility(View.VISIBLE);
            healView.setVisibility(View.VISIBLE);
        } else {
            Intent toolIntent = new Intent(HealActivity.this,
                    ToolSelectionActivity.class);
            startActivity(toolIntent);
            HealActivity.this.finish();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageviewHelp:
                helpImage.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                helpIcon.setVisibility(View.VISIBLE);
                healView.setVisibility(View.VISIBLE);
                break;
            case R.id.iconHelp:
                helpImage.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.INVISIBLE);
                helpIcon.setVisibility(View.INVISIBLE);
                healView.setVisibility(View.INVISIBLE);
                break;
            case R.id.buttonUndo: {
                // There is nothing to undo before the first heal has created resultBitmap.
                if (resultBitmap == null) {
                    break;
                }
                if (healResult != null) {
                    healResult.undo(resultBitmap);
                    healView.invalidate();
                }
                break;
            }
            case R.id.buttonHeal: {
                // The patch is extracted from originalBitmap on each press. A null result, or
                // canHeal being false, clears the drawn path and asks the user to select an area
                // inside the image.
                healResult = healView.extractPatch(originalBitmap);
                if (healResult == null || !canHeal) {
                    healView.clearPath();
                    Toast.makeText(this, R.string.select_area_inside_image,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Presses made while a heal runs are ignored rather than queued.
                    if (healTask == null) {
                        healTask = new HealTask();
                        healTask.execute(healResult);
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heal);
        helpIcon = findViewById(R.id.iconHelp);
        bottomBar = findViewById(R.id.bottombar);
        helpImage = findViewById(R.id.imageviewHelp);
        healView = findViewById(R.id.overlay);
        // The context is created before the two scripts, which are bound to it.
        renderScript = RenderScript.create(getBaseContext());
        healScript = new ScriptC_heal(renderScript);
        blurScript = new ScriptC_blur(renderScript);
        healView.setOnTouchListener(new HealTouchListener(this));
        healView.getViewTreeObserver().addOnGlobalLayoutListener(
                new HealLayoutListener(this));

        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroying the context releases the two scripts made on it as well. A heal that is still
        // running uses them, so its onPostExecute destroys the context instead.
        if (healTask == null) {
            renderScript.destroy();
        }
    }

    class HealTask extends AsyncTask<HealResult, Void, String> {
        private LoadingDialog loadingDialog;
        Drawable drawable;

        /**
         * Runs off the UI thread. render draws the patch with blurScript from originalBitmap and
         * returns a Drawable kept in the field. On the first heal, resultBitmap becomes a mutable
         * ARGB_8888 copy of the original. apply then runs healScript with resultBitmap as both
         * input and output, so each heal builds on the previous ones.
         */
        protected String doInBackground(HealResult... result) {

            drawable = result[0].render(blurScript, renderScript,
                    originalBitmap);
            if (resultBitmap == null) {
                resultBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            result[0].apply(healScript, renderScript, resultBitmap,
                    resultBitmap);

            return "";
        }

        protected void onPostExecute(String result) {

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // Each finished heal needs canHeal to be set again before the next heal button press
            // is accepted.
            canHeal = false;
            super.onPostExecute(result);
            healView.clearPath();
            healView.invalidate();
            // The view now draws the healed copy in place of the original; both have the same
            // size, so the clip rectangle from AlignTask still fits.
            healView.setBitmap(resultBitmap);
            // Cleared only once the view shows the result, so a new HealTask can start only then.
            healTask = null;
            if (isDestroyed()) {
                renderScript.destroy();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = new LoadingDialog(HealActivity.this);
        }
    }
}
