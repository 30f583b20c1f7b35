/*
 * Grows a view's layout height linearly from zero toward a target height as the Animation
 * framework reports progress, and ends with the view sized to its content.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation extends Animation {
    final DailyTextFragment owner;
    private final int targetHeight;
    private final View view;

    ExpandAnimation(DailyTextFragment dailyTextFragment, int targetHeight, View view) {
        owner = dailyTextFragment;
        this.targetHeight = targetHeight;
        this.view = view;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // At the end the view wraps its content
        view.getLayoutParams().height = interpolatedTime != 1.0F ? (int) ((float) targetHeight * interpolatedTime) : ViewGroup.LayoutParams.WRAP_CONTENT;
        // With targetHeight 300 at time 0.5 the height is 150; requestLayout applies each new
        // height.
        view.requestLayout();
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
