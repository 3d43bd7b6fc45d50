package com.IxviNix.Uncharted4;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Lifecycle steps that every page reports. With ContentLayoutMode.NONE nothing is put into the
 * content layout, so no step has any work to do.
 */
public final class ActivityLifecycleHelper {

	private ActivityLifecycleHelper() {
	}

	public static void setupContentLayout(final Activity activity, final LinearLayout contentLayout, final ContentLayoutMode mode) {
	}

	public static void onStart(final Activity activity) {
	}

	public static void onResume(final Activity activity) {
	}

	public static void onPause(final Activity activity) {
	}

	public static void onStop(final Activity activity) {
	}

	public static void onDestroy(final Activity activity) {
	}

	public static void onBackPressed(final Activity activity) {
	}
}
