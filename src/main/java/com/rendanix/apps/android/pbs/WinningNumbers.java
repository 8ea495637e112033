/*
 * Lets the user mark a draw's winning numbers on two grids of toggle cells, one for the main
 * numbers and one for the extra "plus" numbers, and then sends them to CheckActivityKt together
 * with the FilesToCheck map it received. onCreate reads the game system, vibration and style
 * preferences, and wires the clear and check buttons. It then waits for the first layout pass,
 * when the container's size is known, to choose a column count and build both grids. Every cell
 * click goes through onClick, which keeps selectedMain and selectedPlus in step with the checked
 * cells and enforces mainLimit and plusLimit through a MessageDialogFragment whose answers arrive
 * in onConfirmed and onCancelled. onResume replays the stored selections as clicks so that the
 * lists and the cells agree again.
 */
package com.rendanix.apps.android.pbs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.formula.ClearWinningNumbersListener;
import app.formula.MessageDialogFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WinningNumbers extends AppCompatActivity implements View.OnClickListener, MessageDialogFragment.MessageDialogListener {
    public TableLayout mainTable;
    public TableLayout plusTable;
    public int plusRows;
    /**
     * Caps on how many main and plus cells may be checked at once; onCreate sets them per system,
     * and the dialog callbacks raise them to 100. They are boxed, so they unbox in the size
     * comparisons in onClick.
     */
    public Integer mainLimit, plusLimit;
    public TableRow currentRow;
    /**
     * Index into R.array.system_values, read from the "systemindex" preference (default 3); it
     * also picks the limits, the dialog wording and whether plus numbering starts at 0.
     */
    public int systemIndex;
    public int vibrateDuration;
    public Drawable mainTableBackground;
    public Drawable plusTableBackground;
    /**
     * Column count shared by both grids, chosen in the layout listener; mainRows and plusRows are
     * derived from it.
     */
    public int columns;
    public int mainRows;
    public float density;
    public LinearLayout tableContainer;
    /**
     * Side length in pixels of every square cell, computed once in the layout listener.
     */
    public int ballSize ;
    public Button clearButton;

    /**
     * Selected numbers as strings taken from cell tags, so a main entry looks like "7" and a plus
     * entry like "7" with the "p" removed; the check button may pad them to "07".
     */
    public List<String> selectedMain = new ArrayList<>();
    public List<String> selectedPlus = new ArrayList<>();
    public List<String> extraMain = new ArrayList<>();
    public List<String> extraPlus = new ArrayList<>();
    /**
     * Number of visible cells in each grid, parsed from the two comma-separated parts of the
     * chosen system_values entry.
     */
    public int mainCount;
    public int plusCount;
    public SharedPreferences preferences;
    public int ballBackground;
    public ColorStateList ballTextColor;
    public Vibrator vibrator;
    /**
     * Map received under "FilesToCheck" and forwarded unchanged to the check activity.
     */
    public HashMap<String, String> filesToCheck;
    public static final int ZERO= 0;
    /**
     * The dialog's tag tells which grid hit its limit; confirming raises that grid's limit to 100,
     * which in practice lifts the cap.
     */
    @Override
    public void onConfirmed(MessageDialogFragment dialog) { //Έλεγχος αν ο/η χρήστης λέει ναι ή όχι στο μήνυμα
        if (dialog.getTag().equals("plus"))
            plusLimit = 100;
        if (dialog.getTag().equals("main"))
            mainLimit = 100;

    }
    /**
     * Cancelling lifts the cap only for the main grid; a cancelled "plus" dialog leaves plusLimit
     * as it was.
     */
    @Override
    public void onCancelled(MessageDialogFragment dialog) {
        if (dialog.getTag().equals("main"))
            mainLimit = 100;
    }
    /**
     * Shared handler for every cell of both grids, also reached through performClick from
     * onResume. A plus tag "p12" yields "12", and a main tag Integer 12 yields "12" through
     * toString.
     */
    @Override

    public void onClick(View v) {
        CheckedTextView button = ((CheckedTextView) v);
        String buttonTag = button.getTag().toString();        //Ανάγνωσητης συγκεκριμένης τιμής που είναι αποθηκευμένη στο tag του
        String buttonTagNumber = buttonTag.replace("p", "");

        // Vibrates only when the preference holds a positive duration; the default of 0 disables
        // it.
        if (vibrateDuration > ZERO) //Δόνηση των πλήκτρων
            vibrator.vibrate(vibrateDuration);

        // An already checked cell is always unchecked and its number removed, with no limit check.
        // List.remove(Object) drops the first equal string, so an entry padded to "07" would not
        // match "7".
        if (button.isChecked()) {
            button.setChecked(false);
            if (buttonTag.contains("p")) {
                selectedPlus.remove(buttonTagNumber);
            } else {
                selectedMain.remove(buttonTagNumber);
            }
        } else {
            if (buttonTag.contains("p")) {
                // A new plus selection is accepted only while fewer than plusLimit are held, so
                // with a limit of 2 a third click opens the dialog and leaves the cell unchecked.
                if (selectedPlus.size() < plusLimit) {
                    button.setChecked(true);
                    selectedPlus.add(buttonTagNumber);
                } else { //Συμπληρώθηκε το όριο: εμφάνιση μηνύματος
                    // The message combines the limit with a plural word chosen by systemIndex: 0
                    // uses the key-number plural, 1 or 2 the euro-number plural, 4 the mega-ball
                    // plural, and any other index the powerball plural.
                    MessageDialogFragment.newInstanceFull("", String.format(getResources().getString(R.string.enough_ball_for_draw), String.valueOf(plusLimit), systemIndex==0?getResources().getQuantityString(R.plurals.plural_key_number, plusLimit):systemIndex==1||systemIndex==2?getResources().getQuantityString(R.plurals.plural_euro_number, plusLimit):systemIndex!=4?getResources().getQuantityString(R.plurals.plural_powerball, plusLimit):getResources().getQuantityString(R.plurals.plural_mega_ball, plusLimit)), true, getString(R.string.no), getString(R.string.yes)).show(getSupportFragmentManager(), "plus");
                }
            } else {
                if (selectedMain.size() < mainLimit) {
                    button.setChecked(true);
                    selectedMain.add(buttonTagNumber);
                } else {
                    // The main-grid message always asks for the ball plural with quantity 5,
                    // whatever mainLimit is.
                    MessageDialogFragment.newInstanceFull("", String.format(getResources().getString(R.string.enough_ball_for_draw), String.valueOf(mainLimit), getResources().getQuantityString(R.plurals.plural_ball, 5)), true, getString(R.string.no), getString(R.string.yes)).show(getSupportFragmentManager(), "main");
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Preferences are read before any view exists, because the counts and styles below decide
        // how the grids are built later.
        vibrateDuration = preferences.getInt("vibrate", 0);
        systemIndex = preferences.getInt("systemindex", 3);
        // An entry such as "50,12" gives mainCount 50 and plusCount 12; an entry without a comma,
        // or with non-numeric parts, throws here.
        mainCount = Integer.parseInt(getResources().getStringArray(R.array.system_values)[systemIndex].split(",")[0]);
        plusCount = Integer.parseInt(getResources().getStringArray(R.array.system_values)[systemIndex].split(",")[1]);
        int shape = preferences.getInt("shape", 0);
        // Shape 0 selects circular cell backgrounds and shape 1 rectangular ones, and "color" 0, 1
        // or 2 selects the red, green or blue variants of the cells, table borders and text
        // colours. Any other value leaves ballBackground at 0 and the drawables and text colour
        // null.
        switch (shape) {
            case 0:
                switch (preferences.getInt("color", 0)) {
                    case 0:
                        ballBackground = R.drawable.background_circular_red;
                        mainTableBackground = getResources().getDrawable(R.drawable.border_maintable_background, null);
                        plusTableBackground = getResources().getDrawable(R.drawable.border_plustable_background, null);

                        ballTextColor = ResourcesCompat.getColorStateList(getResources(), R.color.toggle_text_color, null);
                        break;
                    case 1:
                        ballBackground = R.drawable.background_circular_green;
                        mainTableBackground = getResources().getDrawable(R.drawable.border_maintable_background1, null);
                        plusTableBackground = getResources().getDrawable(R.drawable.border_plustable_background1, null);

                        ballTextColor = ResourcesCompat.getColorStateList(getResources(), R.color.toggle_text_color_green, null);
                        break;
                    case 2:
                        ballBackground = R.drawable.background_circular_blue;
                        mainTableBackground = getResources().getDrawable(R.drawable.border_maintable_background2, null);
                        plusTableBackground = getResources().getDrawable(R.drawable.border_plustable_background2, null);

                        ballTextColor = ResourcesCompat.getColorStateList(getResources(), R.color.toggle_text_color_blue, null);
                        break;
                }
                break;
            case 1:

                switch (preferences.getInt("color",0)) {
                    case 0:
                        ballBackground=R.drawable.background_rect_red;
                        mainTableBackground = getResources().getDrawable(R.drawable.border_maintable_background, null);
                        plusTableBackground = getResources().getDrawable(R.drawable.border_plustable_background, null);

                        ballTextColor = ResourcesCompat.getColorStateList(getResources(), R.color.toggle_text_color, null);
                        break;
                    case 1:
                        ballBackground=R.drawable.background_rect_green;
                        mainTableBackground = getResources().getDrawable(R.drawable.border_maintable_background1, null);
                        plusTableBackground = getResources().getDrawable(R.drawable.border_plustable_background1, null);

                        ballTextColor = ResourcesCompat.getColorStateList(getResources(),
                                R.color.toggle_text_color_green,null);
                        break;
                    case 2:
                        ballBackground=R.drawable.background_rect_blue;
                        mainTableBackground = getResources().getDrawable(R.drawable.border_maintable_background2, null);
                        plusTableBackground = getResources().getDrawable(R.drawable.border_plustable_background2, null);

                        ballTextColor = ResourcesCompat.getColorStateList(getResources(),
                                R.color.toggle_text_color_blue,null);
                        break;
                }
                break;
        }
                // getExtras() must be non-null here, so this activity has to be started with an
                // extras bundle.
                filesToCheck = (HashMap<String, String>) getIntent().getExtras().getSerializable("FilesToCheck");
                setContentView(R.layout.winning_numbers);

                tableContainer = (LinearLayout) findViewById(R.id.linearLayout);

                final ClearWinningNumbersListener clearListener = new ClearWinningNumbersListener(this);

                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                // Density converts the dp margins used in the sizing formulas into pixels.
                density = getResources().getDisplayMetrics().density;  //Το πλήθος των pixel ανά dp

                // Systems 1 and 2 allow 5 main and 2 plus numbers, system 7 allows 7 and 1, and
                // every other system allows 5 and 1.
                if (systemIndex==1||systemIndex==2){
                mainLimit=5;
                plusLimit=2;
                }
                else if (systemIndex==7){
                    mainLimit=7;
                    plusLimit=1;
                }else{
                    mainLimit = 5;
                    plusLimit = 1;
                }
                clearButton = (Button) findViewById(R.id.clearmain);

                Button checkButton = (Button) findViewById(R.id.checkplays);

                TextView mainCountView = (TextView) findViewById(R.id.maincount);
                TextView plusCountView = findViewById(R.id.pbcount);

                mainTable = new TableLayout(this);
                plusTable = new TableLayout(this);

                // Both tables first share these params with height 0; the layout listener replaces
                // them with weighted params once the row counts are known.
                TableLayout.LayoutParams params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
                params.setMargins(10, 10, 10, 10);
                mainTable.setLayoutParams(params);
                mainTable.setStretchAllColumns(true);
                mainTable.setPadding(10, 10, 10, 10);

                plusTable.setLayoutParams(params);
                plusTable.setPadding(10, 10, 10, 10);
                plusTable.setStretchAllColumns(true);


                //Χρησιμοποιώ τα Drawable για το πλαίσιο που περικλείει τους αριθμούς
                mainTable.setBackground(mainTableBackground);
                plusTable.setBackground(plusTableBackground);

                // The tables are added empty; their rows are filled only after the first layout
                // pass reports the container size.
                tableContainer.addView(mainTable);
                tableContainer.addView(plusTable);

                clearButton.setOnClickListener(clearListener);

                //OnClick listener για τον έλεγχο των επιλεγμένων αριθμών
                checkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Builds the request for the check activity from the current selections at
                        // the moment of the click.
                        Intent searchIntent = new Intent(WinningNumbers.this, CheckActivityKt.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("FilesToCheck", filesToCheck);

                        //Στο bundle υπάρχει λίστα που έχει το ένα ψηφίο με ένα μαθηματικό 0 και αριθμό

                        for (int i = 0; i < selectedMain.size(); i++) {
                            // Pads one-digit main numbers in place inside selectedMain itself, so
                            // "7" stays stored as "07" afterwards; onResume copes with this
                            // because it parses the entries as integers.
                            if (selectedMain.get(i).length() == 1) {
                                selectedMain.set(i, "0" + selectedMain.get(i));
                            }
                        }

                        // The padding loop over the array repeats the in-place padding above, so
                        // it finds nothing left to change for the main numbers.
                        String[] selectedForCheckingMain = new String[selectedMain.size()];
                        selectedForCheckingMain = selectedMain.toArray(selectedForCheckingMain);
                        for (int i = 0; i < selectedForCheckingMain.length; i++) {
                            if (selectedForCheckingMain[i].length() == 1) {
                                selectedForCheckingMain[i] = "0" + selectedForCheckingMain[i];
                            }
                        }

                        // Plus numbers are padded only in the array copy, so selectedPlus keeps
                        // its unpadded form.
                        String[] selectedForCheckingPlus = new String[selectedPlus.size()];
                        selectedForCheckingPlus = selectedPlus.toArray(selectedForCheckingPlus);
                        for (int i = 0; i < selectedForCheckingPlus.length; i++) {
                            if (selectedForCheckingPlus[i].length() == 1) {
                                selectedForCheckingPlus[i] = "0" + selectedForCheckingPlus[i];
                            }
                        }

                        // The check activity receives both arrays as two-digit strings, for
                        // example ["03","17"] and ["07"].
                        bundle.putStringArray("selectedmain", selectedForCheckingMain);
                        bundle.putStringArray("selectedplus", selectedForCheckingPlus);

                        searchIntent.putExtras(bundle);
                        startActivity(searchIntent);
                    }
                });

                // The container has no width or height until it is laid out, so grid building
                // waits for the first global layout callback.
                ViewTreeObserver viewTreeObserver = tableContainer.getViewTreeObserver();
                viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener first makes the grid build happen once, even
                        // though later layouts would fire the callback again.
                        tableContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        int height = tableContainer.getHeight();
                        int width = tableContainer.getWidth();
                        //Από τις 5 ως τις 19 στήλες, ελέγχει ποια είναι η καλύτερη διάταξη για το φόντο του πλέγματος
                        //Όσο με μικρότερη διαφορά από το ύψος ο πίνακας ψηφίων
                        float minDif = 100000; //Οποιαδήποτε μεγαλύτερη τιμή για default τιμή
                        // Tries every column count from 5 to 19 and keeps the one where the cell
                        // width left after margins is closest to the cell height left after
                        // margins, so the cells come out nearly square. The strict comparison
                        // keeps the smaller count on ties.
                        for (int i = 5; i < 20; i++) {
                            int currentRows;
                            // Both grids share the column count, so the total number of rows is
                            // the sum of the rows each grid needs.
                            currentRows = (int) (Math.ceil(mainCount * 1.0 / i) + Math.ceil(plusCount * 1.0 / i));
                            // Worked case with density 1, a 1000x1500 container, mainCount 50 and
                            // plusCount 10: 5 columns give 186-113=73, 6 give 153-124.5=29, 7 give
                            // 130-138=-8 and 8 give 112.5-154=-42, so 7 columns win.
                            float dif = (((width - i * 10 * density - 20 * density) / (i)) - ((height - currentRows * 10 * density - 20 * density) / (currentRows)));
                            Log.e("result", i + " " + dif);
                            if (Math.abs(dif) < minDif) {
                                minDif = Math.abs(dif);
                                columns = i;
                            }
                        }

                        // Continuing that case, 50 main numbers over 7 columns need 8 rows and 10
                        // plus numbers need 2, so rows is 10.
                        mainRows = (int) Math.ceil(mainCount * 1.0 / columns * 1.0);
                        plusRows = (int) Math.ceil(plusCount * 1.0 / columns * 1.0);

                        int rows = mainRows + plusRows;

                        // Each table's weight is its share of the rows, 8/10 and 2/10 in the
                        // example, so both grids get the same row height.
                        TableLayout.LayoutParams paramsCurrentMain = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, (float) mainRows / rows);
                        paramsCurrentMain.setMargins(10, 10, 10, 10);
                        mainTable.setLayoutParams(paramsCurrentMain);

                        TableLayout.LayoutParams paramsCurrentPlus = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, (float) plusRows / rows);
                        paramsCurrentPlus.setMargins(10, 10, 10, 10);
                        plusTable.setLayoutParams(paramsCurrentPlus);

                        // The cell side is the smaller of the per-row height and the per-column
                        // width, 140 and 130 in the example, giving 130 so a cell fits both ways.
                        // The height term subtracts no outer margin, unlike the width term.
                        ballSize = Math.min((int) ((height - rows * 10 * density - 0) / (rows)), (int) ((width - columns * 10 * density - 20 * density) / (columns)));

                        TableRow.LayoutParams currentSize = new TableRow.LayoutParams(ballSize, ballSize);
                        TableLayout.LayoutParams paramsImportantCurrentMain = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);


                        // The grid always has full rows; in the example 8 rows times 7 columns
                        // gives 56 cells, of which 6 are hidden.
                        int numberOfCellsMain = mainRows * columns;

                        currentRow = new TableRow(WinningNumbers.this);
                        currentRow.setLayoutParams(paramsImportantCurrentMain);

                        // Cells are numbered from 1; row counts how many rows have already been
                        // added to the table.
                        for (int i = 1, row = 0; i <= numberOfCellsMain; i++) {
                            final CheckedTextView cell = new AppCompatCheckedTextView(WinningNumbers.this, null);
                            // All cells share one TableRow.LayoutParams object, so setting its
                            // gravity again on each pass changes nothing.
                            currentSize.gravity = Gravity.CENTER;

                            cell.setLayoutParams(currentSize);  //Προσοχή στα ονόματα: TableRow.LayoutParams vs TableLayout.LayoutParams

                            cell.setWidth(ballSize);
                            cell.setHeight(ballSize);
                            cell.setIncludeFontPadding(false);
                            cell.setLineSpacing(0, 0);
                            // The label is always two digits, while the tag below holds the plain
                            // Integer. onResume finds cells by that Integer, so the tag must stay
                            // an Integer.
                            cell.setText(String.format("%02d", i));

                            cell.setBackgroundResource(ballBackground);
                            cell.setTextColor(ballTextColor);
                            cell.setGravity(Gravity.CENTER);
                            cell.setTypeface(Typeface.DEFAULT_BOLD);
                            cell.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);

                            //Σημαντικό: Tag να είναι ο αριθμός χωρίς 0
                            cell.setTag(i);
                            cell.setOnClickListener(WinningNumbers.this);

                            // Cells past mainCount are INVISIBLE rather than GONE, so they keep
                            // their space and the last row stays aligned with the columns above.
                            if (i > mainCount)  //Οι υπόλοιπες κελιά της τελευταίας γραμμής θα είναι αόρατα
                                cell.setVisibility(View.INVISIBLE);

                            // A row is added to the table when i reaches the last column of the
                            // current row, at 7, 14, 21 and so on with 7 columns.
                            currentRow.addView(cell);
                            //Αν φτάσαμε σε στήλη πολλαπλάσια της μεγίστης, όσο είναι φτιαγμένο δημιουργείται γραμμή
                            if (i == row * columns + columns) {
                                mainTable.addView(currentRow, paramsImportantCurrentMain);

                                //μία νέα γραμμή
                                currentRow = new TableRow(WinningNumbers.this);
                                currentRow.setLayoutParams(paramsImportantCurrentMain);

                                row++;
                            }
                        }
                        // The cell count is a multiple of columns, so the last row was already
                        // flushed inside the loop. The row here is empty, and an empty row is not
                        // added.
                        currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
                        // Because the cell count is a whole number of rows, this guard only
                        // protects against an empty trailing row.
                        if (currentRow.getChildCount() > 0)
                            mainTable.addView(currentRow, currentSize);


                        // The plus grid repeats the main-grid construction with its own params
                        // objects, its own row count and its own numbering.
                        TableRow.LayoutParams plySize = new TableRow.LayoutParams(ballSize, ballSize);
                        TableLayout.LayoutParams rowLayoutCurrentPlus = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);

                        int numberOfCellsPly = plusRows * columns;

                        currentRow = new TableRow(WinningNumbers.this);

                        // This first row gets no params of its own; the rows are added with
                        // rowLayoutCurrentPlus, which supplies them.
                        for (int i = 1, row = 0; i <= numberOfCellsPly; i++) {
                            CheckedTextView ply = new AppCompatCheckedTextView(WinningNumbers.this, null);
                            plySize.gravity = Gravity.CENTER;
                            ply.setLayoutParams(plySize);

                            // System 0 numbers its plus cells from 0, so the cell at position 1
                            // shows "0" and the last visible one shows plusCount-1; every other
                            // system numbers them from 1.
                            if (systemIndex!=0)
                                ply.setText(i + "");
                            else
                                ply.setText((i - 1) + "");

                            ply.setBackgroundResource(ballBackground);
                            ply.setTextColor(ballTextColor);
                            ply.setGravity(Gravity.CENTER);
                            ply.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                            ply.setWidth(ballSize);
                            ply.setHeight(ballSize);

                            ply.setIncludeFontPadding(false);
                            ply.setLineSpacing(0, 0);
                            ply.setTypeface(Typeface.DEFAULT_BOLD);

                            // The tag carries the same number as the label with a "p" prefix,
                            // which lets onClick route the value to selectedPlus and lets onResume
                            // look the cell up.
                            if (systemIndex!=0)
                                ply.setTag("p" + i);
                            else
                                ply.setTag("p" + (i - 1));

                            ply.setOnClickListener(WinningNumbers.this);

                            // Extra cells beyond plusCount fill out the last row invisibly, as in
                            // the main grid.
                            if (i > plusCount)
                                ply.setVisibility(View.INVISIBLE);

                            //Αν φτάσαμε σε στήλη πολλαπλάσια της μεγίστης στην οποία κανονικά να  γίνεται ένα break. Αν είναι φτιαγμένο δημιουργείται γραμμή
                            currentRow.addView(ply);
                            // The same every-columns-th-cell test adds each full row to the plus
                            // table.
                            if (i == row * columns + columns) {
                                plusTable.addView(currentRow, rowLayoutCurrentPlus);

                                //μία νέα γραμμή
                                currentRow = new TableRow(WinningNumbers.this);
                                currentRow.setLayoutParams(rowLayoutCurrentPlus);

                                row++;
                            }
                        }
                        currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
                        // As for the main grid, the full-row cell count leaves this trailing row
                        // empty, so nothing is added.
                        if (currentRow.getChildCount() > 0)
                            plusTable.addView(currentRow, plySize);
                    }
                });
            }

            /**
             * Any returning result, whatever its request or result code, restarts this activity
             * with its original intent and extras and without a transition animation. The new
             * instance starts with empty selections.
             */
            @Override
            public void onActivityResult ( int requestCode, int resultCode, Intent data){
                super.onActivityResult(requestCode, resultCode, data);
                Intent intent = getIntent();
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                // finish comes before startActivity; the no-animation flag and both
                // overridePendingTransition calls suppress the close and open transitions.
                finish();

                overridePendingTransition(0, 0);
                startActivity(intent);
            }

            /**
             * Snapshots of the selections taken at the start of onResume, to be replayed after the
             * grids are reset.
             */
            public List<String> initialMain = new ArrayList<>();
            public List<String> initialPlus = new ArrayList<>();

            /**
             * Runs after onCreate and on every return to the activity. On the first call the lists
             * are empty, so the replay loops do nothing, which matters because the cells only
             * exist after the layout callback.
             */
            @Override
            public void onResume () {
                super.onResume();
                // The copies are taken before clearing, because the clear button's listener and
                // the replayed clicks both act on the live lists.
                initialMain = new ArrayList<>(selectedMain);
                initialPlus = new ArrayList<>(selectedPlus);
                //Καθαρισμός όλων των πλήκτρων
                selectedPlus.clear();
                selectedMain.clear();
                // The clear listener runs with both lists already empty, so the replayed clicks
                // start from no selections.
                clearButton.performClick();

                //Τα αποθηκευμένα πλήκτρα όλων των επιλογών πατιούνται σαν να είναι πατημένα

                for (int i = 0; i < initialMain.size(); i++) {
                    // findViewWithTag compares with equals, so the lookup needs an Integer;
                    // parseInt turns both "7" and a padded "07" into 7.
                    CheckedTextView checkedTextView = mainTable.findViewWithTag(Integer.parseInt(initialMain.get(i)));
                    checkedTextView.performClick();
                }

                for (int i = 0; i < initialPlus.size(); i++) {
                    // Plus tags are unpadded, so "07" is parsed and rebuilt as "p7". Each
                    // performClick goes through onClick, which re-adds the number in its unpadded
                    // form and applies plusLimit again.
                    CheckedTextView checkedTextView = plusTable.findViewWithTag("p" + (Integer.parseInt(initialPlus.get(i))));
                    checkedTextView.performClick();
                }

            }
        }
