/*
 * Completion callback for the result screen that reads the signed-in Firebase user after a
 * successful task; a failed task is ignored.
 */
package app.formula;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.rendanix.apps.android.pbs.ResultActivity;


public final class ResultLoadListener implements OnCompleteListener {
    public final ResultActivity activity;

    public ResultLoadListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task it) {
        if (it.isSuccessful()) {
            // getCurrentUser returns null when no user is signed in.
            FirebaseUser currentUser = activity.auth.getCurrentUser();
        }
    }
}
