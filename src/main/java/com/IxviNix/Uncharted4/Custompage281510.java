/*
 * Presents one web page in a WebView under a Sherlock action bar. onCreate prepares the view, then
 * loads an asset page from the NAVIGATION_PAGE intent extra; failing that, it restores the bundle
 * from onSaveInstanceState or loads the URL in a string resource. PageWebViewClient calls
 * onLoadingChanged during loads, which toggles a spinner on the refresh menu item once
 * onCreateOptionsMenu has captured it. The lifecycle callbacks forward to ActivityLifecycleHelper
 * and pause or resume the WebView and cookie syncing. The CookieSyncManager.createInstance call in
 * onCreate must precede the getInstance calls in onPause and onResume.
 */
package com.IxviNix.Uncharted4;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;

public class Custompage281510 extends SherlockActivity implements PageWebViewClient.LoadingListener {
	private static final IconFactory iconResolver = new IconFactory();
	/**
	 * Calls a public no-argument WebView method, looked up by name, through reflection. A platform
	 * without that method makes the lookup throw, the exception is dropped, and nothing is
	 * invoked. Nothing happens either while webView is null.
	 */
	private void callWebViewMethod(final String methodName) { if (webView != null) try { WebView.class.getMethod(methodName).invoke(webView); } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException ignored) {} }
	private MenuItem refreshItem;
	/**
	 * Sets an indeterminate progress layout as the refresh item's view; with refreshItem still
	 * null it has no effect.
	 */
	protected final void showLoadingIndicator() { if (refreshItem != null) refreshItem.setActionView(R.layout.actionbar_indeterminate_progress); }
	/**
	 * Passing null brings back the item's ordinary icon.
	 */
	protected final void hideLoadingIndicator() { if (refreshItem != null) refreshItem.setActionView(null); }
	/**
	 * Called by PageWebViewClient; showProgressOnMenu keeps the request until the menu exists.
	 */
	@Override
	public void onLoadingChanged(final boolean loading) { showProgressOnMenu = loading; if (loading) showLoadingIndicator(); else hideLoadingIndicator(); }
	/**
	 * Filled in onCreate; onKeyDown and onSaveInstanceState use it with no null check, relying on
	 * onCreate having run.
	 */
	WebView webView;
    /**
     * -1 signals "not loaded". onCreate reads it from ActionBarHelper, and onStart applies it each
     * time the screen starts.
     */
    int navMode = -1;
	private int pendingState = -1;
    boolean visibleFlag = true;
    /**
     * Carries the loading state to onCreateOptionsMenu, so a load that began before the menu
     * existed still gets a spinner.
     */
    boolean showProgressOnMenu = false;
    /**
     * Read only in onCreate; true switches WebView geolocation on, and false skips the call.
     */
    boolean geolocationEnabled = false;
    /**
     * One setting that onCreate applies to zoom buttons, pinch zoom, overview mode and wide
     * viewport together.
     */
    private boolean zoomControls = true;

    @Override
	public void onBackPressed() {
		// While the WebView has history, onKeyDown consumes back, so this runs only when no
		// previous page is left. The helper is called before the default finish.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage281510);

        // Since the field starts at -1, each fresh instance loads the stored mode here.
        if (navMode == -1) navMode = ActionBarHelper.loadNavigationMode(this);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
	        ActionBarHelper.setupHomeButton(actionBar, false, iconResolver.resolveIcon(this, "button_grid"));
	        ActionBarHelper.setupNavigation(this, actionBar, navMode);
        }
        // Needed before the CookieSyncManager.getInstance calls in onPause and onResume, which
        // throw IllegalStateException when no instance exists.
        CookieSyncManager.createInstance(this);

		//create handle to the webview
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new PageChromeClient(this));
        if (geolocationEnabled) webView.getSettings().setGeolocationEnabled(true);
		webView.setWebViewClient(new PageWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Web databases are stored in this app's own databases directory, derived from the package
        // name.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // ECLAIR_MR1 is API level 7, so plugins are turned on only on API level 8 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(zoomControls);
        webView.getSettings().setSupportZoom(zoomControls);
        webView.getSettings().setLoadWithOverviewMode(zoomControls);
        webView.getSettings().setUseWideViewPort(zoomControls);
        webView.setDownloadListener(new PageDownloadListener(this));

        // getStringExtra yields null when the extra is missing, so the condition below tests for
        // both null and the empty string.
        String pageToBeLoaded = "";
        Intent intent = getIntent();
        if (intent != null) {
            pageToBeLoaded = intent.getStringExtra("com.IxviNix.Uncharted4.NAVIGATION_PAGE");
        }
        // load the requested asset page, else restore the saved state or load the default content
        if (pageToBeLoaded != null && !pageToBeLoaded.equals("")) {
		    webView.loadUrl("file:///android_asset/Custompage281510" + pageToBeLoaded);
        } else {
			// The requested page has priority. On re-creation with the extra still present, the
			// asset reloads and the saved history is not restored.
			if (savedInstanceState != null) {
	            // Reloads what onSaveInstanceState saved into this same bundle.
	            webView.restoreState(savedInstanceState);
	        } else {
		        webView.loadUrl(getString(R.string.Custompage281510_webview_content));
	        }
        }

        ActivityLifecycleHelper.setupContentLayout(this, (LinearLayout) findViewById(R.id.contentLayout), ContentLayoutMode.NONE);
        AnalyticsTracker.trackActivity(this);
	}

    @Override
	protected Dialog onCreateDialog(final int dialogId) {
		switch (dialogId) {
						// Id 0 is the only dialog made here; other ids fall through to the
						// superclass.
						case 0: return DialogFactory.createDialog(this);

		}
		return super.onCreateDialog(dialogId);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);
		// Held so the progress view can be attached later; the item may come from either of the
		// two menus inflated above.
		refreshItem = menu.findItem(R.id.refresh);
		// Shows the spinner for a load that was reported before the menu existed.
		if (showProgressOnMenu) showLoadingIndicator();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		ActivityLifecycleHelper.onDestroy(this);
		super.onDestroy();
	}

	/* The following method handles the back button to navigate the web page history */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back moves one page back through history per press while any history remains, instead of
	    // closing the screen.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	        webView.goBack();
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.refresh:
                // With webView null, the return below still reports the item as handled.
                if (webView != null) webView.reload();
                break;

            default:
				// Items the helper rejects go to the superclass, and its result replaces true.
				if (!ActionBarHelper.handleMenuItem(this, item)) {
					return super.onOptionsItemSelected(item);
				}
		}
		return true;
	}

    @Override
    protected void onPause() {
		// The helper precedes super; the WebView and cookie syncing are paused afterwards.
		ActivityLifecycleHelper.onPause(this);
        super.onPause();
        callWebViewMethod("onPause");
	    // Pauses the cookie sync begun in onResume, until the screen resumes.
	    CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onPrepareDialog(final int dialogId, final Dialog dialog)
	{
		super.onPrepareDialog(dialogId, dialog);
	}

    @Override
    protected void onResume() {
        // Opposite order to onPause: super first, then the WebView, cookie sync, and finally the
        // helper.
        super.onResume();
        callWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		ActivityLifecycleHelper.onResume(this);
    }

    @Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Writes WebView history into the bundle that onCreate passes to restoreState.
		webView.saveState(outState);
	}

    @Override
	protected void onStart() {
		super.onStart();
		ActivityLifecycleHelper.onStart(this);
		// Executes on every start, so the navigation mode is reapplied after the activity returns
		// to the foreground.
		ActionBarHelper.applyNavigationMode(getSupportActionBar(), navMode);
	}

    @Override
	protected void onStop() {
		super.onStop();
		// The helper follows super, the reverse of onPause.
		ActivityLifecycleHelper.onStop(this);
	}
}
