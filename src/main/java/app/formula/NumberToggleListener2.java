package app.formula;

import android.view.View;

import com.rendanix.apps.android.pbs.ResultActivity;

import java.util.Objects;

public final class NumberToggleListener2 implements View.OnClickListener {
    public final ResultActivity activity;

    public NumberToggleListener2(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        int i;
        ResultActivity activity = this.activity;
        Object tag = it.getTag();
        Objects.requireNonNull(tag, "null cannot be cast to non-null type kotlin.Int");
        int i2 = (Integer) tag;
        String valueOf = String.valueOf(activity.plusBallViews[i2].getText());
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
