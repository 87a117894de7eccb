/*
 * Stretch and squeeze tool built around StretchView. Picking a mode from the bottom bar shows the
 * top bar and the overlay, returns the view to the original image and sets stretch type 301 or
 * 302. The command icon then reveals the matching seek bar, vertical for stretch and horizontal
 * for squeeze, and this activity turns that bar's progress into a stretch factor for the view.
 * Done bakes the edit and writes the result into the shared ImageState, while cancel restores the
 * original; both drop back to type 300 and the bottom bar. The view receives the shared source
 * bitmap from the global-layout callback.
 */
package com.alnoto.PlasticEditor.Photoapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.dexati.adclient.AdManager;
import com.alnoto.PlasticEditor.Photoapp.bitmap.BitmapCache;
import com.alnoto.PlasticEditor.Photoapp.bitmap.ImageState;
import com.alnoto.PlasticEditor.Photoapp.view.StretchView;
import com.alnoto.PlasticEditor.Photoapp.view.VerticalSeekBar;

// Stretch types passed to StretchView: 300 none, 301 stretch, 302 squeeze.
public class StretchActivity extends Activity implements
        SeekBar.OnSeekBarChangeListener, ViewTreeObserver.OnGlobalLayoutListener {

    private ImageView cancelIcon;
    private ImageView commandIcon;
    /**
     * True once the command icon has revealed a seek bar, and false after a mode is picked from
     * the bottom bar. When the help view is dismissed, it decides whether the seek bar panel or
     * the mode entry state is restored.
     */
    private boolean commandActive;
    private StretchView stretchView;
    private RelativeLayout topBarHelp;
    private LinearLayout topBar;
    private LinearLayout bottomBar;

    private LinearLayout scaleLayout;
    private SeekBar scaleSeekBar;
    private LinearLayout verticalScaleLayout;
    private VerticalSeekBar verticalScaleBar;
    private RelativeLayout actionLayout;
    private ImageView helpView;

    /**
     * The listener is removed while the progress is set, so the reset does not reach
     * onProgressChanged and push a factor to the view. Progress 25 maps to 25 + 75 = 100, a factor
     * of 1.0, which is the neutral midpoint of both bars. A bar with any other id only has its
     * listener set back to this activity.
     */
    private void resetSeekBar(SeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener(null);
        switch (seekBar.getId()) {

            case R.id.scale_range_bar:
                seekBar.setProgress(25);
                break;

            case R.id.scale_verticle_range_bar:
                seekBar.setProgress(25);
                break;

            default:
                break;
        }
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void OnClickBack(View v) {

        Intent toolIntent = new Intent(StretchActivity.this,
                ToolSelectionActivity.class);
        startActivity(toolIntent);
        StretchActivity.this.finish();
    }

    public void initViews() {

        helpView = findViewById(R.id.help_view);

        topBarHelp = findViewById(R.id.topbarhelp);
        topBar = findViewById(R.id.topbar);
        commandIcon = findViewById(R.id.imageView_command);
        cancelIcon = findViewById(R.id.imageView_cancel);

        verticalScaleLayout = findViewById(R.id.layout_vericle_scalerange);
        verticalScaleBar = findViewById(R.id.scale_verticle_range_bar);

        scaleLayout = findViewById(R.id.layout_scalerange);
        bottomBar = findViewById(R.id.bottombar);

        actionLayout = findViewById(R.id.layout_action);
        stretchView = findViewById(R.id.custom_view);
        stretchView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        scaleSeekBar = findViewById(R.id.scale_range_bar);
        // Both bars range from 0 to 50 and start at 25. onProgressChanged shifts this to 75..125,
        // so factors run from 0.75 to 1.25.
        scaleSeekBar.setMax(50);
        scaleSeekBar.setProgress(25);
        scaleSeekBar.setOnSeekBarChangeListener(this);

        verticalScaleBar.setMax(50);
        verticalScaleBar.setProgress(25);
        verticalScaleBar.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        if (topBar.getVisibility() == View.VISIBLE) {
            // While a mode is open, back acts as a press of the cancel icon. Only with the top bar
            // hidden does back return to tool selection, dropping edits that done has not yet
            // stored.
            cancelIcon.performClick();
        } else {
            Intent toolIntent = new Intent(StretchActivity.this,
                    ToolSelectionActivity.class);
            startActivity(toolIntent);
            StretchActivity.this.finish();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {

            // Dismissing the help view restores the state beneath it. With a seek bar active, it
            // shows the panel for the current type again. Otherwise it re-enters the current mode,
            // resetting that mode's bar to neutral and restoring the original image. Type 300
            // changes nothing further in either branch.
            case R.id.help_view:
                helpView.setVisibility(View.GONE);
                if (commandActive) {
                    stretchView.setOverlayVisible(false);
                    commandIcon.setVisibility(View.INVISIBLE);
                    switch (stretchView.getStretchType()) {

                        case 302:
                            verticalScaleLayout.setVisibility(View.GONE);
                            actionLayout.setVisibility(View.VISIBLE);
                            scaleLayout.setVisibility(View.VISIBLE);
                            break;

                        case 301:
                            verticalScaleLayout.setVisibility(View.VISIBLE);
                            actionLayout.setVisibility(View.VISIBLE);
                            break;

                        default:
                            break;
                    }
                } else {
                    switch (stretchView.getStretchType()) {

                        case 302:
                            topBarHelp.setVisibility(View.GONE);
                            topBar.setVisibility(View.VISIBLE);
                            commandIcon.setVisibility(View.VISIBLE);
                            bottomBar.setVisibility(View.GONE);
                            stretchView.setOverlayVisible(true);
                            commandIcon
                                    .setImageResource(R.drawable.selector_squeeze);
                            resetSeekBar(scaleSeekBar);
                            stretchView.setStretchType(302);
                            stretchView.restoreOriginal();
                            break;

                        case 301:
                            topBarHelp.setVisibility(View.GONE);
                            topBar.setVisibility(View.VISIBLE);
                            commandIcon.setVisibility(View.VISIBLE);
                            bottomBar.setVisibility(View.GONE);
                            stretchView.setOverlayVisible(true);
                            commandIcon
                                    .setImageResource(R.drawable.selector_stretch);
                            resetSeekBar(verticalScaleBar);
                            stretchView.setStretchType(301);
                            stretchView.restoreOriginal();
                            break;
                    }
                }
                break;

            // Entering stretch discards unbaked changes through restoreOriginal and resets the
            // vertical bar to neutral before type 301 is set; an ad is shown if one is ready.
            case R.id.layout_stretch:
                commandActive = false;
                topBarHelp.setVisibility(View.GONE);
                topBar.setVisibility(View.VISIBLE);
                commandIcon.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                stretchView.setOverlayVisible(true);

                commandIcon.setImageResource(R.drawable.selector_stretch_1);
                resetSeekBar(verticalScaleBar);

                stretchView.setStretchType(301);
                stretchView.restoreOriginal();

                if (AdManager.isAdReady(getApplication())) {
                    AdManager.showAd();
                }
                break;

            // Same steps as stretch, with the squeeze icon, the horizontal bar and type 302.
            case R.id.layout_squeeze:
                commandActive = false;
                topBarHelp.setVisibility(View.GONE);
                topBar.setVisibility(View.VISIBLE);
                commandIcon.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                stretchView.setOverlayVisible(true);

                commandIcon.setImageResource(R.drawable.selector_squeeze_1);
                resetSeekBar(scaleSeekBar);

                stretchView.setStretchType(302);
                stretchView.restoreOriginal();

                if (AdManager.isAdReady(getApplication())) {
                    AdManager.showAd();
                }
                break;

            // Hides the overlay and the icon and shows the action layout plus the bar for the
            // current type: the vertical bar for 301, or the horizontal one for 302, which also
            // hides the vertical bar.
            case R.id.imageView_command:
                commandActive = true;
                stretchView.setOverlayVisible(false);
                commandIcon.setVisibility(View.GONE);

                switch (stretchView.getStretchType()) {

                    case 302:
                        verticalScaleLayout.setVisibility(View.GONE);
                        actionLayout.setVisibility(View.VISIBLE);
                        scaleLayout.setVisibility(View.VISIBLE);
                        break;

                    case 301:
                        verticalScaleLayout.setVisibility(View.VISIBLE);
                        actionLayout.setVisibility(View.VISIBLE);
                        break;

                    default:
                        break;
                }
                break;

            // Cancel hides both bar panels, the action layout and the top bar, returns the view to
            // the original image and leaves ImageState untouched.
            case R.id.imageView_cancel:
                topBarHelp.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.GONE);
                verticalScaleLayout.setVisibility(View.GONE);
                scaleLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                actionLayout.setVisibility(View.GONE);
                stretchView.setOverlayVisible(false);
                stretchView.restoreOriginal();
                stretchView.setStretchType(300);
                break;

            // refreshBitmap runs before the type is reset to 300 and before getResultBitmap is
            // read. The result becomes ImageState.sourceBitmap for the other tools, and the
            // activity stays open for further edits.
            case R.id.imageView_done:
                topBarHelp.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.GONE);
                stretchView.setOverlayVisible(false);
                verticalScaleLayout.setVisibility(View.GONE);
                actionLayout.setVisibility(View.GONE);
                scaleLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                stretchView.refreshBitmap();
                stretchView.setStretchType(300);
                ImageState.sourceBitmap = stretchView.getResultBitmap();
                break;

            case R.id.imageView_help:
                startActivity(new Intent(StretchActivity.this,
                        HelpActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stretch);
        initViews();
        if (AdManager.isAdReady(getApplication())) {
            AdManager.showAd();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared BitmapCache singleton when this screen goes away, before the
        // superclass teardown.
        BitmapCache.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void onGlobalLayout() {
        // The listener is never removed, so each layout pass of the view hands it
        // ImageState.sourceBitmap again; after done, that is the baked result.
        stretchView.setBitmap(ImageState.sourceBitmap);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        // Progress is shifted by 75 so that it reads as a percentage: progress 10 gives 85 and a
        // factor of 0.85, and progress 50 gives 1.25. The guard drops factors at or below 0 and at
        // or above 2.
        progress = progress + 75;
        float factor = -1;

        switch (seekBar.getId()) {

            // Both bars feed the same setStretchFactor call; which bar is visible follows the
            // stretch type set when the mode was entered.
            case R.id.scale_range_bar:
                factor = (float) progress / 100;
                if (factor <= 0 || factor >= 2) {
                    return;
                }
                stretchView.setStretchFactor(factor);
                break;

            case R.id.scale_verticle_range_bar:
                factor = (float) progress / 100;
                if (factor <= 0 || factor >= 2) {
                    return;
                }
                stretchView.setStretchFactor(factor);
                break;

            default:
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
