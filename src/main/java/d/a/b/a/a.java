package d.a.b.a;

import android.content.Context;
import android.widget.TextView;

public final class a {

    /** Sets the text colour of a view from a colour resource. */
    public static void k(Context context, int colorRes, TextView textView) {
        textView.setTextColor(context.getColor(colorRes));
    }
}
