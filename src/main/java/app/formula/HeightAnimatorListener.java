package app.formula;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public final class HeightAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int maxHeight;
    public final View view;

    public HeightAnimatorListener(int maxHeight, View view) {
        this.maxHeight = maxHeight;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, since a Float would fail this cast.
        int intValue = (Integer) valueAnimator.getAnimatedValue();
        // Values below maxHeight set an exact height. Reaching or skipping past maxHeight switches
        // the height to WRAP_CONTENT.
        if (this.maxHeight > intValue) {
            ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
            layoutParams.height = intValue;
            this.view.setLayoutParams(layoutParams);
            return;
        }
        // Once the target height is reached, let the view wrap its content
        ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        this.view.setLayoutParams(layoutParams);
    }
}
