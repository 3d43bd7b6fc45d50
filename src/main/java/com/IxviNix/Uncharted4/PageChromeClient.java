package com.IxviNix.Uncharted4;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * The chrome client of the pages. Its inherited handling is all that they use.
 */
public class PageChromeClient extends WebChromeClient {

	public PageChromeClient(final Activity activity) {
	}
}
