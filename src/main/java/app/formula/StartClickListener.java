/*
 * Start button handler. It checks that both the main and plus selections are complete and flashes
 * or explains whichever part is not. Otherwise, when a network is available, it shows the progress
 * bar and starts FileLoadTask on a new thread, which then posts ResultBuilder.
 */
package app.formula;

import android.view.View;

import com.rendanix.apps.android.pbs.Numbers;
import com.rendanix.apps.android.pbs.R;

public final class StartClickListener implements View.OnClickListener {
    public final Numbers numbers;

    public StartClickListener(final Numbers n) {
        numbers = n;
    }
    @Override
    public final void onClick(View view) {

        // stop is true when the main count differs from maxMain or isSelectionComplete returns
        // false.
        boolean stop = (numbers.selectedMain.size() != numbers.maxMain ||
                !numbers.isSelectionComplete());
        if (stop) {
            // Both frames flash when both checks fail, and only the main frame when just the main
            // count is off.
            if (numbers.selectedMain.size() != numbers.maxMain && !numbers
                    .isSelectionComplete()) {
                numbers.flashLayout(numbers.minusFrame);
                numbers.flashLayout(numbers.plusFrame);
            } else if (numbers.selectedMain.size() != numbers.maxMain) {
                numbers.flashLayout(numbers.minusFrame);
            } else if (numbers.selectedPlus.size() != numbers.maxPlus) {
                if (numbers.formulaText.contains("+0")) {
                    String message = String.format(numbers.getString(R.string.minimum_plus),
                            numbers.pluralBallName(2));
                    MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance("",
                            message);
                    dialogFragment.show(numbers.getSupportFragmentManager(), "dialog");
                } else {
                    numbers.flashLayout(numbers.plusFrame);
                }
            }
        }

        if (!stop) {
            // The download runs off the UI thread. Without a network, a message dialog is shown
            // and nothing starts.
            if (Utils.isNetworkAvailable(numbers.getApplicationContext())) {
                numbers.progressBar.setVisibility(View.VISIBLE);
                new Thread(new FileLoadTask(numbers)).start();
            } else {
                MessageDialogFragment dialogFragment = MessageDialogFragment
                        .newInstance("", numbers.getString(R.string.internet_connection));
                dialogFragment.show(numbers.getSupportFragmentManager(), "dialog");
            }
        }
    }
}
