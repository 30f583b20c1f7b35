package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

class AccessibilityDelegateImpl extends AccessibilityDelegateBase {

	@Override
	public final Object createNativeDelegate() {
		return new View.AccessibilityDelegate();
	}

	@Override
	public Object createBridge( final AccessibilityCompat accessibilitycompat ) {
		return new AccessibilityDelegateWrapper( new AccessibilityDelegateAdapter() {
			@Override
			public AccessibilityNodeInfo createAccessibilityNodeInfo(
					View host ) {
				NodeInfoWrapper accessibilitynodeinfocompat = accessibilitycompat.createAccessibilityNodeInfo(host);
				if( accessibilitynodeinfocompat != null )
					return (AccessibilityNodeInfo) accessibilitynodeinfocompat.getInfo();
				else
					return null;
			}

			@Override
			public boolean dispatchPopulateAccessibilityEvent( View host,
					AccessibilityEvent event ) {
				return accessibilitycompat.dispatchPopulateAccessibilityEvent(host, event);
			}

			@Override
			public View.AccessibilityDelegate getAccessibilityDelegate() {
				return null;
			}

			@Override
			public void onInitializeAccessibilityEvent( View host,
					AccessibilityEvent event ) {
				accessibilitycompat.onInitializeAccessibilityEvent(host, event);
			}

			@Override
			public void onInitializeAccessibilityNodeInfo( View host,
					AccessibilityNodeInfo info ) {
				accessibilitycompat.onInitializeAccessibilityNodeInfo(host, new NodeInfoWrapper(info));
			}

			@Override
			public void onPopulateAccessibilityEvent( View host,
					AccessibilityEvent event ) {
				accessibilitycompat.onPopulateAccessibilityEvent(host, event);
			}

			@Override
			public boolean onRequestSendAccessibilityEvent(
					ViewGroup host, View child, AccessibilityEvent event) {
				return accessibilitycompat.onRequestSendAccessibilityEvent(host, child, event);
			}

			@Override
			public void sendAccessibilityEvent( View host, int eventType ) {
				accessibilitycompat.sendAccessibilityEvent(host, eventType);
			}

			@Override
			public void sendAccessibilityEventUnchecked( View host,
					AccessibilityEvent event ) {
				accessibilitycompat.sendAccessibilityEventUnchecked(host, event);
			}
			
		}
		);
	}

	@Override
	public final boolean dispatchPopulateEvent( Object obj, View host,
			AccessibilityEvent event ) {
		return( (View.AccessibilityDelegate) obj ).dispatchPopulateAccessibilityEvent(host, event);
	}

	@Override
	public final void onInitializeEvent( Object obj, View host,
			AccessibilityEvent event ) {
		( (View.AccessibilityDelegate) obj ).onInitializeAccessibilityEvent(host, event);
	}

	@Override
	public final void onInitializeNodeInfo( Object obj, View host,
			NodeInfoWrapper accessibilitynodeinfocompat ) {
		( (View.AccessibilityDelegate) obj ).onInitializeAccessibilityNodeInfo(host, (AccessibilityNodeInfo) accessibilitynodeinfocompat.getInfo());
	}

	@Override
	public final void onPopulateEvent( Object obj, View host,
			AccessibilityEvent event ) {
		( (View.AccessibilityDelegate) obj ).onPopulateAccessibilityEvent(host, event);
	}

	@Override
	public final boolean onRequestSendEvent( Object obj, ViewGroup host, View child, AccessibilityEvent event) {
		return( (View.AccessibilityDelegate) obj ).onRequestSendAccessibilityEvent(host, child, event);
	}

	@Override
	public final void sendEvent( Object obj, View host, int eventType ) {
		( (View.AccessibilityDelegate) obj ).sendAccessibilityEvent(host, eventType);
	}

	@Override
	public final void sendEventUnchecked( Object obj, View host,
			AccessibilityEvent event ) {
		( (View.AccessibilityDelegate) obj ).sendAccessibilityEventUnchecked(host, event);
	}

}
