/*
 * Handles completion of a task that yields a Firestore document, storing its "play" count as the
 * activity's creditState and showing that count in availableText. On success it also relabels
 * buyButton when credits exist and more than three lines were requested. On failure it turns
 * availableText into a refresh prompt whose click goes to ShowResultClickListener.
 */
package app.formula;

import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;

import com.rendanix.apps.android.pbs.R;
import com.rendanix.apps.android.pbs.ResultActivity;

import java.util.Objects;

public final class CreditLoadListener implements OnCompleteListener {
    public final ResultActivity activity;

    public CreditLoadListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task it) {
        ResultActivity activity = this.activity;
        Objects.requireNonNull(activity);
        if (it.isSuccessful()) {
            DocumentSnapshot snapshot = (DocumentSnapshot) it.getResult();
            if (snapshot.get("play") != null) {
                // The field is parsed from its string form, so a stored 3 becomes 3; a non-numeric
                // value makes parseInt throw NumberFormatException.
                activity.creditState = Integer.parseInt(String.valueOf(snapshot.get("play")));
            } else {
                activity.creditState = 0;
            }
            TextView textView = activity.availableText;
            if (activity.creditState == 0) {
                textView.setText(activity.getResources().getString(R.string.zero_credit));
            } else {
                // The plural form is picked by count and the count is filled in, so 1 and 5
                // credits use different wording.
                String quantityString = activity.getResources().getQuantityString(R.plurals.available_credit, activity.creditState, activity.creditState);
                textView.setText(quantityString);
            }
            // lines is a numeric string: with 2 credits and lines "5" the button reads see_play,
            // and with lines "3" its text is left unchanged.
            if (activity.creditState > 0 && Integer.parseInt(activity.lines) > 3) {
                activity.buyButton.setText(activity.getString(R.string.see_play));
                return;
            }
            return;
        }
        it.getException();
        activity.availableText.setText(activity.getResources().getString(R.string.refresh));
        activity.availableText.setOnClickListener(new ShowResultClickListener(activity));
    }
}
