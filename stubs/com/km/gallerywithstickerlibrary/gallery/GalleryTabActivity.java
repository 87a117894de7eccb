/*
 * Stand-in for the gallery library's picker: it shows the title, lists the image files in the
 * public Pictures folder and returns the tapped one's absolute path as "path". Back returns
 * RESULT_CANCELED, the activity's default result.
 */
package com.km.gallerywithstickerlibrary.gallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Files are sorted by path and kept only when they are plain files whose lower-cased name ends in
 * one of the listed image extensions; a missing or unreadable folder gives an empty list.
 */
public class GalleryTabActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<String> paths = new ArrayList<>();
        File[] files = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().toLowerCase()
                        .matches(".*\\.(jpe?g|png|webp|gif|bmp)")) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }

        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(GalleryConstants.EXTRA_TITLE));
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().putExtra("path", paths.get(position)));
            finish();
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(title);
        root.addView(list);
        setContentView(root);
    }
}
