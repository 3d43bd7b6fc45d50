package com.IxviNix.Uncharted4;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a file that a page links to over to the system, which picks the app that fetches it.
 */
public class PageDownloadListener implements DownloadListener {

	private final Activity activity;

	public PageDownloadListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
		this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
