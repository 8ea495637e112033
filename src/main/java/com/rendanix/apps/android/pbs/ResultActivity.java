/*
 * Shows a batch of generated lottery lines passed in by Intent, lets the user mark candidate main
 * and plus numbers, and counts how many lines hit each main/plus match combination. onCreate reads
 * the stored system index to fix how many main and plus numbers a line holds. It then inflates
 * that system's prize table and builds one toggle view per candidate number, each wired to a
 * toggle listener. refreshPrizeCounts compares every line with mainFilter and plusFilter and
 * rewrites the counts in the cells held by prizeViewMap. When an activity started from here
 * returns RESULT_OK, onActivityResult writes the lines to a file through saveResultFile and adds a
 * use record to Firestore under the device's ANDROID_ID.
 */
package com.rendanix.apps.android.pbs;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.preference.PreferenceManager;

import com.google.android.flexbox.FlexboxLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;

import app.formula.CreditLoadListener;
import app.formula.DrawStyleConfirmListener;
import app.formula.DrawStyleSelectListener;
import app.formula.Formula;
import app.formula.MessageDialogFragment;
import app.formula.NoOpDialogListener;
import app.formula.NumberToggleListener;
import app.formula.PlayCreditClickListener;
import app.formula.PlusNumberToggleListener;
import app.formula.ResetClickListener;
import app.formula.ResultLoadListener;
import app.formula.TestDrawClickListener;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResultActivity extends AppCompatActivity
        implements MessageDialogFragment.MessageDialogListener {

    /**
     * Main numbers that refreshPrizeCounts looks for; an entry counts as a hit when it occurs as a
     * substring of a line's main part.
     */
    public List<String> mainFilter = new ArrayList<>();

    /**
     * Plus numbers that refreshPrizeCounts looks for in the part of each line after the main part.
     */
    public List<String> plusFilter = new ArrayList<>();

    /**
     * Header cells c1 to c7; c6 and c7 stay visible only for system 7, which has seven main
     * numbers.
     */
    public TextView[] columnViews = new TextView[7];

    /**
     * Labels d1 and d2; d2 stays visible only for systems 1 and 2, which have two plus numbers.
     */
    public TextView[] extraViews = new TextView[2];

    /**
     * Maps a "main + plus" key such as "5 + 1" to the cell showing how many lines match that way;
     * onCreate adds 22 keys, mains 0 to 7 with plus 0 to 2, in the same spaced format
     * refreshPrizeCounts builds.
     */
    public HashMap<String, TextView> prizeViewMap = new HashMap<String, TextView>();
    /**
     * mainNumbers and plusNumbers are the candidates shown as toggles; each resultLines entry
     * holds mainCount * 3 characters of main numbers followed by its plus part.
     */
    public String[] mainNumbers, plusNumbers, resultLines;
    public TextView summaryText, priceText, formulaText, linesText, percentText, availableText;
    public TextView extraColumn6Text, extraColumn7Text, extraLabel1, extraLabel2;
    public FlexboxLayout mainBallsLayout, plusBallsLayout;
    public CheckedTextView[] mainBallViews, plusBallViews;
    /**
     * percent and lines arrive as strings; lines must hold a decimal integer, because the buy and
     * help code runs it through Integer.parseInt.
     */
    public String percent, lines, fileName;
    public Button drawButton, clearButton, buyButton;
    /**
     * drawStyle is the preselected index in the two-item draw type dialog; mainCount and plusCount
     * come from the system index; creditState is compared with 0 when choosing the help text.
     */
    public int drawStyle, mainCount, plusCount, creditState;

    public TextView prize71, prize70, prize61, prize60,
            prize52, prize51, prize50, prize42, prize41,
            prize40, prize32, prize31, prize30, prize22,
            prize21, prize20, prize12, prize11, prize10,
            prize02, prize01, prize00;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public ProgressBar progressBar;
    public Formula formula;

    public FirebaseAnalytics analytics;
    public FirebaseAuth auth;
    public FirebaseFirestore firestore;
    public String userId;
    /**
     * Reused for every use record; its two keys are overwritten each time before it is sent.
     */
    public Map<String,Object> uploadData = new HashMap<>();
    /**
     * Stays -1 until onCreate reads the stored "systemindex".
     */
    public int lastSystemIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        analytics = FirebaseAnalytics.getInstance(this);
        firestore = FirebaseFirestore.getInstance();
        auth = FirebaseAuth.getInstance();
        // The ANDROID_ID value is the id of this device's document in the Firestore "users"
        // collection.
        userId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The theme is set before super.onCreate and setContentView so the layout inflates with
        // it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        columnViews = new TextView[7];
        columnViews[0] = findViewById(R.id.c1);
        columnViews[1] = findViewById(R.id.c2);
        columnViews[2] = findViewById(R.id.c3);
        columnViews[3] = findViewById(R.id.c4);
        columnViews[4] = findViewById(R.id.c5);
        // The chained assignment keeps c6 and c7 reachable both through columnViews and through
        // the fields used to show or hide them.
        columnViews[5] = extraColumn6Text = findViewById(R.id.c6);
        columnViews[6] = extraColumn7Text = findViewById(R.id.c7);
        extraLabel1 = findViewById(R.id.d1);
        extraLabel2 = findViewById(R.id.d2);
        extraViews = new TextView[2];
        extraViews[0] = extraLabel1;
        extraViews[1] = extraLabel2;

        // number of main and plus numbers per line for the selected system
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // This is the default lottery 3 when no system has been stored. It, like any index other
        // than 1, 2 or 7, gets 5 main + 1 plus.
        lastSystemIndex = prefs.getInt("systemindex", 3);
        // Systems 1 and 2 use two plus numbers, so they show the second extra label.
        if(lastSystemIndex == 1 || lastSystemIndex == 2) {
            extraLabel2.setVisibility(View.VISIBLE);
            mainCount = 5;
            plusCount = 2;
        }else if(lastSystemIndex == 7) {
            extraColumn6Text.setVisibility(View.VISIBLE);
            extraColumn7Text.setVisibility(View.VISIBLE);
            mainCount = 7;
            plusCount = 1;
        }else {
            mainCount = 5;
            plusCount = 1;
        }

        // A custom title view with a home-as-up icon; pressing it is handled in
        // onOptionsItemSelected.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.my_action_bar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.baseline_home_white_36dp);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String title  = getString(R.string.testdraw);
        // The title view is resolved by name at runtime because it lives in the custom action bar
        // layout.
        TextView tvTitle = findViewById(getResources().getIdentifier("tvTitle", "id", getPackageName()));
        tvTitle.setText(title);

        Intent intent = getIntent();
        // All these extras must be present: onCreate reads the formula fields and the lengths of
        // both number arrays right away.
        formula = (Formula) intent.getExtras().get("formula");
        fileName = intent.getStringExtra("file");
        percent = intent.getStringExtra("percent");
        lines = intent.getStringExtra("lines");
        mainNumbers = intent.getStringArrayExtra("mainnumbers");
        plusNumbers = intent.getStringArrayExtra("plusnumbers");
        resultLines = intent.getStringArrayExtra("result");
        mainBallViews = new CheckedTextView[mainNumbers.length];
        plusBallViews = new CheckedTextView[plusNumbers.length];
        drawStyle = prefs.getInt("draw_style", 0);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        progressBar.setVisibility(View.INVISIBLE);

        // For example, system 3 inflates "prize_table_3"; because prizeTable is passed as the
        // root, inflate attaches the rows and returns prizeTable, so the tag search covers the
        // whole table.
        String prizeTableName = "prize_table_" + String.valueOf(lastSystemIndex);
        int layoutId = getResources().getIdentifier(prizeTableName, "layout", getPackageName());
        TableLayout prizeTable = (TableLayout) findViewById(R.id.prizeTable);
        View targetView = getLayoutInflater().inflate(layoutId, prizeTable);
        // The regex puts a space after every character but the last, so a suffix "abc" becomes the
        // tag "a b c".
        ImageView targetIcon = targetView.findViewWithTag(formula.suffix.replaceAll(".(?=.)", "$0 "));
        // The target icon is red for "50", yellow for "90" and green for any other percent.
        if(percent.equals("50")) {
            targetIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_target_round_r, null));
        }else if(percent.equals("90")){
            targetIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_target_round_y, null));
        }else{
            targetIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_target_round_g, null));
        }

        summaryText = (TextView) findViewById(R.id.it1);
        // For example, a pick-left value of 4 with two plus candidates shows "4 + 2".
        summaryText.setText(formula.getPickLeft() + " + " + plusNumbers.length);
        priceText = (TextView) findViewById(R.id.it2);
        priceText.setText(formula.getMatchLabel());
        formulaText = (TextView) findViewById(R.id.it3);
        formulaText.setText(formula.suffix.replaceAll(".(?=.)", "$0 "));
        percentText = (TextView) findViewById(R.id.it4);
        percentText.setText(percent);
        linesText = (TextView) findViewById(R.id.it5);
        linesText.setText(lines);

        prize71 = (TextView) findViewById(R.id.pr71);
        prizeViewMap.put("7 + 1", prize71);
        prize70 = (TextView) findViewById(R.id.pr70);
        prizeViewMap.put("7 + 0", prize70);
        prize61 = (TextView) findViewById(R.id.pr61);
        prizeViewMap.put("6 + 1", prize61);
        prize60 = (TextView) findViewById(R.id.pr60);
        prizeViewMap.put("6 + 0", prize60);
        prize52 = (TextView) findViewById(R.id.pr52);
        prizeViewMap.put("5 + 2", prize52);
        prize51 = (TextView) findViewById(R.id.pr51);
        prizeViewMap.put("5 + 1", prize51);
        prize50 = (TextView) findViewById(R.id.pr50);
        prizeViewMap.put("5 + 0", prize50);
        prize42 = (TextView) findViewById(R.id.pr42);
        prizeViewMap.put("4 + 2", prize42);
        prize41 = (TextView) findViewById(R.id.pr41);
        prizeViewMap.put("4 + 1", prize41);
        prize40 = (TextView) findViewById(R.id.pr40);
        prizeViewMap.put("4 + 0", prize40);
        prize32 = (TextView) findViewById(R.id.pr32);
        prizeViewMap.put("3 + 2", prize32);
        prize31 = (TextView) findViewById(R.id.pr31);
        prizeViewMap.put("3 + 1", prize31);
        prize30 = (TextView) findViewById(R.id.pr30);
        prizeViewMap.put("3 + 0", prize30);
        prize22 = (TextView) findViewById(R.id.pr22);
        prizeViewMap.put("2 + 2", prize22);
        prize21 = (TextView) findViewById(R.id.pr21);
        prizeViewMap.put("2 + 1", prize21);
        prize20 = (TextView) findViewById(R.id.pr20);
        prizeViewMap.put("2 + 0", prize20);
        prize12 = (TextView) findViewById(R.id.pr12);
        prizeViewMap.put("1 + 2", prize12);
        prize11 = (TextView) findViewById(R.id.pr11);
        prizeViewMap.put("1 + 1", prize11);
        prize10 = (TextView) findViewById(R.id.pr10);
        prizeViewMap.put("1 + 0", prize10);
        prize02 = (TextView) findViewById(R.id.pr02);
        prizeViewMap.put("0 + 2", prize02);
        prize01 = (TextView) findViewById(R.id.pr01);
        prizeViewMap.put("0 + 1", prize01);
        prize00 = (TextView) findViewById(R.id.pr00);
        prizeViewMap.put("0 + 0", prize00);

        drawButton = (Button) findViewById(R.id.drawbutton);
        clearButton = (Button) findViewById(R.id.clearbutton);
        availableText = (TextView) findViewById(R.id.available);
        buyButton = (Button) findViewById(R.id.buy);
        // setupBuyButton reads lines and buyButton, so it runs only after both have been set.
        setupBuyButton();

        //hide the columns the current system does not use
        if(lastSystemIndex != 7) {
            extraColumn6Text.setVisibility(View.GONE);
            extraColumn7Text.setVisibility(View.GONE);
        }
        if(lastSystemIndex != 1 && lastSystemIndex != 2) {
            extraLabel2.setVisibility(View.GONE);
        }
        mainBallsLayout = (FlexboxLayout) findViewById(R.id.mainballs);
        // Each toggle is tagged with its index as an Integer; findViewWithTag compares tags with
        // equals, so the next loop finds the toggle that the same index created.
        for(int count = 0; count < mainNumbers.length; count++) {
            CheckedTextView checkedTextView = new AppCompatCheckedTextView(this, null);
            checkedTextView.setTag(count);
            checkedTextView.setText(mainNumbers[count]);
            checkedTextView.setTextSize(15);
            checkedTextView.setPadding(10, 10, 10, 10);
            checkedTextView.setGravity(Gravity.CENTER);
            Drawable drawable = getResources().getDrawable(R.drawable.background_rect_red, null);
            checkedTextView.setBackground(drawable);
            checkedTextView.setTextColor(ResourcesCompat.getColorStateList(getResources(), R.color.toggle_text_color, null));
            checkedTextView.setLayoutParams(new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            FlexboxLayout.LayoutParams alp = (FlexboxLayout.LayoutParams) checkedTextView.getLayoutParams();
            alp.setMargins(10, 10, 10, 10);
            mainBallsLayout.addView(checkedTextView);
        }
        // Index i of mainBallViews always matches mainNumbers[i], because the array is filled by
        // the same tags.
        for(int count = 0; count < mainNumbers.length; count++) {
            mainBallViews[count] = (CheckedTextView) mainBallsLayout.findViewWithTag(count);
            mainBallViews[count].setOnClickListener(new NumberToggleListener(this));
        }
        plusBallsLayout = (FlexboxLayout) findViewById(R.id.plusballs);
        for(int count = 0; count < plusNumbers.length; count++) {
            CheckedTextView checkedTextView = new AppCompatCheckedTextView(this, null);
            checkedTextView.setTag(count);
            checkedTextView.setText(plusNumbers[count]);
            checkedTextView.setTextSize(15);
            checkedTextView.setPadding(8, 10, 10, 10);
            checkedTextView.setGravity(Gravity.CENTER);
            Drawable drawable = getResources().getDrawable(R.drawable.background_rect_red, null);
            checkedTextView.setBackground(drawable);
            checkedTextView.setTextColor(ResourcesCompat.getColorStateList(getResources(), R.color.toggle_text_color, null));
            checkedTextView.setLayoutParams(new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            FlexboxLayout.LayoutParams alp = (FlexboxLayout.LayoutParams) checkedTextView.getLayoutParams();
            alp.setMargins(10, 10, 10, 10);
            plusBallsLayout.addView(checkedTextView);
        }
        for(int count = 0; count < plusNumbers.length; count++) {
            plusBallViews[count] = (CheckedTextView) plusBallsLayout.findViewWithTag(count);
            plusBallViews[count].setOnClickListener(new PlusNumberToggleListener(this));
        }

        // A long press opens the draw type dialog; a normal press runs a draw.
        drawButton.setOnLongClickListener(new DrawStyleOption());
        drawButton.setOnClickListener(new TestDrawClickListener(this));
        clearButton.setOnClickListener(new ResetClickListener(this));
    }

    /**
     * Long-press handler that opens a single-choice dialog of the two draw types; its listeners
     * receive this object and can reach style, dialog and the owning activity through it.
     */
    public class DrawStyleOption implements View.OnLongClickListener {
            public int style;
            public AlertDialog dialog;
            public final ResultActivity activity = ResultActivity.this;

            @Override
            public boolean onLongClick(View v) {
                // The working choice starts as the current draw style, which is also the item
                // preselected in the list.
                style = drawStyle;
                CharSequence[] items = { getResources().getString(R.string.draw_all_number), getResources().getString(R.string.draw_formula_criteria)};
                AlertDialog.Builder builder = new AlertDialog.Builder(ResultActivity.this);
                builder.setTitle(getResources().getString(R.string.select_type_of_draw));
                builder.setSingleChoiceItems(items, drawStyle, new DrawStyleSelectListener(this));
                builder.setPositiveButton(getString(R.string.ok), new DrawStyleConfirmListener(this));
                builder.setNegativeButton(getString(R.string.cancel), NoOpDialogListener.INSTANCE);
                dialog = builder.create();
                dialog.show();
                // Returning true consumes the long press, so lifting the finger does not also
                // run the click listener set in onCreate.
                return true;
            }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_result, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // CLEAR_TOP removes any activities above an existing MainActivity, so the user lands back
        // on it instead of stacking a new screen.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        if(item.getItemId() == R.id.action_help) {
            String helpMessage;
            // For example, with creditState 0 and lines "5" the help offers buying credit; with
            // lines "3" or a nonzero creditState it does not.
            String buyCredit = getString((creditState == 0 && Integer.parseInt(lines) > 3) ? R.string.buycredit : R.string.dontbuycredit);
            // A percent of "100" uses the help text for a certain result, which also reports the
            // main and plus counts.
            if(percent.equals("100")) {
                helpMessage = String.format(getString(R.string.help_virtual_draw_sure), mainCount, percent, formula.suffix, formula.suffix, plusCount, buyCredit);
            }else {
                helpMessage = String.format(getString(R.string.help_virtual_draw), formula.getPickLabel(), percent, formula.suffix, formula.suffix, buyCredit);
            }
            MessageDialogFragment fragment = MessageDialogFragment.newInstanceWithGravity("", helpMessage, "left", false);
            fragment.show(getSupportFragmentManager(), "dialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Anonymous sign-in runs only when no Firebase user is already signed in.
        if (auth.getCurrentUser() == null) {
            auth.signInAnonymously().addOnCompleteListener(this, new ResultLoadListener(this));
        }
    }

    /**
     * Starts an asynchronous read of this device's user document for CreditLoadListener. Batches
     * of three lines or fewer get the free label, and every press goes to PlayCreditClickListener.
     */
    public final void setupBuyButton(){
        //look up the user document
        firestore.collection("users").document(userId).get().addOnCompleteListener(new CreditLoadListener(ResultActivity.this));
        if (Integer.parseInt(lines) <= 3) {
            buyButton.setText(R.string.buyforfree);
        }
        buyButton.setOnClickListener(new PlayCreditClickListener(this));
    }

    /**
     * Recomputes every prize cell from scratch. For example, with mainCount 5 the first 15
     * characters of a line form its main part. If two mainFilter entries and one plusFilter entry
     * occur in that line, the "2 + 1" cell goes up by one.
     */
    public void refreshPrizeCounts() {
        Iterator<Map.Entry<String, TextView>> iterator = prizeViewMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, TextView> entry = iterator.next();
            // Every cell is reset to "0" first, so the later Integer.parseInt calls always see a
            // number.
            prizeViewMap.get(entry.getKey()).setText("0");
        }

        int mainNumbersForMatcing = mainCount * 3;
        for(String line:resultLines) {
            int matchingMain = 0;
            int matchingPlus = 0;
            // Each line must be at least mainCount * 3 characters long, or substring throws.
            String mainPart = line.substring(0,mainNumbersForMatcing);
            String plusPart = line.substring(mainNumbersForMatcing);
            for(String target:mainFilter) {
                if(mainPart.contains(target)) {
                    matchingMain ++;
                }
            }
            for(String target:plusFilter) {
                if(plusPart.contains(target)) {
                    matchingPlus ++;
                }
            }
            String matchKey = matchingMain + " + " + matchingPlus;
            // A combination with no key in the map, such as three plus hits, is not counted
            // anywhere.
            if(prizeViewMap.get(matchKey) != null) {
                String currentLabel = "" + prizeViewMap.get(matchKey).getText();
                int currentValue = Integer.parseInt(currentLabel);
                prizeViewMap.get(matchKey).setText(String.valueOf(currentValue + 1));
            }
        }
    }

    /**
     * Writes resultLines to a text file under the app's files directory, then opens
     * ShowPlayActivity on that file.
     */
    public final void saveResultFile() {
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        
        // The system index is read again from preferences here; lastSystemIndex is not used.
        int systemIndex = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("systemindex", 3);
        File destDirectory = null;
        // System 3 saves under "tickets"; any other system saves under a directory named by its
        // number, for example "7".
        if(systemIndex != 3) {
            destDirectory = new File(getBaseContext().getFilesDir() + "/" + String.valueOf(systemIndex));
        }else {
            destDirectory =  new File(getBaseContext().getFilesDir() + "/tickets");
        }

        //name: time, the source file name without extension (or the system and formula for "+0" formulas) and the line count
        String baseName = fileName.split("\\.")[0];
        // This local fileName hides the field, so the incoming file name stays unchanged.
        String fileName = baseName;
        if(formula.suffix.contains("+0")) {
            // For example, 10 main and 2 plus candidates with a match-left value of 3, suffix
            // "3+0" and percent "90" give "10+2_3+0_3+0_90".
            fileName = mainNumbers.length + "+" + plusNumbers.length + "_" + formula.getMatchLeft() + "+0";
            fileName += "_" + formula.suffix + "_" + percent;
        }
        // For example, base name "abc", 12 lines and time T give "T_abc_12.txt".
        fileName = currentTime + "_" + fileName + "_" + resultLines.length + ".txt";

        // mkdir creates only the last directory level, which is enough because the files directory
        // already exists.
        if(!destDirectory.exists()) {
            destDirectory.mkdir();
        }
        File destFile = new File(destDirectory, fileName);
        try {
            FileWriter writer = new FileWriter(destFile);
            for(String line:resultLines) {
                int end = mainCount * 3;
                String mainPart = line.substring(0, end);
                String plusPart = line.substring(end);
                // "+ " goes between the main and plus parts of each written line.
                String splashedLine = mainPart + "+ " + plusPart;
                writer.write(splashedLine + "\n");
            }
            writer.close();
        }catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(ResultActivity.this, ShowPlayActivity.class);
        Bundle mBundle = new Bundle();
        // ShowPlayActivity receives the bare file name without its directory, plus the same
        // timestamp used in the name.
        mBundle.putString("FileName", fileName);
        mBundle.putLong("date", currentTime);
        intent.putExtras(mBundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Nothing needs to happen when the help dialog is confirmed.
     */
    @Override
    public void onConfirmed(MessageDialogFragment fragment) {

    }

    /**
     * Nothing needs to happen when the help dialog is cancelled.
     */
    @Override
    public void onCancelled(MessageDialogFragment fragment) {

    }

    //on RESULT_OK save the result file and record the used lines
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            saveResultFile();
            // FieldValue.serverTimestamp is filled in by Firestore; document() with no id creates
            // a new record each time under users/{device id}/use.
            uploadData.put("time", FieldValue.serverTimestamp());
            uploadData.put("lines", lines);
            firestore.collection("users").document(userId).collection("use").document().set(uploadData);
        }
    }
}
