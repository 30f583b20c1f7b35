package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

public class AccessibilityCompat {
	private static final Object delegateState;
	private static AccessibilityBridge delegate;

	final Object compatObject = delegate.bridgeDelegate(this);

	final Object getCompatObject() {
		return this.compatObject;
	}

	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			delegate = new AccessibilityDelegateApi16();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			delegate = new AccessibilityDelegateApi14();
		} else {
			delegate = new AccessibilityDelegateBase();
		}
		delegateState = delegate.newAccessibilityDelegate();
	}

	public static void setLiveRegion(View myAccView, int newLiveRegionValue) {
		delegate.sendAccessibilityEvent(delegateState, myAccView, newLiveRegionValue);
	}

	public static void sendAccessibilityEvent(View host, AccessibilityEvent event) {
		delegate.onAccessibilityEventSent(delegateState, host, event);
	}

	public static boolean dispatchPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
		return delegate.dispatchPopulateAccessibilityEvent(delegateState, host, event);
	}

	public static void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
		delegate.onInitializeAccessibilityEvent(delegateState, host, event);
	}

	public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
		delegate.onPopulateAccessibilityEvent(delegateState, host, event);
	}

	public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoWrapper info) {
		delegate.onInitializeNodeInfo(delegateState, host, info);
	}

	public static boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
		return delegate.onRequestSendAccessibilityEvent(delegateState, host, child, event);
	}

	public static AccessibilityNodeProviderWrapper getAccessibilityNodeProvider(View host) {
		return delegate.getAccessibilityNodeProvider(delegateState, host);
	}

	public boolean performAccessibilityAction(View host, int action, Bundle args) {
		return delegate.performAccessibilityAction(delegateState, host, action, args);
	}
}
