/*
 * Counts, for each chosen ticket file in app storage, how many tickets fall into each tier against
 * the selected main and plus numbers, and shows the counts on one inflated card per file. onCreate
 * reads the file map and both number arrays from the intent extras. For each entry it adds a card,
 * registers the card's ten tier views in priceViews under the tier label strings, and runs a
 * counting task on a single-thread executor, waiting for it to finish. The task refills the shared
 * ticketLines list and priceCounts map, and the counts are then copied onto the card's views by
 * matching labels.
 */
package com.rendanix.apps.android.pbs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CheckActivity extends AppCompatActivity {

    /**
     * Each of these fields holds the matching tier view of the most recently added card only;
     * earlier cards keep their views but lose these references.
     */
    public TextView price51View;
    public TextView price50View;
    public TextView price41View;
    public TextView price40View;
    public TextView price31View;
    public TextView price30View;
    public TextView price21View;
    public TextView price20View;
    public TextView price11View;
    public TextView price01View;

    /**
     * Selected numbers from the extras; every ticket of every file is matched against the same two
     * arrays.
     */
    public String[] mainNumbers;
    public String[] plusNumbers;

    public View itemView;
    public Intent checkIntent;

    public LinearLayout linearLayout;
    public ProgressBar progressBar;
    /**
     * Per-file tallies keyed by the tier label strings, reset at the start of each task and read
     * after it finishes.
     */
    public HashMap<String, Integer> priceCounts = new HashMap<>();
    /**
     * Maps each tier label to a view; the puts for each new card replace the previous card's
     * entries, so the map always points at the latest card.
     */
    public HashMap<String, TextView> priceViews = new HashMap<>();
    /**
     * Lines of the file being counted; shared by all tasks and cleared at the start of each one.
     */
    public List<String> ticketLines = new ArrayList<>();

    /**
     * Key is the file name under filesDir/tickets, value is the title shown on the card.
     */
    public Map<String, String> filesToCheck = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check);

        checkIntent = getIntent();
        Bundle bundle = checkIntent.getExtras();
        filesToCheck = (HashMap<String, String>) bundle.getSerializable("FilesToCheck");
        mainNumbers = bundle.getStringArray("selectedmain");
        plusNumbers = bundle.getStringArray("selectedplus");

        linearLayout = (LinearLayout) findViewById(R.id.linear);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        // One card and one counting pass per entry; HashMap iteration order decides the card
        // order, which is not sorted.
        for (final Map.Entry<String, String> fileEntry : filesToCheck.entrySet()) {

            final String checkFileName = fileEntry.getValue();

            progressBar.setVisibility(View.VISIBLE);

            // Inflated without attaching so the views can be filled before addView below.
            itemView = getLayoutInflater().inflate(R.layout.activity_check_add_view, linearLayout, false);

            TextView customTitle = (TextView) itemView.findViewById(R.id.title);
            customTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
            customTitle.setText(checkFileName);

            price51View = (TextView) itemView.findViewById(R.id.pr51);
            // Registering under the label string lets the counting keys and the display step find
            // this card's view by name.
            priceViews.put(getString(R.string.price51), price51View);

            price50View = (TextView) itemView.findViewById(R.id.pr50);
            priceViews.put(getString(R.string.price50), price50View);

            price41View = (TextView) itemView.findViewById(R.id.pr41);
            priceViews.put(getString(R.string.price41), price41View);

            price40View = (TextView) itemView.findViewById(R.id.pr40);
            priceViews.put(getString(R.string.price40), price40View);

            price31View = (TextView) itemView.findViewById(R.id.pr31);
            priceViews.put(getString(R.string.price31), price31View);

            price30View = (TextView) itemView.findViewById(R.id.pr30);
            priceViews.put(getString(R.string.price30), price30View);

            price21View = (TextView) itemView.findViewById(R.id.pr21);
            priceViews.put(getString(R.string.price21), price21View);

            price20View = (TextView) itemView.findViewById(R.id.pr20);
            priceViews.put(getString(R.string.price20), price20View);

            price11View = (TextView) itemView.findViewById(R.id.pr11);
            priceViews.put(getString(R.string.price11), price11View);

            price01View = (TextView) itemView.findViewById(R.id.pr01);
            priceViews.put(getString(R.string.price01), price01View);

            linearLayout.addView(itemView);

            // A fresh single-thread executor per file; it is shut down once its one task has
            // finished.
            ExecutorService executor = Executors.newFixedThreadPool(1);

            Runnable task = new Runnable() {
                @Override
                public void run() {

                    // Cleared because the list still holds the previous file's lines.
                    ticketLines.clear();

                    // Every tier starts at zero so the increment below never unboxes a missing
                    // value and each card shows only its own file's hits.
                    priceCounts.put(getString(R.string.price51), 0);
                    priceCounts.put(getString(R.string.price50), 0);
                    priceCounts.put(getString(R.string.price41), 0);
                    priceCounts.put(getString(R.string.price40), 0);
                    priceCounts.put(getString(R.string.price31), 0);
                    priceCounts.put(getString(R.string.price30), 0);
                    priceCounts.put(getString(R.string.price21), 0);
                    priceCounts.put(getString(R.string.price20), 0);
                    priceCounts.put(getString(R.string.price11), 0);
                    priceCounts.put(getString(R.string.price01), 0);

                    String line = "";
                    // The path is filesDir/tickets/ plus the map key; the key, not the display
                    // title, names the file.
                    File storeFile = new File(getBaseContext().getFilesDir() + "/tickets/" + fileEntry.getKey());
                    // If opening or reading fails the exception is swallowed: lines read so far
                    // are still counted, and a missing file leaves all tiers at zero.
                    try {
                        BufferedReader in = new BufferedReader(new FileReader(storeFile));
                        while ((line = in.readLine()) != null) {
                            ticketLines.add(line);
                        }
                        in.close();
                    } catch (IOException e) {
                    }

                    String price = "";
                    for (String ticketLine : ticketLines) {

                        // A ticket line is its main numbers, a plus sign, then its plus numbers;
                        // parts[0] is the main part and parts[1] the plus part.
                        String[] parts = ticketLine.split("\\+");
                        String mainpart = parts[0];
                        String plusPart = parts[1];

                        int mainMatches = 0;
                        for (String mainNumber : mainNumbers) {
                            // A hit is a selected number whose text occurs anywhere in the main
                            // part, e.g. main part "05 12 23 34 45" with selections 12, 34 and 40
                            // gives 2.
                            if (mainpart.contains(mainNumber)) mainMatches++;
                        }

                        // The key is the main hit count, with " + 1" added when a plus number is
                        // found and " + 0" otherwise. For example, 3 main hits plus a plus hit give
                        // "3 + 1". These strings must equal the R.string.priceNN texts to be
                        // counted. With any other count of plus numbers, price is left unchanged.
                        switch (plusNumbers.length) {
                            case 1:
                                if (plusPart.contains(plusNumbers[0])) {
                                    price = mainMatches + " + 1";
                                } else {
                                    price = mainMatches + " + 0";
                                }
                                break;
                            case 2:
                                // Either of the two plus numbers counts as a single plus hit, so
                                // the key ends in " + 1" at most.
                                if (plusPart.contains(plusNumbers[0]) ||
                                        plusPart.contains(plusNumbers[1])) {
                                    price = mainMatches + " + 1";
                                } else {
                                    price = mainMatches + " + 0";
                                }
                                break;
                        }

                        // Only keys registered as a tier label are counted; any other combination
                        // passes uncounted.
                        if (priceViews.get(price) != null) {
                            priceCounts.put(price, priceCounts.get(price) + 1);
                        }
                    }
                }
            };

            // The counts are shown below, so they must be complete first; waiting also keeps the
            // next file's task from sharing the line list and count map with this one.
            try {
                executor.submit(task).get();
            } catch (InterruptedException | ExecutionException e) {
            }

            executor.shutdown();

            // Hide the progress bar
            progressBar.setVisibility(View.INVISIBLE);

            // Setting counted values to correct prices' quantity text fields
            for (Map.Entry<String, Integer> HMEntry : priceCounts.entrySet()) {
                // Values go to whatever views priceViews holds now, which are this file's card
                // since it was registered last.
                if (priceViews.get(HMEntry.getKey()) != null) {
                    priceViews.get(HMEntry.getKey()).setText(String.valueOf(HMEntry.getValue()));
                }
            }
        }

        // Hide the progress bar
        progressBar.setVisibility(View.INVISIBLE);
    }
}
