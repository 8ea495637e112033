/*
 * Dialog button handler that does nothing, shared through one static instance. It is meant for
 * buttons that need only the dialog's own dismissal.
 */
package app.formula;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {

    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
    }

}
