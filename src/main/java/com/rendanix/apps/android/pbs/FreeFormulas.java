/*
 * An activity that reads one text asset of formulas, picked by a stored system index, and lists
 * the entries with rank below 4 whose suffix fits that system. formulas holds the loaded set,
 * which refreshList only reads. filteredFormulas backs the adapter and is rebuilt by refreshList
 * from the checkboxes, the line-count radio group and the range seek bar. Header clicks sort
 * filteredFormulas, flip that column's direction and record it in lastSortLabel and lastSortDir,
 * so refreshList can apply that sort again after filtering. Tapping a row opens Numbers with the
 * formula and blocks touches on this window until onStop.
 */
package com.rendanix.apps.android.pbs;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.formula.Formula;
import app.formula.MessageDialogFragment;
import app.formula.PlainFormulaAdapter;
import app.formula.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class FreeFormulas extends AppCompatActivity implements MessageDialogFragment.MessageDialogListener {
    public static final int defaultIndex = 0x0;
    /**
     * Starts at 3, so the first refreshList applies no line-count filter. The radio listener then
     * sets it to the checked button's child index.
     */
    public int lineMode = 3;
    /**
     * Name of the asset chosen in onCreate from systemIndex.
     */
    public String fileName;
    /**
     * Copied from probAllCheck after each checkbox click. While true, refreshList ignores the
     * three probability boxes.
     */
    public boolean probAllSelected = true;
    public CheckBox prob50Check;
    public CheckBox prob90Check;
    public CheckBox prob100Check;
    public CheckBox probAllCheck;
    /**
     * Copied from warAllCheck after each checkbox click. While true, refreshList ignores the war
     * boxes.
     */
    public boolean warAllSelected = true;
    public CheckBox war3Check;
    public CheckBox war4Check;
    public CheckBox war5Check;
    public CheckBox warAllCheck;
    /**
     * Copied from knownAllCheck after each checkbox click. While true, refreshList ignores the
     * known boxes.
     */
    public boolean knownAllSelected = true;
    public CheckBox known3Check;
    public CheckBox known4Check;
    public CheckBox known5Check;
    public CheckBox known6Check;
    public CheckBox knownAllCheck;
    /**
     * Its selected min and max bound getPickLeftNumber in refreshList, inclusive at both ends.
     */
    public RangeSeekBar<Integer> seekBar;
    public RelativeLayout filterLayout;
    public FrameLayout filterPanel;
    public TextView numbersLabel;
    public TextView garantiLabel;
    public TextView plusNumbersLabel;
    public TextView percentLabel;
    public TextView ticketLabel;
    /**
     * Each *SortDir holds the direction of that column's last sort: 1 is descending and 0 is
     * ascending. All start at 0, so the first click on a column sorts it descending.
     */
    public int ticketSortDir;
    public int numbersSortDir;
    public int plusSortDir;
    public int percentSortDir;
    public int garantiSortDir;
    /**
     * Stays null until a header is clicked; refreshList then defaults it to ticketLabel.
     */
    public TextView lastSortLabel;
    public int lastSortDir;
    public RadioGroup radioGroup;
    /**
     * The full set kept by onCreate, sorted once there.
     */
    public ArrayList<Formula> formulas = new ArrayList<Formula>();
    /**
     * Passed to the adapter's constructor. It is always cleared and refilled in place, then
     * followed by notifyDataSetChanged, and never replaced.
     */
    public ArrayList<Formula> filteredFormulas = new ArrayList<Formula>();
    public ListView formulaList;
    public PlainFormulaAdapter formulaAdapter;
    public LinearLayout mainGroup;
    public LinearLayout plusGroup;
    /**
     * Stays -1 until onCreate reads the preference. It then indexes two string arrays, so it must
     * lie within their bounds.
     */
    public int systemIndex = -1;
    public String filterMode;

    @Override
    public void onBackPressed() {
        // While the filter panel is open, Back collapses it instead of leaving the activity.
        if(filterPanel.getVisibility() == View.VISIBLE) {
            toggleFilterPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_formulas);

        // Only the custom view is shown, so the title comes from my_action_bar and not from the
        // default title.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.my_action_bar);

        getSupportActionBar().setHomeButtonEnabled(true);
        ActionBar actionBar =  getSupportActionBar();
        actionBar.setHomeAsUpIndicator(R.drawable.baseline_home_white_36dp);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The title view lives in the custom action bar layout, so it is looked up by resource
        // name when the activity starts.
        int titleId = getResources().getIdentifier("tvTitle", "id", getPackageName());
        TextView titleTextView = (TextView)findViewById(titleId);
        titleTextView.setText(getString(R.string.freeformulas));

        filterPanel = findViewById(R.id.filter);
        filterLayout = findViewById(R.id.filterlayout);

        // Both start hidden. toggleFilterPanel later expands only filterPanel.
        filterPanel.setVisibility(View.GONE);
        filterLayout.setVisibility(View.GONE);

        seekBar = findViewById(R.id.SelectedNumbersSeekBar);
        plusGroup = findViewById(R.id.plusgroup);
        mainGroup = findViewById(R.id.maingroup);
        ProgressBar progress = (ProgressBar) findViewById(R.id.progressBar2);

        numbersLabel = findViewById(R.id.numbers);
        garantiLabel = findViewById(R.id.garanti);
        plusNumbersLabel = findViewById(R.id.plusnumbers);
        percentLabel = findViewById(R.id.percent);
        ticketLabel = findViewById(R.id.ticket);

        known3Check = findViewById(R.id.known3);
        known4Check = findViewById(R.id.known4);
        known5Check = findViewById(R.id.known5);
        known6Check = findViewById(R.id.known6);
        knownAllCheck = findViewById(R.id.knownall);

        war3Check = findViewById(R.id.war3);
        war4Check = findViewById(R.id.war4);
        war5Check = findViewById(R.id.war5);
        warAllCheck = findViewById(R.id.warall);

        prob50Check = findViewById(R.id.prob50);
        prob90Check = findViewById(R.id.prob90);
        prob100Check = findViewById(R.id.prob100);
        probAllCheck = findViewById(R.id.proball);

        formulaList = findViewById(R.id.formula_list);

        // Falls back to 3 when no "systemindex" preference has been stored.
        systemIndex = androidx.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("systemindex", 3);
        plusNumbersLabel.setText(getResources().getStringArray(R.array.powerball_numbers_name)[systemIndex]);
        filterMode = "FREE";

        // Each formula's suffix is tested against this whole entry with contains, as a substring.
        String fileSuffix = getResources().getStringArray(R.array.allFormulasFor)[systemIndex];
        try {

            AssetManager mg = getAssets();
            // Asset choice: systemIndex 7 reads listeopt7.txt, 1 or 2 reads listeopt2.txt, and any
            // other value reads listeopt1.txt. For example, 2 gives listeopt2.txt.
            fileName = "listeopt1.txt";
            if ((systemIndex == 7)) {
                fileName = "listeopt7.txt";
            }
            if ((systemIndex == 1) | (systemIndex == 2)) {
                fileName = "listeopt2.txt";
            }
            InputStream is = mg.open(fileName);
            // Both lists are cleared before reading, so a repeated onCreate does not add
            // duplicates.
            formulas.clear();
            filteredFormulas.clear();
            InputStreamReader iss = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(iss);
            String line;

            while ((line = br.readLine()) != null) {
                Formula formula = new Formula(line);
                // filterMode is set to "FREE" just above, so only the second branch can match
                // here. It keeps lines whose rank parses below 4 and whose suffix appears anywhere
                // in this system's allFormulasFor entry, as a substring match. A rank that is not
                // an int throws NumberFormatException, which the IOException handler below does
                // not catch.
                if (((filterMode.equals("ALL")) && (fileSuffix.contains(formula.suffix))) || ((filterMode.equals("FREE")) && (Integer.parseInt(formula.getRank()) < 4) && (fileSuffix.contains(formula.suffix))))
                {
                    formulas.add(formula);
                    filteredFormulas.add(formula);
                }
            }
            br.close();
            // Collections.sort is stable, so the last sort decides the order and earlier sorts
            // only break ties. The result is ordered by rank, then by suffix, then by left-padded
            // pick.
            Collections.sort(formulas, new Formula.ByPickLeftPadded());
            Collections.sort(filteredFormulas, new Formula.ByPickLeftPadded());

            Collections.sort(formulas, new Formula.BySuffix());
            Collections.sort(filteredFormulas, new Formula.BySuffix());
            Collections.sort(formulas, new Formula.ByRank());
            Collections.sort(filteredFormulas, new Formula.ByRank());
        }
        catch (IOException e) {
            // On a read failure the error is only logged. The lists keep whatever was read before
            // it, and an empty list shows emptyElement.
            e.printStackTrace();
        }

        Button hide = (Button) findViewById(R.id.hide);
        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFilterPanel();
            }
        });

        // Resets every filter to "all". callOnClick runs each box's click handler without toggling
        // its checked state.
        Button reset = (Button) findViewById(R.id.reset);
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                knownAllCheck.callOnClick();
                probAllCheck.callOnClick();
                warAllCheck.callOnClick();

                // radioGroup is assigned further down in onCreate, before any click can reach this
                // listener.
                radioGroup.check(R.id.linall);

                // refreshList is also called explicitly, so the list is rebuilt even if none of
                // the calls above triggers it.
                seekBar.resetSelectedValues();
                refreshList();
            }
        });

        // Each move of either thumb rebuilds the filtered list.
        seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Number minValue, Number maxValue) {
                refreshList();
            }
        });

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup3);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {

            int radioButtonID3 = radioGroup.getCheckedRadioButtonId();

            View radioButton3 = radioGroup.findViewById(radioButtonID3);
            // lineMode is the checked button's position among the group's children, so it depends
            // on their order in the layout.
            lineMode = radioGroup.indexOfChild(radioButton3);
            refreshList();
            }
        });

        formulaAdapter = new PlainFormulaAdapter(this.getBaseContext(), 0, filteredFormulas);
        formulaList.setAdapter(formulaAdapter);

        formulaList.setEmptyView(findViewById(R.id.emptyElement));
        formulaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long arg)
            {
                // Blocks all touches on this window until onStop clears the flag, so further taps
                // cannot start more Numbers activities meanwhile.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                Formula formula = formulaAdapter.getItem(position);
                Intent intent = new Intent(FreeFormulas.this, Numbers.class);

                intent.putExtra("formula", formula);
                // The first space-separated field of the raw line is sent as "file".
                String[] fields = formula.raw.split(" ");
                intent.putExtra("file", fields[0]);
                intent.putExtra("percent", formula.getPercent());
                intent.putExtra("lines", formula.getRank());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Starting colors highlight only the ticket header, which matches the rank order that the
        // load ends with.
        int colorTitleSelected = getResources().getColor(R.color.colorListTitle);
        numbersLabel.setTextColor(colorTitleSelected);
        plusNumbersLabel.setTextColor(colorTitleSelected);
        percentLabel.setTextColor(colorTitleSelected);
        colorTitleSelected = getResources().getColor(R.color.colorListTitleSelected);
        ticketLabel.setTextColor(colorTitleSelected);
        colorTitleSelected = getResources().getColor(R.color.colorListTitle);
        garantiLabel.setTextColor(colorTitleSelected);

        // The numbers column header is clicked through its whole group and sorts by left-padded
        // pick.
        mainGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int colorTitleSelected = getResources().getColor(R.color.colorListTitleSelected);
                numbersLabel.setTextColor(colorTitleSelected);
                colorTitleSelected = getResources().getColor(R.color.colorListTitle);
                garantiLabel.setTextColor(colorTitleSelected);
                plusNumbersLabel.setTextColor(colorTitleSelected);
                percentLabel.setTextColor(colorTitleSelected);
                ticketLabel.setTextColor(colorTitleSelected);

                // Flips the stored direction and sorts to match it: from 0 it sorts descending and
                // stores 1, and the next click sorts ascending and stores 0.
                if (numbersSortDir == 1) {
                    numbersSortDir = 0;
                    Collections.sort(filteredFormulas, new Formula.ByPickLeftPadded());
                } else {
                    numbersSortDir = 1;
                    Collections.sort(filteredFormulas, new Formula.ByPickLeftPaddedDesc());
                }
                formulaAdapter.notifyDataSetChanged();
                // Scrolls back to the top after the reorder.
                formulaList.setSelection(0);

                // Recorded so refreshList can sort by this column again after filtering.
                lastSortLabel = numbersLabel;
                lastSortDir = numbersSortDir;
            }
        });

        // Sorts by suffix, flipping direction the same way as the numbers header.
        garantiLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int colorTitleSelected = getResources().getColor(R.color.colorListTitle);
                numbersLabel.setTextColor(colorTitleSelected);
                colorTitleSelected = getResources().getColor(R.color.colorListTitleSelected);
                garantiLabel.setTextColor(colorTitleSelected);
                colorTitleSelected = getResources().getColor(R.color.colorListTitle);
                plusNumbersLabel.setTextColor(colorTitleSelected);
                percentLabel.setTextColor(colorTitleSelected);
                ticketLabel.setTextColor(colorTitleSelected);

                if (garantiSortDir == 1) {
                    garantiSortDir = 0;
                    Collections.sort(filteredFormulas, new Formula.BySuffix());
                } else {
                    garantiSortDir = 1;
                    Collections.sort(filteredFormulas, new Formula.BySuffixDesc());
                }
                formulaAdapter.notifyDataSetChanged();
                formulaList.setSelection(0);

                lastSortLabel = garantiLabel;
                lastSortDir = garantiSortDir;
            }
        });

        // Sorts by right-padded pick, flipping direction the same way.
        plusGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int colorTitleSelected = getResources().getColor(R.color.colorListTitleSelected);
                plusNumbersLabel.setTextColor(colorTitleSelected);
                colorTitleSelected = getResources().getColor(R.color.colorListTitle);
                garantiLabel.setTextColor(colorTitleSelected);
                numbersLabel.setTextColor(colorTitleSelected);
                percentLabel.setTextColor(colorTitleSelected);
                ticketLabel.setTextColor(colorTitleSelected);

                if (plusSortDir == 1) {
                    plusSortDir = 0;
                    Collections.sort(filteredFormulas, new Formula.ByPickRightPadded());
                } else {
                    plusSortDir = 1;
                    Collections.sort(filteredFormulas, new Formula.ByPickRightPaddedDesc());
                }
                formulaAdapter.notifyDataSetChanged();
                formulaList.setSelection(0);

                lastSortLabel = plusNumbersLabel;
                lastSortDir = plusSortDir;
            }
        });

        // Sorts by percent, flipping direction the same way.
        percentLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int colorTitleSelected = getResources().getColor(R.color.colorListTitleSelected);
                percentLabel.setTextColor(colorTitleSelected);
                colorTitleSelected = getResources().getColor(R.color.colorListTitle);
                garantiLabel.setTextColor(colorTitleSelected);
                numbersLabel.setTextColor(colorTitleSelected);
                plusNumbersLabel.setTextColor(colorTitleSelected);
                ticketLabel.setTextColor(colorTitleSelected);

                if (percentSortDir == 1) {
                    percentSortDir = 0;
                    Collections.sort(filteredFormulas, new Formula.ByPercent());
                } else {
                    percentSortDir = 1;
                    Collections.sort(filteredFormulas, new Formula.ByPercentDesc());
                }
                formulaAdapter.notifyDataSetChanged();
                formulaList.setSelection(0);

                lastSortLabel = percentLabel;
                lastSortDir = percentSortDir;

            }
        });

        // Sorts by rank, flipping direction the same way. ticketSortDir starts at 0 while the list
        // is in ascending rank order, so the first click sorts descending.
        ticketLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int colorTitleSelected = getResources().getColor(R.color.colorListTitle);
                numbersLabel.setTextColor(colorTitleSelected);
                garantiLabel.setTextColor(colorTitleSelected);
                plusNumbersLabel.setTextColor(colorTitleSelected);
                percentLabel.setTextColor(colorTitleSelected);
                colorTitleSelected = getResources().getColor(R.color.colorListTitleSelected);
                ticketLabel.setTextColor(colorTitleSelected);

                if (ticketSortDir == 1) {
                    ticketSortDir = 0;
                    Collections.sort(filteredFormulas, new Formula.ByRank());
                } else {
                    ticketSortDir = 1;
                    Collections.sort(filteredFormulas, new Formula.ByRankDesc());
                }
                formulaAdapter.notifyDataSetChanged();
                formulaList.setSelection(0);

                lastSortLabel = ticketLabel;
                lastSortDir = ticketSortDir;
            }
        });
    }

    // Refills the list with the rows the filter panel's choices keep and re-applies the last chosen
    // sort column in its current direction
    public final void refreshList() {
        // Cleared in place, because the adapter was built on this list instance.
        filteredFormulas.clear();
        for (Formula formula : formulas) {
            // Each of these fields must parse as an int, or NumberFormatException escapes
            // refreshList.
            int known = Integer.parseInt(formula.getMatchLeft());
            // The war value is the suffix text before the first '+'. For example, suffix "4+1"
            // gives 4.
            int war = Integer.parseInt(formula.suffix.split("\\+")[0]);
            String percent = formula.getPercent();
            int picked = formula.getPickLeftNumber();
            // Each group passes when its "all" flag is set or a checked box matches, and every
            // group must pass. For example, with only known4 checked, a formula with known 3 is
            // dropped. Percent is compared as text, so only exactly "50", "90" or "100" matches.
            if ((knownAllSelected || (known3Check.isChecked() && known == 3) || (known4Check.isChecked() && known == 4)
                    || (known5Check.isChecked() && known == 5) || (known6Check.isChecked() && known == 6))
                    && (warAllSelected || (war3Check.isChecked() && war == 3) || (war4Check.isChecked() && war == 4) || (war5Check.isChecked() && war == 5))
                    && (probAllSelected || (prob50Check.isChecked() && percent.equals("50")) || (prob90Check.isChecked() && percent.equals("90")) || (prob100Check.isChecked() && percent.equals("100")))
                    // lineMode 3 is the "all" button; 0 to 2 keep the formulas of 1 to 3 lines.
                    && (lineMode == 3 || Integer.parseInt(formula.getRank()) == lineMode + 1)
                    && picked >= seekBar.getSelectedMinValue() && picked <= seekBar.getSelectedMaxValue()) {
                filteredFormulas.add(formula);
            }
        }
        // Shows the filtered rows right away, before they are sorted again.
        formulaAdapter.notifyDataSetChanged();
        // Inverts the stored direction because the click handler run below inverts it again. For
        // example, lastSortDir 1 becomes 0 and is stored, the handler sees 0, stores 1 and sorts
        // descending, so the direction does not change.
        if (lastSortDir == 1) lastSortDir = 0;
        else
            lastSortDir = 1;
        // With no column chosen yet, the rank column is used.
        if (lastSortLabel == null) {
            lastSortLabel = ticketLabel;
            ticketSortDir = lastSortDir;
        }
        else
        if (lastSortLabel == ticketLabel) ticketSortDir = lastSortDir;
        else
        if (lastSortLabel == numbersLabel) numbersSortDir = lastSortDir;
        else
        if (lastSortLabel == plusNumbersLabel) plusSortDir = lastSortDir;
        else
        if (lastSortLabel == percentLabel) percentSortDir = lastSortDir;
        else
        if (lastSortLabel == garantiLabel) garantiSortDir = lastSortDir;
        // Runs the chosen column's click listener, which re-sorts, notifies the adapter and
        // records lastSortLabel and lastSortDir again. The numbers and plus labels have no
        // listener of their own: their groups hold it.
        (lastSortLabel == numbersLabel ? mainGroup : lastSortLabel == plusNumbersLabel ? plusGroup : lastSortLabel).callOnClick();
    }

    public void toggleFilterPanel() {
        // A panel that is GONE is expanded; any other visibility collapses it.
        if (filterPanel.getVisibility() == View.GONE) {
            Utils.expand(filterPanel);
        }
        else {
            Utils.collapse(filterPanel);
        }
    }

    /**
     * Both dialog callbacks do nothing, so the help dialog's result is ignored.
     */
    @Override
    public void onCancelled(MessageDialogFragment dialogFragment) {
    }

    @Override
    public void onConfirmed(MessageDialogFragment dialogFragment) {
    }

    /**
     * Keeps each "all" box in step with its group. When every box in a group, or no box in it, is
     * checked, the group falls back to "all" with the boxes cleared; otherwise "all" is unchecked.
     * For example, checking known3 and then known4 leaves knownAll off, and refreshList then keeps
     * ranks 3 or 4.
     */
    public void onCheckboxClicked(final View view) {
        switch (view.getId()) {
            case R.id.known3:
            case R.id.known4:
            case R.id.known5:
            case R.id.known6:
            {
                if ((known3Check.isChecked()) && (known4Check.isChecked()) && (known5Check.isChecked()) && (known6Check.isChecked())
                        || (!known3Check.isChecked()) && (!known4Check.isChecked()) && (!known5Check.isChecked()) && (!known6Check.isChecked()))
                {
                    knownAllCheck.setChecked(true);
                    known3Check.setChecked(false);
                    known4Check.setChecked(false);
                    known5Check.setChecked(false);
                    known6Check.setChecked(false);
                }
                else {
                    knownAllCheck.setChecked(false);
                }
                break;
            }

            case R.id.knownall:
            {
                // Clicking an "all" box keeps it checked even when the click would have unchecked
                // it.
                knownAllCheck.setChecked(true);
                known3Check.setChecked(false);
                known4Check.setChecked(false);
                known5Check.setChecked(false);
                known6Check.setChecked(false);
                break;
            }

            case R.id.prob50:
            case R.id.prob90:
            case R.id.prob100:
            {
                if ((prob50Check.isChecked()) && (prob90Check.isChecked()) && (prob100Check.isChecked())
                        || (!prob50Check.isChecked()) && (!prob90Check.isChecked()) && (!prob100Check.isChecked()))
                {
                    probAllCheck.setChecked(true);
                    prob50Check.setChecked(false);
                    prob90Check.setChecked(false);
                    prob100Check.setChecked(false);
                }
                else {
                    probAllCheck.setChecked(false);
                }
                break;
            }

            case R.id.proball:
            {
                prob100Check.setChecked(false);
                prob90Check.setChecked(false);
                prob50Check.setChecked(false);
                probAllCheck.setChecked(true);
                break;
            }

            case R.id.war3:
            case R.id.war4:
            case R.id.war5:
            {
                if ((war3Check.isChecked()) && (war4Check.isChecked()) && (war5Check.isChecked())
                        || (!war3Check.isChecked()) && (!war4Check.isChecked()) && (!war5Check.isChecked()))
                {
                    warAllCheck.setChecked(true);
                    war3Check.setChecked(false);
                    war4Check.setChecked(false);
                    war5Check.setChecked(false);
                }
                else {
                    warAllCheck.setChecked(false);
                }
                break;
            }

            case R.id.warall:
            {
                war3Check.setChecked(false);
                war4Check.setChecked(false);
                war5Check.setChecked(false);
                warAllCheck.setChecked(true);
                break;
            }

            // Any other view only refreshes the flags and the list.
            default:
        }

        // The flags are read from the boxes after the switch, so refreshList sees the adjusted
        // state.
        knownAllSelected = knownAllCheck.isChecked();
        probAllSelected = probAllCheck.isChecked();
        warAllSelected = warAllCheck.isChecked();

        refreshList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_formulas, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The help dialog reports back through onCancelled and onConfirmed, which are empty.
        if (id == R.id.action_help) {
            MessageDialogFragment
                    .newInstance(getString(R.string.title_free_formulas), getString(R.string.help_free_formulas))
                    .show(getSupportFragmentManager(), "dialog");
        }
        if (id == android.R.id.home) {
            if (item.getItemId() == android.R.id.home) {
                // CLEAR_TOP brings back an existing MainActivity and finishes the activities above
                // it instead of stacking a new copy.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

                return true;
            }
        }
        // Other items go to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the touch block set by a row tap, so the list responds again when the user
        // returns.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
