/*
 * When the dialog is dismissed, clears FLAG_NOT_TOUCHABLE on the DialogMessage's window so it
 * takes touches again, then finishes that DialogMessage.
 */
package app.formula;

import android.content.DialogInterface;
import android.view.WindowManager;

import com.rendanix.apps.android.pbs.DialogMessage;

public class DialogDismissListener implements DialogInterface.OnDismissListener {

    public final DialogMessage dialog;

    public DialogDismissListener(DialogMessage d) {
        dialog = d;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        dialog.finish();
    }
}
