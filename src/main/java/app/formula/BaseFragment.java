/*
 * Dialog fragment base that holds the attaching activity, cast to T, in host while the fragment is
 * attached.
 */
package app.formula;

import android.app.Activity;

public abstract class BaseFragment<T> extends androidx.fragment.app.DialogFragment {
    public T host;

    @Override
    public void onAttach(Activity activity) {
        host = (T)(activity);
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared after detaching, so host is null whenever no activity is attached.
        host = null;
    }
}
