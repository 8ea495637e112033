/*
 * Click handler that saves the result file, spending one credit when more than three lines were
 * requested. Under four lines it only logs an analytics event and saves. With credits left it
 * decrements creditState, writes the new count to the user's Firestore "play" field, saves, and
 * adds a usage record. With no credits it opens the purchase screen for a result.
 */
package app.formula;

import android.content.Intent;
import android.view.View;

import com.google.firebase.firestore.FieldValue;
import com.rendanix.apps.android.pbs.MainPurchaseKt;
import com.rendanix.apps.android.pbs.R;
import com.rendanix.apps.android.pbs.ResultActivity;

public final class PlayCreditClickListener implements View.OnClickListener {
    public final ResultActivity activity;

    public PlayCreditClickListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        ResultActivity activity = this.activity;
        // lines is a numeric string, so "3" takes the free path and "4" the paid one.
        if (Integer.parseInt(activity.lines) < 4) {
            activity.analytics.logEvent(activity.getResources().getString(R.string.fabuyforfree), null);
            activity.saveResultFile();
            return;
        }
        if (activity.creditState > 0) {
            activity.creditState = activity.creditState - 1;
            activity.firestore.collection("users").document(activity.userId).update("play", activity.creditState);
            activity.saveResultFile();
            // uploadData is reused across clicks, so each new "use" document gets the current
            // server timestamp and line count on top of whatever the map already holds.
            activity.uploadData.put("time", FieldValue.serverTimestamp());
            activity.uploadData.put("lines", activity.lines);
            activity.firestore.collection("users").document(activity.userId).collection("use").document().set(activity.uploadData);
        } else {
            Intent intent = new Intent(activity, MainPurchaseKt.class);
            intent.putExtra("fromActivity", 1);
            // Started with request code 1 so the purchase result comes back to this activity's
            // onActivityResult.
            activity.startActivityForResult(intent, 1);
        }
    }
}
