/*
 * Animates a view's height from its current measured height down to zero, then hides it with GONE.
 * It should run once the view is laid out, since getHeight is 0 before that and the view would
 * vanish at once.
 */
package app.formula;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class ViewCollapser implements Runnable {

    public final View view;

    public ViewCollapser(View v) { view = v; }

    @Override
    public void run() {
        ValueAnimator valueAnimator = ValueAnimator.ofInt(view.getHeight(), 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                if (animatedValue > 0) {
                    ViewGroup.LayoutParams param = view.getLayoutParams();
                    param.height = animatedValue;
                    view.setLayoutParams(param);
                } else {
                    // At zero the view is made GONE rather than given height 0.
                    view.setVisibility(View.GONE);
                }
            }
        });
        valueAnimator.start();
    }
}
