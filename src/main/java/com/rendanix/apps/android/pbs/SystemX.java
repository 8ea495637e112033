/*
 * Lists the formulas from a bundled asset file that belong to the system named by the systemX
 * extra, and lets the user re-sort them by tapping one of three column headers. onCreate picks the
 * asset by the stored systemindex, keeps lines whose first formula token equals the system name,
 * sorts them by ByCount100 and hands matchingTickets to a FormulaAdapter. Each header listener
 * re-sorts that same list in place, flips its own sort flag, highlights its column title and tells
 * the adapter to redraw. The help menu item shows a dialog built from the system name.
 */
package com.rendanix.apps.android.pbs;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import app.formula.Formula;
import app.formula.FormulaAdapter;
import app.formula.MessageDialogFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

public class SystemX extends AppCompatActivity implements MessageDialogFragment.MessageDialogListener {

    /**
     * allTickets and matchingTickets get separate Formula objects built from the same lines; only
     * matchingTickets is shown and re-sorted.
     */
    public ArrayList<Formula> allTickets = new ArrayList<Formula>();
    public ArrayList<Formula> matchingTickets = new ArrayList<Formula>();
    public FormulaAdapter adapter;
    public TextView numbersView;
    public TextView probabilityView;
    public TextView ifKnownView;
    public LinearLayout linesGroup;
    public LinearLayout pickedGroup;
    public LinearLayout matchedGroup;

    /**
     * Each flag tracks its own column: 0 means the next tap sorts descending, 1 means ascending. A
     * flag changes only when its own header is tapped.
     */
    public int linesSortOrder = 0;
    public int pickedSortOrder = 0;
    public int matchedSortOrder = 0;
    public ListView formulaList;
    public String systemName;
    public int systemIndex = -1;
    public String title;
    public ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        systemName = intent.getStringExtra("systemX");

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.my_action_bar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(
                R.drawable.baseline_home_white_36dp);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The regex inserts a space after every character except the last, e.g. 5+1 becomes 5 + 1.
        title = String.format(getString(R.string.titleX), systemName.replaceAll(".(?=.)", "$0 "));
        // tvTitle is part of the custom action bar view set above, which is why it is looked up
        // before setContentView.
        int viewId = getResources().getIdentifier("tvTitle", "id", getPackageName());
        TextView tv = findViewById(viewId);
        tv.setText(title);

        setContentView(R.layout.activity_systemx);
        matchedGroup = (LinearLayout) findViewById(R.id.matchedgroup);
        pickedGroup = (LinearLayout) findViewById(R.id.pickedgroup);
        linesGroup = (LinearLayout) findViewById(R.id.linesgroup);
        formulaList = (ListView) findViewById(R.id.formula_list);
        progressBar = findViewById(R.id.progressBar2);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        systemIndex = prefs.getInt("systemindex", -1);
        AssetManager am;
        InputStream is;
        InputStreamReader isr;
        BufferedReader br;

        String listeKonumu = "";
        // Systems 1 and 2 share listecombined2.txt, 7 uses listecombined7.txt, and every other
        // value, including the default -1, uses listecombined1.txt.
        switch (systemIndex) {
            case 1:
            case 2:
                listeKonumu = "listecombined2.txt";
                break;
            case 7:
                listeKonumu = "listecombined7.txt";
                break;
            default:
                listeKonumu = "listecombined1.txt";
                break;

        }

        try {

            am = getAssets();
            is = am.open(listeKonumu);
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line;
            allTickets.clear();
            matchingTickets.clear();
            while ((line = br.readLine()) != null) {
                // A line needs at least three underscore-separated fields; the first
                // space-separated token of the third field is compared with systemName, e.g. a
                // third field of 5+1 3+0 is kept for system 5+1.
                String[] formulas = line.split("_")[2].split(" ");
                Log.d("son bakılan", line);

                if (systemName.equals(formulas[0])) {
                    allTickets.add(new Formula(line));
                    matchingTickets.add(new Formula(line));
                }
            }
            br.close();
        } catch (
                IOException e)

