package app.formula;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.android.play.core.common.PlayCoreDialogWrapperActivity;
import com.google.android.play.core.review.ReviewInfo;
import com.rendanix.apps.android.pbs.MainActivity;
import com.rendanix.apps.android.pbs.R;

import java.util.concurrent.Executor;

/**
 * Handles the finished task: on the first branch it starts the review flow from the ReviewInfo
 * result, otherwise it shows a plain rating dialog.
 */
public final class RatingResultListener implements d.b.a.e.a.h.a {
    public final MainActivity activity;

    public RatingResultListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(d.b.a.e.a.h.r task) {
        MainActivity mainActivity = this.activity;
        if (task.e()) {
            // Review info is available: launch the in-app review flow
            ReviewInfo reviewInfo = (ReviewInfo) task.d();
            d.b.a.e.a.f.c_2 reviewManager = mainActivity.reviewManager;
            Intent intent = new Intent(mainActivity, PlayCoreDialogWrapperActivity.class);
            // The three extra keys are read by name on the other side and must stay spelled
            // exactly as here.
            intent.putExtra("confirmation_intent", reviewInfo.a());
            intent.putExtra("window_flags", mainActivity.getWindow().getDecorView().getWindowSystemUiVisibility());
            d.b.a.e.a.h.n completionSource = new d.b.a.e.a.h.n<>();
            intent.putExtra("result_receiver", new d.b.a.e.a.f.b_2(reviewManager.b, completionSource));
            mainActivity.startActivity(intent);
            d.b.a.e.a.h.r flowTask = completionSource.a;
            // RatingDelayListener is attached to the flow's task, so it, not this class, pushes
            // the next prompt back.
            RatingDelayListener delayListener = new RatingDelayListener(mainActivity);
            Executor executor = d.b.a.e.a.h.e_2.a;
            flowTask.b.a(new d.b.a.e.a.h.g_2<>(executor, delayListener));
            flowTask.c();
        } else {
            // Otherwise ask the user directly
            AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
            builder.setMessage(mainActivity.getString(R.string.rate));
            // Both buttons hand off to their own listeners; this class records nothing itself.
            builder.setPositiveButton(mainActivity.getString(R.string.RATE), new RateAppClickListener(mainActivity));
            builder.setNegativeButton(mainActivity.getString(R.string.notnow), new RateLaterClickListener(mainActivity));
            builder.create().show();
        }
    }
}
