/*
 * Lists the formulas from a bundled asset file that fit the user's count of main and plus numbers,
 * lets the user re-sort them by tapping column headers, and opens a tapped one. onCreate reads
 * both number arrays from the intent and the saved system index from default preferences, picks
 * the asset file by that index, keeps only fitting lines as Formula objects and sorts them by
 * rank. Each header toggles its own sort state between an ascending and a descending comparator on
 * filteredFormulas and highlights itself. A row tap blocks touches, stores the chosen formula's
 * label, suffix and rank in fields, and starts a FormulaFileLoader thread when a network is
 * available; onStop restores touches.
 */
package com.rendanix.apps.android.pbs;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import app.formula.Formula;
import app.formula.PlainFormulaAdapter;
import app.formula.MessageDialogFragment;
import app.formula.FormulaFileLoader;
import app.formula.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FormulasActivity extends AppCompatActivity implements MessageDialogFragment.MessageDialogListener {

    /**
     * Each sort state flips between 0 and 1 on its header's tap: from 0 the first tap sets 1 and
     * sorts descending, the next sets 0 and sorts ascending.
     */
    public int ticketSortState;
    public int numbersSortState;
    public int garantiSortState;
    public int percentSortState;
    public int ifKnownSortState;
    /**
     * Stays -1 until onCreate reads the saved index, which defaults to 3.
     */
    public int systemIndex = -1;
    public TextView ticketView;
    public TextView numbersView;
    public TextView ifKnownView;
    public TextView garantiView;
    public TextView percentView;
    public LinearLayout matchedGroup;
    public LinearLayout pickedGroup;
    public PlainFormulaAdapter formulaAdapter;
    /**
     * Both lists receive the same fitting formulas; only filteredFormulas backs the adapter and is
     * re-sorted by the headers.
     */
    public ArrayList<Formula> allFormulas;
    public ArrayList<Formula> filteredFormulas;
    /**
     * Replaced in onCreate by fixed-size lists backed by the intent arrays.
     */
    public List<String> mainNumberList;
    public List<String> plusNumberList;
    public String[] mainNumbers;
    public String[] plusNumbers;
    public ProgressBar progressBar;
    public ListView formulaList;
    public char[] lowerAlphabet = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    public char[] upperAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ@;".toCharArray();
    /**
     * This and the other selected fields are written by a row tap just before the loader thread
     * starts.
     */
    public String selectedFormulaLines;
    public String selectedFormulaSuffix;
    public List<String> formulaSelection;
    public Formula selectedFormula;
    public String formulaFileText = "";
    public String selectedFormulaLabel;

    /**
     * The lists are created here so they exist before onCreate fills them.
     */
    public FormulasActivity() {

        allFormulas = new ArrayList<>();
        filteredFormulas = new ArrayList<>();

        mainNumberList = new ArrayList<>();
        plusNumberList = new ArrayList<>();
    }

    /**
     * The help and no-network dialogs need no follow-up, so both callbacks do nothing.
     */
    @Override
    public void onConfirmed(MessageDialogFragment dialog) {
    }

    @Override
    public void onCancelled(MessageDialogFragment dialog) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_formulas, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The help text is formatted with how many main and plus numbers were selected; the help
        // item then falls through to the superclass.
        if (id == R.id.action_help) {
            MessageDialogFragment.newInstance(
                    "",
                    String.format(getString(R.string.help_formulas), mainNumbers.length, plusNumbers.length)
            ).show(getSupportFragmentManager(), "dialog");
        }
        if (id == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // With CLEAR_TOP, if MainActivity is already in the task the activities above it are
            // finished instead of a new copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_formulas);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.my_action_bar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.baseline_home_white_36dp);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title view is found by resource name inside the custom action bar layout.
        TextView tvTitle = (TextView) findViewById(getResources().getIdentifier("tvTitle", "id", getPackageName()));
        tvTitle.setText(getString(R.string.formulas));

        Intent formulaIntent = getIntent();
        mainNumbers = formulaIntent.getStringArrayExtra("mainnumbers");
        plusNumbers = formulaIntent.getStringArrayExtra("plusnumbers");

        mainNumberList = Arrays.asList(mainNumbers);
        plusNumberList = Arrays.asList(plusNumbers);

        matchedGroup = (LinearLayout) findViewById(R.id.matchedgroup);
        pickedGroup = (LinearLayout) findViewById(R.id.pickedgroup);

        progressBar = (ProgressBar) findViewById(R.id.progressBar2);

        numbersView = (TextView) findViewById(R.id.numbers);

        ifKnownView = (TextView) findViewById(R.id.ifknown);
        garantiView = (TextView) findViewById(R.id.garanti);
        percentView = (TextView) findViewById(R.id.percent);
        ticketView = (TextView) findViewById(R.id.ticket);

        formulaList = (ListView) findViewById(R.id.formula_list);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The index selects entries in the two string arrays below and decides the asset file.
        systemIndex = prefs.getInt("systemindex", 3);

        ifKnownView.setText(getResources().getStringArray(R.array.powerball_numbers_name)[systemIndex]);
        // Accepted suffixes for formulas whose suffix contains "+0".
        String systemRanking = getResources().getStringArray(R.array.allFormulasFor)[systemIndex];

        try {

            String listefile = "listeopt1.txt";

            // Index 1 or 2 uses listeopt2.txt, index 7 uses listeopt7.txt, and any other index
            // keeps listeopt1.txt.
            switch (systemIndex) {
                case 1:
                case 2:
                    listefile = "listeopt2.txt";
                    break;
                case 7:
                    listefile = "listeopt7.txt";
                    break;
            }

            InputStream in_s = getAssets().open(listefile);

            allFormulas.clear();
            filteredFormulas.clear();

            InputStreamReader inputStreamReader = new InputStreamReader(in_s);
            BufferedReader in = new BufferedReader(inputStreamReader);

            String line;
            while ((line = in.readLine()) != null) {

                // Each asset line becomes one Formula. As && binds tighter than ||, it is kept
                // when its main count equals mainNumbers.length and either its plus count equals
                // plusNumbers.length, or its suffix contains "+0" and appears in systemRanking.
                // The plus count is 0 for a "+0" suffix, else the part of pick after '+': a pick
                // ending in "+2" passes that test when two plus numbers were chosen.
                Formula fo = new Formula(line);

                // The plus-number count is only parsed when the main-number count already matches
                if ((fo.getPickLeftNumber() == mainNumbers.length)
                        && ((fo.suffix.contains("+0") ? 0 : Integer.parseInt(fo.pick.split("\\+")[1])) == plusNumbers.length) ||
                        (fo.getPickLeftNumber() == mainNumbers.length) && (fo.suffix.contains("+0")) && (systemRanking.contains(fo.suffix))) {
                    allFormulas.add(fo);
                    filteredFormulas.add(fo);
                }
            }
            in.close();

            // Both start in rank order, matching the ticket header highlighted in setupHeaders;
            // with ticketSortState at 0, the first ticket tap reverses it.
            Collections.sort(allFormulas, new Formula.ByRank());
            Collections.sort(filteredFormulas, new Formula.ByRank());

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The adapter gets filteredFormulas itself, so sorting that list and calling
        // notifyDataSetChanged reorders the rows.
        formulaAdapter = new PlainFormulaAdapter(getBaseContext(), 0, filteredFormulas);
        formulaList.setAdapter(formulaAdapter);

        View emptyView = findViewById(R.id.emptyElement);
        formulaList.setEmptyView(emptyView);

        formulaList.setOnItemClickListener(new FormulaItemClickListener());
        setupHeaders();
    }

    /** Opens a tapped row's formula; FormulaFileLoader and FormulaGenerator read its activity. */
    public class FormulaItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * Gives code that receives this listener, such as FormulaFileLoader, a route to the
         * enclosing activity.
         */
        public final FormulasActivity activity = FormulasActivity.this;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The window ignores touches from here until onStop or a failed load clears the flag.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                // position indexes filteredFormulas in its current sort order.
                selectedFormula = formulaAdapter.getItem(position);

                // The label is the text of the raw line before its first space.
                selectedFormulaLabel = selectedFormula.raw.split(" ")[0];

                selectedFormulaSuffix = selectedFormula.suffix;

                selectedFormulaLines = selectedFormula.getRank();

                // Without a network no load runs, so touches are restored here and a message is
                // shown instead.
                if (Utils.isNetworkAvailable(getApplicationContext())) {

                    progressBar.setVisibility(View.VISIBLE);

                    // Inside this class, this is the item click listener, not the
                    // activity.
                    Thread thread = new Thread(new FormulaFileLoader(this));
                    // The loader runs on its own thread, leaving the UI thread free to draw the
                    // progress bar.
                    thread.start();
                } else {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    MessageDialogFragment.newInstance(
                            "", getString(R.string.internet_connection)
                    ).show(getSupportFragmentManager(), "dialog");
                }
            }
    }

    /**
     * Sets the starting header colors and one tap handler per sortable header; each handler
     * highlights its header, resets the other four, toggles its own state, sorts filteredFormulas,
     * refreshes the adapter and scrolls to the top.
     */
    private void setupHeaders() {

        // The ticket header starts highlighted because the list starts sorted by rank.
        numbersView.setTextColor(getResources().getColor(R.color.colorListTitle));

        ifKnownView.setTextColor(getResources().getColor(R.color.colorListTitle));

        percentView.setTextColor(getResources().getColor(R.color.colorListTitle));
        ticketView.setTextColor(getResources().getColor(R.color.colorListTitleSelected));
        garantiView.setTextColor(getResources().getColor(R.color.colorListTitle));

        // The whole picked group takes the tap, the numbers header is the one highlighted, and the
        // list is sorted by match.
        pickedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                numbersView.setTextColor(getResources().getColor(R.color.colorListTitleSelected));
                garantiView.setTextColor(getResources().getColor(R.color.colorListTitle));
                ifKnownView.setTextColor(getResources().getColor(R.color.colorListTitle));
                percentView.setTextColor(getResources().getColor(R.color.colorListTitle));
                ticketView.setTextColor(getResources().getColor(R.color.colorListTitle));

                if (numbersSortState == 1) {
                    numbersSortState = 0;
                    Collections.sort(filteredFormulas, new Formula.ByMatch());
                } else {
                    numbersSortState = 1;
                    Collections.sort(filteredFormulas, new Formula.ByMatchDesc());
                }

                formulaAdapter.notifyDataSetChanged();
                // Scrolls back to the first row after each re-sort.
                formulaList.setSelection(0);
            }
        });

        // Sorts by the left side of the pick, using the padded comparators.
        garantiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                numbersView.setTextColor(getResources().getColor(R.color.colorListTitle));
                garantiView.setTextColor(getResources().getColor(R.color.colorListTitleSelected));
                ifKnownView.setTextColor(getResources().getColor(R.color.colorListTitle));
                percentView.setTextColor(getResources().getColor(R.color.colorListTitle));
                ticketView.setTextColor(getResources().getColor(R.color.colorListTitle));

                if (garantiSortState == 1) {
                    garantiSortState = 0;
                    Collections.sort(filteredFormulas, new Formula.ByPickLeftPadded());
                } else {
                    garantiSortState = 1;
                    Collections.sort(filteredFormulas, new Formula.ByPickLeftPaddedDesc());
                }

                formulaAdapter.notifyDataSetChanged();
                formulaList.setSelection(0);
            }
        });

        // The matched group highlights ifKnownView and sorts by the right side of the pick.
        matchedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ifKnownView.setTextColor(getResources().getColor(R.color.colorListTitleSelected));
                garantiView.setTextColor(getResources().getColor(R.color.colorListTitle));
                numbersView.setTextColor(getResources().getColor(R.color.colorListTitle));
                percentView.setTextColor(getResources().getColor(R.color.colorListTitle));
                ticketView.setTextColor(getResources().getColor(R.color.colorListTitle));

                if (ifKnownSortState == 1) {
                    ifKnownSortState = 0;
                    Collections.sort(filteredFormulas, new Formula.ByPickRightPadded());
                } else {
                    ifKnownSortState = 1;
                    Collections.sort(filteredFormulas, new Formula.ByPickRightPaddedDesc());
                }

                formulaAdapter.notifyDataSetChanged();
                formulaList.setSelection(0);
            }
        });

        percentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                percentView.setTextColor(getResources().getColor(R.color.colorListTitleSelected));
                garantiView.setTextColor(getResources().getColor(R.color.colorListTitle));
                numbersView.setTextColor(getResources().getColor(R.color.colorListTitle));
                ifKnownView.setTextColor(getResources().getColor(R.color.colorListTitle));
                ticketView.setTextColor(getResources().getColor(R.color.colorListTitle));

                if (percentSortState == 1) {
                    percentSortState = 0;
                    Collections.sort(filteredFormulas, new Formula.ByPercent());
                } else {
                    percentSortState = 1;
                    Collections.sort(filteredFormulas, new Formula.ByPercentDesc());
                }

                formulaAdapter.notifyDataSetChanged();
                formulaList.setSelection(0);
            }
        });

        // Rank sort; since the list loads ascending with this state at 0, the first tap gives
        // descending order.
        ticketView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                garantiView.setTextColor(getResources().getColor(R.color.colorListTitle));
                ticketView.setTextColor(getResources().getColor(R.color.colorListTitleSelected));
                numbersView.setTextColor(getResources().getColor(R.color.colorListTitle));
                percentView.setTextColor(getResources().getColor(R.color.colorListTitle));
                ifKnownView.setTextColor(getResources().getColor(R.color.colorListTitle));

                if (ticketSortState == 1) {
                    ticketSortState = 0;
                    Collections.sort(filteredFormulas, new Formula.ByRank());
                } else {
                    ticketSortState = 1;
                    Collections.sort(filteredFormulas, new Formula.ByRankDesc());
                }

                formulaAdapter.notifyDataSetChanged();
                formulaList.setSelection(0);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restores touches blocked by a row tap, so the screen responds when the user comes back.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
