package app.formula;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.rendanix.apps.android.pbs.RandomFromGroupKt;

import java.util.Collection;
import java.util.Iterator;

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
        g.k.b.d_2.e(obj, "$this$isBlank");
        // The input is blank when it is empty or holds only whitespace
        boolean blank = true;
        if (obj.length() != 0) {
            g.k.b.d_2.e(obj, "$this$indices");
            g.m.a indices = new g.m.c_2(0, obj.length() - 1);
            if (!(indices instanceof Collection) || !((Collection) indices).isEmpty()) {
                Iterator iterator = indices.iterator();
                while (((g.m.b_2) iterator).h) {
                    if (!d.b.a.d.a.e1(obj.charAt(((g.g.e_2) iterator).b()))) {
                        blank = false;
                        break;
                    }
                }
            }
        }

        if (!blank) {
            this.screen.maxLines = Integer.parseInt(this.input.getText().toString());
            SharedPreferences sharedPreferences = this.screen.sharedPreferences;
            if (sharedPreferences != null) {
                sharedPreferences.edit().putInt("max_lines", this.screen.maxLines).apply();
            } else {
                g.k.b.d_2.i("sharedPreferences");
                throw null;
            }
        }

        dialog.dismiss();
    }
}
