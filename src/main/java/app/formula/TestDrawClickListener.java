/*
 * Simulates a random draw on a ResultActivity: clears both filters, unchecks every ball, then
 * clicks randomly chosen distinct main balls and, where the formula allows, plus balls. Picks go
 * through performClick, so the balls' own click listeners record each choice.
 */
package app.formula;

import android.view.View;

import com.rendanix.apps.android.pbs.ResultActivity;

import java.util.ArrayList;
import java.util.Random;

public final class TestDrawClickListener implements View.OnClickListener {
    public final ResultActivity activity;
    public TestDrawClickListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.mainFilter.clear();
        activity.plusFilter.clear();
        int i = 0;
        ArrayList<Integer> list = new ArrayList<>();
        for (i = 0; i < activity.mainNumbers.length; i++) {
            list.add(i);
            activity.mainBallViews[i].setChecked(false);
        }
        // Draw style 0 picks mainCount balls; any other style picks the formula's getMatchLeft
        // value, which must parse as an int and not exceed mainNumbers.length, or nextInt gets a
        // zero bound and throws.
        int m = (activity.drawStyle == 0) ? activity.mainCount : Integer.parseInt(activity.formula.getMatchLeft());
        for (int j = 0; j < m; j++) {
            int k = new Random().nextInt(list.size());
            int index = list.get(k);
            // Removing the picked entry from list keeps every pick distinct.
            list.remove(k);
            activity.mainBallViews[index].performClick();
        }
        list.clear();
        for (i = 0; i < activity.plusNumbers.length; i++) {
            list.add(i);
            activity.plusBallViews[i].setChecked(false);
        }
        activity.extraLabel1.setText("X");
        activity.extraLabel2.setText("X");
        // In draw style 0 plus balls are always drawn; in other styles they are skipped when the
        // suffix contains +0, leaving both extra labels at X.
        if (!(activity.formula.suffix.contains("+0")) || activity.drawStyle == 0) {
            for (i = 1; i <= activity.plusCount; i++) {
                int k = new Random().nextInt(list.size());
                int index = list.get(k);
                list.remove(k);
                activity.plusBallViews[index].performClick();
            }
        }
    }
}
