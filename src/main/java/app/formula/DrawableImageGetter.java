/*
 * Resolves image sources in HTML text to drawable resources of the app's own package, by resource
 * name.
 */
package app.formula;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

public class DrawableImageGetter implements Html.ImageGetter {

    public Context context;

    public DrawableImageGetter(final Context c) {
        context = c;
    }


    @Override
    public Drawable getDrawable(final String source) {
        Drawable d = null;
        // A null or empty source, or a name with no drawable (identifier 0), returns null.
        if (source!=null && !source.equals("")) {
            int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());

            if (id != 0) {
                d = context.getResources().getDrawable(id);
                // Text rendering needs bounds on the drawable, so here it gets its intrinsic size.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            }
        }
        return d;
    }
}
