/*
 * Fills the on-screen number grids at random up to the pick counts of the current formula. It
 * first rebuilds the selected and pending lists from the checked state of the main and plus views.
 * It then moves random pending numbers into the selection, checking their views, until the main
 * count matches the formula's left pick and the plus count matches savedCount. savedCount is left
 * on Numbers for the next press, and updateCounters refreshes the display last.
 */
package app.formula;

import android.view.View;
import android.widget.CheckedTextView;

import com.rendanix.apps.android.pbs.Numbers;

import java.util.Random;

public final class GenerateClickListener implements View.OnClickListener {
    public final Numbers numbers;

    public GenerateClickListener(final Numbers n) {
        numbers = n;
    }
    @Override
    public final void onClick(View view) {

        // If a complete pick is already showing, the clear button is fired first, so each press
        // draws a fresh set instead of keeping it.
        if (numbers.selectedMain.size() == Integer.parseInt(numbers.formula.getPickLeft()) && numbers.selectedPlus.size() == numbers.savedCount ) {
            numbers.clearButton.callOnClick();
            numbers.pendingPlus.clear();
            numbers.pendingMain.clear();
        }
        numbers.selectedMain.clear();
        numbers.selectedPlus.clear();
        numbers.pendingMain.clear();
        numbers.pendingPlus.clear();
        // Main views are tagged with the Integer 1..mainPoolSize, and a missing view is skipped.
        for (int i = 1; i <= numbers.mainPoolSize; i++) {
            final CheckedTextView check = (CheckedTextView) numbers.mainTable.findViewWithTag(i);
            if (check == null) continue;
            if ((!check.isChecked())) {
                numbers.pendingMain.add(i + "");
            }
            else {
                numbers.selectedMain.add(i + "");
            }
        }
        String tag;
        for (int i = 1; i <= numbers.plusPoolSize; i++) {
            // Plus tags run "p1".."pN", or "p0".."p(N-1)" when systemIndex is 0. With plusPoolSize
            // 10 and systemIndex 0, the tags are p0..p9. The lists store the tag without its "p".
            tag = "p" + ((numbers.systemIndex != 0) ? i : i -1);
            final CheckedTextView check = (CheckedTextView) numbers.plusTable.findViewWithTag(tag);
            if (check == null) continue;
            if ((!check.isChecked())) {
                tag = (numbers.systemIndex != 0) ? i + "" : (i-1) + "";
                numbers.pendingPlus.add(tag);
            }
            else {
                tag = (numbers.systemIndex != 0) ? i + "" : (i-1) + "";
                numbers.selectedPlus.add(tag);
            }
        }
        int index;
        // Each draw moves one entry from pending to selected, so no number repeats. nextInt
        // requires a non-empty pending list.
        while (numbers.selectedMain.size() < Integer.parseInt(numbers.formula.getPickLeft())) {
            index = new Random().nextInt(numbers.pendingMain.size());
            tag = numbers.pendingMain.get(index);
            final CheckedTextView check = (CheckedTextView) numbers.mainTable.findViewWithTag(Integer.parseInt(tag));
            if (check == null) continue;
            check.setChecked(true);
            numbers.pendingMain.remove(index);
            numbers.selectedMain.add(tag);
        }
        // A "+0" formula leaves the plus count open: a random value in 1..maxPlus, raised to at
        // least 2 for systemIndex 1 or 2. With maxPlus 5, nextInt(5)+1 gives 1 to 5. Otherwise the
        // count is the formula's right pick.
        if (numbers.formulaText.contains("+0")) {
            numbers.savedCount = new Random().nextInt(numbers.maxPlus) + 1;
            if ((numbers.systemIndex==1 || numbers.systemIndex == 2) && numbers.savedCount < 2) {
                numbers.savedCount = 2;
            }
        }
        else {
            numbers.savedCount = Integer.parseInt(numbers.formula.getPickRight());
        }
        while (numbers.selectedPlus.size() < numbers.savedCount) {
            index = new Random().nextInt(numbers.pendingPlus.size());
            tag = numbers.pendingPlus.get(index);
            // Adding the "p" back to the stored value finds the same view, including "p0" for
            // zero-based grids.
            final CheckedTextView check = (CheckedTextView) numbers.plusTable.findViewWithTag("p" + Integer.parseInt(tag));
            if (check == null) continue;
            check.setChecked(true);
            numbers.pendingPlus.remove(index);
            numbers.selectedPlus.add(tag);
        }
        numbers.updateCounters();
    }
}
