/*
 * Robolectric tests for the Plays list: row order and dates, opening and deleting ticket files,
 * the try-it and help routes into Numbers, and the ticket check through WinningNumbers into
 * CheckActivityKt and CheckActivity, together with its settings screen. ticket() writes the files
 * these screens read, and the "systemindex" preference picks the lottery and so the folder. Each
 * check test builds ticket files, sets or picks the winning numbers, and then reads the per-file
 * blocks, where every tier row shows a count and a visibility.
 */
package com.rendanix.apps.android.pbs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Plays list (open, delete, try it) and the ticket check with its settings. */
@RunWith(RobolectricTestRunner.class)
public class PlaysTest {

    /**
     * The application context; files and preferences written through it are the ones the
     * activities built in these tests use.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    private void lottery(int idx) {
        // commit() is synchronous, so the next activity built reads the new lottery index.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("systemindex", idx).commit();
    }

    /** Writes a ticket file where and as the result screen does (filesDir/tickets for 3, else filesDir/idx). */
    private File ticket(int idx, long millis, String pickMatchBonus, String... lines) throws IOException {
        // Index 3 writes to filesDir/tickets and any other index to a folder named after it, so
        // index 5 uses filesDir/5.
        File dir = new File(ctx.getFilesDir(), idx == 3 ? "tickets" : String.valueOf(idx));
        dir.mkdirs();
        // For example, millis 1700000000000, pick "8+1_5+1_3+1" and 2 lines give
        // 1700000000000_8+1_5+1_3+1_00_2.txt.
        File f = new File(dir, millis + "_" + pickMatchBonus + "_00_" + lines.length + ".txt");
        try (FileWriter w = new FileWriter(f)) {
            for (String l : lines) w.write(l + "\n");
        }
        // Makes the file's modification time match the timestamp in its name.
        f.setLastModified(millis);
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View row(ListView list, int pos) {
        idle();
        // pos is an adapter position, while getChildAt takes an index among the visible children,
        // so the first visible position is subtracted; idling first lets the list lay out its
        // rows.
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    private static void press(int which) {
        // Idles before the click so the dialog is shown, and again after so the effects of the
        // click have run.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static Intent next(Activity a) {
        // Takes the oldest recorded start not yet consumed, so successive calls walk the starts in
        // order.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    @Test
    public void listShowsNewestFirstWithDatesOpensAndDeletesInBothFolders() throws IOException {
        SimpleDateFormat fmt = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        // Runs the whole scenario for index 3 and then index 5; the second round still counts 2
        // rows, so the index-3 file kept from the first round is not listed.
        for (int idx : new int[]{3, 5}) {
            lottery(idx);
            long old = 1_600_000_000_000L, recent = 1_700_000_000_000L;
            File older = ticket(idx, old, "8+1_5+1_3+1", "03 12 25 33 41 + 07 ");
            File newer = ticket(idx, recent, "9+1_5+1_4+1", "03 12 25 33 41 + 07 ", "04 12 25 33 41 + 08 ");
            Plays plays = Robolectric.buildActivity(Plays.class).setup().get();
            ListView list = plays.findViewById(android.R.id.list);
            assertEquals(2, list.getCount());
            // Newest first: row 0 carries the recent date and a line count of 2.
            View first = row(list, 0);
            assertEquals(fmt.format(new Date(recent)), ((TextView) first.findViewById(R.id.date)).getText().toString());
            assertEquals("2", ((TextView) first.findViewById(R.id.linesnumber)).getText().toString());
            assertEquals(fmt.format(new Date(old)), ((TextView) row(list, 1).findViewById(R.id.date)).getText().toString());

            first.findViewById(R.id.itemLayout).performClick();
            Intent open = next(plays);
            assertEquals(ShowPlayActivity.class.getName(), open.getComponent().getClassName());
            assertEquals(newer.getName(), open.getStringExtra("FileName"));

            // A long press on the older row followed by the positive button deletes only that
            // file, and the list drops to one row.
            row(list, 1).performLongClick();
            press(DialogInterface.BUTTON_POSITIVE);
            assertFalse(older.exists());
            assertTrue(newer.exists());
            assertEquals(1, list.getCount());
        }
    }

    @Test
    public void tryItAndCreateOneStartNumbersWithTheLotteryFormula() {
        lottery(3);
        Plays plays = Robolectric.buildActivity(Plays.class).setup().get();
        View tryIt = plays.findViewById(R.id.tryit);
        assertEquals(View.VISIBLE, tryIt.getVisibility());
        tryIt.performClick();
        Intent numbers = next(plays);
        assertEquals(Numbers.class.getName(), numbers.getComponent().getClassName());
        // For lottery 3, try-it opens Numbers on the 16+1_5+1_2+1 file.
        assertEquals("16+1_5+1_2+1_00.1pb", numbers.getStringExtra("file"));

        lottery(7);
        plays = Robolectric.buildActivity(Plays.class).setup().get();
        shadowOf(plays).clickMenuItem(R.id.action_help);
        // For lottery 7, the negative button of the help dialog starts Numbers with that lottery's
        // formula file.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("9+3_5+1_3+1_00.7pb", next(plays).getStringExtra("file"));
    }

    @Test
    public void checkCountsEachFileInItsOwnBlock() throws IOException {
        lottery(3);
        // Against the draw 03 12 25 30 33 + 07, these lines score 5 + 1, 3 + 0 and 0 + 1.
        ticket(3, 1_700_000_000_000L, "8+1_5+1_3+1", "03 12 25 30 33 + 07 ", "03 12 25 31 32 + 08 ", "01 02 04 05 06 + 07 ");
        // Both lines score 4 + 0, because neither 34 nor plus 01 or 02 is drawn.
        ticket(3, 1_700_000_100_000L, "8+1_5+1_3+1", "03 12 25 30 34 + 01 ", "03 12 25 30 34 + 02 ");
        Plays plays = Robolectric.buildActivity(Plays.class).setup().get();
        // In check mode, tapping both rows selects the two files, and the check button opens
        // WinningNumbers.
        shadowOf(plays).clickMenuItem(R.id.action_check);
        ListView list = plays.findViewById(android.R.id.list);
        row(list, 0).findViewById(R.id.itemLayout).performClick();
        row(list, 1).findViewById(R.id.itemLayout).performClick();
        plays.findViewById(R.id.buttonCheck).performClick();
        Intent toWinning = next(plays);
        assertEquals(WinningNumbers.class.getName(), toWinning.getComponent().getClassName());

        WinningNumbers winning = Robolectric.buildActivity(WinningNumbers.class, toWinning).setup().get();
        idle();
        for (int n : new int[]{3, 12, 25, 30, 33}) winning.mainTable.findViewWithTag(n).performClick();
        winning.plusTable.findViewWithTag("p7").performClick();
        winning.findViewById(R.id.checkplays).performClick();
        Intent toCheck = next(winning);

        LinearLayout blocks = check(toCheck).findViewById(R.id.linear);
        assertEquals(2, blocks.getChildCount());
        for (int b = 0; b < 2; b++) {
            View block = blocks.getChildAt(b);
            String title = ((TextView) block.findViewById(R.id.title)).getText().toString();
            // Blocks are matched by their titles rather than their order; the three-line file
            // shows one hit in each of 5 + 1, 3 + 0 and 0 + 1.
            if (title.contains("3 tickets")) {
                assertCount(block, R.id.pr51, R.id.row51, "1");
                assertCount(block, R.id.pr30, R.id.row30, "1");
                assertCount(block, R.id.pr01, R.id.row01, "1");
                assertCount(block, R.id.pr40, R.id.row40, "0");
                assertEquals(View.VISIBLE, block.findViewById(R.id.arrow51).getVisibility());
                // The arrow shows for 5 + 1 but not for 0 + 1, although both rows show a count of
                // 1.
                assertFalse(block.findViewById(R.id.arrow01).getVisibility() == View.VISIBLE);
            } else {
                assertTrue(title, title.contains("2 tickets"));
                assertCount(block, R.id.pr40, R.id.row40, "2");
                assertCount(block, R.id.pr51, R.id.row51, "0");
            }
        }
    }

    @Test
    public void checkTwinCountsEachFileWithPlainAndSecondPlusTiers() throws IOException {
        // Against 03 12 25 30 33 + 07 08, file a scores 4 + 1 (plus 08) and 2 + 0, and file b
        // scores 5 + 0.
        File a = ticket(3, 1_700_000_000_000L, "8+3_5+2_2+2", "03 12 25 30 34 + 05 08 ", "03 12 26 31 35 + 01 02 ");
        File b = ticket(3, 1_700_000_100_000L, "8+3_5+2_2+2", "03 12 25 30 33 + 01 02 ");
        HashMap<String, String> files = new HashMap<>();
        files.put(a.getName(), "a");
        files.put(b.getName(), "b");
        // FilesToCheck maps each file name to the title of its block, here "a" or "b".
        Intent intent = new Intent(ctx, CheckActivity.class).putExtra("FilesToCheck", files)
                .putExtra("selectedmain", new String[]{"03", "12", "25", "30", "33"})
                .putExtra("selectedplus", new String[]{"07", "08"});
        LinearLayout blocks = Robolectric.buildActivity(CheckActivity.class, intent).setup().get().findViewById(R.id.linear);
        assertEquals(2, blocks.getChildCount());
        for (int i = 0; i < 2; i++) {
            View block = blocks.getChildAt(i);
            boolean isA = ((TextView) block.findViewById(R.id.title)).getText().toString().equals("a");
            assertCount(block, R.id.pr41, R.id.row41, isA ? "1" : "0");
            assertCount(block, R.id.pr20, R.id.row20, isA ? "1" : "0");
            assertCount(block, R.id.pr50, R.id.row50, isA ? "0" : "1");
        }
    }

    private static CheckActivityKt check(Intent intent) {
        // Builds and sets up the check screen for the given intent, then idles so posted work has
        // run before the blocks are read.
        CheckActivityKt check = Robolectric.buildActivity(CheckActivityKt.class, intent).setup().get();
        idle();
        return check;
    }

    private static void assertCount(View block, int prId, int rowId, String count) {
        // A tier passes only when its count text matches and its row is visible.
        assertEquals(count, ((TextView) block.findViewById(prId)).getText().toString());
        assertEquals(View.VISIBLE, block.findViewById(rowId).getVisibility());
    }

    @Test
    public void settingsChangeShowsOnTheNextCheck() throws IOException {
        lottery(3);
        // Against 03 12 25 30 33 + 07, the two lines score 5 + 1 and 3 + 0.
        File f = ticket(3, 1_700_000_000_000L, "8+1_5+1_3+1", "03 12 25 30 33 + 07 ", "03 12 25 31 32 + 08 ");
        Intent intent = new Intent(ctx, CheckActivityKt.class);
        HashMap<String, String> files = new HashMap<>();
        files.put(f.getName(), "play");
        intent.putExtra("FilesToCheck", files);
        intent.putExtra("selectedmain", new String[]{"03", "12", "25", "30", "33"});
        intent.putExtra("selectedplus", new String[]{"07"});

        CheckActivityKt check = check(intent);
        View block = ((ViewGroup) check.findViewById(R.id.linear)).getChildAt(0);
        // Before any settings change, even the 0 + 0 row, which has no hit, is visible.
        for (int id : new int[]{R.id.row51, R.id.row30, R.id.row00}) assertEquals(View.VISIBLE, block.findViewById(id).getVisibility());

        // The check screen's menu reaches the settings; switch 5 + 1 off there.
        check = settings(check, s -> switchFor("5 + 1").performClick());
        block = ((ViewGroup) check.findViewById(R.id.linear)).getChildAt(0);
        assertEquals(View.GONE, block.findViewById(R.id.row51).getVisibility());
        assertEquals(View.VISIBLE, block.findViewById(R.id.row00).getVisibility());

        // Show matched: every tier back on, only those with hits shown.
        check = settings(check, s -> s.findViewById(R.id.show_matched).performClick());
        block = ((ViewGroup) check.findViewById(R.id.linear)).getChildAt(0);
        assertEquals(View.VISIBLE, block.findViewById(R.id.row51).getVisibility());
        assertEquals(View.VISIBLE, block.findViewById(R.id.row30).getVisibility());
        // Once show_matched is chosen, 0 + 0 is hidden because no line scored it.
        assertEquals(View.GONE, block.findViewById(R.id.row00).getVisibility());
    }

    private static CompoundButton switchFor(String label) {
        // Searches the static switches list of SettingsTicketCheck by label and fails with that
        // label when no switch matches.
        for (CompoundButton sw : SettingsTicketCheck.switches) if (sw.getText().toString().equals(label)) return sw;
        throw new AssertionError(label);
    }

    private CheckActivityKt settings(CheckActivityKt check, Consumer<Activity> change) {
        // A Menu instance is needed to call onCreateOptionsMenu directly, and a PopupMenu anchored
        // on the list supplies one.
        Menu menu = new PopupMenu(check, check.findViewById(R.id.linear)).getMenu();
        assertTrue(check.onCreateOptionsMenu(menu));
        check.onOptionsItemSelected(menu.findItem(R.id.action_settings));
        Intent toSettings = next(check);
        assertEquals(SettingsTicketCheck.class.getName(), toSettings.getComponent().getClassName());
        SettingsTicketCheck s = Robolectric.buildActivity(SettingsTicketCheck.class, toSettings).setup().get();
        change.accept(s);
        // The bravo button confirms and finishes the settings screen.
        s.findViewById(R.id.bravo).performClick();
        assertTrue(s.isFinishing());
        shadowOf(check).receiveResult(toSettings, Activity.RESULT_OK, null);
        // After the OK result the check screen starts a new check, so the activity returned is
        // built from that next intent.
        return check(next(check));
    }

    @Test
    public void winningGridsHoldOnlyFullRows() {
        lottery(3);
        // An empty FilesToCheck map is enough for the grid to build.
        Intent intent = new Intent(ctx, WinningNumbers.class).putExtra("FilesToCheck", new HashMap<String, String>());
        WinningNumbers winning = Robolectric.buildActivity(WinningNumbers.class, intent).setup().get();
        idle();
        // Child counts equal to the computed row counts show that both grids hold only full rows.
        assertEquals(winning.mainRows, winning.mainTable.getChildCount());
        assertEquals(winning.plusRows, winning.plusTable.getChildCount());
    }

    @Test
    public void clearUnchecksPlusZeroOfLotteryZeroAndLimitAsks() {
        lottery(0);
        Intent intent = new Intent(ctx, WinningNumbers.class).putExtra("FilesToCheck", new HashMap<String, String>());
        WinningNumbers winning = Robolectric.buildActivity(WinningNumbers.class, intent).setup().get();
        idle();
        CheckedTextView p0 = winning.plusTable.findViewWithTag("p0");
        CheckedTextView p1 = winning.plusTable.findViewWithTag("p1");
        // For lottery 0, picking p0 blocks p1 and opens a dialog; after its positive button, a
        // second tap on p1 checks it.
        p0.performClick();
        p1.performClick();
        assertTrue(p0.isChecked());
        assertFalse(p1.isChecked());
        press(DialogInterface.BUTTON_POSITIVE);
        p1.performClick();
        assertTrue(p1.isChecked());

        // Clear also unchecks both plus cells and empties selectedPlus.
        winning.findViewById(R.id.clearmain).performClick();
        assertFalse(p0.isChecked());
        assertFalse(p1.isChecked());
        assertTrue(winning.selectedPlus.isEmpty());
    }
}
