/*
 * Fills the LineGenerator grids with a random pick: it unchecks every main and plus cell, rebuilds
 * mainHistory and plusHistory as pools of available numbers, then draws from those pools, checking
 * each drawn cell and recording it in selectedMain or selectedPlus.
 */
package app.formula;

import android.view.View;
import android.widget.CheckedTextView;

import com.rendanix.apps.android.pbs.LineGenerator;

import java.util.Random;

public final class RandomPickClickListener implements View.OnClickListener {
    public final LineGenerator owner;

    public RandomPickClickListener(LineGenerator o) {
        owner = o;
    }

    @Override
    public final void onClick(View v) {
        LineGenerator tmp = owner;
        tmp.mainHistory.clear();
        tmp.plusHistory.clear();
        for (int i=1; i<=tmp.mainTotal; i++) {
            CheckedTextView ctv = (CheckedTextView) tmp.mainTable.findViewWithTag(i);
            ctv.setChecked(false);
            tmp.mainHistory.add(""+i);
        }
        for (int i=1; i<=tmp.plusTotal; i++) {
            // Plus cells are tagged "p" plus a number that starts at 0 when systemIndex is 0 and
            // at 1 otherwise; cells not found are skipped and never enter the pool.
            CheckedTextView ctv = (CheckedTextView) tmp.plusTable.findViewWithTag("p"+(tmp.systemIndex != 0 ? i : (i-1)));
            if (ctv != null) {
                ctv.setChecked(false);
                tmp.plusHistory.add(""+(tmp.systemIndex != 0 ? i : (i-1)));
            }
        }
        tmp.selectedMain.clear();
        tmp.selectedPlus.clear();
        // Between 9 and 17 main numbers, since nextInt(9) yields 0 to 8.
        int newMainSize = new Random().nextInt(9) + 9;
        while (tmp.selectedMain.size() < newMainSize) {
            int el = new Random().nextInt(tmp.mainHistory.size());
            int el2 = Integer.parseInt(tmp.mainHistory.get(el));
            CheckedTextView ctv2 = (CheckedTextView) tmp.mainTable.findViewWithTag(el2);
            ctv2.setChecked(true);
            // Removing the drawn entry from the pool is what keeps a number from being picked
            // twice.
            tmp.mainHistory.remove(el);
            tmp.selectedMain.add(el2+"");
        }
        // Between 1 and 7 plus numbers, raised to at least 2 when systemIndex is 1 or 2.
        int newPlusSize = new Random().nextInt(7) + 1;
        if (tmp.systemIndex == 1 || tmp.systemIndex == 2) {
            if (newPlusSize < 2) {
                newPlusSize = 2;
            }
        }
        while (tmp.selectedPlus.size() < newPlusSize) {
            int el = new Random().nextInt(tmp.plusHistory.size());
            int el2 = Integer.parseInt(tmp.plusHistory.get(el));
            CheckedTextView ctv2 = (CheckedTextView) tmp.plusTable.findViewWithTag("p"+el2);
            ctv2.setChecked(true);
            tmp.plusHistory.remove(el);
            tmp.selectedPlus.add(""+el2);
        }
        tmp.mainCountView.setText(tmp.selectedMain.size()+"");
        tmp.plusCountView.setText(tmp.selectedPlus.size()+"");
    }
}
