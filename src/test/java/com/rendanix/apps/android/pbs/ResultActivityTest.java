/*
 * Robolectric tests for ResultActivity: its header and prize table, random drawing and hand
 * marking with per-tier hit counts, the draw style kept in preferences, and saving a play. Saving
 * is free for the three-line play and costs one credit for the larger one; with no credits left,
 * the purchase screen opens, and only a paid return saves. Each test builds the screen through
 * start() with the extras a line generator sends, and assertTierCounts recomputes the expected
 * counts from the lines and the checked balls. Credits are stored in a Firestore document,
 * users/DEVICE, whose id matches the ANDROID_ID set in setUp.
 */
package com.rendanix.apps.android.pbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import app.formula.Formula;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The result screen and saving the play. */
@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * Used both as the secure ANDROID_ID and as the id of the Firestore user document.
     */
    private static final String DEVICE = "result-device";
    // 16 + 1 picked for lottery 3, three lines as ResultBuilder lays them out (main sorted, then plus)
    private static final String[] MAIN16 = {"01", "03", "05", "09", "12", "14", "18", "20", "25", "27",
            "33", "36", "41", "44", "48", "50"};
    /**
     * Each line holds 5 of MAIN16 and then the plus number 07, with a trailing space.
     */
    private static final String[] LINES3 = {"03 12 25 33 41 07 ", "05 09 18 27 44 07 ", "01 14 20 36 48 07 "};

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Runs before each test, so the device id always matches the document read and written by
        // credits() and storedCredits().
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
    }

    private void lottery(int index) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("systemindex", index).commit();
    }

    private void credits(long play) {
        Map<String, Object> user = new HashMap<>();
        user.put("play", play);
        // set() replaces the whole user document with the single "play" field.
        FirebaseFirestore.getInstance().collection("users").document(DEVICE).set(user);
    }

    private long storedCredits() {
        DocumentSnapshot user = FirebaseFirestore.getInstance().collection("users").document(DEVICE).get().getResult();
        // The field is read as a Number and widened to long, so an int or long stored value both
        // compare with assertEquals.
        return ((Number) user.get("play")).longValue();
    }

    private static void idle() {
        // Unlike the other test classes, this runs only the tasks due now, without advancing the
        // looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The extras ResultBuilder sends. */
    private ResultActivity start(String formula, String percent, String[] main, String[] plus, String[] lines) {
        Intent intent = new Intent(context, ResultActivity.class);
        // Percent "100" becomes "00" in the file name and any other value is kept, so
        // "16+1_5+1_2+1" at 100 gives 16+1_5+1_2+1_00.1pb.
        intent.putExtra("file", formula + "_" + (percent.equals("100") ? "00" : percent) + ".1pb");
        intent.putExtra("percent", percent);
        intent.putExtra("lines", String.valueOf(lines.length));
        intent.putExtra("formula", new Formula(formula));
        intent.putExtra("mainnumbers", main);
        intent.putExtra("plusnumbers", plus);
        intent.putExtra("result", lines);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static List<String> checked(CheckedTextView[] balls) {
        List<String> out = new ArrayList<>();
        for (CheckedTextView ball : balls) {
            // Collects the text of each checked ball, in array order.
            if (ball.isChecked()) out.add(ball.getText().toString());
        }
        return out;
    }

    private static String counter(ResultActivity activity, String tier) {
        return activity.prizeViewMap.get(tier).getText().toString();
    }

    /** Counts per "M + P" tier, worked out from the lines and the marked numbers. */
    private static void assertTierCounts(ResultActivity activity, String[] lines) {
        List<String> main = checked(activity.mainBallViews);
        List<String> plus = checked(activity.plusBallViews);
        Map<String, Integer> expected = new HashMap<>();
        for (String line : lines) {
            String[] numbers = line.trim().split(" ");
            int m = 0, p = 0;
            for (int i = 0; i < numbers.length; i++) {
                // The first mainCount numbers of a line are compared with the checked main balls
                // and the rest with the checked plus balls; "03 12 25 33 41 07" against main 03 12
                // 25 33 41 and plus 07 counts 1 in "5 + 1".
                if (i < activity.mainCount && main.contains(numbers[i])) m++;
                if (i >= activity.mainCount && plus.contains(numbers[i])) p++;
            }
            expected.merge(m + " + " + p, 1, Integer::sum);
        }
        for (String tier : activity.prizeViewMap.keySet()) {
            // Each tier on screen must show its expected count, and any tier with no line must
            // show "0".
            assertEquals(tier, String.valueOf(expected.getOrDefault(tier, 0)), counter(activity, tier));
        }
    }

    @Test
    public void drawMarksNumbersAndCountsHitsPerTier() {
        lottery(3);
        ResultActivity activity = start("16+1_5+1_2+1", "100", MAIN16, new String[] {"07"}, LINES3);
        // The header shows the formula as "16 + 1", and it3 shows its match as "2 + 1".
        assertEquals("16 + 1", ((TextView) activity.findViewById(R.id.it1)).getText().toString());
        assertEquals("2 + 1", ((TextView) activity.findViewById(R.id.it3)).getText().toString());
        assertEquals(16, activity.mainBallsLayout.getChildCount());
        assertNotNull(activity.findViewById(R.id.prizeTable).findViewWithTag("2 + 1"));

        activity.drawButton.performClick();
        idle();
        List<String> main = checked(activity.mainBallViews);
        // A draw marks exactly 5 main balls, the same set as mainFilter, and the column views list
        // them in mainFilter order.
        assertEquals(5, main.size());
        assertEquals(new java.util.HashSet<>(main), new java.util.HashSet<>(activity.mainFilter));
        for (int i = 0; i < 5; i++) {
            assertEquals(activity.mainFilter.get(i), activity.columnViews[i].getText().toString());
        }
        assertEquals("07", ((TextView) activity.findViewById(R.id.d1)).getText().toString());
        assertTierCounts(activity, LINES3);

        // the help names the tier and takes the arguments the screen passes
        shadowOf(activity).clickMenuItem(R.id.action_help);
        // The help fragment is committed asynchronously, so pending transactions are flushed
        // before looking it up.
        activity.getFragmentManager().executePendingTransactions();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void withNoLotteryStoredTheDefaultLotterysTableShows() {
        ResultActivity activity = start("16+1_5+1_2+1", "100", MAIN16, new String[] {"07"}, LINES3);
        // No lottery index is stored here, and the prize table still has a "2 + 1" tier.
        assertNotNull(activity.findViewById(R.id.prizeTable).findViewWithTag("2 + 1"));
    }

    @Test
    public void handMarkingStopsAtTheLotteryCountsAndClearResets() {
        lottery(3);
        ResultActivity activity = start("16+1_5+1_2+1", "100", MAIN16, new String[] {"07"}, LINES3);
        for (String n : new String[] {"03", "12", "25", "33", "41", "05"}) {
            // Ball tags are indexes into MAIN16; the sixth tap on "05" is refused because 5 main
            // balls are already marked.
            activity.mainBallsLayout.findViewWithTag(java.util.Arrays.asList(MAIN16).indexOf(n)).performClick();
        }
        activity.plusBallViews[0].performClick();
        assertEquals(java.util.Arrays.asList("03", "12", "25", "33", "41"), checked(activity.mainBallViews));
        assertEquals("1", counter(activity, "5 + 1"));
        assertEquals("2", counter(activity, "0 + 1"));
        assertTierCounts(activity, LINES3);

        activity.clearButton.performClick();
        assertTrue(checked(activity.mainBallViews).isEmpty());
        assertTrue(checked(activity.plusBallViews).isEmpty());
        assertEquals("X", activity.columnViews[0].getText().toString());
        // After Clear, the columns show "X" and all three lines fall into 0 + 0.
        assertEquals("3", counter(activity, "0 + 0"));
        assertEquals("0", counter(activity, "5 + 1"));
    }

    @Test
    public void drawStyleChosenByLongPressIsKept() {
        lottery(3);
        // One plus number per line, since the formula is 7 + 0, with pick 4 + 0.
        String[] lines = {"02 04 06 08 10 09 ", "02 04 06 08 12 03 "};
        ResultActivity activity = start("7+0_4+0_3+0", "100", new String[] {"02", "04", "06", "08", "10", "12", "14"},
                new String[] {"03", "09"}, lines);

        activity.drawButton.performLongClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        // Selects list position 1 in the style dialog; OK then stores 1 as draw_style.
        items.performItemClick(items.getChildAt(1), 1, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("draw_style", 0));

        // the formula's criteria, its match 4 + 0: four of the main numbers and no plus number
        activity.drawButton.performClick();
        assertEquals(4, checked(activity.mainBallViews).size());
        assertTrue(activity.plusFilter.isEmpty());
        assertTierCounts(activity, lines);

        // a new screen starts with the kept style, and OK on the dialog as it opens keeps it
        activity = start("7+0_4+0_3+0", "100", new String[] {"02", "04", "06", "08", "10", "12", "14"},
                new String[] {"03", "09"}, lines);
        // A fresh screen reads the stored style back into drawStyle.
        assertEquals(1, activity.drawStyle);
        activity.drawButton.performLongClick();
        idle();
        // OK without choosing an item keeps the stored style at 1.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(context).getInt("draw_style", 0));
    }

    private static File onlyFile(File dir) {
        // Null when the folder does not exist, which the next assert reports with the folder path.
        File[] files = dir.listFiles();
        assertNotNull(dir.toString(), files);
        assertEquals(1, files.length);
        return files[0];
    }

    @Test
    public void threeLinePlaySavesFreeAndOpensTheShowPlayScreen() throws Exception {
        lottery(3);
        // With zero credits, the three-line play still saves and leaves the credits at 0.
        credits(0);
        ResultActivity activity = start("16+1_5+1_2+1", "100", MAIN16, new String[] {"07"}, LINES3);
        activity.buyButton.performClick();
        idle();

        File saved = onlyFile(new File(context.getFilesDir(), "tickets"));
        // The name is a digit timestamp, then the formula, "00" for 100% and a line count of 3.
        assertTrue(saved.getName(), saved.getName().matches("\\d+_16\\+1_5\\+1_2\\+1_00_3\\.txt"));
        assertEquals(java.util.Arrays.asList("03 12 25 33 41 + 07 ", "05 09 18 27 44 + 07 ", "01 14 20 36 48 + 07 "),
                Files.readAllLines(saved.toPath()));
        assertEquals(0, storedCredits());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPlayActivity.class.getName(), next.getComponent().getClassName());
        ShowPlayActivity show = Robolectric.buildActivity(ShowPlayActivity.class, next).setup().get();
        ListView list = show.findViewById(R.id.ticketlist);
        // The list shows 4 entries for 3 lines; the first line sits at position 1, so position 0
        // is not a line.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("03 12 25 33 41 + 07 ", list.getAdapter().getItem(1));
    }

    private static final String[] MAIN7 = {"01", "02", "03", "04", "05", "06", "07"};
    private static final String[] LINES4 = {"01 02 03 04 05 01 02 ", "01 02 03 06 07 02 03 ",
            "01 04 05 06 07 01 03 ", "02 03 04 05 07 01 02 "};

    @Test
    public void largerPlaySpendsOneCredit() throws Exception {
        lottery(1);
        credits(2);
        ResultActivity activity = start("7+3_5+1_3+1", "100", MAIN7, new String[] {"01", "02", "03"}, LINES4);
        // Lottery 1 saves in filesDir/1; two stored credits give creditState 2 and the see_play
        // label.
        assertEquals(2, activity.creditState);
        assertEquals(context.getString(R.string.see_play), activity.buyButton.getText().toString());

        activity.buyButton.performClick();
        idle();
        assertEquals(1, storedCredits());
        File saved = onlyFile(new File(context.getFilesDir(), "1"));
        assertTrue(saved.getName(), saved.getName().matches("\\d+_7\\+3_5\\+1_3\\+1_00_4\\.txt"));
        // The first 5 numbers are main numbers and the 2 that follow are plus numbers, so "01 02
        // 03 04 05 01 02" is saved as "01 02 03 04 05 + 01 02 ".
        assertEquals("01 02 03 04 05 + 01 02 ", Files.readAllLines(saved.toPath()).get(0));
        assertEquals(ShowPlayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutCreditsThePurchaseScreenOpensAndOnlyAPaidReturnSaves() {
        lottery(1);
        credits(0);
        ResultActivity activity = start("7+3_5+1_3+1", "100", MAIN7, new String[] {"01", "02", "03"}, LINES4);
        activity.buyButton.performClick();
        idle();
        // With no credits, the buy button starts the purchase screen for a result and passes
        // fromActivity 1.
        Intent purchase = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MainPurchaseKt.class.getName(), purchase.getComponent().getClassName());
        assertEquals(1, purchase.getIntExtra("fromActivity", 0));
        // Consumes that start from the plain started-activity queue as well, so the null check
        // below sees only starts made after the cancel.
        shadowOf(activity).getNextStartedActivity();
        File dir = new File(context.getFilesDir(), "1");

        shadowOf(activity).receiveResult(purchase, Activity.RESULT_CANCELED, null);
        // A cancelled purchase saves nothing and starts nothing.
        assertFalse(dir.exists() && dir.list().length > 0);
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).receiveResult(purchase, Activity.RESULT_OK, null);
        // A paid return saves exactly one file and opens ShowPlayActivity.
        onlyFile(dir);
        assertEquals(ShowPlayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
