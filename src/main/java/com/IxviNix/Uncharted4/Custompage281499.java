/*
 * Shows one web page in a WebView inside an action-bar activity, with a refresh item that doubles
 * as a loading spinner. onCreate sets up the action bar and the WebView's scripting, storage and
 * zoom settings. It then loads one of three things: an asset page named by an intent extra, the
 * saved WebView state, or a URL from a string resource. PageWebViewClient reports loads through
 * onLoadingChanged, and progressRequested carries that state to onCreateOptionsMenu when the menu
 * is built later. The remaining lifecycle callbacks forward to ActivityLifecycleHelper and pause
 * or resume the WebView and cookie syncing, so onCreate must run first because it assigns webView
 * and creates the cookie sync manager.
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
import java.lang.reflect.Method;

public class Custompage281499 extends SherlockActivity implements PageWebViewClient.LoadingListener {
	
	private static IconFactory iconResolver = new IconFactory();
	
	/**
	 * -1 marks the mode as not yet loaded; onCreate replaces it with the stored mode and onStart
	 * applies it to the action bar.
	 */
	int navigationMode = -1;
	
	private int restoredIndex = -1;
	
	private MenuItem refreshItem;

	boolean scrollEnabled = true;
	boolean progressRequested = false;
	boolean geolocationEnabled = false;
	
	private boolean zoomEnabled = true;
	
	WebView webView;	

	// Calls a no-argument WebView method by name, ignoring any failure.
	private void invokeWebViewMethod(final String name) {
		if (this.webView != null) {
			try {
				// getMethod sees public methods only, so a name without a public no-argument
				// method ends in the swallowed NoSuchMethodException and nothing happens.
				final Method method = WebView.class.getMethod(name);
				method.invoke(this.webView);
			} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
			}
		}
	}				

	/**
	 * Does nothing until onCreateOptionsMenu has found the refresh item.
	 */
	protected final void showProgress() {
		if (this.refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	} 	

	protected final void hideProgress() {
		if (this.refreshItem != null) {
			refreshItem.setActionView(null);
		}
	}	

	/**
	 * Called by PageWebViewClient as a page starts and finishes loading. progressRequested keeps
	 * the request for onCreateOptionsMenu while the menu does not exist yet.
	 */
	@Override
	public void onLoadingChanged(final boolean loading) {
		this.progressRequested = loading;
		
		if (loading) {
			showProgress();
		} else {
			hideProgress();
		}
	}
	
	@Override
    public void onBackPressed() {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage281499);

		if (this.navigationMode == -1) {
			this.navigationMode = ActionBarHelper.loadNavigationMode(this);	
		}
		
		final ActionBar ab = getSupportActionBar();
			
		if (ab != null) {

	    	ActionBarHelper.setupHomeButton(ab, false, iconResolver.resolveIcon(this, "button_grid"));
	    	
   			ActionBarHelper.setupNavigation(this, ab, this.navigationMode);	
		}					

		// Must come before the getInstance calls in onPause and onResume, which fail if no
		// instance was created.
		CookieSyncManager.createInstance(this);
				
		webView = (WebView)findViewById(R.id.webView1);
		webView.setWebChromeClient(new PageChromeClient(this));				
      
		if (this.geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);		
		}
		
		webView.setWebViewClient(new PageWebViewClient(this));
        
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");

        webView.getSettings().setDomStorageEnabled(true);			

		// setPluginState exists only from the API level after ECLAIR_MR1, so older devices skip
		// the call.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}			
		
		webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
		webView.getSettings().setSupportZoom(this.zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);		
		webView.getSettings().setUseWideViewPort(this.zoomEnabled);
		webView.setDownloadListener(new PageDownloadListener(this));				
		
		String navPage = "";
		
		final Intent intent = getIntent();
				
		if (intent != null) {
			// getStringExtra yields null when the extra is absent, which is why the check below
			// tests for null as well as the empty string.
			navPage = intent.getStringExtra("com.IxviNix.Uncharted4.NAVIGATION_PAGE");
		}
		
		if (navPage != null && !navPage.equals("")) {
			
			webView.loadUrl("file:///android_asset/Custompage281499" + navPage);
		} else if (savedInstanceState != null) {			
			webView.restoreState(savedInstanceState);
		}
		else {			
			webView.loadUrl(getString(R.string.Custompage281499_webview_content));
		}

		ActivityLifecycleHelper.setupContentLayout(this, (LinearLayout)findViewById(R.id.contentLayout), ContentLayoutMode.NONE);
		
		AnalyticsTracker.trackActivity(this);
	}
	
	@Override
	protected Dialog onCreateDialog(final int id) {
		
		Dialog dialog;
		
		// Id 0 is the only dialog built here; any other id goes to the default handling.
		switch (id) {
			case 0: {

				dialog = DialogFactory.createDialog(this);				

				break;
			}

			default: {
				dialog = super.onCreateDialog(id);
				break; 
			}
		}
		
		return dialog;
	}		

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);
		
		// Stays null if neither menu file defines refresh, and then showProgress and hideProgress
		// do nothing.
		this.refreshItem = menu.findItem(R.id.refresh);
		
		// Catches a page load that began before the menu existed, so the spinner shows as soon as
		// the item does.
		if (this.progressRequested) {
			showProgress();
		}
		
		return super.onCreateOptionsMenu(menu);
	}			

	@Override
	protected void onDestroy() {
		
		ActivityLifecycleHelper.onDestroy(this);
		
		super.onDestroy();		
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		
		boolean result = false;
		
		// Back steps through the WebView's history first; only when there is none does the key
		// reach super and leave the page. webView must already be assigned by onCreate.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			
			webView.goBack();
			
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
	
   @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    		    	
		// Returns false only when the item is not refresh and neither ActionBarHelper nor the
		// superclass handles it.
		switch (item.getItemId()) {
    		case (R.id.refresh): {
    			
        		if (this.webView != null) {
        			
        			this.webView.reload();
        		}

    			break;
    		}
    		default: {
    						
    			if (!ActionBarHelper.handleMenuItem(this, item)) {
	    				
	    			if (!super.onOptionsItemSelected(item)) {
	    				
	    				return false;
	    			}
    			}

    			break;
    		}
    	}

		return true;	    				
    }			

	@Override
	protected void onPause() {
		
	    // The helper is told first here and last in onResume, so its calls bracket the paused
	    // period.
	    ActivityLifecycleHelper.onPause(this);
	    
	    super.onPause();	
		
		// Pauses the WebView through reflection, so the call quietly does nothing where WebView
		// has no public onPause.
		invokeWebViewMethod("onPause");
		
		CookieSyncManager.getInstance().stopSync();		
	}	

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}			
	
	@Override
	protected void onResume(){
		super.onResume();
		
		invokeWebViewMethod("onResume");
		
		CookieSyncManager.getInstance().startSync();
		
		ActivityLifecycleHelper.onResume(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// WebView state goes into the bundle too. onCreate restores it when no page extra is
		// present.
		webView.saveState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		ActivityLifecycleHelper.onStart(this);
		
		final ActionBar ab = getSupportActionBar();		
		
		// Reapplies the mode loaded in onCreate each time the activity becomes visible.
		ActionBarHelper.applyNavigationMode(ab, this.navigationMode);
	}	
	
	@Override
	protected void onStop() {
		super.onStop();
	
		ActivityLifecycleHelper.onStop(this);	
	}
}
