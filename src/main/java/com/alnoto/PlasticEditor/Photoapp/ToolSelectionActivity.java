package com.alnoto.PlasticEditor.Photoapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.alnoto.PlasticEditor.Photoapp.bitmap.BitmapLoader;
import com.alnoto.PlasticEditor.Photoapp.bitmap.ImageState;

/**
 * Shows the current photo and opens the tools. With a "path" extra, from the gallery, that file
 * becomes the current photo; without one, as when a tool returns, the photo stays as the tool left
 * it.
 */
public class ToolSelectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tool_selection);
        String path = getIntent().getStringExtra("path");
        if (path != null) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            ImageState.sourceBitmap = BitmapLoader.loadScaledBitmap(this, metrics.widthPixels,
                    metrics.heightPixels, false, null, path);
        }
        ((ImageView) findViewById(R.id.imageview_photo)).setImageBitmap(ImageState.sourceBitmap);
    }

    public void onClickHeal(View v) {
        openTool(HealActivity.class);
    }

    public void onClickNose(View v) {
        openTool(NoseActivity.class);
    }

    public void onClickStretch(View v) {
        openTool(StretchActivity.class);
    }

    private void openTool(Class<? extends Activity> tool) {
        startActivity(new Intent(this, tool));
        finish();
    }
}
