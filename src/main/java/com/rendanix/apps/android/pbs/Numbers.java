/*
 * Shows two grids of number cells that can be toggled, a main pool and a plus pool, and lets the
 * user pick up to a limit in each; the pool sizes come from a system index stored in preferences,
 * and the limits come from the Formula passed in the launching intent. onCreate reads the intent
 * extras and preferences and adds two empty TableLayouts. Cell creation waits for a one-shot
 * global layout listener, which picks the column count and cell size once the container has real
 * dimensions. Every cell sends its clicks to onClick, which keeps selectedMain and selectedPlus in
 * step with the checked states, enforces the limits with a flash and then a dialog, and refreshes
 * the counters. onResume replays the current selection, and returning from the settings screen
 * restyles the existing cells.
 */
package com.rendanix.apps.android.pbs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import app.formula.ClearSelectionListener;
import app.formula.Formula;
import app.formula.GenerateClickListener;
import app.formula.MessageDialogFragment;
import app.formula.StartClickListener;

import java.util.ArrayList;
import java.util.List;

public class Numbers extends AppCompatActivity implements View.OnClickListener, MessageDialogFragment.MessageDialogListener{

    /**
     * Limit for main selections, parsed from formula.getPickLeft() in onCreate and compared
     * against selectedMain.size() in onClick.
     */
    public Integer maxMain;
    /**
     * Limit for plus selections. When the suffix lacks "+0" it is the formula's right pick count.
     * Otherwise it comes from lines, doubled for systemIndex 1 or 2 and raised to at least 2, then
     * capped at 28 and at plusPoolSize.
     */
    public Integer maxPlus;
    /**
     * Holds the right pick count after onCreate; onResume overwrites it with the plus selection
     * size taken before the lists are cleared.
     */
    public Integer savedCount = 0;
    /**
     * Static, so the count of rejected-click flashes is shared by both tables and by every
     * instance; once it reaches 3, onClick shows a dialog instead of flashing and resets it to 0.
     */
    public static int flashCount;
    public SharedPreferences prefs;
    /**
     * Index into the system_values and ball name arrays and the switch in pluralBallName; it
     * defaults to 3 when nothing is stored.
     */
    public int systemIndex;
    public Vibrator vibrator;
    /**
     * Both pool sizes are parsed by loadSettings from one "main,plus" entry of system_values.
     */
    public int mainPoolSize;
    public int plusPoolSize;
    /**
     * Vibration length per click; 0 turns vibration off, and onResume zeroes it while it replays
     * clicks.
     */
    public int vibrateDuration;
    /**
     * formula.suffix. Whether it contains "+0" switches the plus pool between an exact pick count
     * and an open maximum.
     */
    public String formulaText;
    /**
     * Selected numbers as strings without the "p" prefix, e.g. "7" rather than "07", because they
     * come from the cell tags.
     */
    public List<String> selectedMain = new ArrayList<>();
    public List<String> selectedPlus = new ArrayList<>();
    /**
     * Snapshots taken in onResume, used to replay the selection.
     */
    public List<String> savedMain = new ArrayList<>();
    public List<String> savedPlus = new ArrayList<>();
    public List<String> pendingMain = new ArrayList<>();
    public List<String> pendingPlus = new ArrayList<>();
    public String lowerAlphabet = "abcdefghijklmnopqrstuvwxyz";
    public String upperAlphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ@;";
    public List<String> extraNumbers;
    public String percent;
    public String file;
    public String lines;
    public ProgressBar progressBar;
    /**
     * columns, the row counts and cellSize are all set by the layout listener in onCreate before
     * either grid is built.
     */
    public int columns;
    public int mainRows, plusRows;
    public int cellSize;
    /**
     * Styling set by loadSettings and applied both when cells are built and when settings return.
     */
    public int cellBackgroundRes;
    public Formula formula;
    /**
     * Shared working row, reset at the start of both generateMainNumbers and generatePlusNumbers,
     * so the two must not interleave.
     */
    public TableRow currentRow;
    public TableLayout mainTable, plusTable;
    public LinearLayout tablesLayout;
    public Display display;
    public DisplayMetrics displayMetrics;
    public float density;
    public Drawable mainBackground, plusBackground;
    public ColorStateList textColors;

