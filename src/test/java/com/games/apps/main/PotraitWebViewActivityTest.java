/*
 * Robolectric tests that launch PotraitWebViewActivity with optional "url" and "data" extras. They
 * check how it shows the ad HTML, sets up its window and WebView, and reacts to touches, in-ad
 * links, back and the static dismiss call. Each test builds its own activity through start. The
 * static getInstance refers to the most recently created activity, and the multi-activity test
 * relies on that.
 */
package com.games.apps.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

import games.racing.cd3.R;

@RunWith(RobolectricTestRunner.class)
public class PotraitWebViewActivityTest {

	private static final String HTML = "<html><body>ad</body></html>";
	private static final String URL = "http://click.example/ad";

	/**
	 * setup() drives the activity through create, start and resume, so views and listeners exist
	 * on return. A null argument leaves that extra out of the intent entirely.
	 */
	private static PotraitWebViewActivity start(String url, String data) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (url != null) intent.putExtra("url", url);
		if (data != null) intent.putExtra("data", data);
		return Robolectric.buildActivity(PotraitWebViewActivity.class, intent).setup().get();
	}

	/**
	 * Arguments are downTime, eventTime, action, x, y and metaState; only the action matters to
	 * the listeners tested here.
	 */
	private static MotionEvent event(int action) {
		return MotionEvent.obtain(0, 0, action, 0, 0, 0);
	}

	/**
	 * getNextStartedActivity removes the recorded intent from the queue, so each opened link can
	 * be checked only once.
	 */
	private static void assertOpened(PotraitWebViewActivity activity, String url) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(url, started.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void showsTheAd() {
		PotraitWebViewActivity activity = start(URL, HTML);
		WebView web = activity.findViewById(R.id.webView_intertital);
		assertEquals(View.VISIBLE, web.getVisibility());
		LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
		assertNull(loaded.baseUrl);
		assertEquals(HTML, loaded.data);
		assertEquals("text/html", loaded.mimeType);
		assertEquals("UTF-8", loaded.encoding);
		WebSettings settings = web.getSettings();
		assertTrue(settings.getJavaScriptEnabled());
		assertFalse(settings.supportZoom());
		assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		// FLAG_FULLSCREEN is one bit among other window flags, so it is tested by masking, not by
		// equality.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertSame(activity, PotraitWebViewActivity.getInstance());
	}

	@Test
	public void closeButtonFinishes() {
		PotraitWebViewActivity activity = start(URL, HTML);
		activity.findViewById(R.id.closebutton).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void touchOpensClickUrl() {
		PotraitWebViewActivity activity = start(URL, HTML);
		View web = activity.findViewById(R.id.webView_intertital);
		// Going through getInstance also shows that the static instance is the activity just
		// started. A true result means the touch was consumed.
		assertTrue(PotraitWebViewActivity.getInstance().touch_Listener.onTouch(web, event(MotionEvent.ACTION_DOWN)));
		assertOpened(activity, URL);
	}

	@Test
	public void touchFallsBackToDefaultUrlAndIgnoresOtherActions() {
		PotraitWebViewActivity activity = start(null, HTML);
		View web = activity.findViewById(R.id.webView_intertital);
		// ACTION_UP is consumed as well, but it must neither start an activity nor finish; only
		// ACTION_DOWN acts as a click.
		assertTrue(activity.touch_Listener.onTouch(web, event(MotionEvent.ACTION_UP)));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		activity.touch_Listener.onTouch(web, event(MotionEvent.ACTION_DOWN));
		// With no "url" extra, the click opens defaultAd_ClickUrl instead.
		assertOpened(activity, activity.defaultAd_ClickUrl);
	}

	@Test
	public void inAdLinkOpensBrowser() {
		PotraitWebViewActivity activity = start(URL, HTML);
		WebView web = activity.findViewById(R.id.webView_intertital);
		// A true result means the WebView does not load the link itself; the link goes out as a
		// view intent.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://link.example/"));
		assertOpened(activity, "http://link.example/");
	}

	@Test
	public void backFinishes() {
		PotraitWebViewActivity activity = start(URL, HTML);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void dismissListenerFinishesLastInstanceOnly() {
		PotraitWebViewActivity first = start(URL, HTML);
		PotraitWebViewActivity last = start(URL, HTML);
		// DismissListener acts on the static instance, which is the second activity started, so
		// the first is left running.
		PotraitWebViewActivity.DismissListener();
		assertTrue(last.isFinishing());
		assertFalse(first.isFinishing());
		// Destroying the older activity must keep the instance pointing at the newer one; only
		// destroying the current instance resets it to null.
		first.onDestroy();
		assertSame(last, PotraitWebViewActivity.getInstance());
		last.onDestroy();
		assertNull(PotraitWebViewActivity.getInstance());
	}

	@Test
	public void noExtrasShowsEmptyLayout() {
		// With neither extra, the WebView stays gone and loads nothing, and a touch on the close
		// button does not finish the activity.
		PotraitWebViewActivity activity = start(null, null);
		WebView web = activity.findViewById(R.id.webView_intertital);
		assertEquals(View.GONE, web.getVisibility());
		assertNull(shadowOf(web).getLastLoadDataWithBaseURL());
		activity.findViewById(R.id.closebutton).dispatchTouchEvent(event(MotionEvent.ACTION_DOWN));
		assertFalse(activity.isFinishing());
	}
}
