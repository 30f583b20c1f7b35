package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation extends Animation {
    final DailyTextFragment owner;
    private final int targetHeight;
    private final View view;

    ExpandAnimation(DailyTextFragment dailyTextFragment, int i, View view1) {
        owner = dailyTextFragment;
        targetHeight = i;
        view = view1;
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t) {
        // At the end the view wraps its content
        view.getLayoutParams().height = interpolatedTime != 1.0F ? (int) ((float) targetHeight * interpolatedTime) : -2;
        view.requestLayout();
    }

    @Override
    public final boolean willChangeBounds() {
        return true;
    }
}
