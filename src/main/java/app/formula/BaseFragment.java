package app.formula;

import android.app.Activity;

public abstract class BaseFragment<T> extends c.k.b.c_2 {
    public T host;

    @Override
    public void H(Activity activity) {
        host = (T)(activity);
        H = true;
    }

    @Override
    public void R() {
        H = true;
        if (!l0 && !k0)
            k0 = true;
        host = null;
    }
}
