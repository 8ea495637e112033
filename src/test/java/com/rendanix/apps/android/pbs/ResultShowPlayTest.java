/*
 * setUp stores a seven-line play file under filesDir/tickets plus a three-lines-per-slip
 * preference, and each test builds ShowPlayActivity from an intent naming that file. rows() reads
 * the ticket list back so slip headings and line order can be checked. Choosing in the
 * lines-per-slip dialog must save the value and restart the activity. Sharing is checked by
 * opening the sent stream URI through the ContentResolver and comparing it with the file the share
 * wrote.
 */
package com.rendanix.apps.android.pbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Showing a saved play: slips, lines per slip, share, back. */
@RunWith(RobolectricTestRunner.class)
public class ResultShowPlayTest {

    /**
     * Its parts 16+1, 5+1 and 2+1 and the trailing 7 reappear in the shared file's heading, and 7
     * matches the number of lines written in setUp.
     */
    private static final String NAME = "1700000000000_16+1_5+1_2+1_00_7.txt";
    private Context context;
    private Intent intent;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("systemindex", 3).putInt("linesperslip", 3).commit();
        File dir = new File(context.getFilesDir(), "tickets");
        dir.mkdirs();
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            // Only the first number changes, 01 to 07, so each row's place can be traced, and
            // every line keeps a trailing space.
            text.append(String.format("%02d 12 25 33 41 + 07 \n", i));
        }
        Files.write(new File(dir, NAME).toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        intent = new Intent(context, ShowPlayActivity.class).putExtra("FileName", NAME);
    }

    /**
     * Returns every adapter item as a string, headings and lines alike, in list order; any
     * non-string item makes the cast fail.
     */
    private static List<String> rows(ShowPlayActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.ticketlist)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) out.add((String) adapter.getItem(i));
        return out;
    }

    @Test
    public void linesAreShownInSlipsAndTheLinesPerSlipChangeRedraws() {
        ShowPlayActivity activity = Robolectric.buildActivity(ShowPlayActivity.class, intent).setup().get();
        List<String> rows = rows(activity);
        // Seven lines at three per slip form slips of 3, 3 and 1, so 3 headings plus 7 lines give
        // 10 rows, with headings at 0, 4 and 8.
        assertEquals(10, rows.size());
        assertEquals("Playslip 1", rows.get(0));
        assertEquals("01 12 25 33 41 + 07 ", rows.get(1));
        assertEquals("Playslip 2", rows.get(4));
        assertEquals("Playslip 3", rows.get(8));
        assertEquals("07 12 25 33 41 + 07 ", rows.get(9));
        assertTrue(((TextView) activity.findViewById(R.id.kupons)).getText().toString().endsWith(" 3"));
        assertTrue(((TextView) activity.findViewById(R.id.ksayisi)).getText().toString().endsWith(" 7"));

        shadowOf(activity).clickMenuItem(R.id.action_line_change);
        // Runs posted main-looper work so the dialog is showing before getLatestAlertDialog
        // fetches it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = dialog.getListView();
        items.performItemClick(items.getChildAt(4), 4, 4);
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(context).getInt("linesperslip", 0));
        // The choice finishes this activity and starts a fresh one, so the new layout is read from
        // an activity built on that intent.
        assertTrue(activity.isFinishing());
        Intent again = shadowOf(activity).getNextStartedActivity();
        rows = rows(Robolectric.buildActivity(ShowPlayActivity.class, again).setup().get());
        // At five per slip the lines form slips of 5 and 2: 2 headings plus 7 lines make 9 rows,
        // with the second heading at index 6.
        assertEquals(9, rows.size());
        assertEquals("Playslip 2", rows.get(6));

        // Back returns to the plays list
        ShowPlayActivity other = Robolectric.buildActivity(ShowPlayActivity.class, intent).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertEquals(Plays.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sharedUriReadsBackTheSharedFile() throws Exception {
        ShowPlayActivity activity = Robolectric.buildActivity(ShowPlayActivity.class, intent).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent sits inside the chooser under EXTRA_INTENT and carries the file as its
        // EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.rendanix.apps.android.pbs.contentprovider", uri.getAuthority());

        String written = new String(Files.readAllBytes(new File(context.getFilesDir(), "sanstopu.txt").toPath()),
                StandardCharsets.UTF_8);
        String read;
        // Resolving the URI by its authority through the ContentResolver must give back the same
        // bytes the share wrote to sanstopu.txt.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            read = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertEquals(written, read);
        assertTrue(read, read.startsWith("Picked : 16+1 Match : 5+1 Prize : 100% probability  2+1 --->  7 lines"));
        assertTrue(read, read.contains("Playslip 3" + System.lineSeparator() + "07 12 25 33 41 + 07 "));
    }

    @Test
    public void sharingTwiceWritesTheTicketTitleAgain() throws Exception {
        ShowPlayActivity activity = Robolectric.buildActivity(ShowPlayActivity.class, intent).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        String written = new String(Files.readAllBytes(new File(context.getFilesDir(), "sanstopu.txt").toPath()),
                StandardCharsets.UTF_8);
        // Only the start is checked: after the second share the file must still begin with the
        // heading.
        assertTrue(written, written.startsWith("Picked : 16+1 Match : 5+1 Prize : 100% probability  2+1 --->  7 lines"));
    }
}
