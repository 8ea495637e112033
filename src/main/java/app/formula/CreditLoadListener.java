package app.formula;

import android.widget.TextView;

import com.rendanix.apps.android.pbs.R;
import com.rendanix.apps.android.pbs.ResultActivity;

import java.util.Objects;

public final class CreditLoadListener implements d.b.a.c.j.c_2 {
    public final ResultActivity activity;

    public CreditLoadListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(d.b.a.c.j.h_2 it) {
        ResultActivity activity = this.activity;
        Objects.requireNonNull(activity);
        if (it.n()) {
            d.b.c.w.g_2 snapshot = (d.b.c.w.g_2) it.k();
            if (snapshot.b("play") != null) {
                activity.creditState = Integer.parseInt(String.valueOf(snapshot.b("play")));
            } else {
                activity.creditState = 0;
            }
            TextView textView = activity.availableText;
            if (activity.creditState == 0) {
                textView.setText(activity.getResources().getString(R.string.zero_credit));
            } else {
                String quantityString = activity.getResources().getQuantityString(R.plurals.available_credit, activity.creditState, activity.creditState);
                textView.setText(quantityString);
            }
            if (activity.creditState > 0 && Integer.parseInt(activity.lines) > 3) {
                activity.buyButton.setText(activity.getString(R.string.see_play));
                return;
            }
            return;
        }
        it.j();
        activity.availableText.setText(activity.getResources().getString(R.string.refresh));
        activity.availableText.setOnClickListener(new ShowResultClickListener(activity));
    }
}
