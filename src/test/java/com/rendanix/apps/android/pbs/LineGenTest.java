/*
 * Drives the line-generator screens under Robolectric with the lottery preferences written before
 * each test. Tests tap cells in the number grids, check the counters and selection lists, then
 * build the next screen (random lines or formulas) from the intent the previous screen started.
 * The main looper is idled after each step so posted layout and callbacks run before any
 * assertion. Formula tests point the "formula.server" system property at a local HTTP server and
 * poll until a result screen or a dialog appears. The server is kept in a field so the @After hook
 * can stop it.
 */
package com.rendanix.apps.android.pbs;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.formula.Formula;
import formulaserver.FormulaServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The line generator, random lines from the group, formulas for the group. */
@RunWith(RobolectricTestRunner.class)
public class LineGenTest {

    /**
     * Null for tests that start no server; otherwise stopServer shuts it down even when an
     * assertion fails mid-test.
     */
    private HttpServer server;

    @Before
    public void lottery3() {
        // Runs before every test so each activity reads system index 3 with "34,14". The commit is
        // synchronous, so the values are stored before any activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("systemindex", 3).putString("system", "34,14").commit();
    }

    @After
    public void stopServer() {
        // A stop delay of 0 closes the server at once rather than waiting for open exchanges.
        if (server != null) server.stop(0);
    }

