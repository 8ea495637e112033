/*
 * Runs when the in-app review flow finishes, whatever its outcome, and defers the next rating
 * prompt: nextCheck becomes launchCount plus 15 and dateCheck becomes now plus 259200000 ms, three
 * days.
 */
package app.formula;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.rendanix.apps.android.pbs.MainActivity;

public final class RatingDelayListener implements OnCompleteListener<Void> {

    public final MainActivity activity;

    public RatingDelayListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        MainActivity mainActivity = this.activity;
        mainActivity.prefs.edit().putInt("nextCheck", mainActivity.prefs.getInt("launchCount", 0) + 15).apply();
        mainActivity.prefs.edit().putLong("dateCheck", System.currentTimeMillis() + 259200000L).apply();
    }
}
