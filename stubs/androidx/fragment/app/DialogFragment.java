// Stand-in for AndroidX Fragment's DialogFragment: the framework DialogFragment, shown through the
// framework FragmentManager that AppCompatActivity.getSupportFragmentManager() hands out.
package androidx.fragment.app;

import android.app.Activity;

public class DialogFragment extends android.app.DialogFragment {

    public final Activity requireActivity() {
        Activity activity = getActivity();
        if (activity == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return activity;
    }
}
