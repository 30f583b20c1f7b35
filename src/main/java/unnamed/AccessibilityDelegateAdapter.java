package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

final class AccessibilityDelegateAdapter implements AccessibilityDelegateCallbacks {
    final AccessibilityDelegateImpl outer;
    final AccessibilityCompat helper;

    AccessibilityDelegateAdapter(AccessibilityDelegateImpl delegate, AccessibilityCompat helper) {
        outer = delegate;
        this.helper = helper;
    }

    @Override
    public final boolean onRequestSendAccessibilityEvent(View view, AccessibilityEvent event) {
        return AccessibilityCompat.dispatchPopulateAccessibilityEvent(view, event);
    }

    @Override
    public final void onPopulateAccessibilityEvent(View view, AccessibilityEvent event) {
        helper.onInitializeAccessibilityEvent(view, event);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, Object object) {
        helper.onInitializeAccessibilityNodeInfo(view, new AccessibilityNodeInfoCompat(object));
    }

    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent event) {
        AccessibilityCompat.sendAccessibilityEventUnchecked(view, event);
    }

    @Override
    public final boolean onRequestSendAccessibilityEventFromChild(ViewGroup group, View view, AccessibilityEvent event) {
        return AccessibilityCompat.onRequestSendAccessibilityEvent(group, view, event);
    }

    @Override
    public final void onSendAccessibilityEventType(View view, int type) {
        AccessibilityCompat.setLiveRegion(view, type);
    }

    @Override
    public final void onSendAccessibilityEventUnchecked(View view, AccessibilityEvent event) {
        AccessibilityCompat.sendAccessibilityEvent(view, event);
    }
}
