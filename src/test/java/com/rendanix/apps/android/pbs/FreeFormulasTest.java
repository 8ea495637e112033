/*
 * Robolectric tests of the FreeFormulas screen for a lottery chosen through the systemindex
 * preference. They compare the listed Formula rows with lines read from the listeopt asset files,
 * check that each header click sorts descending then ascending without losing rows, that each
 * filter group narrows the list and reset restores it, that a row click starts Numbers with the
 * row's formula, and that Back closes the filter panel before leaving. Helpers read the rows in
 * adapter order.
 */
package com.rendanix.apps.android.pbs;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import app.formula.Formula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The free formulas list, its headers, its filter panel, a row, Back. */
@RunWith(RobolectricTestRunner.class)
public class FreeFormulasTest {

    private static FreeFormulas start(int lottery) {
        // commit writes the index synchronously, so it is stored before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("systemindex", lottery).commit();
        return Robolectric.buildActivity(FreeFormulas.class).setup().get();
    }

    private static void idle() {
        // Advances the main looper's clock by one second, so delayed work due within that time,
        // such as view animations, also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(FreeFormulas activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static List<Formula> shown(FreeFormulas activity) {
        ListView list = activity.findViewById(R.id.formula_list);
        List<Formula> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((Formula) list.getItemAtPosition(i));
        return rows;
    }

    private static List<String> raws(List<Formula> rows) {
        List<String> raws = new ArrayList<>();
        for (Formula row : rows) raws.add(row.raw);
        return raws;
    }

    /** The rows of all the filter keeps, checked to be fewer than all and not none. */
    private static List<Formula> narrowed(List<Formula> all, Predicate<Formula> keep) {
        List<Formula> kept = new ArrayList<>();
        for (Formula row : all) if (keep.test(row)) kept.add(row);
        // A filter keeping all rows or none could not tell filtering from its absence, so both are
        // rejected.
        assertTrue(kept.size() + " of " + all.size(), !kept.isEmpty() && kept.size() < all.size());
        return kept;
    }

    /**
     * Compares neighbours only, so equal keys pass in either direction; the message names the pair
     * that broke the order.
     */
    private static void assertSorted(List<Formula> rows, Function<Formula, Comparable> key, boolean descending) {
        for (int i = 1; i < rows.size(); i++) {
            @SuppressWarnings("unchecked")
            int order = key.apply(rows.get(i - 1)).compareTo(key.apply(rows.get(i)));
            assertTrue(rows.get(i - 1).raw + " / " + rows.get(i).raw, descending ? order >= 0 : order <= 0);
        }
    }

