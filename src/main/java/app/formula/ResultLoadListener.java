package app.formula;

import com.rendanix.apps.android.pbs.ResultActivity;

import java.util.Objects;

public final class ResultLoadListener implements d.b.a.c.j.c_2 {
    public final ResultActivity activity;

    public ResultLoadListener(ResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(d.b.a.c.j.h_2 it) {
        ResultActivity activity = this.activity;
        Objects.requireNonNull(activity);
        if (it.n()) {
            d.b.c.p.p currentUser = activity.authUser.f;
        }
    }
}
