package com.IxviNix.Uncharted4;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Tells the page when its WebView starts and finishes loading, so that it shows its spinner
 * meanwhile.
 */
public class PageWebViewClient extends WebViewClient {

	/**
	 * Implemented by every page. It shows its spinner while loading is true, or keeps the request
	 * until its options menu is built.
	 */
	public interface LoadingListener {
		void onLoadingChanged(boolean loading);
	}

	private final LoadingListener page;

	public PageWebViewClient(final LoadingListener page) {
		this.page = page;
	}

	@Override
	public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		this.page.onLoadingChanged(true);
	}

	@Override
	public void onPageFinished(final WebView view, final String url) {
		super.onPageFinished(view, url);
		this.page.onLoadingChanged(false);
	}
}
