/*
 * Resets a shared WinningNumbers: empties its four selection collections, then unchecks the ball
 * views in mainTable and plusTable, found by tag and skipped when absent.
 */
package app.formula;

import android.view.View;
import android.widget.CheckedTextView;

import com.rendanix.apps.android.pbs.WinningNumbers;

public final class ClearWinningNumbersListener implements View.OnClickListener {
    public final WinningNumbers winningNumbers;

    public ClearWinningNumbersListener(WinningNumbers winningNumbers) {
        this.winningNumbers = winningNumbers;
    }

    @Override
    public final void onClick(View it) {
        this.winningNumbers.selectedMain.clear();
        this.winningNumbers.selectedPlus.clear();
        this.winningNumbers.extraMain.clear();
        this.winningNumbers.extraPlus.clear();

        int i;
        for (i = 1; i <= this.winningNumbers.mainCount; i++) {
            // Main balls carry Integer tags from 1 to mainCount; findViewWithTag matches with
            // equals, so a String tag would not be found.
            CheckedTextView view = (CheckedTextView) this.winningNumbers.mainTable.findViewWithTag(i);
            if (view != null) {
                view.setChecked(false);
            }
        }

        for (i = 1; i <= this.winningNumbers.plusCount; i++) {
            // Plus tags count from 0 only when systemIndex is 0: with plusCount 2 this looks up p0
            // and p1, otherwise p1 and p2.
            CheckedTextView view = (CheckedTextView) this.winningNumbers.plusTable.findViewWithTag("p" + (this.winningNumbers.systemIndex != 0 ? i : i - 1));
            if (view != null) {
                view.setChecked(false);
            }
        }
    }
}
