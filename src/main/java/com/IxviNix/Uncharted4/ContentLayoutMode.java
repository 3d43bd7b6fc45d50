package com.IxviNix.Uncharted4;

/**
 * What ActivityLifecycleHelper puts into a page's content layout. The pages put nothing there.
 */
public enum ContentLayoutMode {
	NONE
}
