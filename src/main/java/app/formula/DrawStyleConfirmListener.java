/*
 * Commits the draw style held in a DrawStyleOption once the dialog is confirmed. When it differs
 * from the activity's current drawStyle, it is written under the "draw_style" preference and
 * copied into the activity's field.
 */
package app.formula;

import android.content.DialogInterface;

import com.rendanix.apps.android.pbs.ResultActivity.DrawStyleOption;

public final class DrawStyleConfirmListener implements DialogInterface.OnClickListener {
    public final DrawStyleOption item;

    public DrawStyleConfirmListener(final DrawStyleOption d) {
        item = d;
    }
    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        // An unchanged style skips the preference write. The editor is also kept on the activity's
        // prefsEditor field.
        if (item.style != item.activity.drawStyle) {
            item.activity.prefsEditor = item.activity.prefs.edit();
            item.activity.prefsEditor.putInt("draw_style", item.style)
                    .apply();
            item.activity.drawStyle = item.style;
        }
    }
}
