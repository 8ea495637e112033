/*
 * Click handler that clears every filter on the result screen. It empties both filter sets,
 * unchecks all main and plus ball views, resets the column labels to a black X and the two extra
 * labels to X, and then recomputes the prize counts.
 */
package app.formula;

import android.graphics.Color;
import android.view.View;

import com.rendanix.apps.android.pbs.ResultActivity;

public final class ResetClickListener implements View.OnClickListener {
    public final ResultActivity activity;

    public ResetClickListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.mainFilter.clear();
        this.activity.plusFilter.clear();
        int i = 0;
        // The loops run over the number arrays, so each ball view array must be at least as long
        // as its numbers array.
        for (i = 0; i < this.activity.mainNumbers.length; i++) {
            this.activity.mainBallViews[i].setChecked(false);
        }
        for (i = 0; i < this.activity.plusNumbers.length; i++) {
            this.activity.plusBallViews[i].setChecked(false);
        }
        // Only the first mainCount columns are reset.
        for (i = 0; i < this.activity.mainCount; i++) {
            this.activity.columnViews[i].setText("X");
            this.activity.columnViews[i].setTextColor(Color.BLACK);
        }
        this.activity.extraLabel1.setText("X");
        this.activity.extraLabel2.setText("X");
        // Recomputed last, once the filters are already empty.
        this.activity.refreshPrizeCounts();
    }
}
