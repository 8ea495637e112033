/*
 * Toggles one plus ball of a ResultActivity, whose Integer tag indexes plusBallViews, and carries
 * the change into plusFilter, the extraViews slots and the prize counts.
 */
package app.formula;

import android.view.View;

import com.rendanix.apps.android.pbs.ResultActivity;

public final class PlusNumberToggleListener implements View.OnClickListener {
    public final ResultActivity activity;

    public PlusNumberToggleListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        int i;
        int i2 = (Integer) it.getTag();
        String valueOf = String.valueOf(activity.plusBallViews[i2].getText());
        // A new ball is taken only while fewer than plusCount are chosen; with plusCount 2 and two
        // chosen, tapping a third leaves it unchecked and the list unchanged.
        if (activity.plusBallViews[i2].isChecked() || activity.plusFilter.size() >= activity.plusCount) {
            if (activity.plusBallViews[i2].isChecked()) {
                activity.plusBallViews[i2].setChecked(false);
                activity.plusFilter.remove(valueOf);
            } else {
                activity.plusBallViews[i2].setChecked(false);
            }
        } else {
            activity.plusBallViews[i2].setChecked(true);
            activity.plusFilter.add(valueOf);
        }
        // Slots past the chosen count show X; removing the first of two choices shifts the second
        // into slot 0 before relabelling.
        for (i = 0; i < activity.plusCount; i++) {
            if (i >= activity.plusFilter.size()) {
                activity.extraViews[i].setText("X");
            } else {
                activity.extraViews[i].setText(activity.plusFilter.get(i));
            }
        }
        activity.refreshPrizeCounts();
    }
}