    public FrameLayout plusFrame, minusFrame;
    public Button clearButton, randomButton;
    public TextView mainCountView, plusCountView;
    public String formulaFileText = "";

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        flashCount = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Assumes the extras exist and that "formula" holds a Formula; the four values read here
        // drive every limit and label below.
        Bundle trasferedBundle = getIntent().getExtras();
        formula = (Formula) trasferedBundle.get("formula");
        percent = trasferedBundle.getString("percent");
        file = trasferedBundle.getString("file");
        lines = trasferedBundle.getString("lines");
        formulaText = formula.suffix;
        maxMain = Integer.parseInt(formula.getPickLeft());

        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        systemIndex = prefs.getInt("systemindex", 3);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.my_action_bar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.baseline_home_white_36dp);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The regex inserts a space after every character except the last, so a suffix of "5+1" is
        // shown as "5 + 1".
        String subTitle = getString(R.string.numbersX, percent,
                formulaText.replaceAll(".(?=.)", "$0 ")) + "\n" + getString(R.string.pick) + ": " + formula.getPickLabel() + " " + getString(R.string.match) +": " + formula.getMatchLabel();
        // setContentView has not run yet, so this view must come from the custom action bar layout
        // installed just above.
        TextView tvMessage = findViewById(getResources().getIdentifier("tvTitle", "id", getPackageName()));
        tvMessage.setText(subTitle);

        // This must run after prefs and systemIndex are read. It also fills the pool sizes and
        // table backgrounds used further down.
        loadSettings();
        // The layout is inflated only after loadSettings, which may already have launched the
        // settings screen.
        setContentView(R.layout.numbers);

        tablesLayout = findViewById(R.id.linearLayout);

        display = getWindowManager().getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        // density converts the 10-unit margins into pixels in the cell size math below.
        density = getResources().getDisplayMetrics().density;

        progressBar = findViewById(R.id.progressBar);
        clearButton = findViewById(R.id.clearmain);
        randomButton = findViewById(R.id.randommain);
        mainCountView = findViewById(R.id.maincount);
        plusCountView = findViewById(R.id.pbcount);
        plusFrame = findViewById(R.id.plusframe);
        minusFrame = findViewById(R.id.mnframe);

        // Placeholder text; updateCounters replaces it once maxPlus is known.
        mainCountView.setText(0 + " | " + formula.getPickLeft());
        TextView ball_textView = findViewById(R.id.textView);
        String ball_details = getResources().getStringArray(R.array.powerball_numbers_name)[systemIndex];
        ball_textView.setText(ball_details);

        mainTable = new TableLayout(this);
        plusTable = new TableLayout(this);
        // Height 0 with no weight yet; the layout listener gives each table a weight proportional
        // to its row count.
        TableLayout.LayoutParams mainLayout = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                0
        );
        mainLayout.setMargins(10, 10, 10, 10);
        mainTable.setLayoutParams(mainLayout);
        mainTable.setStretchAllColumns(true);
        mainTable.setPadding(10,10,10,10);

        TableLayout.LayoutParams plustableLayout = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                0
        );
        plustableLayout.setMargins(10, 10, 10, 10);
        plusTable.setLayoutParams(plustableLayout);
        plusTable.setPadding(10,10,10,10);
        plusTable.setStretchAllColumns(true);

        mainTable.setBackground(mainBackground);
        plusTable.setBackground(plusBackground);

        tablesLayout.addView(mainTable);
        tablesLayout.addView(plusTable);

        // With a fixed plus count the limit equals the right pick. Otherwise, for lines "5" and
        // systemIndex 1, x = 10 and maxPlus = min(10, 28, plusPoolSize); lines "0" with
        // systemIndex 1 gives x = 2.
        if (!formulaText.contains("+0")) {
            savedCount = Integer.parseInt(formula.getPickRight());
            maxPlus = savedCount;
        } else {
            int x;
            if (systemIndex == 1 || systemIndex == 2) {
                x = Integer.parseInt(lines) * 2;
                if (x < 2) x = 2;
            } else {
                x = Integer.parseInt(lines);
            }
            maxPlus = Math.min(x,
                    Math.min(28, plusPoolSize));
        }

        // Must follow the maxPlus assignment, because the open-maximum label prints maxPlus.
        updateCounters();

        clearButton.setOnClickListener(new ClearSelectionListener(this));
        randomButton.setOnClickListener(new GenerateClickListener(this));

        Button genlines_button = findViewById(R.id.generatelines);
        genlines_button.setText(getString(R.string.generate_lines, lines));
        genlines_button.setOnClickListener(new StartClickListener(this));

        // The container has no size until it is laid out, so the grids are built here rather than
        // directly in onCreate.
        tablesLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it run once; without this, every later layout
                // pass would add another set of rows.
                tablesLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int height = tablesLayout.getHeight();
                int width = tablesLayout.getWidth();

                // Large starting value so that the first candidate always wins.
                float diff = 100000;

                // pick the column count whose cells come closest to square
                for (int i = 5; i < 20; i++) {
                    // Example with width 1000, height 1500, density 2 and pools of 50 and 10. At i
                    // = 7 there are 8 + 2 = 10 rows, tmpW = (1000-140-40)/7 ≈ 117.1 and tmpH =
                    // (1500-200-40)/10 = 126, a difference of ≈ 8.9, which beats i = 6 (≈ 27.3)
                    // and i = 8 (≈ 42.2). The strict < keeps the smallest i on a tie.
                    int mRows = (int) Math.ceil(mainPoolSize*1d / i);
                    int pRows = (int) Math.ceil(plusPoolSize*1d / i);
                    int totalRows = mRows + pRows;
                    float tmpW = (width - (10*i*density)-(10*2*density))/i;
                    float tmpH = (height - (10*totalRows*density)-(10*2*density))/totalRows;
                    if (Math.abs(tmpW - tmpH) < diff) {
                        diff = Math.abs(tmpW - tmpH);
                        columns = i;
                    }
                }

                // The trailing *1d does not change the quotient, so this is ceiling division: 50
                // over 7 columns gives 8 rows and 10 over 7 gives 2.
                mainRows = (int) Math.ceil(mainPoolSize*1d / columns*1d);
                plusRows = (int) Math.ceil(plusPoolSize*1d / columns*1d);
                int totalRows = mainRows+plusRows;

                // Weights of 8/10 and 2/10 in the example split the container height in proportion
                // to each table's rows.
                TableLayout.LayoutParams mainLayout = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        0,
                        (float) mainRows/totalRows
                );
                mainLayout.setMargins(10, 10, 10, 10);
                mainTable.setLayoutParams(mainLayout);

                TableLayout.LayoutParams plustableLayout = new TableLayout.LayoutParams(
                        TableLayout.LayoutParams.MATCH_PARENT,
                        0,
                        (float) plusRows/totalRows
                );
                plustableLayout.setMargins(10, 10, 10, 10);
                plusTable.setLayoutParams(plustableLayout);

                // The smaller of the per-row height and the per-column width keeps the cells
                // square. In the example this is min((1500-200)/10 = 130, ≈117.1), so cellSize is
                // 117.
                cellSize = (int) Math.min(
                        (height - (10 * (mainRows+plusRows) * density))/(mainRows+plusRows),
                        (width - (10*columns*density)-(10*2*density))/columns
                );

                // Both grids are built only after columns, the row counts and cellSize are set,
                // because the generators read them.
                generateMainNumbers(mainPoolSize, cellSize, columns);
                generatePlusNumbers(plusPoolSize, cellSize, columns);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The snapshot is taken before the lists are cleared, so the replayed clicks below rebuild
        // the lists through onClick.
        savedMain = new ArrayList<>(selectedMain);
        savedPlus = new ArrayList<>(selectedPlus);
        savedCount = selectedPlus.size();

        selectedPlus.clear();
        selectedMain.clear();
        // The lists are emptied before the clear button's listener runs, so each saved number is
        // added back exactly once by its replayed click.
        clearButton.performClick();


        // On the first resume both lists are empty, so no cell lookups happen before the tables
        // are built. The replayed clicks do not vibrate.
        int vibrate = vibrateDuration;
        vibrateDuration = 0;
        for (int i = 0; i < savedMain.size(); i++) {
            // Main cells are tagged with an Integer, so the stored string is parsed to match the
            // tag by equality.
            CheckedTextView chkView = mainTable.findViewWithTag(Integer.parseInt(savedMain.get(i)));
            chkView.performClick();
        }

        for (int i = 0; i < savedPlus.size(); i++) {
            // Plus cells carry a "p" prefix; parsing and re-prefixing turns "7" into the tag "p7".
            CheckedTextView chkView = plusTable.findViewWithTag("p" + Integer.parseInt(savedPlus.get(i)));
            chkView.performClick();
        }
        vibrateDuration = vibrate;
    }

    public void loadSettings() {

        // Each system_values entry has the form "main,plus"; index 0 of the split is the main pool
        // and index 1 the plus pool.
        mainPoolSize = Integer.parseInt(getResources().getStringArray(R.array.system_values)[systemIndex].split(",")[0]);
        plusPoolSize = Integer.parseInt(getResources().getStringArray(R.array.system_values)[systemIndex].split(",")[1]);
        vibrateDuration = prefs.getInt("vibrate", 0);

        // When no system value has been stored, the settings screen opens with request code 0, and
        // onActivityResult reloads everything when it closes.
        if (prefs.getString("system", "").equals("")) {
            Intent intent = new Intent(this, SettingsNumbersActivity.class);
            startActivityForResult(intent, 0);
        }

        // Shape 0 selects circular cell backgrounds and shape 1 rectangular ones; color 0, 1 or 2
        // selects matching red, green or blue resources. Any other value leaves the fields as they
        // were, which are null on the first call. For shape 1 a missing color key defaults to 1.
        switch (prefs.getInt("shape", 0)) {
            case 0:
                switch (prefs.getInt("color", 0)) {
                    case 0:
                        cellBackgroundRes = R.drawable.background_circular_red;
                        mainBackground = getResources().getDrawable(R.drawable.border_maintable_background, null);
                        plusBackground = getResources().getDrawable(R.drawable.border_plustable_background, null);
                        textColors = ResourcesCompat.getColorStateList(getResources(),
                                R.color.toggle_text_color,
                                null);
                        break;
                    case 1:
                        cellBackgroundRes = R.drawable.background_circular_green;
                        mainBackground = getResources().getDrawable(R.drawable.border_maintable_background1, null);
                        plusBackground = getResources().getDrawable(R.drawable.border_plustable_background1, null);
                        textColors = ResourcesCompat.getColorStateList(getResources(),
                                R.color.toggle_text_color_green,
                                null);
                        break;
                    case 2:
                        cellBackgroundRes = R.drawable.background_circular_blue;
                        mainBackground = getResources().getDrawable(R.drawable.border_maintable_background2, null);
                        plusBackground = getResources().getDrawable(R.drawable.border_plustable_background2, null);
                        textColors = ResourcesCompat.getColorStateList(getResources(),
                                R.color.toggle_text_color_blue,
                                null);
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                switch (prefs.getInt("color", 1)) {
                    case 0:
                        cellBackgroundRes = R.drawable.background_rect_red;
                        mainBackground = getResources().getDrawable(R.drawable.border_maintable_background, null);
                        plusBackground = getResources().getDrawable(R.drawable.border_plustable_background, null);
                        textColors = ResourcesCompat.getColorStateList(getResources(),
                                R.color.toggle_text_color,
                                null);
                        break;
                    case 1:
                        cellBackgroundRes = R.drawable.background_rect_green;
                        mainBackground = getResources().getDrawable(R.drawable.border_maintable_background1, null);
                        plusBackground = getResources().getDrawable(R.drawable.border_plustable_background1, null);
                        textColors = ResourcesCompat.getColorStateList(getResources(),
                                R.color.toggle_text_color_green,
                                null);
                        break;
                    case 2:
                        cellBackgroundRes = R.drawable.background_rect_blue;
                        mainBackground = getResources().getDrawable(R.drawable.border_maintable_background2, null);
                        plusBackground = getResources().getDrawable(R.drawable.border_plustable_background2, null);
                        textColors = ResourcesCompat.getColorStateList(getResources(),
                                R.color.toggle_text_color_blue,
                                null);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    public void flashLayout(FrameLayout layout) {
        // onClick reads this counter to decide between another flash and the limit dialog.
        flashCount++;
        // blink the layout, then fade its background from red
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(50); //You can manage the blinking time with this parameter

        // REVERSE with two repeats plays fade in, fade out and fade in, about 50 ms each after the
        // 20 ms offset.
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(2);
        layout.startAnimation(anim);

        // The transition ends on near-white and remains as the frame's background after it
        // finishes.
        ColorDrawable[] color = {new ColorDrawable(Color.RED), new ColorDrawable(Color.rgb(250, 250, 250))};
        TransitionDrawable trans = new TransitionDrawable(color);
        layout.setBackground(trans);
        trans.startTransition(100);
    }

    /**
     * With a fixed plus count exactly maxPlus picks are needed. In the open mode any count up to
     * maxPlus passes, but systemIndex 1 or 2 also needs at least 2; one plus pick under
     * systemIndex 2 returns false.
     */
    public boolean isSelectionComplete() {
        if (!formulaText.contains("+0")) {
            return selectedPlus.size() == maxPlus;
        } else {
            if ((systemIndex == 1 || systemIndex == 2) && selectedPlus.size() < 2) return false;
            return selectedPlus.size() <= maxPlus;
        }
    }

    public void updateCounters() {
        // Shows "picked | limit", e.g. "3 | 5"; in the open mode the plus counter shows "2 | max
        // 4".
        mainCountView.setText(selectedMain.size() + " | " + formula.getPickLeft());
        if (!formulaText.contains("+0")) {
            plusCountView.setText(selectedPlus.size() + " | " + formula.getPickRight());
        } else {
            plusCountView.setText(selectedPlus.size() + " | " + "max " + maxPlus);
        }
    }

    /**
     * Picks the plural resource by systemIndex and its quantity form by number; index 3 and any
     * unlisted index fall to the default.
     */
    public String pluralBallName(int number) {
        switch (systemIndex) {
            case 0:
                return getResources().getQuantityString(R.plurals.plural_key_number, number);
            case 1:
                return getResources().getQuantityString(R.plurals.plural_euro_number, number);
            case 4:
                return getResources().getQuantityString(R.plurals.plural_mega_ball, number);
            case 2:
                return getResources().getQuantityString(R.plurals.plural_lucky_star, number);
            default:
                return getResources().getQuantityString(R.plurals.plural_powerball, number);
        }
    }

    @Override
    public void onCancelled(MessageDialogFragment dialog) {
        // Both dialog outcomes only hide the progress bar.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onConfirmed(MessageDialogFragment dialog) {
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_CANCELED is what the settings screen returns on OK, and when it is left with
        // back and no result is set.
        if (requestCode == 0) {
            if (resultCode == RESULT_CANCELED) {
                // settings closed: reload them and restyle the tables
                loadSettings();

                // The new table backgrounds apply at once; the cells are restyled through posted
                // runnables below.
                mainTable.setBackground(mainBackground);
                plusTable.setBackground(plusBackground);

                for (int i = 0; i < mainTable.getChildCount(); i++) {
                    TableRow row = (TableRow) mainTable.getChildAt(i);
                    for (int j = 0; j < row.getChildCount(); j++) {
                        CheckedTextView cell = (CheckedTextView) row.getChildAt(j);
                        // Each runnable reads cellBackgroundRes and textColors when it runs, after
                        // this callback returns, so it uses the values loadSettings just set.
                        new Handler().post(new Runnable() { // Update on the UI thread
                            @Override
                            public void run() {
                                cell.setBackgroundResource(cellBackgroundRes);
                                cell.setTextColor(textColors);
                            }
                        });
                    }
                }
                for (int i = 0; i < plusTable.getChildCount(); i++) {
                    TableRow row = (TableRow) plusTable.getChildAt(i);
                    for (int j = 0; j < row.getChildCount(); j++) {
                        CheckedTextView cell = (CheckedTextView) row.getChildAt(j);
                        new Handler().post(new Runnable() { // Update on the UI thread
                            @Override
                            public void run() {
                                cell.setBackgroundResource(cellBackgroundRes);
                                cell.setTextColor(textColors);
                            }
                        });
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View view) {
        CheckedTextView clickedView = (CheckedTextView) view;
        // Main tags are Integers and plus tags are "p" plus the number; stripping "p" gives the
        // same form that the selected lists store.
        String tag = clickedView.getTag().toString();
        String number = tag.replace("p", "");

        //vibrate if the vibrate option is specified
        if (vibrateDuration > 0) {
            vibrator.vibrate(vibrateDuration);
        }

        // Unchecking is always allowed; remove(Object) drops the matching string from the list for
        // this cell's table.
        if (clickedView.isChecked()) {
            clickedView.setChecked(false);
            if (tag.contains("p")) selectedPlus.remove(number);
            else selectedMain.remove(number);
        } else {
            if (tag.contains("p")) {
                // A new check is accepted only below the limit; otherwise the click is rejected
                // and the frame flashes.
                if (selectedPlus.size() < maxPlus) {
                    clickedView.setChecked(true);
                    selectedPlus.add(number);
                } else {
                    // The first three rejected clicks flash the frame and the fourth shows the
                    // dialog. The counter is shared, so rejections on both tables add up.
                    if (flashCount < 3) {
                        flashLayout(plusFrame);
                    } else {
                        flashCount = 0;

                        int tmpFlag;
                        // The dialog states the same limit that blocked the click: the right pick
                        // count, or maxPlus in the open mode.
                        if (!formulaText.contains("+0")) tmpFlag = Integer.parseInt(formula.getPickRight());
                        else tmpFlag = maxPlus;

                        String last_message = String.format(getResources().getString(R.string.enough_ball), String.valueOf(tmpFlag),
                                pluralBallName(tmpFlag));
                        MessageDialogFragment dialog = MessageDialogFragment.newInstance("", last_message);
                        dialog.show(getSupportFragmentManager(), "dialog");
                    }
                }
            } else {
                if (selectedMain.size() < maxMain) {
                    clickedView.setChecked(true);
                    selectedMain.add(number);
                } else {
                    if (flashCount < 3) {
                        flashLayout(minusFrame);
                    } else {
                        flashCount = 0;
                        // The main message uses the left pick count, which is the value maxMain
                        // was parsed from.
                        String first_message = String.format(getResources().getString(R.string.enough_ball), formula.getPickLeft(),
                                getResources().getQuantityString(R.plurals.plural_ball, Integer.parseInt(formula.getPickLeft())));
                        MessageDialogFragment dialog1 = MessageDialogFragment.newInstance("", first_message);
                        dialog1.show(getSupportFragmentManager(), "dialog");
                    }
                }
            }
        }
        // Runs on every click, including rejected ones, so the counters always match the lists.
        updateCounters();
    }

    public void generateMainNumbers(final int mainPoolSize, final int cellSize, int columns) {
        TableRow.LayoutParams cellLayoutParams = new TableRow.LayoutParams(cellSize, cellSize);
        TableLayout.LayoutParams trLaycellLayoutParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                0,
                1
        );
        // Builds a full rectangle of mainRows × columns cells and hides those past the pool to
        // keep the grid aligned; a pool of 50 with 7 columns gives 56 cells, and 51 to 56 are
        // invisible.
        final int totalCells = mainRows * columns;
        currentRow = new TableRow(this);
        currentRow.setLayoutParams(trLaycellLayoutParams);
        // Generate TableRows and add number cells to them
        int rowNo = 0;
        for (int i = 1; i <= totalCells; i++) {
            CheckedTextView cellView = new AppCompatCheckedTextView(this, null);
            cellLayoutParams.gravity = Gravity.CENTER;
            cellView.setLayoutParams(cellLayoutParams);
            cellView.setWidth(cellSize);
            cellView.setHeight(cellSize);
            cellView.setLineSpacing(0, 0);
            // Main labels are zero-padded to two digits, e.g. "07", while the tag stays the
            // Integer 7.
            cellView.setText(String.format("%02d", i));
            cellView.setBackgroundResource(cellBackgroundRes);
            cellView.setTextColor(textColors);
            cellView.setGravity(Gravity.CENTER);
            cellView.setTypeface(Typeface.DEFAULT_BOLD);
            cellView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            cellView.setTag(i);
            cellView.setOnClickListener(this);
            if (i > mainPoolSize) cellView.setVisibility(View.INVISIBLE);
            // Add the cell to the TableRow
            currentRow.addView(cellView);
            // A row is closed each time i reaches a multiple of columns, e.g. at 7, 14 and 21 for
            // 7 columns.
            if (i == rowNo * columns + columns) {
                mainTable.addView(currentRow, trLaycellLayoutParams);
                // Reset currentRow
                currentRow = new TableRow(this);
                currentRow.setLayoutParams(trLaycellLayoutParams);
                rowNo++;
            }
        }
        currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
        // The loop adds every full row, so this last one is added only when it holds cells.
        if (currentRow.getChildCount() > 0) mainTable.addView(currentRow, cellLayoutParams);
    }

    public void generatePlusNumbers(final int plusPoolSize, final int cellSize, int columns) {
        TableRow.LayoutParams cellLayoutParams = new TableRow.LayoutParams(cellSize, cellSize);
        TableLayout.LayoutParams trLaycellLayoutParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                0,
                1
        );
        // Same rectangle as the main grid, with unnumbered plus cells hidden past plusPoolSize.
        final int totalCells = plusRows * columns;
        currentRow = new TableRow(this);
        // Generate TableRows and add number cells to them
        int rowNo = 0;
        for (int i = 1; i <= totalCells; i++) {
            CheckedTextView cellView = new AppCompatCheckedTextView(this, null);
            cellLayoutParams.gravity = Gravity.CENTER;
            cellView.setLayoutParams(cellLayoutParams);
            // For systemIndex 0 the labels and tags start at 0, so a pool of 10 gives 0 to 9;
            // other systems use 1 to n.
            if (systemIndex != 0) cellView.setText(i + "");
            else cellView.setText((i - 1) + "");
            cellView.setBackgroundResource(cellBackgroundRes);
            cellView.setTextColor(textColors);
            cellView.setGravity(Gravity.CENTER);
            cellView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
            cellView.setWidth(cellSize);
            cellView.setHeight(cellSize);
            cellView.setLineSpacing(0, 0);
            cellView.setTypeface(Typeface.DEFAULT_BOLD);
            // The "p" prefix lets onClick and onResume tell plus cells from main cells.
            if (systemIndex != 0) cellView.setTag("p" + i);
            else cellView.setTag("p" + (i - 1));
            cellView.setOnClickListener(this);
            if (i > plusPoolSize) cellView.setVisibility(View.INVISIBLE);
            // Add the cell to the TableRow
            currentRow.addView(cellView);
            if (i == rowNo * columns + columns) {
                plusTable.addView(currentRow, trLaycellLayoutParams);
                // Reset currentRow
                currentRow = new TableRow(this);
                currentRow.setLayoutParams(trLaycellLayoutParams);
                rowNo++;
            }
        }
        currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
        // The loop adds every full row, so this last one is added only when it holds cells.
        if (currentRow.getChildCount() > 0) plusTable.addView(currentRow, cellLayoutParams);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_numbers, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // CLEAR_TOP brings back an existing MainActivity instance and closes the activities
            // above it.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.action_help) {

            String help = "";
            // The two help templates take different arguments; only the fixed plus count mode
            // passes a plural plus ball name.
            if (!formulaText.contains("+0")) {
                help = String.format(getResources().getString(R.string.help_numbers),
                        formulaText, percent, maxMain, maxPlus, pluralBallName(maxPlus),
                        Integer.parseInt(formula.getMatchLeft()), lines,
                        getResources().getQuantityString(R.plurals.plural_ball, Integer.parseInt(formula.getMatchLeft())));
            } else {
                help = String.format(getResources().getString(R.string.help_numbers_with_x),
                        formulaText, percent, maxMain, maxPlus, Integer.parseInt(formula.getMatchLeft()),
                        getResources().getQuantityString(R.plurals.plural_ball, Integer.parseInt(formula.getMatchLeft())),
                        lines);
            }

            MessageDialogFragment dialog = MessageDialogFragment.newInstance("", help);
            dialog.show(getSupportFragmentManager(), "dialog");

            return true;
        }
        if (item.getItemId() == R.id.action_settings) {
            // Request code 0 routes the result to the restyling code in onActivityResult.
            Intent intent = new Intent(this, SettingsNumbersActivity.class);
            startActivityForResult(intent, 0);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
