/*
 * Shows a web page picked in onCreate: an asset path from the intent, else saved WebView state,
 * else a default URL from string resources. onCreate sets up the action bar and the WebView, and
 * hands this activity to the chrome, page and download clients. PageWebViewClient drives
 * onLoadingChanged, which swaps a spinner onto the refresh item, with progressOnMenu holding the
 * state until the menu exists. Back keys walk the WebView history first, and pause and resume
 * suspend and restart the WebView and cookie syncing.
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

/**
 * Hosts one web page in a WebView under the action bar and reports each lifecycle step to
 * ActivityLifecycleHelper.
 */
public class Custompage281514 extends SherlockActivity implements PageWebViewClient.LoadingListener {

	// Activity properties
	int navigationMode = -1;
	private int pendingIndex = -1;
	
	boolean historyEnabled = true;
	boolean progressOnMenu = false;
	/**
	 * Both flags are read only in onCreate. With false, geolocation stays at the WebView default.
	 * zoomEnabled is true here and switches on all four zoom and viewport settings.
	 */
	boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;

	// Action bar icon factory
	private static IconFactory iconFactory = new IconFactory();

	// Menu (Refresh) item
	private MenuItem refreshItem;

	// Web view
    WebView webView;

//-------------------------------------------- Activity based web view action --------------------------------------------

	private void invokeWebViewMethod(String methodName)
	{
		// Looks up a public no-argument WebView method by name at run time and invokes it. A
		// missing method, an access failure or an exception thrown inside is caught and ignored,
		// so the lifecycle callback carries on. Returns early if onCreate has not yet set webView.
		if (webView == null)
			return;
		
		try 
	    {
	        Method method = WebView.class.getMethod(methodName);
	        method.invoke(webView);
	    } 
		catch (NoSuchMethodException e) 
		{
			
		} 
		catch (IllegalAccessException e) 
		{
		
		} 
		catch (InvocationTargetException e) 
		{
	
		} 		
	}
	
//-------------------------------------------- Menu item property helpers --------------------------------------------

    protected final void showProgress()
    {
        // refreshItem is null until onCreateOptionsMenu runs, so early calls do nothing here; that
        // method replays progressOnMenu once the item exists.
        if (refreshItem == null)
        	return;
           
		refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
    }

    protected final void hideProgress()
    {
        if (refreshItem == null)
        	return;
        
        refreshItem.setActionView(null);
    }

    // Called by PageWebViewClient as a page starts and finishes loading. progressOnMenu keeps the
    // request for onCreateOptionsMenu while the menu does not exist yet.
    @Override
    public void onLoadingChanged(boolean loading)
    {
        progressOnMenu = loading;
        
        if (loading)
        	showProgress();
        else
        	hideProgress();
    }
    
// --------------------------------------------  Activity override methods -------------------------------------------- 
    
	@Override
	public void onBackPressed()
	{
		ActivityLifecycleHelper.onBackPressed(this);
		
		super.onBackPressed();
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);

        // The layout must be set before the findViewById calls below. A navigationMode of -1
        // means unset, so it is replaced by the stored mode. Any other value is kept.
        setContentView(R.layout.custompage281514);
            
        // Modify action bar if necessary
    	if (navigationMode == -1)
    		navigationMode = ActionBarHelper.loadNavigationMode(this);
    	
    	// With no action bar, the home button and navigation setup are skipped, but navigationMode
    	// is still loaded above and reapplied in onStart.
    	ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
        	ActionBarHelper.setupHomeButton(actionBar, false, iconFactory.resolveIcon(this, "button_grid"));
        	
