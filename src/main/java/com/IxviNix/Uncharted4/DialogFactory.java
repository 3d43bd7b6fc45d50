package com.IxviNix.Uncharted4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;

/**
 * Builds dialog 0 of the pages: the About dialog.
 */
public final class DialogFactory {

	private DialogFactory() {
	}

	/**
	 * The About dialog, titled with the app name and showing the version name from the manifest.
	 */
	public static Dialog createDialog(final Activity activity) {
		final String versionName;
		
		try {
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (final PackageManager.NameNotFoundException exception) {
			// The app's own package is always installed.
			throw new IllegalStateException(exception);
		}
		
		return new AlertDialog.Builder(activity)
				.setTitle(R.string.app_name)
				.setMessage(activity.getString(R.string.about_version, versionName))
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
