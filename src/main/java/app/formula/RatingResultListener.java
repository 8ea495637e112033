/*
 * Handles the review-info request. On success it launches the in-app review flow and attaches
 * RatingDelayListener so the next prompt is rescheduled when the flow ends. On failure it shows an
 * AlertDialog whose rate and not-now buttons go to their own listeners.
 */
package app.formula;

import android.app.AlertDialog;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.rendanix.apps.android.pbs.MainActivity;
import com.rendanix.apps.android.pbs.R;

public final class RatingResultListener implements OnCompleteListener<ReviewInfo> {
    public final MainActivity activity;

    public RatingResultListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<ReviewInfo> task) {
        MainActivity mainActivity = this.activity;
        if (task.isSuccessful()) {
            // Review info is available: launch the in-app review flow
            ReviewInfo reviewInfo = task.getResult();
            ReviewManager reviewManager = mainActivity.reviewManager;
            Task<Void> flowTask = reviewManager.launchReviewFlow(mainActivity, reviewInfo);
            RatingDelayListener delayListener = new RatingDelayListener(mainActivity);
            // The next-prompt counters are written only after the flow task completes, not when it
            // starts.
            flowTask.addOnCompleteListener(delayListener);
        } else {
            // Otherwise ask the user directly
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setMessage(mainActivity.getString(R.string.rate));
            builder.setPositiveButton(mainActivity.getString(R.string.RATE), new RateDialogListener(mainActivity));
            builder.setNegativeButton(mainActivity.getString(R.string.notnow), new RateLaterListener(mainActivity));
            builder.create().show();
        }
    }
}