        	ActionBarHelper.setupNavigation(this, actionBar, navigationMode);
        }
        
        // Create webview
        CookieSyncManager.createInstance(this);
        
		// CookieSyncManager.createInstance above must run before the getInstance calls in onPause
		// and onResume, which throw an IllegalStateException without it.
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new PageChromeClient(this));

		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);

		webView.setWebViewClient(new PageWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    webView.getSettings().setLightTouchEnabled(true);
	    webView.getSettings().setDatabaseEnabled(true);
	    
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		
		webView.getSettings().setDomStorageEnabled(true);

		// SDK_INT above ECLAIR_MR1 means API level 8 or newer, the first level with
		// setPluginState; older devices skip the call.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
		{
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		
		webView.setDownloadListener(new PageDownloadListener(this));
				
		// Stays empty when there is no intent, and getStringExtra gives null when the extra is
		// absent; either case falls to the restore-or-default branch.
		String navigationPage = "";

	    Intent intent = getIntent();
        if (intent != null)
    		navigationPage = intent.getStringExtra("com.IxviNix.Uncharted4.NAVIGATION_PAGE");
        
        if ((navigationPage != null) && (!navigationPage.equals("")))
        {
			webView.loadUrl("file:///android_asset/Custompage281514" + navigationPage);
        }
        else
        {
	        // 
	        // Restore or load content
	        //
        	if (savedInstanceState != null)
        		webView.restoreState(savedInstanceState);
        	else
				webView.loadUrl(getString(R.string.Custompage281514_webview_content));
        }
			
		ActivityLifecycleHelper.setupContentLayout(this, (LinearLayout) findViewById(R.id.contentLayout), ContentLayoutMode.NONE);

		AnalyticsTracker.trackActivity(this);
    }
  
	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog;
		
		// Dialog id 0 comes from DialogFactory; any other id is left to the superclass.
		switch (id) 
		{
	        case 0:
	        	dialog = DialogFactory.createDialog(this);
	        	
	        	break;
	            
	        default:
	        	dialog = super.onCreateDialog(id);
	        	
	        	break;
		}

        return dialog;
	}
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
		MenuInflater menuInflater = getSupportMenuInflater();
		// Both menus are inflated into the same menu, webview items first. If neither has an item
		// with id refresh, findItem returns null and the spinner helpers stay no-ops.
		menuInflater.inflate(R.menu.webview_options_menu, menu);
		menuInflater.inflate(R.menu.default_options_menu, menu);

		refreshItem = menu.findItem(R.id.refresh);
		
		if (progressOnMenu)
			showProgress();

        return super.onCreateOptionsMenu(menu);
    }
	
    @Override
	protected void onDestroy() 
    {
		ActivityLifecycleHelper.onDestroy(this);

		super.onDestroy();
	}

 // Override the default behavior when the Back is pressed 
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event)
 	{
 		boolean reset = true;
 		
 		// Back with WebView history goes back one page and returns true, consuming the key so
 		// super never sees it; without history, or for any other key, super decides.
 		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
 		{
 			webView.goBack();

 			reset = false;
 		}
 			
 		if (reset)
 			return super.onKeyDown(keyCode, event);
 		else
 			return true;
 	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // refresh counts as handled even when webView is null. Other items go to
        // ActionBarHelper.handleMenuItem, then to super, and false is returned only when both
        // decline.
        boolean handled = true;
        
    	switch (item.getItemId()) 
    	{  
	        case R.id.refresh:
	        	if (webView != null)
	        		webView.reload();
	        	
	        	break;
	        	
	        default:
		        if (!ActionBarHelper.handleMenuItem(this, item)) 
		        {
		        	if (!super.onOptionsItemSelected(item))
			        	handled = false;
		        }
		         
		        break;
	   	}
           
        return handled;
    }

	@Override
	protected void onPause() 
	{
		// The helper is notified before super.onPause here, but after everything else in onResume.
		ActivityLifecycleHelper.onPause(this);
		
		super.onPause();
		
		// Call WebView.onPause through reflection where available
		invokeWebViewMethod("onPause");

		// Stop cookie synchronization
	    CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) 
	{
		super.onPrepareDialog(id, dialog);
	}

    @Override
	protected void onResume() 
    {
		super.onResume();
		
		// Call WebView.onResume through reflection where available
		invokeWebViewMethod("onResume");
		
		// Start cookie synchronization
	    CookieSyncManager.getInstance().startSync();

	    ActivityLifecycleHelper.onResume(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stores the WebView back and forward list in the bundle; onCreate restores it only when
		// no navigation-page extra is given.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		
		ActivityLifecycleHelper.onStart(this);
	
		// This is reapplied on every start, so the action bar follows the current navigationMode
		// after returning.
		ActionBarHelper.applyNavigationMode(getSupportActionBar(), navigationMode);
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		
		// The helper follows super in onStart and onStop, but precedes it in onDestroy and
		// onBackPressed.
		ActivityLifecycleHelper.onStop(this);
	}	
}
