// Stand-in for AndroidX Core's ResourcesCompat: the framework Resources calls.
package androidx.core.content.res;

import android.content.res.ColorStateList;
import android.content.res.Resources;

/**
 * Needs API 23; the library supports older levels.
 */
public class ResourcesCompat {

    public static ColorStateList getColorStateList(Resources res, int id, Resources.Theme theme) {
        return res.getColorStateList(id, theme);
    }

    public static int getColor(Resources res, int id, Resources.Theme theme) {
        return res.getColor(id, theme);
    }
}
