/*
 * Draws random lines from two groups of numbers passed in by the launching intent, a main group
 * and a plus group, and shows each group as a grid of number cells. The user may tap up to four
 * main cells to fix them into every line; the start button then runs RandomizeTask, which animates
 * random highlights on a background thread and hands each step to the UI thread through
 * publishProgress. Each finished line is five main numbers, the fixed ones plus random ones
 * without repeats, and one plus number. Lines pile up in ticketNumbers, six entries per line,
 * until the user saves them to a file or clears them. Line limit and animation settings persist in
 * the activity's preferences.
 */
package com.rendanix.apps.android.pbs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.formula.MessageDialogFragment;
import app.formula.Utils;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click listener for main-number cells and as a dialog listener whose two callbacks do
 * nothing.
 */
public class RandomFromGroup extends AppCompatActivity implements  View.OnClickListener, MessageDialogFragment.MessageDialogListener {
    public TextView resultsText;
    public TextView currentView;
    /**
     * Set by the UI thread and read by the background loop; clearing it stops the draw after the
     * current line finishes.
     */
    public boolean running;
    public int maxLines;
    public int mainIndex;
    public int plusIndex;
    public int nextIndex;
    /**
     * Lines drawn so far, derived from ticketNumbers.size() / 6 because every line adds exactly
     * six entries.
     */
    public int lineCount;
    final TextView[] views = new TextView[slotIds.length];
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;

    public Button startButton;
    public Button clearButton;
    public Button saveButton;
    public Switch animationSwitch;
    public Switch speedSwitch;

    public FrameLayout filterLayout;
    public TableRow currentRow;

    public TableLayout chosenTable;
    public TableLayout plusTable;

    /**
     * Pool for the line being drawn: allMain minus the fixed cells minus numbers already kept for
     * this line.
     */
    public List<String> remainingMain = new ArrayList<>();
    public List<String> allMain = new ArrayList<>();
    /**
     * Never shrinks, so the same plus number may appear on several lines.
     */
    public List<String> plusPool = new ArrayList<>();
    public List<String> allPlus = new ArrayList<>();
    public List<String> drawnNumbers = new ArrayList<>();
    /**
     * Flat list of all finished lines; each line is five main numbers followed by a plus entry
     * carrying two trailing spaces.
     */
    public List<String> ticketNumbers = new ArrayList<String>();

    public RangeSeekBar<Integer> lineSeekBar;

