/*
 * Shows a screen of switches and two check boxes, and saves their states to the default shared
 * preferences when the view with id bravo is tapped, then closes. onCreate fills the static
 * switches array from switchIds and restores each switch from a preference keyed by that switch's
 * own label. onClick keeps the check boxes and switches in step. Changes stay on screen only until
 * that tap on bravo; leaving any other way keeps the stored values.
 */
package com.rendanix.apps.android.pbs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.preference.PreferenceManager;

public class SettingsTicketCheck extends AppCompatActivity implements View.OnClickListener {

    /**
     * Layout ids of the switches, in the same order as switches; index i in this array always
     * belongs to index i in that one.
     */
    final static public int[] switchIds = new int[]{
            R.id.sw00,
            R.id.sw01,
            R.id.sw02,
            R.id.sw10,
            R.id.sw11,
            R.id.sw12,
            R.id.sw20,
            R.id.sw21,
            R.id.sw22,
            R.id.sw30,
            R.id.sw31,
            R.id.sw32,
            R.id.sw40,
            R.id.sw41,
            R.id.sw42,
            R.id.sw50,
            R.id.sw51,
            R.id.sw52,
            R.id.sw60,
            R.id.sw61,
            R.id.sw70,
            R.id.sw71
    };
    /**
     * Static, so one array is shared by every instance of the activity; onCreate overwrites each
     * slot with the views of the current layout.
     */
    final static public SwitchCompat[] switches = new SwitchCompat[switchIds.length];
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public AppCompatCheckBox showAllCheckBox;
    public AppCompatCheckBox showMatchedCheckBox;

    @Override
    public void onClick(View v) {
        // Tapping either check box turns every switch on and clears the other box, so these taps
        // leave at most one box checked; tapping any switch clears both boxes.
        switch (v.getId()) {

            case R.id.show_all:
                for (int i = 0; i < switchIds.length; i++) {
                    switches[i].setChecked(true);
                }
                showMatchedCheckBox.setChecked(false);
                break;
            case R.id.show_matched:
                for (int i = 0; i < switchIds.length; i++) {
                    switches[i].setChecked(true);
                }
                showAllCheckBox.setChecked(false);
                break;
            default:
                showAllCheckBox.setChecked(false);
                showMatchedCheckBox.setChecked(false);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ticket_check_settings);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        for (int i = 0; i < switchIds.length; i++) {
            switches[i] = findViewById(switchIds[i]);
            // The preference key is the switch's visible text, so renaming a label in the layout
            // leaves its stored value behind; a missing key counts as on.
            switches[i].setChecked(prefs.getBoolean(switches[i].getText().toString(), true));
            switches[i].setOnClickListener(this);
        }
            showAllCheckBox = findViewById(R.id.show_all);
            showAllCheckBox.setOnClickListener(this);

            showMatchedCheckBox = findViewById(R.id.show_matched);
            // Only show_matched is restored; the show all box starts in whatever state the layout
            // gives it.
            showMatchedCheckBox.setChecked(prefs.getBoolean("show_matched", false));
            showMatchedCheckBox.setOnClickListener(this);

            TextView bravo = findViewById(R.id.bravo);
            bravo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The keys written here must match those read in onCreate: each switch's text,
                    // plus show_matched. apply() writes asynchronously, so finish can close the
                    // screen right away.
                    prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    prefsEditor = prefs.edit();
                    for (int i = 0; i < switchIds.length; i++) {
                        prefsEditor.putBoolean(switches[i].getText().toString(), switches[i].isChecked());
                    }
                    prefsEditor.putBoolean("show_matched", showMatchedCheckBox.isChecked());
                    prefsEditor.apply();
                    SettingsTicketCheck.this.finish();
                }
            });
        }
    }
