/*
 * Applies a choice from a list dialog as the activity's lines-per-slip setting, saves it, and
 * restarts the activity so it is drawn again with that value.
 */
package app.formula;

import android.content.DialogInterface;

import com.rendanix.apps.android.pbs.ShowPlayActivity;

public class LinesPerSlipDialogListener implements DialogInterface.OnClickListener {
    public final ShowPlayActivity activity;

    public LinesPerSlipDialogListener(ShowPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Items are zero-based, so the first item (0) means one line per slip.
        activity.linesPerSlip = item + 1;

        activity.prefsEditor.putInt("linesperslip", activity.linesPerSlip);
        activity.prefsEditor.apply();

        // Finishing and then starting the same intent recreates the screen, which then picks up
        // the new value.
        activity.finish();
        activity.startActivity(activity.getIntent());
    }
}