    @Test
    public void listShowsTheLotterysFreeFormulasByLinesAndHelp() throws Exception {
        // Pairs of systemindex value and listeopt file number.
        for (int[] lottery : new int[][] {{3, 1}, {1, 2}, {7, 7}}) {
            FreeFormulas activity = start(lottery[0]);
            // Spaces round the tier names make contains match whole tokens only, so a token 5
            // cannot match inside 15.
            String tiers = " " + activity.getResources().getStringArray(R.array.allFormulasFor)[lottery[0]] + " ";
            List<String> expected = new ArrayList<>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    activity.getAssets().open("listeopt" + lottery[1] + ".txt")));
            for (String line; (line = reader.readLine()) != null; ) {
                String[] parts = line.split("[_ ]");
                // Lines are split on underscores and spaces; a line is expected when its fifth
                // part is below 4 and its third part is one of the tiers.
                if (Integer.parseInt(parts[4]) < 4 && tiers.contains(" " + parts[2] + " ")) expected.add(line);
            }
            List<Formula> rows = shown(activity);
            List<String> raws = raws(rows);
            // Both lists are sorted so the rows are compared regardless of display order, which is
            // checked next.
            Collections.sort(expected);
            Collections.sort(raws);
            assertFalse(expected.isEmpty());
            assertEquals(expected, raws);
            // Rows run ascending by rank × 100 plus the suffix digits: rank 2 with suffix 4+1
            // gives 200 + 41 = 241.
            assertSorted(rows, f -> Integer.parseInt(f.getRank()) * 100 + Integer.parseInt(f.suffix.replace("+", "")), false);
            assertEquals(activity.getResources().getStringArray(R.array.powerball_numbers_name)[lottery[0]],
                    ((TextView) activity.findViewById(R.id.plusnumbers)).getText().toString());
        }
        FreeFormulas activity = start(3);
        // The help menu item is expected to add a fragment tagged dialog.
        shadowOf(activity).clickMenuItem(R.id.action_help);
        idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void eachHeaderSortsDownThenUp() {
        FreeFormulas activity = start(3);
        List<String> all = raws(shown(activity));
        Collections.sort(all);
        // Header view ids paired with the key each sorts by; the plusgroup key is the number after
        // + in pick, so 6+2 gives 2.
        Object[][] headers = {
                {R.id.maingroup, (Function<Formula, Comparable>) Formula::getPickLeftNumber},
                {R.id.plusgroup, (Function<Formula, Comparable>) f -> Integer.parseInt(f.pick.split("\\+")[1])},
                {R.id.garanti, (Function<Formula, Comparable>) f -> f.suffix},
                {R.id.percent, (Function<Formula, Comparable>) f -> Integer.parseInt(f.getPercent())},
                {R.id.ticket, (Function<Formula, Comparable>) f -> Integer.parseInt(f.getRank())}};
        for (Object[] header : headers) {
            @SuppressWarnings("unchecked")
            Function<Formula, Comparable> key = (Function<Formula, Comparable>) header[1];
            for (boolean descending : new boolean[] {true, false}) {
                // The first click on a header sorts descending, the second ascending.
                click(activity, (Integer) header[0]);
                List<Formula> rows = shown(activity);
                assertSorted(rows, key, descending);
                // First and last keys must differ, or a constant key would pass any order check.
                assertTrue(key.apply(rows.get(0)).compareTo(key.apply(rows.get(rows.size() - 1))) != 0);
                List<String> raws = raws(rows);
                Collections.sort(raws);
                assertEquals(all, raws);
            }
        }
    }

    @Test
    public void eachFilterGroupNarrowsTheListAndAllAndResetBringItBack() {
        FreeFormulas activity = start(3);
        List<Formula> all = shown(activity);
        // Clicking hide is what opens the filter panel here.
        click(activity, R.id.hide);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.filter).getVisibility());

        // Checks within a group add up: after known3 and known4, rows with 3 or 4 remain, and the
        // all option clears the group.
        click(activity, R.id.known3);
        assertEquals(narrowed(all, f -> f.getMatchLeft().equals("3")), shown(activity));
        click(activity, R.id.known4);
        assertEquals(narrowed(all, f -> f.getMatchLeft().matches("[34]")), shown(activity));
        click(activity, R.id.knownall);
        assertEquals(all, shown(activity));

        click(activity, R.id.war4);
        assertEquals(narrowed(all, f -> f.suffix.startsWith("4+")), shown(activity));
        click(activity, R.id.warall);
        assertEquals(all, shown(activity));

        click(activity, R.id.prob50);
        assertEquals(narrowed(all, f -> f.raw.contains("_50.")), shown(activity));
        click(activity, R.id.proball);
        assertEquals(all, shown(activity));

        // lin1 keeps rows whose raw text ends in a space and 1.
        click(activity, R.id.lin1);
        assertEquals(narrowed(all, f -> f.raw.endsWith(" 1")), shown(activity));
        click(activity, R.id.linall);
        assertEquals(all, shown(activity));

        // The max thumb dragged from the right end to the middle of the bar.
        RangeSeekBar<Integer> bar = activity.findViewById(R.id.SelectedNumbersSeekBar);
        // Touching at the right edge makes the max thumb the nearer one; x > 0 guards against a
        // bar that was never laid out.
        float x = bar.getWidth() - 1, y = bar.getHeight() / 2f;
        assertTrue(x > 0);
        long time = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            assertTrue(bar.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0)));
            // After the down, the move and the up land at the middle of the bar.
            x = bar.getWidth() / 2f;
        }
        int min = bar.getSelectedMinValue(), max = bar.getSelectedMaxValue();
        // The seek bar filter is inclusive at both ends on getPickLeftNumber.
        assertEquals(narrowed(all, f -> f.getPickLeftNumber() >= min && f.getPickLeftNumber() <= max), shown(activity));

        // A non-default choice in every group; reset must then bring back all rows, check each all
        // option and clear these choices.
        for (int id : new int[] {R.id.known5, R.id.war3, R.id.prob100, R.id.lin2}) click(activity, id);
        click(activity, R.id.reset);
        assertEquals(all, shown(activity));
        for (int id : new int[] {R.id.knownall, R.id.warall, R.id.proball, R.id.linall}) {
            assertTrue(((android.widget.CompoundButton) activity.findViewById(id)).isChecked());
        }
        for (int id : new int[] {R.id.known5, R.id.war3, R.id.prob100}) {
            assertFalse(((CheckBox) activity.findViewById(id)).isChecked());
        }
        assertFalse(((RadioButton) activity.findViewById(R.id.lin2)).isChecked());
    }

    @Test
    public void rowOpensNumbersWithItsFormula() {
        FreeFormulas activity = start(3);
        ListView list = activity.findViewById(R.id.formula_list);
        Formula row = (Formula) list.getItemAtPosition(0);
        // performItemClick returns true only when the list has an item click listener.
        assertTrue(list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0)));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Numbers.class.getName(), intent.getComponent().getClassName());
        String file = intent.getStringExtra("file");
        String percent = intent.getStringExtra("percent");
        // The row's raw text is split between the file and lines extras, joined back here with a
        // space.
        assertEquals(row.raw, file + " " + intent.getStringExtra("lines"));
        Formula sent = intent.getParcelableExtra("formula");
        assertEquals(Arrays.asList(row.pick, row.match, row.suffix), Arrays.asList(sent.pick, sent.match, sent.suffix));
        // The file name starts with pick_match_suffix_, then the percent, with 100 written as 00,
        // then .1pb.
        assertTrue(file + " " + percent, file.startsWith(row.pick + "_" + row.match + "_" + row.suffix + "_"
                + ("100".equals(percent) ? "00" : percent) + ".1pb"));
    }

    @Test
    public void backClosesThePanelFirstThenLeaves() {
        FreeFormulas activity = start(3);
        View panel = activity.findViewById(R.id.filter);
        click(activity, R.id.hide);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The first Back only hides the open panel and keeps the activity; the second finishes it.
        activity.onBackPressed();
        idle();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
