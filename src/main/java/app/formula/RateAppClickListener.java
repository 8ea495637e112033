/*
 * Opens this app's page in the Google Play app. If nothing can handle the market: link, it falls
 * back to the web store page in a browser.
 */
package app.formula;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rendanix.apps.android.pbs.MainActivity;

public class RateAppClickListener implements View.OnClickListener {

    public final MainActivity activity;

    /**
     * Constructor
     *
     * @param a activity
     */
    public RateAppClickListener(final MainActivity a) {
        activity = a;
    }

    /**
     * Go to Google Play application.
     *
     * @param v view
     */
    @Override
    public void onClick(final View v) {
        final Uri uri = Uri.parse("market://details?id=" + activity.getApplicationContext()
                .getPackageName());
        final Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack. NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as a separate task rather than inside this one.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
                    ("http://play.google.com/store/apps/details?id=" + activity
                            .getApplicationContext().getPackageName())));
        }
    }
}
