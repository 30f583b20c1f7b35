package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

abstract interface AccessibilityBridge {
  abstract Object bridgeDelegate(AccessibilityCompat compat);

  abstract AccessibilityNodeProviderCompat getAccessibilityNodeProvider(Object delegate, View host);

  abstract Object newAccessibilityDelegate();

  abstract void onAccessibilityEventSent(Object delegate, View host, AccessibilityEvent event);

  abstract boolean onRequestSendAccessibilityEvent(Object delegate, ViewGroup host, View child, AccessibilityEvent event);

  abstract void onInitializeAccessibilityEvent(Object delegate, View host, AccessibilityEvent event);

  abstract void onInitializeNodeInfo(Object delegate, View host, AccessibilityNodeInfoCompat info);

  abstract boolean performAccessibilityAction(Object delegate, View host, int action, Bundle arguments);

  abstract void onPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event);

  abstract void sendAccessibilityEvent(Object delegate, View host, int eventType);

  abstract boolean dispatchPopulateAccessibilityEvent(Object delegate, View host, AccessibilityEvent event);
}
