package com.example;

import android.widget.TabHost;
import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets widgets run their real code in the tests, as on a device (robolectric.properties names
 * these). Robolectric's own shadows of them differ from the platform where the app relies on it.
 */
public class RealWidgets {

	/** Robolectric's TabHost puts the tab indicators outside the TabWidget, where ZT_host looks. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * Empty, so TabSpec's own methods run next to the real TabHost above.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/** Robolectric's ViewAnimator divides by the child count, so an empty ViewFlipper throws. */
	@Implements(ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {
	}
}
