/*
 * Lets the user choose a number-ball shape, a colour and a vibration level, stored as the ints
 * "shape", "color" and "vibrate" in the default SharedPreferences. onCreate restores the stored
 * choices by simulating clicks on the matching frames. That makes onClick the one place that
 * highlights a choice and sets the pending shape or color field. The pending values are written
 * back only when OK is pressed.
 */
package com.rendanix.apps.android.pbs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

public class SettingsNumbersActivity extends AppCompatActivity
    implements View.OnClickListener {

    public FrameLayout circleFrame, rectangleFrame, redFrame, greenFrame, blueFrame;
    public ImageView circleIcon, rectangleIcon;
    public Button okButton, cancelButton;

    public SharedPreferences.Editor prefsEditor;
    public SharedPreferences prefs;
    public SeekBar vibrateBar;
    /**
     * 0 is circle and 1 is rectangle, as set in onClick.
     */
    public int shape;
    /**
     * 0 is red, 1 is green and 2 is blue.
     */
    public int color;
    /**
     * The seek bar's progress, kept up to date by its change listener.
     */
    public int vibrate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setings_numbers);

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        circleFrame = findViewById(R.id.circleframe);
        rectangleFrame = findViewById(R.id.rectangleframe);
        rectangleIcon = findViewById(R.id.rectangle);
        circleIcon = findViewById(R.id.circle);
        redFrame = findViewById(R.id.red);
        greenFrame = findViewById(R.id.green);
        blueFrame = findViewById(R.id.blue);
        okButton = findViewById(R.id.ok);
        cancelButton = findViewById(R.id.cancel);
        vibrateBar = findViewById(R.id.vibrate);

        circleFrame.setOnClickListener(this);
        rectangleFrame.setOnClickListener(this);
        redFrame.setOnClickListener(this);
        greenFrame.setOnClickListener(this);
        blueFrame.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Touches outside the window do not close it, so a choice ends through OK or Cancel.
        this.setFinishOnTouchOutside(false);

        // The listener is registered before setProgress below, so a restored level other than 0
        // reaches vibrate.
        vibrateBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                vibrate = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // A stored value outside the listed cases clicks no frame, leaving the field at 0 with
        // nothing highlighted.
        switch (prefs.getInt("shape", 0)) {
            case 0: circleFrame.callOnClick();
                break;
            case 1: rectangleFrame.callOnClick();
                break;
        }
        switch (prefs.getInt("color", 0)) {
            case 0: redFrame.callOnClick();
                break;
            case 1: greenFrame.callOnClick();
                break;
            case 2: blueFrame.callOnClick();
                break;
        }
        vibrateBar.setProgress(prefs.getInt("vibrate", 0));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.cancel:
                // Cancel returns RESULT_FIRST_USER and leaves the stored settings untouched.
                this.setResult(RESULT_FIRST_USER);
                this.finish();
                break;
            case R.id.ok:
                // apply writes the three values to disk in the background without blocking the
                // click.
                prefsEditor = prefs.edit();
                prefsEditor.putInt("color", color);
                prefsEditor.putInt("shape", shape);
                prefsEditor.putInt("vibrate", vibrate);
                prefsEditor.apply();
                this.finish();
                this.setResult(RESULT_CANCELED);
                this.finish();
                break;
            // Each shape case puts a black frame around the chosen shape and clears the other.
            case R.id.circleframe:
                circleFrame.setBackground(getResources().getDrawable(R.drawable.rectangle_black, null));
                rectangleFrame.setBackground(null);
                shape = 0;
                break;
            case R.id.rectangleframe:
                rectangleFrame.setBackground(getResources().getDrawable(R.drawable.rectangle_black, null));
                circleFrame.setBackground(null);
                shape = 1;
                break;
            // Each colour case frames the chosen swatch, clears the other two, and recolours both
            // shape previews to match.
            case R.id.red:
                redFrame.setBackground(getResources().getDrawable(R.drawable.rectangle_black, null));
                blueFrame.setBackground(null);
                greenFrame.setBackground(null);
                rectangleIcon.setBackground(getResources().getDrawable(R.drawable.background_rect_red, null));
                circleIcon.setBackground(getResources().getDrawable(R.drawable.background_circular_red, null));
                color = 0;
                break;
            case R.id.green:
                greenFrame.setBackground(getResources().getDrawable(R.drawable.rectangle_black, null));
                blueFrame.setBackground(null);
                redFrame.setBackground(null);
                rectangleIcon.setBackground(getResources().getDrawable(R.drawable.background_rect_green, null));
                circleIcon.setBackground(getResources().getDrawable(R.drawable.background_circular_green, null));
                color = 1;
                break;
            case R.id.blue:
                blueFrame.setBackground(getResources().getDrawable(R.drawable.rectangle_black, null));
                redFrame.setBackground(null);
                greenFrame.setBackground(null);
                rectangleIcon.setBackground(getResources().getDrawable(R.drawable.background_rect_blue, null));
                circleIcon.setBackground(getResources().getDrawable(R.drawable.background_circular_blue, null));
                color = 2;
                break;
            default:
                this.setResult(RESULT_FIRST_USER);
                break;
        }
    }
}
