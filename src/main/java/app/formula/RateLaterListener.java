/*
 * Writes two later thresholds to preferences and cancels the dialog: "nextCheck" as launchCount
 * plus 15, and "dateCheck" as now plus 259200000 ms.
 */
package app.formula;

import android.content.DialogInterface;

import com.rendanix.apps.android.pbs.MainActivity;

public class RateLaterListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RateLaterListener(final MainActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // A missing launchCount counts as 0, giving a nextCheck of 15.
        activity.prefs.edit().putInt("nextCheck",activity.prefs.getInt("launchCount",0)+15).apply();
        activity.prefs.edit().putLong("dateCheck",System.currentTimeMillis()+259200000L).apply();
        dialog.cancel();
    }
}
