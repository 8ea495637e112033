/*
 * Share button handler. It builds a plain-text message from the advise string and the app's Google
 * Play web address, then opens the system chooser titled with the share string.
 */
package app.formula;

import android.content.Intent;
import android.view.View;

import com.rendanix.apps.android.pbs.MainActivity;
import com.rendanix.apps.android.pbs.R;

public class ShareClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShareClickListener(final MainActivity a)
    {
        activity = a;
    }

    @Override
    public void onClick(View view) {
        // Any exception while building or starting the chooser is caught and ignored, so a failed
        // share shows nothing.
        try {
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");

            // The text is a newline, the advise string, a blank line, and then the store address
            // for this package.
            String advise = "\n" + activity.getResources().getString(R.string.advise) + "\n\n";
            advise = advise + "https://play.google.com/store/apps/details?id=" + activity
                    .getApplicationContext().getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, advise);
            activity.startActivity(Intent.createChooser(intent, activity.getResources()
                    .getString(R.string.share)));
        } catch (Exception e) {

        }
    }
}
