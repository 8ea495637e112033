/*
 * Click handler that resets a Numbers screen's picks. It empties the selected and pending main and
 * plus collections, unchecks each tagged cell in the main and plus tables, and finally calls
 * updateCounters so the displayed counts match the now-empty selection.
 */
package app.formula;

import android.view.View;
import android.widget.CheckedTextView;

import com.rendanix.apps.android.pbs.Numbers;

public final class ClearSelectionListener implements View.OnClickListener {
    public final Numbers numbers;

    public ClearSelectionListener(Numbers numbers) {
        this.numbers = numbers;
    }

    @Override
    public final void onClick(View view) {
        Numbers numbers = this.numbers;
        numbers.selectedMain.clear();
        numbers.selectedPlus.clear();
        numbers.pendingMain.clear();
        numbers.pendingPlus.clear();
        // Main cells are tagged with Integer values 1 through mainPoolSize; a tag with no matching
        // view gives null and is skipped.
        for (int item = 1; item <= numbers.mainPoolSize; item++) {
            CheckedTextView clearItem = (CheckedTextView) numbers.mainTable.findViewWithTag(item);
            if (clearItem != null) {
                clearItem.setChecked(false);
            }
        }
        // Plus numbers are tagged "p" + number; they start at 0 when systemIndex is 0
        for (int i = 1; i <= numbers.plusPoolSize; i++) {
            // With plusPoolSize 3, systemIndex 0 looks up tags p0, p1 and p2, while any other
            // systemIndex looks up p1, p2 and p3.
            CheckedTextView clearItem = (CheckedTextView) numbers.plusTable.findViewWithTag("p" + (numbers.systemIndex != 0 ? i : i - 1));
            if (clearItem != null) {
                clearItem.setChecked(false);
            }
        }
        // Runs after all four collections are cleared, so the counters are recomputed from empty
        // state.
        numbers.updateCounters();
    }
}
