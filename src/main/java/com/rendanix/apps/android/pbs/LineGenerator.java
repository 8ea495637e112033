/*
 * Shows a lottery number picker with a main grid and a plus grid of toggle cells, and passes the
 * picked numbers to another screen. Shared preferences set the totals, cell shape and color,
 * system index and vibration; onCreate reads them through loadSettings, wires the buttons, and
 * builds the grids only after the container is laid out and its size is known. onClick keeps
 * selectedMain and selectedPlus in step with the checked cells. The random and formula buttons
 * check those lists against size rules and send them sorted as string-array extras. A return from
 * settings with request code 0 either rebuilds the screen or recolors the existing cells.
 */
package com.rendanix.apps.android.pbs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import app.formula.MessageDialogFragment;
import app.formula.RandomPickClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the click listener for every number cell it creates and as the listener for the
 * message dialogs it shows.
 */
public class LineGenerator extends AppCompatActivity implements View.OnClickListener, MessageDialogFragment.MessageDialogListener {

    /**
     * Button references kept from the inflated layout; each one gets its own anonymous click
     * handler in onCreate.
     */
    public Button clearMainButton,
            randomButton,
            formulaButton;
    public SharedPreferences prefs;
    /**
     * selectedMain and selectedPlus hold the picked numbers as unpadded strings without the "p"
     * prefix, such as "5" or "0". In this class the two history lists are only ever cleared.
     */
    public List<String> mainHistory = new ArrayList<>(),
            plusHistory = new ArrayList<>(),
            selectedMain = new ArrayList<>(),
            selectedPlus = new ArrayList<>();
    /**
     * systemIndex indexes the powerball_numbers_name array and also selects the plus-count rules.
     * requiredPlusCount is 1 except for systems 1 and 2, where it is 2. numbersPerRow, mainRows
     * and plusRows stay 0 until the layout pass has run.
     */
    public int mainTotal,
            plusTotal,
            cellBackground,
            cellSize,
            vibrateDuration,
            systemIndex = 3,
            requiredPlusCount = 1,
            minPlusCount,
            maxPlusCount,
            numbersPerRow,
            mainRows,
            plusRows;
    public TableLayout mainTable, plusTable;
    /**
     * Row of the plus grid currently being filled; the main grid uses a local variable for the
     * same job.
     */
    public TableRow currentRow;
    public Vibrator vibrator;
    /**
     * Screen density, which turns the 10-unit gaps in the sizing math into pixels.
     */
    public float density;
    public LinearLayout container;
    public Drawable mainBackground, plusBackground;
    public TextView mainCountView, plusCountView;
    public ColorStateList textColors;

