/*
 * Shrinks a view's layout height linearly from a starting height to nothing, then hides it with
 * GONE; the Animation framework drives it by calling applyTransformation.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseAnimation extends Animation {
    private final View view;
    private final int startHeight;

    CollapseAnimation(View view, int startHeight) {
        this.view = view;
        this.startHeight = startHeight;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        if (interpolatedTime != 1.0F) {
            // With startHeight 200 at time 0.25 the height is 200 - 50 = 150.
            int height = startHeight - (int) ((float) startHeight * interpolatedTime);
            view.getLayoutParams().height = height;
            view.requestLayout();
        } else {
            // The final frame hides the view rather than setting its height to 0.
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
