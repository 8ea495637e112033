/*
 * Lists the saved ticket files for the chosen system, newest first, and lets the user delete one
 * with a long press, pick several to check against winning numbers, or create a first ticket.
 * loadTickets reads the folder named by the "systemindex" preference into mTickets. Each switch
 * between list mode 0 and check mode 1 builds a new TicketListAdapter with the current mode.
 * Dialog results come back through onConfirmed and onCancelled, told apart by fragment tag: a file
 * path, "create" or "dialog". Pressing Check makes the window ignore touches until onStop or
 * onResume clears that flag.
 */
package com.rendanix.apps.android.pbs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import app.formula.MessageDialogFragment;
import app.formula.TicketFile;
import app.formula.TicketListAdapter;
import app.formula.Formula;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class Plays extends AppCompatActivity implements MessageDialogFragment.MessageDialogListener {

    /**
     * Filled by loadTickets from File.listFiles, so it is null when the folder cannot be listed.
     */
    public File[] mFiles;
    /**
     * loadTickets replaces this with a new list rather than refilling it, so every reload is
     * followed by building a new adapter around the new list.
     */
    public ArrayList<TicketFile> mTickets;
    public TicketListAdapter mAdapter;
    public ListView mList;
    public TextView checkLabel;
    public LinearLayout buttonBar;
    public Button cancel;
    public Button check;
    /**
     * Passed to every new adapter; in mode 1 long presses are ignored and the Check/Cancel bar is
     * shown.
     */
    public int mode = 0; // list 0 - check 1
    public ProgressBar progress;
    public Button tryButton;

    /**
     * Path of the long-pressed ticket, also used as the delete dialog's tag so onConfirmed can
     * find the file again.
     */
    public String selectedPath;
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plays);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.my_action_bar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.baseline_home_white_36dp);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title view lives in the custom action bar layout set above, so its id is looked up
        // by name at runtime.
        TextView title = findViewById(getResources().getIdentifier("tvTitle", "id", getPackageName()));
        title.setText(R.string.plays);

        progress = findViewById(R.id.progress);
        tryButton = findViewById(R.id.tryit);
        tryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchNumbers();
            }
        });

        checkLabel = findViewById(R.id.check);
        mList = findViewById(android.R.id.list);
        // Must run before the adapter is built, because the adapter is handed mTickets.
        loadTickets();
        mAdapter = new TicketListAdapter(Plays.this, mTickets, mode);
        mList.setAdapter(mAdapter);
        mList.setEmptyView(findViewById(R.id.emptyElement));
        mList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the press without offering deletion while tickets are
                // being selected.
                if(mode==1) return true;
                selectedPath = mTickets.get(position).file.toString();

                MessageDialogFragment newFragment = MessageDialogFragment.newInstanceWithCancel(
                        "",
                        getString(R.string.filedeletewarning),
                        true,
                        getString(R.string.cancel)
                );
                // The tag carries the file path; onConfirmed treats any tag other than "dialog" as
                // a path to delete.
                newFragment.show(getSupportFragmentManager(), selectedPath);

                return true;
            }
        });


        buttonBar = findViewById(R.id.buttons);
        cancel = findViewById(R.id.buttonCancel);
        check = findViewById(R.id.buttonCheck);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does the same as leaving check mode from the menu: hide the bar and label,
                // reload tickets from disk and rebuild the adapter in mode 0.
                mode = 0;
                checkLabel.setVisibility(View.GONE);
                buttonBar.setVisibility(View.GONE);
                loadTickets();
                mAdapter = new TicketListAdapter(getApplicationContext(), mTickets, mode);
                mList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
            }
        });
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks further taps while WinningNumbers starts; onStop and onResume clear this
                // flag so the list is usable on return.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                // Keyed by ticket file name, each value a one-line summary of that ticket, for
                // selected tickets only.
                Map<String, String> objData = new HashMap<String, String>();
                objData.clear();
                for(TicketFile ticketFile: mTickets) {
                    if(ticketFile.selected) {
                        String fname = ticketFile.fileName;
                        String bonus = ticketFile.bonusPart;
                        if (bonus.equals("0")) bonus = "R ";
                        // For bonusPart "0" and lineNumber 3 the value reads date, space, bullet,
                        // space, "R •", space, "3", space and the tickets string.
                        objData.put(fname, ticketFile.formatDate() + " " + '\u2022' + " " + bonus + "" + '\u2022' + " " + ticketFile.lineNumber + " " + ticketFile.context.getResources().getString(R.string.tickets));
                    }
                }

                Intent intent= new Intent(Plays.this, WinningNumbers.class);
                Bundle args = new Bundle();
                // HashMap is Serializable, so the whole selection travels as one extra under
                // "FilesToCheck".
                args.putSerializable("FilesToCheck",(Serializable)objData);
                intent.putExtras(args);
                startActivity(intent);

            }
        });


        // The try button is offered only when the list is empty at startup.
        if(mList.getCount()==0){
           tryButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Picks a default formula string and file name by system index, builds a Formula and opens
     * Numbers with 3 lines and percent 100. It finishes this activity so back does not return to
     * the empty list.
     */
    public void launchNumbers(){
        tryButton.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        String formulaMatrix = "16+1_5+1_2+1 2 3 3";
        String name = "16+1_5+1_2+1_00.1pb";

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Index 3 is the default, matching loadTickets; index 3 and any index other than 1, 2 or 7
        // keep the values set above.
        int idx = preferences.getInt("systemindex", 3);

        if(idx == 1){
            formulaMatrix = "8+3_5+2_2+2 2 0 3";
            name = "8+3_5+2_2+2_00.2pb";
        }
        if(idx == 2){
            formulaMatrix = "8+3_5+2_2+2 2 0 3";
            name = "8+3_5+2_2+2_00.2pb";
        }
        if(idx == 7){
            formulaMatrix = "9+3_5+1_3+1 2 0 3";
            name = "9+3_5+1_3+1_00.7pb";
        }
        Formula currentFormula = new Formula(formulaMatrix);
        Intent intent= new Intent(Plays.this, Numbers.class);

        intent.putExtra("file", name);
        intent.putExtra("lines", "3");
        intent.putExtra("percent", "100");
        intent.putExtra("formula", currentFormula);
        startActivity(intent);
        finish();
    }

    /**
     * Rebuilds mTickets from disk. Index 3 maps to filesDir/tickets and every other index to a
     * folder named after it, e.g. 7 gives filesDir/7; the folder is created if missing.
     */
    public final void loadTickets() {

        int idx = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("systemindex", 3);
        File folder;
        if(idx!=3) {
            folder = new File(getBaseContext().getFilesDir() + "/" + String.valueOf(idx));
        } else {
            folder = new File(getBaseContext().getFilesDir() + "/tickets");
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }

        mTickets = new ArrayList<TicketFile>();
        mTickets.clear();
        mFiles = folder.listFiles();
        // Sorting is only needed when there are two or more files.
        if (mFiles != null && mFiles.length>1) {
            // newest files first
            Arrays.sort(mFiles, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    if (((File) o1).lastModified() > ((File) o2).lastModified()) {
                        return -1;
                    } else if (((File) o1).lastModified() < ((File) o2).lastModified()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }

            });
        }
        if(mFiles != null) {
            for (File file : mFiles) {
                // Rebuilt from the folder and the file name, giving each TicketFile the full path
                // that the delete dialog later uses.
                String path = folder + "/" + file.getName();
                TicketFile ticketFile = new TicketFile(Plays.this, path, false);
                mTickets.add(ticketFile);
            }
        }
    }


    @Override
    public void onConfirmed(MessageDialogFragment fragment) {
        // The help dialog tagged "dialog" needs no action; any other tag is taken as a file path,
        // deleted, and the list reloaded.
        if(!fragment.getTag().equals("dialog")) {
            File file = new File(fragment.getTag());
            file.delete();
            loadTickets();
            // Mode 0 is fixed here because deletion is only offered in list mode.
            mAdapter = new TicketListAdapter(Plays.this, mTickets, 0);
            mList.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCancelled(MessageDialogFragment fragment) {
        // On "create" dialogs the cancel button is labelled create_one, so cancelling is how the
        // user asks for a new ticket.
        if(fragment.getTag().equals("create")) {
            launchNumbers();
        }
    }

    @Override
    public void onBackPressed() {
        // In check mode, back behaves like Cancel and returns to the plain list instead of
        // leaving.
        if(checkLabel.getVisibility()==View.VISIBLE){
            cancel.performClick();
        } else {
            // Otherwise MainActivity is brought forward with the activities above it cleared, and
            // this one is finished.
            Intent setIntent = new Intent(this, MainActivity.class);
            setIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            setIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            finish();
            startActivity(setIntent);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_plays, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home opens MainActivity the same way back does, but does not finish this activity.
        if (item.getItemId() == android.R.id.home) {
            Intent setIntent = new Intent(this, MainActivity.class);
            setIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(setIntent);
        }
        if (item.getItemId() == R.id.action_help) {
            // The help text differs when there are no tickets, and then also offers to create one.
            if(mList.getCount()>0) {
                MessageDialogFragment newFragment = MessageDialogFragment.newInstance(
                        "",
                        getString(R.string.help_plays)
                );
                newFragment.show(getSupportFragmentManager(), "dialog");
            } else {
                MessageDialogFragment newFragment = MessageDialogFragment.newInstanceWithCancel(
                        "",
                        getString(R.string.help_plays_zero),
                        true,
                        getString(R.string.create_one)
                );
                newFragment.show(getSupportFragmentManager(), "create");
            }
        }
        if (item.getItemId() == R.id.action_check) {
            // Toggles the mode; entering check mode reuses the loaded tickets, while leaving it
            // reloads them from disk.
            if(mList.getCount()>0) {
                switch (mode) {
                    case 0:
                        mode = 1;
                        checkLabel.setVisibility(View.VISIBLE);
                        buttonBar.setVisibility(View.VISIBLE);
                        mAdapter = new TicketListAdapter(Plays.this, mTickets, mode);
                        mList.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                        mode = 0;
                        checkLabel.setVisibility(View.GONE);
                        buttonBar.setVisibility(View.GONE);
                        loadTickets();
                        mAdapter = new TicketListAdapter(Plays.this, mTickets, mode);
                        mList.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        break;
                }
            } else {
                // With no tickets there is nothing to check, so a dialog tagged "create" is
                // offered instead.
                MessageDialogFragment newFragment = MessageDialogFragment.newInstanceWithCancel(
                        "",
                        getString(R.string.help_plays_action_check_zero),
                        true,
                        getString(R.string.create_one)
                );
                newFragment.show(getSupportFragmentManager(), "create");
            }

        }
        // Items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Clears the touch block set by the Check button once this activity is no longer visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    @Override
    public void onResume() {
        super.onResume();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
}