        {
            e.printStackTrace();
        }
        // Both lists start in ByCount100 order, which the lines header treats as its ascending
        // state.
        Collections.sort(allTickets, new Formula.ByCount100());
        Collections.sort(matchingTickets, new Formula.ByCount100());
        adapter = new FormulaAdapter(getBaseContext(), 0, matchingTickets, this);
        formulaList.setAdapter(adapter);
        formulaList.setEmptyView(findViewById(R.id.emptyElement));
        numbersView = (TextView) findViewById(R.id.numbers);
        ifKnownView = (TextView) findViewById(R.id.ifknown);
        probabilityView = (TextView) findViewById(R.id.probability);
        numbersView.setTextColor(getResources().getColor(R.color.colorListTitle));
        ifKnownView.setTextColor(getResources().getColor(R.color.colorListTitle));
        probabilityView.setTextColor(getResources().getColor(R.color.colorListTitleSelected));
        // The column title is chosen from powerball_numbers_name by systemIndex, so that array
        // needs an entry for every stored index.
        ifKnownView.setText(getResources().getStringArray(R.array.powerball_numbers_name)[systemIndex]);
        pickedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numbersView.setTextColor(getResources().getColor(R.color.colorListTitleSelected));
                ifKnownView.setTextColor(getResources().getColor(R.color.colorListTitle));
                probabilityView.setTextColor(getResources().getColor(R.color.colorListTitle));
                // The first tap (flag 0) sorts descending and sets the flag to 1; the next tap
                // sorts ascending and resets it to 0.
                if (pickedSortOrder == 1) {
                    pickedSortOrder = 0;
                    Collections.sort(matchingTickets, new Formula.ByPickLeftPadded());

                } else {
                    pickedSortOrder = 1;
                    Collections.sort(matchingTickets, new Formula.ByPickLeftPaddedDesc());
                }
                // The adapter holds matchingTickets itself, so sorting in place and notifying is
                // enough; setSelection(0) scrolls back to the top.
                adapter.notifyDataSetChanged();
                formulaList.setSelection(0);
            }
        });
        matchedGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ifKnownView.setTextColor(getResources().getColor(R.color.colorListTitleSelected));
                numbersView.setTextColor(getResources().getColor(R.color.colorListTitle));
                probabilityView.setTextColor(getResources().getColor(R.color.colorListTitle));
                if (matchedSortOrder == 1) {
                    matchedSortOrder = 0;
                    // The matched header sorts with the right-padded comparators, while the picked
                    // header uses the left-padded ones.
                    Collections.sort(matchingTickets, new Formula.ByPickRightPadded());
                } else {
                    matchedSortOrder = 1;
                    Collections.sort(matchingTickets, new Formula.ByPickRightPaddedDesc());
                }
                adapter.notifyDataSetChanged();
                formulaList.setSelection(0);
            }
        });
        linesGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                probabilityView.setTextColor(getResources().getColor(R.color.colorListTitleSelected));
                numbersView.setTextColor(getResources().getColor(R.color.colorListTitle));
                ifKnownView.setTextColor(getResources().getColor(R.color.colorListTitle));
                if (linesSortOrder == 1) {
                    linesSortOrder = 0;
                    // Here ascending order is ByCount100, the same order the list had when the
                    // screen opened.
                    Collections.sort(matchingTickets, new Formula.ByCount100());
                } else {
                    linesSortOrder = 1;
                    Collections.sort(matchingTickets, new Formula.ByCount100Desc());
                }
                adapter.notifyDataSetChanged();
                formulaList.setSelection(0);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_system_x, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            // Returns to MainActivity and clears the activities above it.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            return true;

        } else {
            if (item.getItemId() == R.id.action_help) {
                // A system name containing +0 gets the without-powerball text, and any other name
                // the with-powerball text.
                boolean powerBallContains = systemName.contains("+0");
                String powerBall = getString(powerBallContains ? R.string.systemX_without_powerball : R.string.systemX_with_powerball);

                MessageDialogFragment messageDialogFragment =
                        MessageDialogFragment.newInstanceWithGravity("",
                                String.format(getString(R.string.help_systemX), systemName, powerBall), "left",
                                false);
                messageDialogFragment.show
                        (getSupportFragmentManager(), "dialog");
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * The empty bodies satisfy MessageDialogListener; the help dialog needs no response.
     */
    @Override
    public void onConfirmed(MessageDialogFragment dialog) {

    }

    @Override
    public void onCancelled(MessageDialogFragment dialog) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the progress bar and removes FLAG_NOT_TOUCHABLE, so the window accepts touches
        // again when the activity returns.
        progressBar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
