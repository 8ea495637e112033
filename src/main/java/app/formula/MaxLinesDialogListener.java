/*
 * Dialog button handler that reads a number typed into an EditText, stores it as the screen's
 * maxLines and saves it under "max_lines". Blank input keeps the old value, and the dialog is
 * dismissed in both cases.
 */
package app.formula;

import android.content.DialogInterface;
import android.widget.EditText;

import com.rendanix.apps.android.pbs.RandomFromGroupKt;

import kotlin.text.StringsKt;

public final class MaxLinesDialogListener implements DialogInterface.OnClickListener {
    public final RandomFromGroupKt screen;
    public final EditText input;

    public MaxLinesDialogListener(RandomFromGroupKt screen, EditText input) {
        this.screen = screen;
        this.input = input;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String obj = this.input.getText().toString();
        // The input is blank when it is empty or holds only whitespace
        boolean blank = StringsKt.isBlank(obj);

        if (!blank) {
            // Text that is not blank but is not a plain integer, such as "abc" or " 12", makes
            // parseInt throw before anything is saved.
            this.screen.maxLines = Integer.parseInt(this.input.getText().toString());
            this.screen.sharedPreferences.edit().putInt("max_lines", this.screen.maxLines).apply();
        }

        dialog.dismiss();
    }
}
