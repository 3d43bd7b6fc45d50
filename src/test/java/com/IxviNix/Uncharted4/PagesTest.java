/*
 * Runs the app under Robolectric and checks each user-visible behavior on all twenty page
 * activities, which it finds by reflection from the name Custompage plus an id counted from
 * FIRST_PAGE. Most tests build a page through open, which adds the NAVIGATION_PAGE extra when one
 * is given, runs setup and drains the main looper. They then inspect the page's WebView through
 * its Robolectric shadow: the last loaded URL, the history, the reload count and the listeners.
 * Helpers read a page's default URL from a string resource named after the page, and count the
 * visible ProgressBars in the window to see the spinner.
 */
package com.IxviNix.Uncharted4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * What the app does, one test each, then the rules that it rests on. What every page does is tried
 * on all twenty pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	/**
	 * Intent extra with a path below the page's own asset folder; when it is absent or empty, the
	 * page loads its default content.
	 */
	private static final String NAVIGATION_PAGE = "com.IxviNix.Uncharted4.NAVIGATION_PAGE";
	/**
	 * Grid position i (from 0) opens Custompage(FIRST_PAGE + i), so the ids run from 281499 to
	 * 281518.
	 */
	private static final int FIRST_PAGE = 281499;
	/**
	 * The grid is asserted to hold exactly this many titles.
	 */
	private static final int PAGE_COUNT = 20;

	/**
	 * Application context, used for resources, assets and the package manager.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void startsOnGridOfPageTitles() throws Exception {
		// Starts through the manifest's launch intent rather than naming PageGridActivity, so this
		// also checks which activity the app opens on.
		final GridView grid = grid(startApp());

		assertEquals(PAGE_COUNT, grid.getAdapter().getCount());
		for (int i = 0; i < PAGE_COUNT; i++) {
			// Titles are numbered from 1 while grid positions start at 0, so position 0 must read
			// Page 1.
			assertEquals("Page " + (i + 1), grid.getAdapter().getItem(i));
		}
	}

	@Test
	public void tappingTitleOpensItsPageWithGridHomeIcon() throws Exception {
		final Activity start = startApp();

		for (int i = 0; i < PAGE_COUNT; i++) {
			// The same start activity is reused; getNextStartedActivity takes the queued intent
			// off, so each round sees only its own click.
			shadowOf(grid(start)).performItemClick(i);
			final Intent intent = shadowOf(start).getNextStartedActivity();
			assertEquals(pageClass(FIRST_PAGE + i).getName(), intent.getComponent().getClassName());

			// The page is built from the very intent the grid sent, and its action bar home view
			// must show the button_grid drawable.
			final Activity page = Robolectric.buildActivity(pageClass(FIRST_PAGE + i), intent).setup().get();
			final ImageView home = (ImageView)page.getWindow().getDecorView().findViewById(android.R.id.home);
			assertEquals(R.drawable.button_grid, shadowOf(home.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void pageLoadsItsContentFromAssets() throws Exception {
		for (int id = FIRST_PAGE; id < FIRST_PAGE + PAGE_COUNT; id++) {
			final String url = shadowOf(webView(open(id, null).get())).getLastLoadedUrl();
			assertEquals(defaultContent(id), url);

			// Only the part after /android_asset/ is an asset path; a URL path of
			// /android_asset/a/b.html gives a/b.html.
			final String asset = Uri.parse(url).getPath().substring("/android_asset/".length());
			try (InputStream in = context.getAssets().open(asset); Scanner page = new Scanner(in, "UTF-8")) {
				// The \A delimiter makes Scanner return the whole stream as one token, and the
				// page must carry its grid title; for example, id 281500 needs <title>Page
				// 2</title>.
				assertTrue(asset, page.useDelimiter("\\A").next().contains("<title>Page " + (id - FIRST_PAGE + 1) + "</title>"));
			}
		}
	}

	@Test
	public void navigationExtraOpensThatSubPage() {
		for (int id = FIRST_PAGE; id < FIRST_PAGE + PAGE_COUNT; id++) {
			assertEquals("file:///android_asset/Custompage" + id + "/part/two.html", loadedUrl(id, "/part/two.html"));
		}
		// For the last four ids, a path that climbs out of the folder with .. is not followed, and
		// the default content loads instead.
		for (int id = 281515; id <= 281518; id++) {
			assertEquals(defaultContent(id), loadedUrl(id, "/../Custompage281499/index.html"));
		}
	}

	@Test
	public void recreatedPageRestoresItsHistory() {
		for (int id = FIRST_PAGE; id < FIRST_PAGE + PAGE_COUNT; id++) {
			final ActivityController<? extends Activity> controller = open(id, null);
			// Two history entries, as if the user went from first.html to second.html.
			browse(webView(controller.get()), "first.html", "second.html");
			// The views' state is saved beside the history.
			final Bundle saved = new Bundle();
			controller.saveInstanceState(saved);
			// android:viewHierarchyState is the key under which Activity stores its views' state.
			assertTrue(saved.containsKey("android:viewHierarchyState"));

			// recreate saves, destroys and rebuilds the activity; the new WebView must stay at
			// second.html with both entries in its back-forward list.
			final WebView restored = webView(controller.recreate().get());
			assertEquals("second.html", restored.getUrl());
			assertEquals(2, restored.copyBackForwardList().getSize());
		}
	}

	@Test
	public void refreshItemReloads() {
		for (int id = FIRST_PAGE; id < FIRST_PAGE + PAGE_COUNT; id++) {
			final Activity page = open(id, null).get();

			// A true result means the page claimed the refresh item.
			assertTrue(shadowOf(page).clickMenuItem(R.id.refresh));
			// Exactly one reload is counted since the page was opened.
			assertEquals(1, shadowOf(webView(page)).getReloadInvocations());
		}
	}

	@Test
	public void spinnerShowsWhileLoading() {
		for (int id = FIRST_PAGE; id < FIRST_PAGE + PAGE_COUNT; id++) {
			final Activity page = open(id, null).get();
			final WebView webView = webView(page);

			// The page's own WebViewClient is called directly, as a real load would call it.
			shadowOf(webView).getWebViewClient().onPageStarted(webView, "file:///android_asset/x", null);
			assertEquals(1, spinners(page));
			shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/x");
			assertEquals(0, spinners(page));
		}
	}

	@Test
	public void backStepsThroughHistoryThenCloses() {
		for (int id = FIRST_PAGE; id < FIRST_PAGE + PAGE_COUNT; id++) {
			final Activity page = open(id, null).get();
			browse(webView(page), "first.html", "second.html");

			// The first back steps to first.html without finishing; with nothing left behind it,
			// the second back finishes the activity.
			pressBack(page);
			assertEquals("first.html", webView(page).getUrl());
			assertFalse(page.isFinishing());

			pressBack(page);
			assertTrue(page.isFinishing());
		}
	}

	@Test
	public void homeIconBringsGridToFront() {
		for (int id = FIRST_PAGE; id < FIRST_PAGE + PAGE_COUNT; id++) {
			final Activity page = open(id, null).get();

			// Home must start the grid with FLAG_ACTIVITY_CLEAR_TOP, tested by masking the flags,
			// so an existing grid comes forward and the activities above it close.
			assertTrue(shadowOf(page).clickMenuItem(android.R.id.home));
			final Intent intent = shadowOf(page).getNextStartedActivity();
			assertEquals(PageGridActivity.class.getName(), intent.getComponent().getClassName());
			assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		}
	}

	@Test
	public void aboutShowsAppNameAndVersion() throws Exception {
		// Read the same way as in DialogFactory, so the test follows whatever version the manifest
		// declares.
		final String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

		for (int id = FIRST_PAGE; id < FIRST_PAGE + PAGE_COUNT; id++) {
			final Activity page = open(id, null).get();

			assertTrue(shadowOf(page).clickMenuItem(R.id.about));
			final AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			// The dialog must be the one ActionBarHelper requested through showDialog(0).
			assertEquals(Integer.valueOf(0), shadowOf(page).getLastShownDialogId());
			assertEquals(context.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
			assertTrue(shadowOf(dialog).getMessage().toString().contains(versionName));
		}
	}

	@Test
	public void downloadIsHandedToTheSystem() {
		for (int id = FIRST_PAGE; id < FIRST_PAGE + PAGE_COUNT; id++) {
			final Activity page = open(id, null).get();

			// Only the URL matters here; it must come through unchanged as the data of an
			// ACTION_VIEW intent.
			shadowOf(webView(page)).getDownloadListener().onDownloadStart("http://localhost/guide.pdf", "agent", "attachment", "application/pdf", 1024);
			final Intent intent = shadowOf(page).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(Uri.parse("http://localhost/guide.pdf"), intent.getData());
		}
	}

	@Test
	public void pauseAndResumeReachTheWebView() {
		for (int id = FIRST_PAGE; id < FIRST_PAGE + PAGE_COUNT; id++) {
			// Only create and start have run, so the first assert proves the WebView was not
			// resumed too early.
			final ActivityController<? extends Activity> controller = Robolectric.buildActivity(pageClass(id)).create().start();
			final ShadowWebView webView = shadowOf(webView(controller.get()));
			assertFalse(webView.wasOnResumeCalled());

			// The activity's resume and pause must each reach the WebView's own onResume and
			// onPause.
			controller.resume();
			assertTrue(webView.wasOnResumeCalled());
			controller.pause();
			assertTrue(webView.wasOnPauseCalled());
		}
	}

	@Test
	public void emptyNavigationExtraCountsAsNone() {
		for (int id = FIRST_PAGE; id < FIRST_PAGE + PAGE_COUNT; id++) {
			// An empty extra loads the same default content as no extra at all.
			assertEquals(defaultContent(id), loadedUrl(id, ""));
		}
	}

	@Test
	public void parentSegmentInAnyFormLoadsDefaultContent() {
		for (int id = 281515; id <= 281518; id++) {
			// Percent-encoded dots, backslash separators and a tab between the dots must each
			// still count as a parent segment.
			assertEquals(defaultContent(id), loadedUrl(id, "/%2E%2E/Custompage281499/index.html"));
			assertEquals(defaultContent(id), loadedUrl(id, "/part\\..\\..\\Custompage281499/index.html"));
			assertEquals(defaultContent(id), loadedUrl(id, "/.\t./Custompage281499/index.html"));
			// Dots inside a name are no parent segment.
			assertEquals("file:///android_asset/Custompage" + id + "/part..two/index.html", loadedUrl(id, "/part..two/index.html"));
		}
	}

	@Test
	public void requestedPageWinsOverSavedState() {
		for (int id = FIRST_PAGE; id < FIRST_PAGE + PAGE_COUNT; id++) {
			// After recreation the page named in the extra is loaded again, not second.html from
			// the restored history.
			final ActivityController<? extends Activity> controller = open(id, "/part/two.html");
			browse(webView(controller.get()), "first.html", "second.html");

			final WebView recreated = webView(controller.recreate().get());
			assertEquals("file:///android_asset/Custompage" + id + "/part/two.html", recreated.getUrl());
		}
	}

	@Test
	public void itemNobodyHandlesIsLeftUnhandled() {
		for (int id = FIRST_PAGE; id < FIRST_PAGE + PAGE_COUNT; id++) {
			// False means no handler took android.R.id.copy, so the item is left for others.
			assertFalse(shadowOf(open(id, null).get()).clickMenuItem(android.R.id.copy));
		}
	}

	@Test
	public void spinnerAskedForBeforeMenuShowsOnceBuilt() {
		for (int id = FIRST_PAGE; id < FIRST_PAGE + PAGE_COUNT; id++) {
			// Only create has run, so loading starts before the options menu exists; after the
			// remaining steps the spinner must show, so the request was kept until the menu was
			// built.
			final ActivityController<? extends Activity> controller = Robolectric.buildActivity(pageClass(id)).create();
			final WebView webView = webView(controller.get());
			shadowOf(webView).getWebViewClient().onPageStarted(webView, "file:///android_asset/x", null);

			controller.start().postCreate(null).resume().visible();
			assertEquals(1, spinners(controller.get()));
			shadowOf(webView).getWebViewClient().onPageFinished(webView, "file:///android_asset/x");
			assertEquals(0, spinners(controller.get()));
		}
	}

	// The launcher activity that the manifest names, started as the system would.
	private Activity startApp() throws ClassNotFoundException {
		// getLaunchIntentForPackage resolves the manifest's launcher; its class is loaded by name
		// and built with that same intent, and setup runs create through visible.
		final Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		final Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, launch).setup().get();
	}

	private static GridView grid(final Activity activity) {
		return (GridView)activity.findViewById(R.id.pageGrid);
	}

	private static Class<? extends Activity> pageClass(final int id) {
		try {
			return Class.forName("com.IxviNix.Uncharted4.Custompage" + id).asSubclass(Activity.class);
		} catch (final ClassNotFoundException exception) {
			// A missing page class fails the test as an AssertionError, so callers need no throws
			// clause.
			throw new AssertionError(exception);
		}
	}

	// A page, started and shown, with the navigation extra when one is given.
	private ActivityController<? extends Activity> open(final int id, final String navigationPage) {
		final Intent intent = new Intent(context, pageClass(id));
		if (navigationPage != null) {
			intent.putExtra(NAVIGATION_PAGE, navigationPage);
		}
		final ActivityController<? extends Activity> controller = Robolectric.buildActivity(pageClass(id), intent).setup();
		// Runs the work that setup posted to the main looper, so queued loads and menu updates are
		// done before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private String loadedUrl(final int id, final String navigationPage) {
		return shadowOf(webView(open(id, navigationPage).get())).getLastLoadedUrl();
	}

	private String defaultContent(final int id) {
		// The default URL is the string resource Custompage<id>_webview_content, looked up by name
		// because the id is known only at run time.
		return context.getString(context.getResources().getIdentifier("Custompage" + id + "_webview_content", "string", context.getPackageName()));
	}

	private static WebView webView(final Activity activity) {
		// Every page uses the same WebView id, webView1.
		return (WebView)activity.findViewById(R.id.webView1);
	}

	// Pages that the user went through, as the WebView records them.
	private static void browse(final WebView webView, final String... urls) {
		for (final String url : urls) {
			// Entries are added in order, so the last argument becomes the newest entry in the
			// back-forward list.
			shadowOf(webView).pushEntryToHistory(url);
		}
	}

	private static void pressBack(final Activity activity) {
		// Both down and up are sent, since back handling may act on either event.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	// Spinners shown in the action bar of the activity.
	private static int spinners(final Activity activity) {
		// Idles the looper first so that posted visibility changes are applied before counting.
		shadowOf(Looper.getMainLooper()).idle();
		final List<View> views = new ArrayList<View>();
		views.add(activity.getWindow().getDecorView());
		int count = 0;
		// Walks the whole tree breadth-first from the decor view, using the list itself as the
		// queue, since children are appended while i advances.
		for (int i = 0; i < views.size(); i++) {
			final View view = views.get(i);
			// isShown is true only if the view and all of its ancestors are visible, so a hidden
			// spinner is not counted.
			if (view instanceof ProgressBar && view.isShown()) {
				count++;
			}
			if (view instanceof ViewGroup) {
				for (int child = 0; child < ((ViewGroup)view).getChildCount(); child++) {
					views.add(((ViewGroup)view).getChildAt(child));
				}
			}
		}
		return count;
	}
}
