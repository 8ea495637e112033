/*
 * Turns a view into a hidden ID viewer. A press held longer than 5000 ms opens a new dialog
 * showing the activity's androidId with a Copy button. A shorter press dismisses the dialog passed
 * in.
 */
package app.formula;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

import com.rendanix.apps.android.pbs.MainActivity;

public class IdCopyTouchListener implements View.OnTouchListener {

    public final MainActivity activity;
    public final AlertDialog dialog;
    /**
     * Set on ACTION_DOWN and read on ACTION_UP to measure how long the press lasted.
     */
    public Long clickTime;

    public IdCopyTouchListener(final MainActivity a, final AlertDialog d)
    {
        activity = a;
        dialog = d;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickTime = System.currentTimeMillis();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() - clickTime > 5000) {
                // This local dialog shadows the field, so the passed-in dialog stays open in this
                // branch.
                AlertDialog dialog = new AlertDialog.Builder(activity).create();
                dialog.setTitle("ID");
                dialog.setMessage(activity.androidId);
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "Copy",
                        new DialogInterface.OnClickListener() {
                            // Copy puts the ID on the clipboard as plain text labelled "ID :" and
                            // closes the ID dialog.
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                ((ClipboardManager) activity.getSystemService
                                        (Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData
                                        .newPlainText("ID :", activity.androidId));
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            // The long-press path returns false, leaving the up event unconsumed; every other path
            // returns true.
            return false;
        }else dialog.dismiss();
        }
        return true;
    }
}
