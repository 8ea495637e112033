/*
 * Robolectric tests for the formula screens: the SystemX tier list with its sorting and help,
 * DialogMessage choosing a variant, cell picking on Numbers, and generating lines from a local
 * formula HTTP server, including the failure dialogs, pick limits and the settings round trip. One
 * static server is started for the whole class, and its URL goes into the "formula.server" system
 * property before any activity is built. Before each test, lottery index 3 is stored in the
 * default preferences and the static Numbers.flashCount is reset to zero. The helper numbers()
 * builds a set-up Numbers activity from intent extras. tap() clicks a cell by its tag, and
 * generate() clicks Generate and then polls the main looper until an activity starts or a dialog
 * appears.
 */
package com.rendanix.apps.android.pbs;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import app.formula.Formula;
import formulaserver.FormulaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Formula list (SystemX, DialogMessage), picking numbers (Numbers), generating lines. */
@RunWith(RobolectricTestRunner.class)
public class NumbersTest {

    /**
     * Shared by every test in the class; startServer creates it once and stopServer stops it once.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, so the next line reads the real port back from the
        // bound address.
        server = FormulaServer.start(0);
        System.setProperty("formula.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @AfterClass
    public static void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges to finish.
        server.stop(0);
    }

    @Before
    public void lottery3() {
        // Stores both the index and the matching system_values entry so the two preferences agree;
        // commit() writes synchronously, so an activity built right afterwards reads index 3.
        String[] values = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.system_values);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("systemindex", 3).putString("system", values[3]).commit();
        // flashCount is static, so it is zeroed here; limitsFlashThenExplain asserts an exact
        // count of 3.
        Numbers.flashCount = 0;
    }

    private static void idle() {
        // The main looper is paused under Robolectric, so this advances its clock by one second
        // and runs every task due in that window, including delayed ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Passes raw to the Formula constructor, adds the file, percent and lines extras, and idles
     * once so that work posted while the activity is created has run before the test inspects it.
     */
    private static Numbers numbers(String raw, String file, String percent, String lines) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Numbers.class)
                .putExtra("formula", new Formula(raw)).putExtra("file", file)
                .putExtra("percent", percent).putExtra("lines", lines);
        Numbers activity = Robolectric.buildActivity(Numbers.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void tap(Numbers n, Object tag) {
        // A String tag such as "p9" is looked up in plusTable, and a boxed Integer tag in
        // mainTable; findViewWithTag compares with equals, so Integer 3 would never match a String
        // "3".
        View cell = (tag instanceof String ? n.plusTable : n.mainTable).findViewWithTag(tag);
        // performClick returns true only when a click listener is attached, so this also asserts
        // that the cell is clickable.
        assertTrue(cell.performClick());
    }

    /**
     * Returns the "message" argument of the last fragment tagged "dialog", or null when no such
     * fragment exists.
     */
    private static String dialogMessage(android.app.Activity activity) {
        // Dialog fragments are committed asynchronously, so pending transactions are flushed first
        // to make them appear in getFragments().
        activity.getFragmentManager().executePendingTransactions();
        String message = null;   // of the newest one
        for (Fragment f : activity.getFragmentManager().getFragments()) {
            if ("dialog".equals(f.getTag())) message = f.getArguments().getString("message");
        }
        return message;
    }

    private static int cellColor(View cell) {
        // getCurrent() returns the drawable for the cell's present state, such as checked or
        // unchecked, and its fill color is read as the default color of the drawable's color state
        // list.
        return ((GradientDrawable) cell.getBackground().getCurrent()).getColor().getDefaultColor();
    }

    /** Clicks Generate and waits for the download thread's result on the main looper. */
    private static Intent generate(Numbers n) throws InterruptedException {
        assertTrue(n.findViewById(R.id.generatelines).performClick());
        // The download runs on another thread, so each round idles the looper and then sleeps 25
        // ms of real time; 200 rounds give about 5 seconds before giving up with null.
        for (int i = 0; i < 200; i++) {
            idle();
            Intent started = shadowOf(n).getNextStartedActivity();
            // A dialog without a started activity returns null, and the failure test asserts
            // exactly that.
            if (started != null || dialogMessage(n) != null) return started;
            Thread.sleep(25);
        }
        return null;
    }

    private static void assertNumbersIntent(Intent i, String file, String percent, String lines) {
        assertEquals(Numbers.class.getName(), i.getComponent().getClassName());
        assertEquals(file, i.getStringExtra("file"));
        assertEquals(percent, i.getStringExtra("percent"));
        assertEquals(lines, i.getStringExtra("lines"));
        // Every intent checked here comes from the "9+2" row, which
        // countCellAndProbabilityDialogOpenNumbers brings to the top by sorting on lines.
        assertEquals("9+2", ((Formula) i.getParcelableExtra("formula")).pick);
    }

    @Test
    public void tierListShowsAndSorts() {
        SystemX x = Robolectric.buildActivity(SystemX.class, new Intent().putExtra("systemX", "3+1")).setup().get();
        idle();
        ListView list = x.findViewById(R.id.formula_list);
        // The default order of the picks for the 3+1 prize, before any header is clicked.
        assertEquals(Arrays.asList("7+1", "8+1", "10+1", "11+1", "9+2"), picks(x));
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.cell_4)).getText().toString());
        // The first click on the lines header puts 9+2 first, and the second click puts 7+1 first
        // again.
        x.findViewById(R.id.linesgroup).performClick();
        assertEquals("9+2", picks(x).get(0));
        x.findViewById(R.id.linesgroup).performClick();
        assertEquals("7+1", picks(x).get(0));
        x.findViewById(R.id.pickedgroup).performClick();
        assertEquals("11+1", picks(x).get(0));
        x.findViewById(R.id.matchedgroup).performClick();
        assertEquals("9+2", picks(x).get(0));
        shadowOf(x).clickMenuItem(R.id.action_help);
        // The help menu item opens a "dialog" fragment whose message names the prize passed as the
        // "systemX" extra.
        assertTrue(dialogMessage(x).startsWith("Formulas for the 3+1 prize with the plus number"));
        x.onBackPressed();
        assertTrue(x.isFinishing());
    }

    private static List<String> picks(SystemX x) {
        List<String> picks = new ArrayList<>();
        for (Formula f : x.matchingTickets) picks.add(f.pick);
        return picks;
    }

    @Test
    public void countCellAndProbabilityDialogOpenNumbers() {
        SystemX x = Robolectric.buildActivity(SystemX.class, new Intent().putExtra("systemX", "3+1")).setup().get();
        // Sorts by lines first, so row 0 is the 9+2 row, as tierListShowsAndSorts shows.
        x.findViewById(R.id.linesgroup).performClick();
        idle();
        View row = ((ListView) x.findViewById(R.id.formula_list)).getChildAt(0);
        // Tapping cell_3 opens Numbers directly with the 90% file and 7 lines.
        assertTrue(row.findViewById(R.id.cell_3).performClick());
        assertNumbersIntent(shadowOf(x).getNextStartedActivity(), "9+2_4+1_3+1_90.1pb", "90", "7");

        // The packed cell goes through DialogMessage instead; its list has 3 choices, and choosing
        // item 0 and then OK opens Numbers with the 50% file and 3 lines.
        assertTrue(row.findViewById(R.id.packed).performClick());
        Intent choose = shadowOf(x).getNextStartedActivity();
        assertEquals(DialogMessage.class.getName(), choose.getComponent().getClassName());
        // Robolectric records started intents without launching them, so DialogMessage is built by
        // hand from the recorded intent.
        DialogMessage message = Robolectric.buildActivity(DialogMessage.class, choose).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(3, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNumbersIntent(shadowOf(message).getNextStartedActivity(), "9+2_4+1_3+1_50.1pb", "50", "3");
    }

    @Test
    public void pickedNumbersMakeTheServedLines() throws Exception {
        // Asks for 2 lines of the 8+1 formula at 100%.
        Numbers n = numbers("8+1_5+1_3+1 1 2 2", "8+1_5+1_3+1_00.1pb", "100", "2");
        // Eight main numbers and plus number 9 fill the formula's 8 + 1.
        List<Integer> picked = Arrays.asList(3, 7, 12, 20, 25, 28, 31, 34);
        for (int p : picked) tap(n, p);
        tap(n, "p9");
        // a picked cell looks apart from an unpicked one
        assertNotEquals(cellColor(n.mainTable.findViewWithTag(3)), cellColor(n.mainTable.findViewWithTag(4)));
        Intent result = generate(n);
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        String[] lines = result.getStringArrayExtra("result");
        // Reads the stub file relative to the working directory; each line takes 6 characters, 5
        // letters for the main numbers and then 'A' for the plus number, so 12 characters mean 2
        // lines.
        String served = new String(Files.readAllBytes(Paths.get("stubs/formulas/8+1_5+1_3+1_00.1pb")));
        assertEquals(served.length() / 6, lines.length);
        // A letter and the number put in for it sit in the same lines: compare, per symbol, the set of
        // lines holding it.
        Map<Object, Set<Integer>> letterLines = new HashMap<>(), numberLines = new HashMap<>();
        for (int i = 0; i < lines.length; i++) {
            String[] numbersOfLine = lines[i].trim().split(" ");
            // Index 5 of each generated line is the plus number, which is always 09 here because
            // only p9 was tapped.
            assertEquals("09", numbersOfLine[5]);
            assertEquals('A', served.charAt(i * 6 + 5));
            for (int k = 0; k < 5; k++) {
                letterLines.computeIfAbsent(served.charAt(i * 6 + k), c -> new TreeSet<>()).add(i);
                numberLines.computeIfAbsent(Integer.parseInt(numbersOfLine[k]), c -> new TreeSet<>()).add(i);
            }
        }
        // Every picked main number appears in some line, and no other number does.
        assertEquals(new HashSet<>(picked), numberLines.keySet());
        List<String> a = new ArrayList<>(), b = new ArrayList<>();
        for (Set<Integer> s : letterLines.values()) a.add(s.toString());
        for (Set<Integer> s : numberLines.values()) b.add(s.toString());
        // Sorting removes the dependence on hash-map order, so equal lists mean letters and
        // numbers split the lines into the same groups of line indices.
        a.sort(null);
        b.sort(null);
        assertEquals(a, b);
    }

    @Test
    public void noConnectionAndWrongLengthShowTheirDialogs() throws Exception {
        // Asks for 3 lines, but the served file has only 2, so generating shows the somethingwrong
        // dialog; randommain first fills the picks so that Generate goes ahead at all.
        Numbers n = numbers("8+1_5+1_3+1 1 2 2", "8+1_5+1_3+1_00.1pb", "100", "3");
        assertTrue(n.findViewById(R.id.randommain).performClick());
        assertNull(generate(n));   // the file has 2 lines, not 3
        assertEquals(n.getString(R.string.somethingwrong), dialogMessage(n));

        n = numbers("8+1_5+1_3+1 1 2 2", "8+1_5+1_3+1_00.1pb", "100", "2");
        assertTrue(n.findViewById(R.id.randommain).performClick());
        ConnectivityManager cm = (ConnectivityManager) n.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen report no connection, and no download starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(generate(n));
        assertEquals(n.getString(R.string.internet_connection), dialogMessage(n));
    }

    @Test
    public void secondRandomCompletionPicksNoNumberTwice() {
        // Formula with 16 main and 1 plus number for the 2+1 prize.
        Numbers n = numbers("16+1_5+1_2+1 0 3 3", "16+1_5+1_2+1_00.1pb", "100", "3");
        View random = n.findViewById(R.id.randommain);
        random.performClick();
        assertEquals(16, n.selectedMain.size());
        // Taps six of the sixteen random picks again; the first six are copied first, so the loop
        // does not iterate a subList view of selectedMain while the taps run.
        for (String number : new ArrayList<>(n.selectedMain.subList(0, 6))) tap(n, Integer.parseInt(number));
        random.performClick();
        Set<String> checked = new HashSet<>();
        // Main cells run from 1 to 34, and a cell counts as picked only when its CheckedTextView
        // is checked.
        for (int i = 1; i <= 34; i++) {
            if (((CheckedTextView) n.mainTable.findViewWithTag(i)).isChecked()) checked.add(i + "");
        }
        assertEquals(16, checked.size());
        assertEquals(checked, new HashSet<>(n.selectedMain));
        assertEquals(16, n.selectedMain.size());
        // After the second random completion, the 18 unpicked numbers are pending with no
        // duplicate, and removeAll returning false shows that none of them is checked.
        assertEquals(34 - 16, new HashSet<>(n.pendingMain).size());
        assertEquals(34 - 16, n.pendingMain.size());
        assertFalse(n.pendingMain.removeAll(checked));
        assertEquals("16 | 16", ((TextView) n.findViewById(R.id.maincount)).getText().toString());
    }

    @Test
    public void limitsFlashThenExplain() throws Exception {
        Numbers n = numbers("7+1_5+1_3+1 1 1 1", "7+1_5+1_3+1_00.1pb", "100", "1");
        // Seven taps fill the formula's 7 main numbers; three more taps on 8 only flash the limit,
        // with no dialog yet.
        for (int i = 1; i <= 7; i++) tap(n, i);
        for (int i = 0; i < 3; i++) tap(n, 8);
        assertEquals(3, Numbers.flashCount);
        assertNull(dialogMessage(n));
        // The fourth tap past the limit leaves 8 unchecked and opens the explaining dialog.
        tap(n, 8);
        idle();
        assertFalse(((CheckedTextView) n.mainTable.findViewWithTag(8)).isChecked());
        assertEquals("You can pick only 7 balls for this formula.", dialogMessage(n));
        n.findViewById(R.id.generatelines).performClick();   // no plus number yet: nothing is downloaded
        assertEquals(View.INVISIBLE, n.progressBar.getVisibility());
        tap(n, "p1");
        tap(n, "p2");
        // With one plus number allowed, tapping p2 after p1 leaves only "1" picked.
        assertEquals(Arrays.asList("1"), n.selectedPlus);
        shadowOf(n).clickMenuItem(R.id.action_help);
        assertTrue(dialogMessage(n).startsWith("Formula for the 3+1 prize (100%): pick 7 numbers and 1 powerball."));

        // a "+0" formula takes up to one plus number per line
        n = numbers("7+0_5+0_4+0 1 3 3", "7+0_5+0_4+0_00.1pb", "100", "3");
        for (int i = 1; i <= 4; i++) tap(n, "p" + i);
        // Four plus taps against a limit of 3 stop at 3, and the counter shows the limit.
        assertEquals("3 | max 3", ((TextView) n.findViewById(R.id.pbcount)).getText().toString());
    }

    @Test
    public void settingsOkRestylesAndCancelLeaves() {
        Numbers n = numbers("7+1_5+1_3+1 1 1 1", "7+1_5+1_3+1_00.1pb", "100", "1");
        CheckedTextView cell = n.mainTable.findViewWithTag(1);
        // Holds the cell's text color before any settings change.
        int red = cell.getTextColors().getDefaultColor();
        shadowOf(n).clickMenuItem(R.id.action_settings);
        Intent open = shadowOf(n).getNextStartedActivity();
        SettingsNumbersActivity settings = Robolectric.buildActivity(SettingsNumbersActivity.class, open).setup().get();
        settings.findViewById(R.id.green).performClick();
        settings.findViewById(R.id.cancel).performClick();
        // The settings activity was built separately, so its result code is passed back to Numbers
        // by hand; Cancel leaves the color unchanged.
        shadowOf(n).receiveResult(open, shadowOf(settings).getResultCode(), null);
        idle();
        assertEquals(red, cell.getTextColors().getDefaultColor());

        shadowOf(n).clickMenuItem(R.id.action_settings);
        open = shadowOf(n).getNextStartedActivity();
        settings = Robolectric.buildActivity(SettingsNumbersActivity.class, open).setup().get();
        settings.findViewById(R.id.green).performClick();
        settings.findViewById(R.id.rectangleframe).performClick();
        // OK after choosing green and the rectangle frame finishes the settings screen; once the
        // result is delivered, the cell uses the green text color and the preference "shape" holds
        // 1.
        settings.findViewById(R.id.ok).performClick();
        assertTrue(settings.isFinishing());
        shadowOf(n).receiveResult(open, shadowOf(settings).getResultCode(), null);
        idle();
        assertEquals(n.getResources().getColorStateList(R.color.toggle_text_color_green, null).getDefaultColor(),
                cell.getTextColors().getDefaultColor());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(n).getInt("shape", 0));
    }
}