    /**
     * Reads the preferences into fields and can be called again later, as onActivityResult does,
     * to pick up changed settings.
     */
    public void loadSettings() {
        // The default "34,14" yields a main total of 34 and a plus total of 14.
        String[] systemNumbers = prefs.getString("system","34,14").split(",");

        mainTotal = Integer.parseInt(systemNumbers[0]);
        plusTotal = Integer.parseInt(systemNumbers[1]);
        vibrateDuration = prefs.getInt("vibrate",0);

        // With no stored "system" value, the default above fills the totals and the settings
        // screen opens with request code 0, so its result comes back through onActivityResult.
        if (prefs.getString("system","").equals("")) {
            Intent intent = new Intent(this, SettingsNumbersActivity.class);

            startActivityForResult(intent, 0);
        }

        // Shape 0 selects circular cells and shape 1 selects rectangular ones. Color 0, 1 and 2
        // select red, green and blue drawables and text colors. Any other value leaves these
        // fields as they were, which is null on the first load.
        if (prefs.getInt("shape", 0) == 0) {

            if (prefs.getInt("color", 0) == 0) {
                cellBackground = R.drawable.background_circular_red;
                mainBackground = getResources().getDrawable(R.drawable.border_maintable_background, null);
                plusBackground = getResources().getDrawable(R.drawable.border_plustable_background, null);
                textColors = ResourcesCompat.getColorStateList(getResources(), R.color.toggle_text_color, null);
            }
            else if (prefs.getInt("color", 0) == 1) {
                cellBackground = R.drawable.background_circular_green;
                mainBackground = getResources().getDrawable(R.drawable.border_maintable_background1, null);
                plusBackground = getResources().getDrawable(R.drawable.border_plustable_background1, null);
                textColors = ResourcesCompat.getColorStateList(getResources(), R.color.toggle_text_color_green, null);
            }
            else if (prefs.getInt("color", 0) == 2) {
                cellBackground = R.drawable.background_circular_blue;
                mainBackground = getResources().getDrawable(R.drawable.border_maintable_background2, null);
                plusBackground = getResources().getDrawable(R.drawable.border_plustable_background2, null);
                textColors = ResourcesCompat.getColorStateList(getResources(), R.color.toggle_text_color_blue, null);
            }
        }
        else if (prefs.getInt("shape", 0) == 1) {

            // In the rectangular branch the color default is 1, so a missing color setting gives
            // green here, while the circular branch reads it as 0 (red).
            if (prefs.getInt("color", 1) == 0) {
                cellBackground = R.drawable.background_rect_red;
                mainBackground = getResources().getDrawable(R.drawable.border_maintable_background, null);
                plusBackground = getResources().getDrawable(R.drawable.border_plustable_background, null);
                textColors = ResourcesCompat.getColorStateList(getResources(), R.color.toggle_text_color, null);
            }
            else if (prefs.getInt("color", 1) == 1) {
                cellBackground = R.drawable.background_rect_green;
                mainBackground = getResources().getDrawable(R.drawable.border_maintable_background1, null);
                plusBackground = getResources().getDrawable(R.drawable.border_plustable_background1, null);
                textColors = ResourcesCompat.getColorStateList(getResources(), R.color.toggle_text_color_green, null);
            }
            else if (prefs.getInt("color", 1) == 2) {
                cellBackground = R.drawable.background_rect_blue;
                mainBackground = getResources().getDrawable(R.drawable.border_maintable_background2, null);
                plusBackground = getResources().getDrawable(R.drawable.border_plustable_background2, null);
                textColors = ResourcesCompat.getColorStateList(getResources(), R.color.toggle_text_color_blue, null);
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Configures the action bar, loads settings, inflates the layout, creates both tables and
        // wires the buttons. The cells themselves are created later in the global-layout callback.
        super.onCreate(savedInstanceState);

        //actionbar
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.my_action_bar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.baseline_home_white_36dp);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //actionbar

        String title = getString(R.string.line_generator);
        // The title view belongs to the custom action bar layout, so it is looked up by name
        // rather than through the inflated content view.
        TextView textView = (TextView) findViewById(
                getResources().getIdentifier("tvTitle", "id", getPackageName())
        );

        textView.setText(title);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // This value is read here only; a change made later in settings triggers recreate() in
        // onActivityResult, which runs this method again.
        systemIndex = prefs.getInt("systemindex",3);

        if (systemIndex == 1 || systemIndex == 2) {
            requiredPlusCount = 2;
        }

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // Must run before the tables get their backgrounds below, because it sets mainBackground
        // and plusBackground.
        loadSettings();

        setContentView(R.layout.linegenerator);
        container = findViewById(R.id.linearLayout);
        DisplayMetrics metrics = new DisplayMetrics();

        density = getResources().getDisplayMetrics().density;
        mainTable = new TableLayout(this);
        plusTable = new TableLayout(this);

        // A height of 0 is a placeholder; once the row counts are known, the layout callback
        // replaces these params with weighted ones.
        TableLayout.LayoutParams tlp =
                new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, 0);

        tlp.setMargins(10, 10, 10, 10);
        mainTable.setLayoutParams(tlp);
        mainTable.setStretchAllColumns(true);
        mainTable.setPadding(10, 10, 10, 10);
        plusTable.setLayoutParams(tlp);
        plusTable.setPadding(10, 10, 10, 10);
        plusTable.setStretchAllColumns(true);//important
        mainTable.setBackground(mainBackground);
        plusTable.setBackground(plusBackground);

        container.addView(mainTable);
        container.addView(plusTable);

        clearMainButton = findViewById(R.id.clearmain);

        Button randomMainButton = findViewById(R.id.randommain);

        mainCountView = findViewById(R.id.maincount);
        plusCountView = findViewById(R.id.pbcount);

        mainCountView.setText("0");
        plusCountView.setText("0");

        randomButton = findViewById(R.id.generaterandom);
        formulaButton = findViewById(R.id.useformulas);

        ((TextView)findViewById(R.id.textView))
                .setText(getResources()
                        .getStringArray(R.array.powerball_numbers_name)[systemIndex]);

        // The random-pick button's behavior lives in RandomPickClickListener, which receives this
        // activity.
        randomMainButton.setOnClickListener(new RandomPickClickListener(this));

        clearMainButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears every selection and history, then unchecks the cells. It looks
                        // cells up by tag, so the tags must match those set when the grids were
                        // built.
                        selectedMain.clear();
                        selectedPlus.clear();
                        mainHistory.clear();
                        plusHistory.clear();

                        for (int i = 1; i <= mainTotal; i++) {

                            // Main cells are tagged with Integer values, so the autoboxed i
                            // matches them by equality.
                            CheckedTextView checkedView = mainTable.findViewWithTag(i);

                            if (checkedView != null) {
                                checkedView.setChecked(false);
                            }
                        }

                        for (int i = 1; i <= plusTotal; i++) {

                            // Plus tags run from "p1" to "p" + plusTotal, or from "p0" to "p" +
                            // (plusTotal - 1) when systemIndex is 0, matching how the plus cells
                            // were tagged.
                            CheckedTextView checkedView = plusTable.findViewWithTag(
                                    "p" + (systemIndex != 0 ? i : i - 1)
                            );

                            if (checkedView != null) {
                                checkedView.setChecked(false);
                            }
                        }
                        mainCountView.setText(selectedMain.size() + "");
                        plusCountView.setText(selectedPlus.size() + "");
                    }
                }
        );

        randomButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Not ready only when a group is partly filled: 1 to 8 main numbers, or
                        // from 1 up to one less than requiredPlusCount plus numbers. For example,
                        // 5 main numbers shows the dialog; 0 or 9 main numbers with 0 plus numbers
                        // proceeds.
                        boolean isReady = !((selectedMain.size() < 9
                                && selectedMain.size() != 0)
                                || (selectedPlus.size() < requiredPlusCount
                                && selectedPlus.size() != 0));

                        if (isReady) {
                            // The lists are copied so that filling the empty groups below never
                            // alters the visible selection.
                            List<String> mainGroup = new ArrayList<>(selectedMain), plusGroup = new ArrayList<>(selectedPlus);

                            // An empty group is sent as the whole range; the selection itself
                            // stays empty. For example, mainTotal 34 sends "1" to "34". With
                            // systemIndex 0 and plusTotal 14, the plus group gets "0" to "13".
                            if (selectedMain.size() == 0) {

                                for (int i = 1; i <= mainTotal; i++) {
                                    mainGroup.add(i + "");
                                }
                            }

                            if (selectedPlus.size() == 0) {

                                for (int i = 1; i <= plusTotal; i++) {
                                    plusGroup.add((systemIndex != 0 ? i : i - 1) + "");
                                }
                            }

                            Intent intent = new Intent(LineGenerator.this, RandomFromGroupKt.class);

                            // The sort compares strings, so for example "10" comes before "2" in
                            // the arrays that are sent.
                            Collections.sort(mainGroup);
                            Collections.sort(plusGroup);

                            String[] mainNumbers = mainGroup.toArray(new String[]{});
                            String[] plusNumbers = plusGroup.toArray(new String[]{});

                            intent.putExtra("mainnumbers", mainNumbers);
                            intent.putExtra("plusnumbers",plusNumbers);

                            startActivity(intent);
                        }
                        else {
                            // The message is filled with the required plus count, the system's
                            // name and the matching plural word.
                            MessageDialogFragment dialog = MessageDialogFragment
                                    .newInstance(
                                            getString(R.string.title_to_generate_random),
                                            String.format(
                                                    getString(R.string.generate_random_info),
                                                    requiredPlusCount,
                                                    getResources().
                                                            getStringArray(R.array.powerball_numbers_name)[systemIndex],
                                                    getResources().getQuantityString(R.plurals.plural_numbers, requiredPlusCount)
                                            )
                                    );

                            dialog.show(getSupportFragmentManager(), "dialog");
                        }

                    }
                }
        );

        formulaButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The plus-count limits default to 1–10; systems 1 and 2 raise the minimum
                        // to 2, and system 7 lowers the maximum to 7.
                        minPlusCount = 1;
                        maxPlusCount = 10;

                        if (systemIndex == 1 || systemIndex == 2) {
                            minPlusCount = 2;
                            maxPlusCount = 10;
                        }
                        else if (systemIndex == 7) {
                            maxPlusCount = 7;
                        }

                        // Valid only when 9 to 15 main numbers and a plus count within the limits
                        // are selected. For example, 12 main and 1 plus passes for system 3 but
                        // fails for system 1.
                        boolean valid = !(selectedMain.size() < 9
                                || selectedMain.size() > 15
                                || selectedPlus.size() < minPlusCount
                                || selectedPlus.size() > maxPlusCount);

                        if (valid) {
                            Intent intent = new Intent(LineGenerator.this, FormulasActivity.class);

                            // Unlike the random button, this sorts the selection lists themselves,
                            // so their order stays changed afterward.
                            Collections.sort(selectedMain);
                            Collections.sort(selectedPlus);

                            String[] mainNumbers = selectedMain.toArray(new String[]{});
                            String[] plusNumbers = selectedPlus.toArray(new String[]{});

                            intent.putExtra("mainnumbers", mainNumbers);
                            intent.putExtra("plusnumbers",plusNumbers);

                            startActivity(intent);
                        }
                        else {
                            // The dialog states the main range 9–15, the plus range just computed,
                            // and the system's name.
                            MessageDialogFragment dialog = MessageDialogFragment
                                    .newInstance(
                                            getString(R.string.title_to_use_formula),
                                            String.format(getString(R.string.can_use_formula_info),
                                                    9,15,
                                                    minPlusCount, maxPlusCount,
                                                    getResources().getStringArray(R.array.powerball_numbers_name)[systemIndex]
                                            )
                                    );

                            dialog.show(getSupportFragmentManager(), "dialog");
                        }
                    }
                }
        );

        // The grids depend on the container's measured size, which is zero before the first layout
        // pass, so building them waits for this callback.
        container
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the grids are built only once even
                        // though layout passes repeat.
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        int containerHeight = container.getHeight();
                        int containerWidth = container.getWidth();
                        float tempHeight;
                        float tempWidth;
                        float tempDiff;
                        int tempRowCount;
                        float minDifference = 100000f;

                        // Tries 5 to 19 cells per row and keeps the count whose cell width is
                        // closest to its cell height. Example with density 1, 1000×1200 px, 34
                        // main and 14 plus: 7 per row gives 5+2 rows, width 910/7=130 and height
                        // 1110/7≈158.6, a difference of about 28.6, which beats 6 (about 32.2) and
                        // 8 (about 46.1).
                        for (int numberPerRow = 5; numberPerRow < 20; numberPerRow++) {
                            tempRowCount = (int)(Math.ceil(1.0*mainTotal/numberPerRow) + Math.ceil(1.0*plusTotal/numberPerRow));
                            tempHeight = (containerHeight - 10*density*tempRowCount - 10*(2*density));
                            tempWidth = (containerWidth - 10*density*numberPerRow - 10*(2*density));
                            tempDiff = (tempWidth/numberPerRow) - (tempHeight/tempRowCount);

                            // The strict comparison keeps the smaller row length when two counts
                            // tie.
                            if (Math.abs(tempDiff) < minDifference) {
                                minDifference = Math.abs(tempDiff);
                                numbersPerRow = numberPerRow;
                            }
                        }

                        // In the example, mainRows = ceil(34/7) = 5 and plusRows = ceil(14/7) = 2.
                        mainRows = (int)Math.ceil(1.0*mainTotal/numbersPerRow*1.0);
                        plusRows = (int)Math.ceil(1.0*plusTotal/numbersPerRow*1.0);

                        // The tables share the height in proportion to their row counts, here 5/7
                        // and 2/7.
                        TableLayout.LayoutParams tableLayoutParams =
                                new TableLayout.LayoutParams(
                                        TableLayout.LayoutParams.MATCH_PARENT, 0,
                                        (mainRows/(float)(mainRows+plusRows))
                                );

                        tableLayoutParams.setMargins(10,10,10,10);
                        mainTable.setLayoutParams(tableLayoutParams);

                        tableLayoutParams =
                                new TableLayout.LayoutParams(
                                        TableLayout.LayoutParams.MATCH_PARENT, 0,
                                        (plusRows/(float)(mainRows+plusRows))
                                );

                        tableLayoutParams.setMargins(10,10,10,10);
                        plusTable.setLayoutParams(tableLayoutParams);

                        //cell size based on table heights and column count
                        cellSize = Math.min(
                                (int)((containerHeight - 10*density*(mainRows + plusRows))/(float)(mainRows + plusRows)),
                                (int)((containerWidth - 10*density*numbersPerRow - 10*(2*density))/(float)numbersPerRow)
                        );

                        TableRow tableRow;
                        // A single params object is shared by every main cell.
                        TableRow.LayoutParams resizedLayoutParams = new TableRow.LayoutParams(cellSize, cellSize);
                        TableLayout.LayoutParams addedQualityParams = new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.MATCH_PARENT, 0,1
                        );
                        // The count is rounded up to whole rows: 5×7 = 35 cells for 34 numbers.
                        // Cells past mainTotal stay invisible but keep their space, so the
                        // stretched columns stay aligned.
                        int numberSize = mainRows * numbersPerRow;

                        tableRow = new TableRow(LineGenerator.this);
                        tableRow.setLayoutParams(addedQualityParams);

                        int row = 0;

                        for (int i = 1; i <= numberSize; i++) {
                            CheckedTextView checkedView = new AppCompatCheckedTextView(LineGenerator.this, null);

                            resizedLayoutParams.gravity = Gravity.CENTER;
                            checkedView.setLayoutParams(resizedLayoutParams);
                            checkedView.setWidth(cellSize);
                            checkedView.setHeight(cellSize);
                            checkedView.setLineSpacing(0,0);
                            // The label is zero-padded, as in "05", but the tag stays the Integer
                            // 5, so the selection lists get "5".
                            checkedView.setText(String.format("%02d", i));
                            checkedView.setBackgroundResource(LineGenerator.this.cellBackground);
                            checkedView.setTextColor(textColors);
                            checkedView.setGravity(Gravity.CENTER);
                            checkedView.setTypeface(Typeface.DEFAULT_BOLD);
                            checkedView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                            checkedView.setTag(i);
                            checkedView.setOnClickListener(LineGenerator.this);
                            if (i > mainTotal) {
                                checkedView.setVisibility(View.INVISIBLE);
                            }

                            tableRow.addView(checkedView);

                            // True when i reaches the end of row number row: i = 7, 14, 21 and so
                            // on for 7 per row. The full row is then added and a fresh row
                            // started.
                            if (i == numbersPerRow + row*numbersPerRow) {
                                mainTable.addView(tableRow, addedQualityParams);

                                row++;

                                tableRow = new TableRow(LineGenerator.this);

                                tableRow.setLayoutParams(addedQualityParams);
                            }
                        }

                        tableRow.setGravity(Gravity.CENTER_HORIZONTAL);
                        // The loop adds every full row, so this last one is added only when it
                        // holds cells.
                        if (tableRow.getChildCount() > 0) {
                            mainTable.addView(tableRow, resizedLayoutParams);
                        }

                        // For PlusBall

                        resizedLayoutParams = new TableRow.LayoutParams(cellSize, cellSize);
                        addedQualityParams = new TableLayout.LayoutParams(
                                TableLayout.LayoutParams.MATCH_PARENT, 0,1
                        );
                        // The plus grid follows the same row logic. In the example it has 2×7 = 14
                        // cells, so none are hidden.
                        numberSize = plusRows * numbersPerRow;

                        currentRow = new TableRow(LineGenerator.this);
                        row = 0;

                        for (int i = 1; i <= numberSize; i++) {
                            CheckedTextView checkedView = new AppCompatCheckedTextView(LineGenerator.this, null);

                            resizedLayoutParams.gravity = Gravity.CENTER;
                            checkedView.setLayoutParams(resizedLayoutParams);
                            // System 0 numbers its plus cells from 0, so the labels run 0 to
                            // plusTotal − 1; other systems run 1 to plusTotal.
                            checkedView.setText((systemIndex != 0)?i+"":(i-1)+"");
                            checkedView.setBackgroundResource(LineGenerator.this.cellBackground);
                            checkedView.setTextColor(textColors);
                            checkedView.setGravity(Gravity.CENTER);
                            checkedView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                            checkedView.setWidth(cellSize);
                            checkedView.setHeight(cellSize);
                            checkedView.setLineSpacing(0,0);
                            checkedView.setTypeface(Typeface.DEFAULT_BOLD);
                            // The "p" prefix lets onClick tell plus cells from main cells and
                            // keeps plus tags from matching the Integer main tags.
                            checkedView.setTag((systemIndex != 0)?"p"+i:"p"+(i - 1));
                            checkedView.setOnClickListener(LineGenerator.this);
                            // Only the padding cells that round the plus grid up to whole rows are
                            // hidden.
                            if (i > plusTotal) {
                                checkedView.setVisibility(View.INVISIBLE);
                            }

                            currentRow.addView(checkedView);

                            if (i == numbersPerRow + row*numbersPerRow) {
                                plusTable.addView(currentRow, addedQualityParams);

                                row++;

                                currentRow = new TableRow(LineGenerator.this);
                                currentRow.setLayoutParams(addedQualityParams);
                            }
                        }

                        currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
                        // The loop adds every full row, so this last one is added only when it
                        // holds cells.
                        if (currentRow.getChildCount() > 0) {
                            plusTable.addView(currentRow, resizedLayoutParams);
                        }

                    }
                });
    }

    /**
     * Both dialog callbacks do nothing, since the dialogs shown here only inform the user.
     */
    @Override
    public void onConfirmed(MessageDialogFragment dialog) {

    }

    @Override
    public void onCancelled(MessageDialogFragment dialog) {

    }

    /**
     * Runs only for request code 0 with RESULT_CANCELED, which the settings screen returns on OK.
     * It reloads the settings and recolors the existing cells in place without rebuilding the
     * grids; a lottery picked on the main screen meanwhile needs new grids, so the screen is built
     * again.
     */
    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent data) {

        // The cells are not rebuilt, so this path keeps the current checked states and selections.
        super.onActivityResult(requestCode, resultCode, data);

        boolean validRequestCode = requestCode == 0;
        boolean settingsClosed = resultCode == RESULT_CANCELED;

        if (validRequestCode && settingsClosed) {

            // A changed system index alters the totals, labels and rules that were set in
            // onCreate, so the whole activity is recreated instead.
            if (prefs.getInt("systemindex", 3) != systemIndex) {
                recreate();
                return;
            }

            loadSettings();

            // The backgrounds are reapplied because loadSettings may have chosen different
            // drawables.
            mainTable.setBackground(mainBackground);
            plusTable.setBackground(plusBackground);

            for (int i = 0; i < mainTable.getChildCount(); i++) {
                TableRow tableRow = (TableRow)mainTable.getChildAt(i);

                for (int j = 0; j < tableRow.getChildCount(); j++) {
                    final CheckedTextView cell = (CheckedTextView)tableRow.getChildAt(j);

                    // Each recolor is posted to the current thread's queue, so it runs after this
                    // callback returns rather than immediately.
                    new Handler().post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    cell.setBackgroundResource(LineGenerator.this.cellBackground);
                                    cell.setTextColor(textColors);
                                }
                            }
                    );
                }
            }

            // Same recoloring for the plus grid, which includes its hidden padding cells.
            for (int i = 0; i < plusTable.getChildCount(); i++) {
                TableRow tableRow = (TableRow)plusTable.getChildAt(i);

                for (int j = 0; j < tableRow.getChildCount(); j++) {
                    final CheckedTextView cell = (CheckedTextView)tableRow.getChildAt(j);

                    new Handler().post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    cell.setBackgroundResource(LineGenerator.this.cellBackground);
                                    cell.setTextColor(textColors);
                                }
                            }
                    );
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener is a number cell, so the cast holds for all
        // callers set up in onCreate.
        CheckedTextView cell = (CheckedTextView)v;
        // A main tag such as Integer 12 becomes "12"; a plus tag such as "p3" becomes "3" after
        // the replace.
        String number = cell.getTag().toString();
        String tempNumber = number.replace("p", "");

        // From Android Q onward the vibration goes through VibrationEffect; on older versions the
        // plain duration call is used. A duration of 0 skips vibration entirely.
        if (vibrateDuration > 0 && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            vibrator.vibrate(VibrationEffect.createOneShot(vibrateDuration, 2));
        }
        else if (vibrateDuration > 0) {
            vibrator.vibrate(vibrateDuration);
        }

        // Toggling keeps each number in its list at most once: unchecking removes the matching
        // string and checking adds it.
        if (cell.isChecked()) {
            cell.setChecked(false);

            List<String> target = (number.contains("p")) ? selectedPlus : selectedMain;

            target.remove(tempNumber);
        }
        else {
            boolean isPlus = number.contains("p");

            ((CheckedTextView)v).setChecked(true);
            (isPlus ? selectedPlus : selectedMain).add(tempNumber);
        }

        // Both counters are refreshed on every tap, whichever grid was touched.
        mainCountView.setText(selectedMain.size() + "");
        plusCountView.setText(selectedPlus.size() + "");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_line_generator, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home starts MainActivity as a new screen rather than finishing this one.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);

            startActivity(intent);
            return true;
        }
        else if (item.getItemId() == R.id.action_help) {
            // This inner check repeats the outer condition and is always true here.
            if (item.getItemId() == R.id.action_help) {
                // The help dialog has an empty title, left-aligned text, and false as its fourth
                // argument.
                String title = "", message = getString(R.string.help_line_generator);
                MessageDialogFragment dialogFragment
                        = MessageDialogFragment.newInstanceWithGravity(
                        title,
                        message,
                        "left",
                        false
                );

                dialogFragment.show(getSupportFragmentManager(),"help");
            }
            return true;
        }
        else if (item.getItemId() == R.id.action_settings) {
            // Request code 0 is the code onActivityResult checks before reloading settings.
            Intent intent = new Intent(this, SettingsNumbersActivity.class);

            startActivityForResult(intent, 0);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the superclass behavior.
        super.onResume();
    }
}
