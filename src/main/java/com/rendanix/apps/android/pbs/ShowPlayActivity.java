/*
 * Displays one saved ticket file as a list of lines grouped into numbered playslips, and lets the
 * user share it as a text file or choose how many lines go on a slip. onCreate reads the file
 * named by the FileName extra from a folder chosen by the stored systemindex, then fills lines. It
 * shows line and slip counts and a summary built from TicketFile, then inserts a header row before
 * each slip. onOptionsItemSelected reuses lines, headers included, together with the systemIndex
 * and linesPerSlip values loaded in onCreate, so onCreate must run first.
 */
package com.rendanix.apps.android.pbs;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import app.formula.LinesPerSlipDialogListener;
import app.formula.TicketFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class ShowPlayActivity extends AppCompatActivity {

    /**
     * Lines per playslip from the linesperslip preference, default 5; the dialog preselects index
     * linesPerSlip - 1, so the value is expected to be 1 to 10.
     */
    public int linesPerSlip;
    /**
     * Starts as the ticket file name, and is replaced by the share file name once sharing starts.
     */
    public String shareFileName = "";
    /**
     * Ticket file name kept for building the share title; its fields are separated by underscores.
     */
    public String ticketTitle;

    public FileInputStream fileInputStream;
    public BufferedReader reader;
    public Uri shareUri = null;
    public int systemIndex;
    public File ticketFile;
    public ListView ticketList;
    public List<String> lines;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // After the default back handling, Plays is started with CLEAR_TOP, so an existing Plays
        // in the task comes to the front and the activities above it are closed.
        Intent i = new Intent(this, Plays.class);

        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(i);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_play);

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.my_action_bar);
        androidx.appcompat.app.ActionBar toolbar = getSupportActionBar();
        toolbar.setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(
                R.drawable.baseline_home_white_36dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        int viewId = getResources().getIdentifier("tvTitle", "id", getPackageName());
        TextView tv = findViewById(viewId);
        tv.setText(R.string.title_activity_showplay);
        String fileName = getIntent().getExtras().getString("FileName");
        TicketFile newTicket = new TicketFile(this, fileName, false);
        // Rejoins the first two plus-separated parts with spaces, e.g. 5+1 gives 5 + 1; picked
        // needs at least one plus sign, or the index 1 lookup fails.
        String picked = newTicket.picked.split("\\+")[0] + " + " + newTicket.picked.split("\\+")[1];
        // parseInt drops leading zeros, e.g. a first part of 03 gives 3, or 3 + 1 when bonusPart
        // contains a plus sign.
        String match = newTicket.bonusPart.contains("+") ? Integer.parseInt(newTicket.matchPart.split("\\+")[0]) + " + " + "1" :
                Integer.parseInt(newTicket.matchPart.split("\\+")[0]) + "";
        String info = newTicket.context.getResources().getString(R.string.picked) + ": " + picked + "   " +
                newTicket.context.getResources().getString(R.string.match) + ": " + match + "   --->  " +
                newTicket.probabilityText() + " " + newTicket.context.getResources().getString(R.string.prize) + " " + newTicket.formatBonus();
        // A match of 0 replaces the whole summary with the randomly generated text.
        info = match.equals("0") ? newTicket.context.getResources().getString(R.string.randomly_generated) : info;
        String date = newTicket.formatDate();

        ticketList = findViewById(R.id.ticketlist);
        TextView lineCountText = findViewById(R.id.ksayisi);
        TextView slipCountText = findViewById(R.id.kupons);
        TextView infoText = findViewById(R.id.info);
        TextView dateText = findViewById(R.id.date);

        infoText.setText(info);
        dateText.setText(date);

        shareFileName = fileName;
        ticketTitle = shareFileName;

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        systemIndex = prefs.getInt("systemindex", 3);
        // Tickets of system 3, the default, are read from files/tickets/; any other system uses a
        // folder named by its index, e.g. files/1/ for index 1.
        String s = (systemIndex != 3) ? getBaseContext().getFilesDir() + "/" + String.valueOf(systemIndex) + "/" : getBaseContext().getFilesDir() + "/tickets/";
        ticketFile = new File(s + fileName);
        prefsEditor = prefs.edit();
        linesPerSlip = prefs.getInt("linesperslip", 5);

        lines = new ArrayList<String>();
        lines.clear();
        try {
            fileInputStream = new FileInputStream(ticketFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        reader = new BufferedReader(new InputStreamReader(fileInputStream));
        String line = null;
        try {
            line = reader.readLine();
// reads a line of text
            while (line != null) {
                lines.add(line);
                line = reader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // after a failed read, go on reading after the last line read (it is already in
            // lines); a second failed read ends the reading
            while (line != null) {
                try {
                    line = reader.readLine();
                    if (line != null) lines.add(line);
                } catch (IOException ex) {
                    ex.printStackTrace();
                    line = null;
                }
            }
        }
        try {
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Slip count rounds up, e.g. 12 lines at 5 per slip give ceil(2.4) = 3. Both counts are
        // taken before the header rows are added.
        int playslipNumbers = (int) Math.ceil(lines.size() * 1.0 / linesPerSlip);
        slipCountText.setText(getString(R.string.playslipnumbers) + " " + String.valueOf(playslipNumbers));
        lineCountText.setText(getString(R.string.linesnumbers) + " " + lines.size());

        // Each slip takes linesPerSlip + 1 rows, header included, so the first header goes at
        // index 0 and later ones follow the check below.
        lines.add(0, getResources().getString(R.string.playslip) + " 1");
        int slipIndex = 1;
        for (int i = 1; i < lines.size(); i++) {
            // Header k + 1 goes at linesPerSlip * k + k: with 5 per slip, headers land at 0, 6 and
            // 12. For 10 lines the list ends at index 11, so no empty trailing header is added.
            // The loop rereads lines.size(), so inserted rows are counted.
            if (i == (linesPerSlip * slipIndex + slipIndex)) {
                lines.add(i, getResources().getString(R.string.playslip) + " " + ++slipIndex);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.show_play_adapter_line, R.id.ListTextView, lines);
        ticketList.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home reopens MainActivity with CLEAR_TOP and NEW_TASK; the item then reaches the final
        // else and returns true.
        if (item.getItemId() == android.R.id.home) {
            Intent i = new Intent(this, MainActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
        if (item.getItemId() == R.id.action_share) {
            String[] shareNames = getResources().getStringArray(R.array.share_name);
            // The shared file is named from the share_name array at systemIndex, so each share of
            // the same system overwrites one file.
            shareFileName = shareNames[systemIndex] + ".txt";
            try {
                // MODE_PRIVATE writes to the app's files directory, which is where mFile points
                // below for the FileProvider.
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(getApplication().openFileOutput(shareFileName, Context.MODE_PRIVATE));
                // ticketTitle split on underscores gives field 1 as picked and field 2 as match;
                // fields 3 and 4 sit around the prize text, and field 5 is the line count. A
                // picked field containing 00 means a randomly generated ticket, and a field 4 of
                // 00 is shown as 100 percent. The else branch needs at least six fields.
                String shareTitle = ticketTitle.split("_")[1].contains("00") ? getString(R.string.randomly_generated)
                        : getString(R.string.picked) + " : " + ticketTitle.split("_")[1] + " " + getString(R.string.match) + " : " + ticketTitle.split("_")[2] + " "
                        + getString(R.string.prize) + " : " +
                        (ticketTitle.split("_")[4].equals("00") ? String.format(getString(R.string.probwithpercent), "100") : String.format(getString(R.string.probwithpercent), ticketTitle.split("_")[4])) + "  " +
                        ticketTitle.split("_")[3] + " --->  " + ticketTitle.split("_")[5] + " " + getString(R.string.lines);

                // The last field comes from the file name and can carry the .txt extension, which
                // is removed here.
                shareTitle = shareTitle.replace(".txt", "");
                outputStreamWriter.write(shareTitle + System.getProperty("line.separator"));
                // lines already holds the slip header rows, so the shared text matches the list on
                // screen, after a title line.
                for (String l : lines) {
                    outputStreamWriter.write(l + System.getProperty("line.separator"));
                }
                outputStreamWriter.close();
            } catch (IOException e) {
                Toast.makeText(this, R.string.somethingwrong, Toast.LENGTH_SHORT).show();
                return true;
            }

            File mFile = new File(getFilesDir(), shareFileName);
            // The authority must equal the provider's declared authority, package name plus
            // .contentprovider; the read grant lets the receiving app open the URI.
            shareUri = FileProvider.getUriForFile(getApplicationContext(),
                    getApplicationContext().getPackageName() + ".contentprovider", mFile);

            Intent shareIntent = new Intent();

            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));

        } else if (item.getItemId() == R.id.action_line_change) {
            // Ten choices, where item i stands for i + 1 lines per slip.
            CharSequence[] items = new CharSequence[10];
            items[0] = "1 " + getString(R.string.single_ticket);
            for (int i = 1; i < 10; i++) {
                items[i] = (i + 1) + " " + getString(R.string.tickets);
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.select_lines_per_slip));
            // The current value is preselected at index linesPerSlip - 1, e.g. 5 marks the fifth
            // item.
            builder.setSingleChoiceItems(items, linesPerSlip - 1, new LinesPerSlipDialogListener(this));
            AlertDialog alert = builder.create();
            alert.show();

        } else {
            // Any other item is consumed here; share and line change fall through to the
            // superclass call.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_showplay, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

}
