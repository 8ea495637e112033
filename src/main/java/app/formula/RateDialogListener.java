/*
 * Positive action of the rate dialog. It shows the thanks toast, moves "dateCheck" forward, and
 * opens the app's Play listing, using the same market-then-web fallback as RateAppClickListener.
 */
package app.formula;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.rendanix.apps.android.pbs.MainActivity;
import com.rendanix.apps.android.pbs.R;

public class RateDialogListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RateDialogListener(final MainActivity a)
    {
        activity = a;
    }
    @Override
    public void onClick(final DialogInterface dialogInterface, final int i) {
        Toast.makeText(activity,activity.getString(R.string.thanks),Toast
                .LENGTH_LONG).show();
        // dateCheck becomes the current time plus 889032704 ms, a larger offset than the 259200000
        // ms RateLaterListener writes.
        activity.prefs.edit().putLong("dateCheck",System.currentTimeMillis()+ 889032704L).apply
                ();
        final Uri uri = Uri.parse("market://details?id=" + activity.getApplicationContext().getPackageName());
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Same flags as RateAppClickListener: no back-stack entry, and a separate task for the
        // store screen.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
                    ("http://play.google.com/store/apps/details?id=" + activity.getApplicationContext().getPackageName())));
        }
    }
}
