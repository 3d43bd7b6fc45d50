/*
 * Shows a page of web content in a WebView inside an action-bar activity. It picks one of three
 * sources: an asset path passed in the launch intent, a saved back-forward history, or a default
 * URL from a string resource. onCreate builds the action bar from a navigation mode it resolves
 * once, configures the WebView's scripting, storage and zoom, and registers page, chrome and
 * download callbacks. PageWebViewClient reports page loading through onLoadingChanged, which shows
 * a spinner on the refresh menu item once the menu exists. Lifecycle callbacks forward to
 * ActivityLifecycleHelper and pause or resume both the WebView and cookie syncing.
 */
package com.IxviNix.Uncharted4;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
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

public class Custompage281517 extends SherlockActivity implements PageWebViewClient.LoadingListener {
    WebView webView;
    /**
     * -1 means the navigation mode is not yet resolved; onCreate looks it up only while it still
     * holds -1.
     */
    int navigationMode = -1;
    /**
     * Stays null until onCreateOptionsMenu runs, so showProgress and hideProgress do nothing
     * before the menu is inflated.
     */
    private MenuItem refreshItem;
    private int pendingTheme = -1;
    boolean visible = true;
    boolean loading = false;
    boolean geolocationEnabled = false;
    /**
     * One flag drives four settings in onCreate: built-in zoom controls, zoom support, overview
     * mode and wide viewport.
     */
    private boolean zoomEnabled = true;

    private static IconFactory iconFactory = new IconFactory();
    
    // Calls a no-argument WebView method by reflection, ignoring failures.
    private void invokeWebViewMethod(String name) {
        if (null != webView) {
            try {
                // getMethod looks up a public method with no parameters. If the running WebView
                // lacks it, the NoSuchMethodException is swallowed and the call does nothing. An
                // exception thrown by the method itself arrives wrapped in
                // InvocationTargetException and is dropped as well.
                WebView.class.getMethod(name).invoke(webView);
            }
            catch (NoSuchMethodException e) {
            }
            catch (IllegalAccessException e) {
            }
            catch (InvocationTargetException e) {
            }
        }
    }

    // Returns false if the URL path contains a parent-directory segment.
    private static boolean staysInAssetFolder(String url) {
        for (String segment : Uri.parse(url).getPathSegments()) {
            // Backslashes count as separators too, because the regex matches one literal
            // backslash; for example, the segment a\..\b splits into a, .. and b, and the middle
            // part rejects the URL.
            for (String part : segment.split("\\\\")) {
                // Tab, carriage return and line feed characters are stripped before comparing, so
                // two dots with a tab between them still match, while ... or ..x do not.
                if (part.replaceAll("[\\t\\n\\r]", "").equals("..")) return false;
            }
        }
        return true;
    }
    
    protected final void showProgress() {
        if (null != refreshItem) refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
    }
    protected final void hideProgress() {
        if (null != refreshItem) refreshItem.setActionView(null);
    }

    // Called by PageWebViewClient; the loading flag keeps the request until the menu exists.
    @Override
    public void onLoadingChanged(boolean pageLoading) {
        loading = pageLoading;
        if (pageLoading) showProgress(); else hideProgress();
    }

    @Override
    public void onBackPressed() {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custompage281517);
        if (-1 == navigationMode) navigationMode = ActionBarHelper.loadNavigationMode(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupHomeButton(actionBar, false, iconFactory.resolveIcon(this, "button_grid"));
            ActionBarHelper.setupNavigation(this, actionBar, navigationMode);
        }
        
        // Creates the CookieSyncManager singleton that onPause and onResume later fetch with
        // getInstance.
        CookieSyncManager.createInstance(this);

        webView = (WebView)findViewById(R.id.webView1);
        webView.setWebChromeClient(new PageChromeClient(this));
        if (geolocationEnabled) webView.getSettings().setGeolocationEnabled(true);
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        webView.setDownloadListener(new PageDownloadListener(this));
        
        String navigationPage = "";
        Intent intent = getIntent();
        if (null != intent) navigationPage = intent.getStringExtra("com.IxviNix.Uncharted4.NAVIGATION_PAGE");
        if (null == navigationPage || navigationPage.equals("")) {
            // With no navigation page, a fresh start loads the default URL, while a re-created
            // activity restores the history that onSaveInstanceState wrote.
            if (null == savedInstanceState)
                webView.loadUrl(getString(R.string.Custompage281517_webview_content));
            else
                webView.restoreState(savedInstanceState);
        }
        else {
            String webviewContent = "file:///android_asset/Custompage281517" + navigationPage;
            // A path that has a .. part falls back to the default URL.
            if (staysInAssetFolder(webviewContent))
                webView.loadUrl(webviewContent);
            else
                webView.loadUrl(getString(R.string.Custompage281517_webview_content));
        }        

        ActivityLifecycleHelper.setupContentLayout(this, (LinearLayout)findViewById(R.id.contentLayout), ContentLayoutMode.NONE);

        AnalyticsTracker.trackActivity(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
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
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.webview_options_menu, menu);
        inflater.inflate(R.menu.default_options_menu, menu);
        refreshItem = menu.findItem(R.id.refresh);
        // Shows the spinner now if a page started loading before the menu existed.
        if (loading) showProgress();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView history; only when there is none does the key reach
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.refresh:
            if (null != webView) webView.reload();
            break;

        default:
            // Other items go to ActionBarHelper first and then to super; the result is false only
            // when neither handles the item.
            if (!ActionBarHelper.handleMenuItem(this, item) && !super.onOptionsItemSelected(item)) {
                result = false;
            }
            break;
        }
        return result;
    }

    @Override
    protected void onPause() {
        // The helper runs before super.onPause here, the mirror of onResume, where it runs after
        // super.
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the WebView back-forward list into the bundle that onCreate later passes to
        // restoreState.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);
        // The navigation mode resolved in onCreate is reapplied on every start.
        ActionBarHelper.applyNavigationMode(getSupportActionBar(), navigationMode);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityLifecycleHelper.onStop(this);
    }
}
