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

/** This is a special Activity class that extends {@link com.actionbarsherlock.app.SherlockActivity} and implements the
 * logic of our application. */
public class Custompage281505 extends SherlockActivity implements PageWebViewClient.LoadingListener {

    //The action bar mode needs to be a class field because it is assigned in the onCreate() method and used in the
    //onStart() method, which is always called after the former.
    /** Caches the action bar mode for an Activity (retrieved from ActionBarHelper#loadNavigationMode(Context)). */
    int actionBarMode = -1;

    private int spareIndex = -1;

    boolean unusedFlag = true;

    /** An {@link IconFactory} instance used to generate icons. */
    private static IconFactory buttonGridIcons = new IconFactory();

    WebView webView;

    boolean showProgressOnMenu = false;

    boolean geolocationEnabled = false;

    private boolean zoomEnabled = true;

    /** Holds the refresh menu item for later, for showing and hiding the progress. */
    private MenuItem refreshItem;

    /** Convenience method that invokes the given method of {@link android.webkit.WebView}. */
    private void invokeWebViewMethod(String methodName) {
        // Looks the method up by name with no parameters. Does nothing before onCreate sets
        // webView. A missing method, an access failure or an exception thrown inside the call are
        // all swallowed, so the caller never learns whether it ran.
        if (webView != null) {
            try {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            } catch (NoSuchMethodException e) {
              //Do nothing.
            } catch (IllegalAccessException e) {
                //Do nothing.
            } catch (InvocationTargetException e) {
                //Do nothing.
            }
        }
    }