    /**
     * Runs every task already due on the paused main looper; delayed tasks stay queued until a
     * test advances the clock with idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LineGenerator lineGenerator() {
        // setup() runs the activity through create, start, resume and visible before the extra
        // idle.
        LineGenerator a = Robolectric.buildActivity(LineGenerator.class).setup().get();
        idle(); // the grids are built on the first layout pass
        return a;
    }

    /**
     * Walks a two-level table in which each child is a row and each row child is a
     * CheckedTextView. Returns the checked cells in row-then-column order; any other child type
     * throws ClassCastException.
     */
    private static List<CheckedTextView> checked(ViewGroup table) {
        List<CheckedTextView> on = new ArrayList<>();
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                CheckedTextView cell = (CheckedTextView) row.getChildAt(c);
                if (cell.isChecked()) on.add(cell);
            }
        }
        return on;
    }

    private static String dialogMessage(android.app.Activity a) {
        // Pending fragment commits are flushed first, otherwise a dialog shown by the last click
        // could not yet be found by its "dialog" tag. Returns null when no such fragment exists,
        // which awaitResult treats as still waiting.
        a.getFragmentManager().executePendingTransactions();
        Fragment f = a.getFragmentManager().findFragmentByTag("dialog");
        return f == null ? null : f.getArguments().getString("message");
    }

    /**
     * Left-pads one-digit strings with a zero to match the two-character numbers on the
     * random-line screens, so "7" becomes "07" while "12" stays.
     */
    private static Set<String> padded(String... numbers) {
        Set<String> set = new HashSet<>();
        for (String n : numbers) set.add(n.length() == 1 ? "0" + n : n);
        return set;
    }

    @Test
    public void lineGeneratorPicksAGroupAtRandomAndDrawsFromIt() {
        LineGenerator a = lineGenerator();
        // a tap with the default vibration (0) toggles the cell and counts it
        CheckedTextView seven = a.mainTable.findViewWithTag(7);
        assertTrue(seven.performClick());
        assertTrue(seven.isChecked());
        assertEquals("1", a.mainCountView.getText().toString());
        // one number is too few to draw from: the dialog says what is needed
        a.findViewById(R.id.generaterandom).performClick();
        assertTrue(dialogMessage(a).contains("at least 1 Plus number"));

        // The random-main button fills both grids itself. The bounds 9 to 17 main and 1 to 7 plus
        // are what this test accepts, and the counters and selection lists must match the checked
        // cells.
        a.findViewById(R.id.randommain).performClick();
        int main = checked(a.mainTable).size(), plus = checked(a.plusTable).size();
        assertTrue(main >= 9 && main <= 17);
        assertTrue(plus >= 1 && plus <= 7);
        assertEquals(main, a.selectedMain.size());
        assertEquals(plus, a.selectedPlus.size());
        assertEquals(String.valueOf(main), a.mainCountView.getText().toString());
        assertEquals(String.valueOf(plus), a.plusCountView.getText().toString());

        // With a valid group the same button now starts RandomFromGroupKt and passes the selection
        // as string arrays. They are compared as sets because the order is not asserted.
        a.findViewById(R.id.generaterandom).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RandomFromGroupKt.class.getName(), next.getComponent().getClassName());
        assertEquals(new HashSet<>(a.selectedMain), new HashSet<>(Arrays.asList(next.getStringArrayExtra("mainnumbers"))));
        assertEquals(new HashSet<>(a.selectedPlus), new HashSet<>(Arrays.asList(next.getStringArrayExtra("plusnumbers"))));
    }

    @Test
    public void randomFromNoSelectionSendsTheWholeRangeAndLeavesTheSelectionEmpty() {
        LineGenerator a = lineGenerator();
        // With nothing picked, the intent carries the whole 34 + 14 range rather than an empty
        // group.
        a.findViewById(R.id.generaterandom).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(34, next.getStringArrayExtra("mainnumbers").length);
        assertEquals(14, next.getStringArrayExtra("plusnumbers").length);
        // back on the screen, a tap picks just that number
        ((View) a.mainTable.findViewWithTag(7)).performClick();
        // The list holds only "7", so sending the full range did not leave those numbers selected
        // in the grid.
        assertEquals(Arrays.asList("7"), a.selectedMain);
        assertEquals("1", a.mainCountView.getText().toString());
    }

    @Test
    public void aLotteryChangedMeanwhileRebuildsTheGridsOnReturnFromSettings() {
        // The controller is kept so the settings result can be delivered to the same activity
        // instance.
        ActivityController<LineGenerator> c = Robolectric.buildActivity(LineGenerator.class).setup();
        idle();
        shadowOf(c.get()).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // meanwhile the main screen's menu picked lottery 4 (70 + 25)
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("systemindex", 4).putString("system", "70,25").commit();
        // Delivering a result, here code 0 with no data, makes the activity reread the system; tag
        // 70 can exist only in the rebuilt 70 + 25 grid.
        shadowOf(c.get()).receiveResult(settings, 0, null);
        idle();
        LineGenerator a = c.get();
        assertNotNull(a.mainTable.findViewWithTag(70));
        // Random selection on the rebuilt grids must still update the main counter.
        a.findViewById(R.id.randommain).performClick();
        assertEquals(String.valueOf(a.selectedMain.size()), a.mainCountView.getText().toString());
    }

    @Test
    public void leavingAndReturningMidLineKeepsFiveMainNumbersALine() throws Exception {
        // Nine main and two plus numbers, passed as strings out of numeric order.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), RandomFromGroup.class)
                .putExtra("mainnumbers", new String[]{"1", "10", "12", "2", "3", "5", "7", "8", "9"})
                .putExtra("plusnumbers", new String[]{"2", "4"});
        ActivityController<RandomFromGroup> c = Robolectric.buildActivity(RandomFromGroup.class, in).setup();
        RandomFromGroup a = c.get();
        // Start draws off the main thread. The loop polls the static cycleCounter for about 10 s
        // at most (2000 × 5 ms) until at least two cycles have passed.
        a.startButton.performClick();
        for (int i = 0; i < 2000 && RandomFromGroup.cycleCounter < 2; i++) Thread.sleep(5);
        c.pause().stop(); // the line being drawn is finished, then the run ends
        c.start().resume();
        // Polls for about 20 s at most (1000 × 20 ms), idling each time, until the button text is
        // the start string again, which marks the end of the run.
        for (int i = 0; i < 1000 && !a.getString(R.string.start).contentEquals(a.startButton.getText()); i++) {
            idle();
            Thread.sleep(20);
        }
        // After the pause, stop, start and resume cycle, the ticket must hold exactly six numbers.
        assertEquals(6, a.ticketNumbers.size());
    }

    @Test
    public void randomLinesKeepFixedTilesStopAtMaxLinesAndSaveToPlays() throws Exception {
        String[] main = {"1", "10", "12", "2", "3", "5", "7", "8", "9"};
        Intent in = new Intent(RuntimeEnvironment.getApplication(), RandomFromGroupKt.class)
                .putExtra("mainnumbers", main).putExtra("plusnumbers", new String[]{"2", "4"});
        // Tiles are tagged with two-digit strings, so "03" and "10" make numbers 3 and 10 fixed
        // tiles that every generated line must contain.
        RandomFromGroupKt a = Robolectric.buildActivity(RandomFromGroupKt.class, in).setup().get();
        idle();
        a.linearLayout.findViewWithTag("03").performClick();
        a.linearLayout.findViewWithTag("10").performClick();

        // Tapping the lines view opens a dialog whose edit text sets the number of lines; 8 is
        // entered and confirmed.
        a.linesLayout.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.categoryEditText)).setText("8");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Advancing the looper clock 90 s lets every timed step of generation run. Generation must
        // stop at 8 lines, with eight rows in the list and "8" in the counter.
        a.startButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals(8, a.getGeneratedLines().size());
        assertEquals(8, a.generatedListLayout.getChildCount());
        assertEquals("8", a.linesText.getText().toString());
        // Each line has the form "m m m m m + p". Splitting on " + " gives the main part and the
        // single plus number; the main part must hold five distinct group numbers, including both
        // fixed tiles.
        for (String line : a.getGeneratedLines()) {
            String[] parts = line.trim().split(" \\+ ");
            Set<String> drawn = new HashSet<>(Arrays.asList(parts[0].split(" ")));
            assertEquals(line, 5, drawn.size());
            assertTrue(line, padded(main).containsAll(drawn));
            assertTrue(line, drawn.contains("03") && drawn.contains("10"));
            assertTrue(line, padded("2", "4").contains(parts[1]));
        }
        // the newest row was scrolled into view (computeScroll stands for the frame that moves it)
        a.scrollView.computeScroll();
        // Scrolled fully down means scrollY equals the content height minus the viewport height.
        assertEquals(a.scrollView.getChildAt(0).getHeight() - a.scrollView.getHeight(), a.scrollView.getScrollY());

        // Copied before saving, because saving empties the generated list.
        List<String> lines = new ArrayList<>(a.getGeneratedLines());
        a.saveButton.performClick();
        idle();
        // Saving writes one file under files/tickets whose name ends in "_8", the line count,
        // holding the lines in order, one per file line.
        File[] saved = new File(a.getFilesDir(), "tickets").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("_8"));
        assertEquals(lines, Files.readAllLines(saved[0].toPath()));
        assertEquals(0, a.getGeneratedLines().size());
        // a long press on clear frees the fixed tiles too
        a.clearButton.performLongClick();
        assertTrue(a.getChosenMain().isEmpty());

        // Plays lists the saved tickets, so the file written above must be its single entry.
        Plays plays = Robolectric.buildActivity(Plays.class).setup().get();
        assertEquals(1, plays.mList.getAdapter().getCount());
    }

    /**
     * Picks nine main numbers, the multiples of 3 from 3 to 27, and plus numbers 3 and 11, whose
     * cells are tagged "p" plus the number. Then it follows the formulas button to a
     * FormulasActivity built from the started intent.
     */
    private static FormulasActivity formulasForNinePlusTwo() {
        LineGenerator lg = lineGenerator();
        for (int n = 1; n <= 9; n++) ((View) lg.mainTable.findViewWithTag(n * 3)).performClick();
        ((View) lg.plusTable.findViewWithTag("p3")).performClick();
        ((View) lg.plusTable.findViewWithTag("p11")).performClick();
        lg.findViewById(R.id.useformulas).performClick();
        Intent next = shadowOf(lg).getNextStartedActivity();
        assertEquals(FormulasActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FormulasActivity.class, next).setup().get();
    }

    private static void clickRow(FormulasActivity f, int position) {
        // performItemClick needs a row view, so the adapter builds one with no convertView; the
        // position also serves as the id.
        ListView list = f.formulaList;
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Waits for the download thread and the generator it posts back. */
    private static Intent awaitResult(FormulasActivity f) throws InterruptedException {
        // Polls up to 250 times at 20 ms, about 5 s, idling so the posted result can run. Returns
        // the started intent, or null when a dialog came first or time ran out.
        for (int i = 0; i < 250; i++) {
            idle();
            Intent started = shadowOf(f).getNextStartedActivity();
            if (started != null || dialogMessage(f) != null) return started;
            Thread.sleep(20);
        }
        return null;
    }

    private static boolean touchable(FormulasActivity f) {
        // A clear FLAG_NOT_TOUCHABLE bit means the window accepts input again.
        return (f.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0;
    }

    @Test
    public void aGroupOfNineListsFormulasAndEachRowOpensItsLines() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress for the
        // property.
        server = FormulaServer.start(0);
        System.setProperty("formula.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        FormulasActivity f = formulasForNinePlusTwo();
        ListView list = f.formulaList;
        // A group of nine main and two plus numbers lists four formulas.
        assertEquals(4, list.getAdapter().getCount());

        // After a tap on the ticket view, the filtered formulas come in rank order 10, 7, 3, 2.
        f.ticketView.performClick();
        List<Integer> ranks = new ArrayList<>();
        for (Formula fo : f.filteredFormulas) ranks.add(Integer.parseInt(fo.getRank()));
        assertEquals(Arrays.asList(10, 7, 3, 2), ranks);

        Set<String> main = padded("3", "6", "9", "12", "15", "18", "21", "24", "27");
        Set<String> plus = padded("3", "11");
        int plusZero = 0;
        // Every row must download and yield as many lines as its rank. Each line has five distinct
        // main numbers from the group and one plus number from {03, 11}. Exactly one of the four
        // formulas has a "+0" suffix.
        for (int pos = 0; pos < 4; pos++) {
            Formula fo = (Formula) list.getAdapter().getItem(pos);
            if (fo.suffix.contains("+0")) plusZero++;
            clickRow(f, pos);
            Intent result = awaitResult(f);
            assertNotNull(fo.raw, result);
            assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
            String[] lines = result.getStringArrayExtra("result");
            assertEquals(fo.raw, Integer.parseInt(fo.getRank()), lines.length);
            for (String line : lines) {
                List<String> numbers = Arrays.asList(line.trim().split(" "));
                assertEquals(line, 6, numbers.size());
                assertEquals(line, 5, new HashSet<>(numbers.subList(0, 5)).size());
                assertTrue(line, main.containsAll(numbers.subList(0, 5)));
                assertTrue(line, plus.contains(numbers.get(5)));
            }
        }
        assertEquals(1, plusZero);
    }

    @Test
    public void noConnectionAFailedDownloadAndAWrongLengthFileShowTheirDialogsAndKeepTheList() throws Exception {
        FormulasActivity f = formulasForNinePlusTwo();
        ConnectivityManager cm = (ConnectivityManager) f.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the no-connection case. The dialog appears at once, nothing is
        // started and the window stays touchable; the dialog is then dismissed so the next lookup
        // finds the new one.
        shadowOf(cm).setActiveNetworkInfo(null);
        clickRow(f, 0);
        assertEquals(f.getString(R.string.internet_connection), dialogMessage(f));
        assertNull(shadowOf(f).getNextStartedActivity());
        assertTrue(touchable(f));
        ((android.app.DialogFragment) f.getFragmentManager().findFragmentByTag("dialog")).dismiss();

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // network up, formula server not running
        int closedPort;
        // Binding port 0 and then closing the socket gives a port with nothing listening, so the
        // download fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("formula.server", "http://127.0.0.1:" + closedPort + "/");
        clickRow(f, 0);
        assertNull(awaitResult(f));
        assertEquals(f.getString(R.string.somethingwrong), dialogMessage(f));
        assertTrue(touchable(f));
        ((android.app.DialogFragment) f.getFragmentManager().findFragmentByTag("dialog")).dismiss();

        // This server answers every path with the same six-byte body, a file of the wrong length,
        // which the screen must treat like a failed download.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "abcdeA".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("formula.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        clickRow(f, 0);
        assertNull(awaitResult(f));
        assertEquals(f.getString(R.string.somethingwrong), dialogMessage(f));
        assertTrue(touchable(f));
        // The progress bar is hidden again after the failure.
        assertEquals(View.GONE, f.progressBar.getVisibility());
    }
}
