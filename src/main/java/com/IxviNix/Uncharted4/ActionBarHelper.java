package com.IxviNix.Uncharted4;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Sets up the action bar of the pages and handles the items that all pages share: home, which
 * goes back to the grid of pages, and About.
 */
public final class ActionBarHelper {

	private ActionBarHelper() {
	}

	/**
	 * The navigation mode of the pages, from R.integer.navigation_mode.
	 */
	public static int loadNavigationMode(final Context context) {
		return context.getResources().getInteger(R.integer.navigation_mode);
	}

	public static void setupHomeButton(final ActionBar actionBar, final boolean displayHomeAsUp, final Drawable icon) {
		actionBar.setIcon(icon);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUp);
	}

	public static void setupNavigation(final Activity activity, final ActionBar actionBar, final int navigationMode) {
		applyNavigationMode(actionBar, navigationMode);
	}

	/**
	 * The pages call this from onStart with whatever getSupportActionBar returned, so a null bar
	 * is skipped.
	 */
	public static void applyNavigationMode(final ActionBar actionBar, final int navigationMode) {
		if (actionBar != null) {
			actionBar.setNavigationMode(navigationMode);
		}
	}

	/**
	 * Returns false for any item other than home and About, so the page can hand it on.
	 */
	public static boolean handleMenuItem(final Activity activity, final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				final Intent intent = new Intent(activity, PageGridActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
				return true;
			}
			case R.id.about: {
				activity.showDialog(0);
				return true;
			}
			default: {
				return false;
			}
		}
	}
}