    public String mainNumbers[];
    public String plusNumbers[];
    /**
     * Tags of the fixed main cells, capped at four by onClick.
     */
    public List<String> selectedCells = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setCustomView(R.layout.my_action_bar);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.baseline_home_white_36dp);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title view belongs to the custom action bar layout set above, so it is found by
        // resource name rather than by a layout id.
        TextView textViewTitle = findViewById(getResources().getIdentifier ("tvTitle", "id", getPackageName()));
        textViewTitle.setText(R.string.title_line_from_group);

        Intent intent = getIntent();
        mainNumbers = intent.getStringArrayExtra("mainnumbers");
        plusNumbers = intent.getStringArrayExtra("plusnumbers");

        setContentView(R.layout.activity_random_from_group);

        // Per-activity preferences holding the keys lines, anim and speed.
        preferences = getPreferences(Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        animationSwitch = findViewById(R.id.animation);
        speedSwitch = findViewById(R.id.speed);
        filterLayout = findViewById(R.id.filter);
        filterLayout.setVisibility(View.GONE);
        resultsText = findViewById(R.id.randomlist);
        resultsText.setMovementMethod(new ScrollingMovementMethod());

        saveButton = findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!running&&lineCount!=0) {
                    Calendar calendar = Calendar.getInstance();
                    long currentTime = calendar.getTimeInMillis();
                    String complejidad = "00+0_00+0_0_0";
                    // Appends the first main number exactly as the intent passed it, without the
                    // zero padding used elsewhere.
                    complejidad+=mainNumbers[0]+"r";
                    File dir = new File(getBaseContext().getFilesDir()+"/tickets");
                    // The file name ends with the number of saved lines, e.g. 18 entries give _3.
                    String fileName = dir+"/"+currentTime+"_"+complejidad+"_"+ticketNumbers.size()/6;

                    // Creates only the single tickets directory, since the files directory itself
                    // already exists.
                    if (!dir.exists()) dir.mkdir();

                    try (FileWriter filewriter = new FileWriter(fileName)) {
                        // Each line holds five main numbers followed by the plus number
                        int k=0;
                        for (String number : ticketNumbers) {
                            // Entries 0 to 4 of each group of six are written space-separated; the
                            // sixth is the plus entry, written after "+ " and ending the line,
                            // e.g. "03 08 17 25 42 + 05  ".
                            if (k>=5) {
                                filewriter.write("+ "+ number +"\n");
                                k=0;
                            }
                            else {
                                filewriter.write( number + " ");
                                k++;
                            }
                        }
                        filewriter.close();
                        Toast toast = Toast.makeText(RandomFromGroup.this, getResources().getString(R.string.saved_to), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER | Gravity.CENTER, 0, 0);
                        toast.show();
                        // Only a saved play clears the results; a failed write keeps them.
                        clearButton.callOnClick();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(RandomFromGroup.this, R.string.somethingwrong, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        chosenTable = findViewById(R.id.chosen);
        plusTable = findViewById(R.id.plus);

        lineSeekBar = findViewById(R.id.SelectedNumbersSeekBar);
        // Restores the saved line limit, 15 when nothing is saved, and takes maxLines from the bar
        // so both agree.
        lineSeekBar.setSelectedMaxValue(preferences.getInt("lines",15));
        maxLines = lineSeekBar.getSelectedMaxValue();

        animationSwitch.setChecked(preferences.getBoolean("anim", true));
        speedSwitch.setChecked(preferences.getBoolean("speed", true));

        // Keeps the speed switch in step with the rule used by the animation listener below.
        if (!animationSwitch.isChecked()) speedSwitch.setEnabled(false);

        clearButton = findViewById(R.id.clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultsText.setText("");
                ticketNumbers.clear();
                lineCount = 0;
                // Clearing resets lineCount to zero, so the current limit is reloaded and a new
                // run may draw up to maxLines lines again.
                maxLines = lineSeekBar.getSelectedMaxValue();
            }
        });

        clearButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Restores the fixed cells to the table colour before forgetting them, since their
                // tags are needed to find the views.
                for (int i = 0; i < selectedCells.size(); i++) {
                    TextView cellView = (TextView) findViewById(R.id.mainlayout).findViewWithTag(selectedCells.get(i));
                    cellView.setBackgroundColor(getResources().getColor(R.color.colormaintable));
                    cellView.setTextColor(getResources().getColor(R.color.newblue));
                }
                selectedCells.clear();
                clearButton.callOnClick();
                return false;
            }
        });

        animationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!animationSwitch.isChecked()) {
                    // The delay is static and read by the background loop on every step; 0 makes
                    // the highlights run with no sleeping.
                    animationDelay = 0;
                    speedSwitch.setEnabled(false);
                }
                else {
                    animationDelay = 1;
                    speedSwitch.setEnabled(true);
                    // Turning animation back on always restores fast mode; setChecked fires the
                    // speed listener when the state changes, which saves speed as true.
                    speedSwitch.setChecked(true);
                }
                preferencesEditor.putBoolean("anim", animationSwitch.isChecked()).apply();
            }
        });

        speedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // 10 ms per step is the slow mode, 1 ms the fast one; with 100 steps per pick a
                // slow line takes at least about six seconds of sleeping.
                if (!speedSwitch.isChecked()) animationDelay = 10;
                else animationDelay = 1;
                preferencesEditor.putBoolean("speed", speedSwitch.isChecked()).apply();
            }
        });

        lineSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
                maxLines = lineSeekBar.getSelectedMaxValue();
                preferencesEditor.putInt("lines",maxLines).apply();
            }
        });

        startButton = findViewById(R.id.start);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing once lineCount has reached maxLines, until clear resets the count
                // or the limit is raised.
                if (!running && lineCount < maxLines) {
                    // The delay is derived again here because onStart overwrites the static value
                    // whenever the screen comes back.
                    if (!animationSwitch.isChecked()) animationDelay = 0;
                    else {
                        if (!speedSwitch.isChecked()) animationDelay = 10;
                        else animationDelay = 1;
                    }
                    drawnNumbers.clear();
                    running = true;
                    new RandomizeTask().execute();
                    startButton.setText(R.string.stop);
                } else if (lineCount < maxLines) {
                    // A second press while running stops the draw: touches are blocked and the
                    // delay drops to 0 so the current line finishes at once, because the inner
                    // loops of doInBackground do not check running; onPostExecute lifts the block.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    animationDelay = 0;
                    running = false;
                }
            }
        });

        resultsText.setText("");

        remainingMain.clear();

        for(int i=0;i<mainNumbers.length;i++){
            // Single characters get a leading zero, e.g. 7 becomes 07, so the string sort below
            // gives numeric order for numbers of up to two digits.
            remainingMain.add(mainNumbers[i].length()==1?"0"+mainNumbers[i]:mainNumbers[i]);
            allMain.add(mainNumbers[i].length()==1?"0"+mainNumbers[i]:mainNumbers[i]);
        }

        for(int i=0;i<plusNumbers.length;i++){
            plusPool.add(plusNumbers[i].length()==1?"0"+plusNumbers[i]:plusNumbers[i]);
            allPlus.add(plusNumbers[i].length()==1?"0"+plusNumbers[i]:plusNumbers[i]);
        }

        Collections.sort(remainingMain);
        Collections.sort(allMain);
        Collections.sort(plusPool);
        Collections.sort(allPlus);

        TableRow.LayoutParams params = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);

        currentRow = new TableRow(this);
        params.setMargins(10,10,10,10);
        currentRow.setLayoutParams(params);

        // Each main cell uses its padded number as its tag, which is how onClick and the task find
        // it again inside mainlayout.
        for (int i = 0; i<remainingMain.size(); i++){
            TextView textView = new TextView(this);
            textView.setPadding(10,5,10,5);
            textView.setText(remainingMain.get(i));
            textView.setTextColor(getResources().getColor(R.color.newblue));
            textView.setTag(remainingMain.get(i));
            textView.setOnClickListener(this);
            currentRow.addView(textView);

            // Starts a new row after every tenth cell for the first seventy cells; any cells
            // beyond seventy all go into the final row.
            if(i==9 || i==19 || i==29 || i==39 || i==49 || i==59 || i==69){
                currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
                chosenTable.addView(currentRow,params);

                currentRow = new TableRow(this);
                currentRow.setLayoutParams(params);
            }
        }

        currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
        // Adds the last row; when the count is an exact multiple of ten up to seventy this row is
        // empty.
        chosenTable.addView(currentRow,params);

        params = new TableRow.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        tableLayoutParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);

        currentRow = new TableRow(this);
        params.setMargins(10,10,10,10);
        currentRow.setLayoutParams(params);

        for (int i = 0; i<plusPool.size(); i++){
            TextView textView = new TextView(this);
            textView.setPadding(10,5,10,5);
            textView.setText(plusPool.get(i));
            textView.setTextColor(getResources().getColor(R.color.newblue));
            textView.setTag(plusPool.get(i));
            // The second tag replaces the first; the p prefix keeps a plus cell from matching a
            // main cell with the same number, since both grids are searched from mainlayout. Plus
            // cells get no click listener, so they cannot be fixed.
            textView.setTag("p"+plusPool.get(i));
            currentRow.addView(textView);

            if(i==9 || i==19 || i==29 || i==39 || i==49 || i==59 || i==69){
                currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
                plusTable.addView(currentRow,params);

                currentRow = new TableRow(this);
                currentRow.setLayoutParams(params);
            }
        }

        currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
        plusTable.addView(currentRow,params);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the settings panel; only with the panel hidden does it stop any draw
        // and leave.
        if (filterLayout.getVisibility()== View.VISIBLE) {
            Utils.collapse(filterLayout);
        } else {
            running = false;
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Selection is frozen while a draw is running, because the task reads selectedCells on
        // every line.
        if(!running) {
            TextView cellView = (TextView)this.findViewById(R.id.mainlayout).findViewWithTag(view.getTag());
            if (selectedCells.indexOf(view.getTag()) == -1) {
                // At most four fixed cells, so each line still draws at least one random main
                // number, since five minus four is one; a fifth tap on a new cell is ignored.
                if (selectedCells.size() < 4) {
                    cellView.setBackground(this.getResources().getDrawable(R.drawable.background_circular_blue_selected));
                    cellView.setTextColor(this.getResources().getColor(R.color.colorWhite));
                    selectedCells.add((String)view.getTag());
                }
            } else {
                // Deselection uses the background colour, while the long-press clear and the task
                // use the table colour.
                cellView.setBackgroundColor(this.getResources().getColor(R.color.colorBackground));
                cellView.setTextColor(this.getResources().getColor(R.color.newblue));
                selectedCells.remove(view.getTag());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_random_from_group, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            // Returns to the main screen, reusing it if it is already in the back stack and
            // closing the screens above it.
            Intent intent = new Intent(this,MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        if (item.getItemId() == R.id.action_help) {
            MessageDialogFragment.newInstance("", getString(R.string.help_random_from_group)).show(getSupportFragmentManager(), "dialog");
        }
        if (item.getItemId() == R.id.action_settings) {
            // Toggles the panel that is hidden when the screen is created.
            if (filterLayout.getVisibility()== View.GONE) {
                Utils.expand(filterLayout);
            } else {
                Utils.collapse(filterLayout);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfirmed(MessageDialogFragment dialog) {

    }

    @Override
    public void onCancelled(MessageDialogFragment dialog) {

    }

    /**
     * Static, so the animation settings are shared across instances of this screen and outlive any
     * one of them.
     */
    public static final int[] slotIds = new int[] {R.id.c1, R.id.c2, R.id.c3, R.id.c4, R.id.c5, R.id.c6};
    public static int animationSteps = 50;
    public static int animationDelay = 1;
    public static int cycleCounter = 0;

    public class RandomizeTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            // Takes the limit and count fresh from the bar and from ticketNumbers, so earlier
            // unsaved lines count toward the limit.
            maxLines = lineSeekBar.getSelectedMaxValue();
            lineCount = ticketNumbers.size()/6;
            // Starts the pool from the full list without the fixed numbers, so a fixed number is
            // never drawn a second time.
            remainingMain = new ArrayList<>(allMain);
            for (int i = 0; i < selectedCells.size(); i++) {
                remainingMain.remove(selectedCells.get(i));
            }
        }

        @Override
        public String doInBackground(String... args) {
            // Reset here, not when the screen returns, so a line still being drawn keeps its count.
            cycleCounter = 0;
            try{
                while (running&&lineCount<maxLines){
                    // Draws 5 - selectedCells.size() main numbers, each shown as animationSteps
                    // random highlights and then kept with k; e.g. two fixed cells leave three
                    // picks.
                    while (cycleCounter<5-selectedCells.size()){
                        for (int i = 0; i < animationSteps; i++){
                            Thread.sleep(animationDelay);
                            publishProgress("0");
                        }
                        publishProgress("k");
                        cycleCounter++;
                    }

                    for (int i = 0; i < animationSteps; i++){
                        Thread.sleep(animationDelay);
                        publishProgress("plus");
                    }
                    cycleCounter = 0;
                    // Set before n is published because the UI thread adds the line later; e.g. 12
                    // entries give lineCount 3 while the third line is being completed.
                    lineCount = ticketNumbers.size() / 6 + 1;
                    // The pauses leave the finished line on screen and give the UI thread time to
                    // handle n before the next line resets highlights.
                    Thread.sleep(500);
                    publishProgress("n");
                    Thread.sleep(500);
                }
            } catch (Throwable e) {
            }
            return "finish";
        }

        // "0" highlights a random main number, "k" keeps it, "plus" highlights a random
        // plus number and "n" completes the line
        @Override
        public void onProgressUpdate(String... args) {
            String complete = "";

            switch(args[0]){
                case "0":
                    try{
                        // Restores the cell highlighted by the previous step. After k removes the
                        // kept number, mainIndex points at the next number, or one past the end
                        // when the last was removed, which is caught here, so the kept cell stays
                        // red.
                        currentView = (TextView) findViewById(R.id.mainlayout).findViewWithTag(remainingMain.get(mainIndex));
                        currentView.setBackgroundColor(getResources().getColor(R.color.colormaintable));
                        currentView.setTextColor(getResources().getColor(R.color.newblue));
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                    // A new Random on each step; any remaining index may be picked, including the
                    // one just shown.
                    nextIndex = new Random().nextInt(remainingMain.size());
                    mainIndex = nextIndex;

                    currentView = (TextView) findViewById(R.id.mainlayout).findViewWithTag(remainingMain.get(nextIndex));
                    currentView.setBackground(getResources().getDrawable(R.drawable.background_circular_red_selected));
                    currentView.setTextColor(getResources().getColor(R.color.colorWhite));
                    break;
                case "k":
                    drawnNumbers.add(remainingMain.get(mainIndex));
                    // Removing the kept number from the pool prevents a repeat within the same
                    // line.
                    remainingMain.remove(mainIndex);
                    break;
                case "plus":
                    try{
                        currentView = (TextView) findViewById(R.id.mainlayout).findViewWithTag("p"+plusPool.get(plusIndex));
                        currentView.setBackgroundColor(getResources().getColor(R.color.colorplustable));
                        currentView.setTextColor(getResources().getColor(R.color.newblue));
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                    nextIndex = new Random().nextInt(plusPool.size());
                    plusIndex = nextIndex;

                    // The plus pool is not reduced, so the reset above only fails when the pool is
                    // empty.
                    currentView = (TextView) findViewById(R.id.mainlayout).findViewWithTag("p"+plusPool.get(nextIndex));
                    currentView.setBackground(getResources().getDrawable(R.drawable.background_circular_red_selected, null));

                    currentView.setTextColor(getResources().getColor(R.color.white));
                    break;
                case "n":
                    // Rebuilds the pool for the next line and then resets every non-fixed main
                    // cell, including those kept red, and every plus cell; fixed cells keep their
                    // selected look.
                    remainingMain=new ArrayList<>(allMain);

                    for(int i=0;i<selectedCells.size();i++) remainingMain.remove(selectedCells.get(i));

                    for (int i = 0; i < remainingMain.size(); i++) {
                        currentView = (TextView) findViewById(R.id.mainlayout).findViewWithTag(remainingMain.get(i));
                        currentView.setBackgroundColor(getResources().getColor(R.color.colormaintable));
                        currentView.setTextColor(getResources().getColor(R.color.newblue));
                    }

                    for (int i = 0; i < plusPool.size(); i++) {
                        currentView = (TextView) findViewById(R.id.mainlayout).findViewWithTag("p"+plusPool.get(i));
                        currentView.setBackgroundColor(getResources().getColor(R.color.colorplustable));
                        currentView.setTextColor(getResources().getColor(R.color.newblue));
                    }

                    // Merges the fixed numbers in and sorts, e.g. fixed 03 and 17 with drawn 42,
                    // 08 and 25 give 03 08 17 25 42.
                    drawnNumbers.addAll(selectedCells);
                    Collections.sort(drawnNumbers);

                    for (int i = 0; i < drawnNumbers.size(); i++) {
                        complete += drawnNumbers.get(i) + " ";
                        ticketNumbers.add(drawnNumbers.get(i));
                    }

                    ticketNumbers.add(plusPool.get(plusIndex)+"  ");
                    complete += "  + "+plusPool.get(plusIndex)+ " ";
                    drawnNumbers.clear();

                    // The line number shown is the line count after adding, e.g. six entries show
                    // 1 | 03 08 17 25 42   + 05.
                    resultsText.setText(resultsText.getText() + "\n" + ticketNumbers.size()/6  + "  |  " + complete);
                    break;
            }
        }

        @Override
        public void onPostExecute(String result) {
            running = false;
            startButton.setTextColor(Color.WHITE);
            startButton.setText(R.string.start);
            // Lifts the touch block set by a stop press; runs on the UI thread when the background
            // loop ends.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs before the user can press start, so each pick animates over 100 steps rather than
        // the initial 50; the delay set here holds until start derives it again from the switches.
        animationSteps = 100;
        animationDelay = 10;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the screen stops the draw after the current line, the same way a stop press
        // does.
        running = false;
    }
}
