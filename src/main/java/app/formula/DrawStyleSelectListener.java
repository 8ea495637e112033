/*
 * Records the list index chosen in a draw-style dialog into the shared DrawStyleOption.
 * DrawStyleConfirmListener, holding the same option, later saves it.
 */
package app.formula;

import android.content.DialogInterface;

import com.rendanix.apps.android.pbs.ResultActivity.DrawStyleOption;

public final class DrawStyleSelectListener implements DialogInterface.OnClickListener {
    public final DrawStyleOption item;

    public DrawStyleSelectListener(final DrawStyleOption d) {
        item = d;
    }
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (which) {
            case 0:
                item.style = 0;
                break;
            case 1:
                item.style = 1;
                break;
            // Any index other than 0 or 1 leaves the previously recorded style as it was.
            default:
                break;
        }
    }
}
