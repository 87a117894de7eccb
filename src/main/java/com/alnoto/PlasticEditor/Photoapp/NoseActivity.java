/*
 * Nose editing screen. onCreate starts NoseLoadTask to load face data for the NoseView, and the
 * editing controls stay hidden until the user confirms the markers. OnClickMarkerDone then
 * switches the view out of marker mode, shows the bars, wires the brush-size seek bar and the
 * toggle, and refreshes the view. Done copies the view's bitmap into the shared ImageState before
 * returning to tool selection. Cancel and back return without copying it, and save writes the
 * current bitmap through SaveImageTask.
 */
package com.alnoto.PlasticEditor.Photoapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dexati.adclient.AdManager;
import com.google.android.gms.vision.face.Face;
import com.alnoto.PlasticEditor.Photoapp.bitmap.ImageState;
import com.alnoto.PlasticEditor.Photoapp.utils.SaveImageTask;
import com.alnoto.PlasticEditor.Photoapp.view.NoseView;

public class NoseActivity extends Activity {

    private LinearLayout markerDoneLayout;
    boolean faceDetected = false;
    NoseView noseView;

    int brushSize = 4;
    private SeekBar brushSizeBar;
    SparseArray<Face> faces;

    /**
     * Called from OnClickMarkerDone; brushSizeBar stays null until this has run.
     */
    private void setupControls() {
        LinearLayout bottomBar = findViewById(R.id.bottom_layout);
        RelativeLayout topBar = findViewById(R.id.top_action_bar);
        bottomBar.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        ImageView toggleView = findViewById(R.id.button_toggle);
        brushSizeBar = findViewById(R.id.seekbar_brushsize);
        brushSizeBar.setOnSeekBarChangeListener(new NoseSeekListener(this));
        toggleView.setOnClickListener(new NoseToggleListener(this, toggleView));
    }

    private void loadFaceData() {
        new NoseLoadTask(this).execute();
    }

    public void OnClickCancel(View v) {

        Intent toolIntent = new Intent(NoseActivity.this,
                ToolSelectionActivity.class);
        startActivity(toolIntent);
        NoseActivity.this.finish();
    }

    public void OnClickDone(View v) {
        ImageState.sourceBitmap = noseView.getBitmap();
        Intent toolIntent = new Intent(NoseActivity.this,
                ToolSelectionActivity.class);
        startActivity(toolIntent);
        NoseActivity.this.finish();
    }

    public void OnClickMarkerDone(View v) {
        noseView.setMarkerDone(true);
        markerDoneLayout.setVisibility(View.GONE);
        setupControls();
        // The progress is set after the listener is attached, so a change of value reaches
        // NoseSeekListener.
        brushSizeBar.setProgress(2);
        noseView.refresh();
        noseView.invalidate();
    }

    public void OnClickSave(View v) {
        // Saving is skipped while the view has no bitmap.
        if (noseView.getBitmap() != null) {
            new SaveImageTask(NoseActivity.this, noseView.getBitmap())
                    .execute();
        }
    }

    @Override
    public void onBackPressed() {
        // Back works like cancel: the edit is dropped and ImageState keeps its previous bitmap.
        Intent toolIntent = new Intent(NoseActivity.this,
                ToolSelectionActivity.class);
        startActivity(toolIntent);
        NoseActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nose);
        noseView = findViewById(R.id.effectView);
        markerDoneLayout = findViewById(R.id.layout_marker_done);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        loadFaceData();

        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }

    }
}
