package com.IxviNix.Uncharted4;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks up the action bar icons of the pages by their drawable name.
 */
public class IconFactory {

	/**
	 * Returns the drawable of the app's resources with the given name, such as "button_grid".
	 */
	public Drawable resolveIcon(final Context context, final String name) {
		final int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
		
		return context.getResources().getDrawable(id);
	}
}
