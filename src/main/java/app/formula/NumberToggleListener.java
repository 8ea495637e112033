/*
 * Toggles main-number balls of ResultActivity in and out of mainFilter, capped at mainCount. It
 * mirrors the filter into the column views and asks the activity to recount prizes.
 */
package app.formula;

import android.graphics.Color;
import android.view.View;

import com.rendanix.apps.android.pbs.R;
import com.rendanix.apps.android.pbs.ResultActivity;

public final class NumberToggleListener implements View.OnClickListener {

    public final ResultActivity activity;

    public NumberToggleListener(final ResultActivity r) {
        activity = r;
    }

	@Override
	public final void onClick(final View v) {
        // The view's tag is its index into mainBallViews.
        final int position = (int) v.getTag();
        final String tempText = activity.mainBallViews[position].getText() + "";
		// A ball can be checked only while the filter has room. An unchecked ball clicked when
		// mainFilter already holds mainCount entries stays unchecked.
		if (!activity.mainBallViews[position].isChecked() && activity.mainFilter
                .size() < activity.mainCount) {
			activity.mainBallViews[position].setChecked(true);
			activity.mainFilter.add(tempText);
		} else if (activity.mainBallViews[position].isChecked()) {
			activity.mainBallViews[position].setChecked(false);
			activity.mainFilter.remove(tempText);
		} else {
			activity.mainBallViews[position].setChecked(false);
		}

        // Columns show filter entries in pick order, with a black "X" for empty slots. With
        // mainCount 5 and two picks, the columns read two numbers and then three X.
        for (int i = 0; i < activity.mainCount; i++) {
            if (i >= activity.mainFilter.size()) {
                activity.columnViews[i].setText("X");
                activity.columnViews[i].setTextColor(Color.BLACK);
            } else {
                activity.columnViews[i].setText(activity.mainFilter.get(i));
                activity.columnViews[i].setTextColor(activity.getResources().getColor(R.color.drawTextColor));
            }
        }
        
		activity.refreshPrizeCounts();
	}
}