    /**
     * Does nothing until onCreateOptionsMenu has stored refreshItem. Set showProgressOnMenu to
     * have the progress applied once the menu is built.
     */
    protected final void showProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
        }
    }

    protected final void hideProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
    }

    /** Called by PageWebViewClient as a page starts and finishes loading. showProgressOnMenu keeps
     * the request for onCreateOptionsMenu while the menu does not exist yet. */
    @Override
    public void onLoadingChanged(boolean loading) {
        showProgressOnMenu = loading;
        if (loading) {
            showProgress();
        } else {
            hideProgress();
        }
    }

    /** Called when the Activity is first pushed to the navigation stack. This is where you can retrieve any relevant
     * data and inflate your layout. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Inflate the layout.
        setContentView(R.layout.custompage281505);

        // -1 marks the mode as not yet fetched, so a value that is already set is kept.
        if (actionBarMode == -1) actionBarMode = ActionBarHelper.loadNavigationMode(this);

        //Get the action bar and modify it.
        ActionBar actionBar = getSupportActionBar();

        // Without an action bar the home icon and mode are skipped. onStart still passes the
        // possibly null bar to applyNavigationMode.
        if (actionBar != null) {
            ActionBarHelper.setupHomeButton(actionBar, false, buttonGridIcons.resolveIcon(this, "button_grid"));
            ActionBarHelper.setupNavigation(this, actionBar, actionBarMode);
        }

        // Must run before onResume and onPause, which call CookieSyncManager.getInstance().
        CookieSyncManager.createInstance(this);

        //Get webview widget:
        webView = (WebView) findViewById(R.id.webView1);

        // The clients and settings are all set before the loadUrl or restoreState below, so the
        // first page already uses them.
        webView.setWebChromeClient(new PageChromeClient(this));

        if (geolocationEnabled)
            webView.getSettings().setGeolocationEnabled(true);

        webView.setWebViewClient(new PageWebViewClient(this));

        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        webView.getSettings().setLightTouchEnabled(true);

        webView.getSettings().setDatabaseEnabled(true);
        // For package com.IxviNix.Uncharted4 this gives
        // "/data/data/com.IxviNix.Uncharted4/databases/".
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");

        webView.getSettings().setDomStorageEnabled(true);

        //Enable plugin content
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
        {
            // setPluginState exists only above ECLAIR_MR1 (API 7), so this check keeps older
            // devices from reaching it.
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        //Set the zoom option that was defined at the top of this file
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // One flag drives zoom controls, zoom support, overview mode and wide viewport together.
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        webView.setDownloadListener(new PageDownloadListener(this));

        Intent intent = getIntent();
        String navigationPage = "";
        // getStringExtra returns null when the extra is absent, so the "" default does not survive
        // a missing extra.
        if (intent != null) navigationPage = intent.getStringExtra("com.IxviNix.Uncharted4.NAVIGATION_PAGE");

        // An extra page wins over saved state. A recreated Activity whose Intent carries one
        // reloads that page instead of its history.
        if (navigationPage != null && !(navigationPage.equals(""))) {
            webView.loadUrl("file:///android_asset/Custompage281505" + navigationPage);

        } else if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(getString(R.string.Custompage281505_webview_content));
        }

        // Must follow setContentView, since it looks up contentLayout in the inflated layout.
        ActivityLifecycleHelper.setupContentLayout(this, (LinearLayout) findViewById(R.id.contentLayout), ContentLayoutMode.NONE);

        //Initialize tracking.
        AnalyticsTracker.trackActivity(this);

    }

    /** Called when the Activity needs to build a dialog.
     * @param id The id of the dialog. */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            // Only dialog id 0 is built here; any other id goes to the framework default.
            case 0:
                //Use the DialogFactory class to build dialogs.
                dialog = DialogFactory.createDialog(this);
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /** Called when a dialog from {@link #onCreateDialog(int)} has to be shown.
     * @param id The id of the dialog.
     * @param dialog The dialog to be shown. */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
    }

    /** Called to display the Action Bar menu buttons (refresh button, home button, etc.). */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //Get the menu inflater, which is used to inflate XML layouts into menu structure using that XML layout.
        MenuInflater menuInflater = getSupportMenuInflater();

        //Specific webview menu:
        menuInflater.inflate(R.menu.webview_options_menu, menu);

        //Default menu:
        menuInflater.inflate(R.menu.default_options_menu, menu);

        // Stays null if neither menu defines refresh, and showProgress and hideProgress then do
        // nothing.
        refreshItem = menu.findItem(R.id.refresh);

        if (showProgressOnMenu) showProgress();

        return super.onCreateOptionsMenu(menu);
    }

    //This allows for returning to the previous webview page if the back key is pressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history; otherwise default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /** Called when a menu button is pressed.
     * @param item The menu item that was pressed. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.refresh: //This is the "refresh" button.
                if (webView != null) {
                    webView.reload();
                }
                break;

            default:
                // ActionBarHelper gets the item first. The result is false only when neither it
                // nor the superclass handles the item.
                if (!ActionBarHelper.handleMenuItem(this, item) && !super.onOptionsItemSelected(item)) {
                    result = false;
                }
                break;
        }
        return result;
    }

    /** Called when this Activity is backgrounded. */
    @Override
    protected void onPause() {
        ActivityLifecycleHelper.onPause(this);
        super.onPause();

        // The WebView is paused only after the helper and super.onPause have run.
        invokeWebViewMethod("onPause");
        CookieSyncManager.getInstance().stopSync();
    }

    /** Called when this Activity is first created, or when it returns to foreground. Always called after
     * {@link #onCreate(Bundle)}. */
    @Override
    protected void onResume() {
        super.onResume();
        // Called through reflection, so a WebView without a public onResume is skipped rather than
        // failing.
        invokeWebViewMethod("onResume");
        CookieSyncManager.getInstance().startSync();
        ActivityLifecycleHelper.onResume(this);
    }

    /** Called when this Activity becomes visible. */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityLifecycleHelper.onStart(this);

        //Refresh the action bar mode.
        ActionBarHelper.applyNavigationMode(getSupportActionBar(), actionBarMode);
    }

    /** Called when this Activity is dismissed. */
    @Override
    protected void onDestroy() {
    	ActivityLifecycleHelper.onDestroy(this);
    	super.onDestroy();
    }

    /** Called when this Activity is backgrounded. Not guaranteed to be called in some cases. */
    @Override
    protected void onStop() {
        super.onStop();
        ActivityLifecycleHelper.onStop(this);
    }

    /** Called when the back button is pressed. */
    @Override
    public void onBackPressed() {
        ActivityLifecycleHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // Stores the WebView history in the Bundle for restoreState in onCreate.
        webView.saveState(state);
    }

}//end Custompage281505 class
