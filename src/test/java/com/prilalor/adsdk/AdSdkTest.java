package com.prilalor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import adserver.AdServer;
import chance.llk.HomeActivity;
import chance.llk.R;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
	private final String base = "http://" + System.getProperty("adsdk.server");
	private AdServer server;
	private ActivityController<HomeActivity> home;

	@Before
	public void setUp() throws Exception {
		server = Host.prepare();
		server.requests.clear();
		Utils.curJsFrameWorkVer = "0";
		Utils.curFrameWorkJs = "";
	}

	/** Waits until the web view has loaded a url that starts with the prefix; returns that url. */
	private static String awaitUrl(WebView view, String prefix) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			String url = shadowOf(view).getLastLoadedUrl();
			if (url != null && url.startsWith(prefix))
				return url;
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
		throw new AssertionError("no url " + prefix + "… but " + shadowOf(view).getLastLoadedUrl());
	}

	/** Opens the home screen and waits for its banner to load its ad page. */
	private AdView openBanner() throws InterruptedException {
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		AdView banner = (AdView) ((ViewGroup) home.get().findViewById(R.id.adview1)).getChildAt(0);
		awaitUrl(banner, base + "/ad/");
		return banner;
	}

	@Test
	public void bannerShowsTheServersAdPageAndTakesTheNewerFramework() throws Exception {
		AdView banner = openBanner();
		String ask = server.requests.get(0);
		assertTrue(ask, ask.startsWith("/c/YOUR_APP_ID?os=android&pos=YOUR_POS_ID&"));
		for (String param : new String[] { "uid", "wma", "ov", "network", "ua", "v", "jsn=0", "w=320", "h=470",
				"d", "cpu", "mem", "lang", "tz", "ts", "test=1" })
			assertTrue(param, ask.contains("&" + param));
		assertTrue(shadowOf(banner).getLastLoadedUrl().startsWith(base + "/ad/YOUR_POS_ID?os=android&pos=YOUR_POS_ID&"));
		assertEquals(AdServer.FRAMEWORK_VERSION, Utils.curJsFrameWorkVer);
		assertEquals(AdServer.FRAMEWORK_JS, Utils.curFrameWorkJs);

		shadowOf(banner).getWebViewClient().onPageFinished(banner, shadowOf(banner).getLastLoadedUrl());
		assertEquals("javascript:" + AdServer.FRAMEWORK_JS, shadowOf(banner).getLastLoadedUrl());

		home.pause();
		assertEquals(0, ((ViewGroup) home.get().findViewById(R.id.adview1)).getChildCount());
	}

	@Test
	public void thePagesBridgeOpensShowsAndFetches() throws Exception {
		AdView banner = openBanner();
		JsSdk sdk = (JsSdk) shadowOf(banner).getJavascriptInterface("SDK");

		sdk.webView(base + "/ad/landing");
		Intent browser = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals(base + "/ad/landing", browser.getStringExtra("url"));

		sdk.browser(base + "/ad/landing");
		Intent view = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(base + "/ad/landing", view.getDataString());

		sdk.setVisible(View.GONE);
		assertEquals(View.GONE, banner.getVisibility());

		sdk.httpGet(base + "/fw.js", "cb");
		assertEquals("javascript:cb('" + base + "/fw.js',200,'" + AdServer.FRAMEWORK_JS.replace("'", "\\'") + "')",
				awaitUrl(banner, "javascript:cb("));
		sdk.httpGet("http://127.0.0.1:1/", "cb2");
		assertEquals("javascript:cb2('http://127.0.0.1:1/',0,'')", awaitUrl(banner, "javascript:cb2("));
	}

	@Test
	public void adBrowserLoadsTheUrlAndItsButtonsAct() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
				.putExtra("url", base + "/ad/landing");
		AdActivity browser = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
		ViewGroup content = (ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		WebView web = (WebView) content.getChildAt(0);
		assertEquals(base + "/ad/landing", shadowOf(web).getLastLoadedUrl());
		for (int id = 1; id <= 3; id++)
			assertEquals(80, ((BitmapDrawable) ((ImageView) browser.findViewById(id)).getDrawable()).getBitmap().getWidth());

		shadowOf(web).pushEntryToHistory(base + "/ad/landing");
		shadowOf(web).pushEntryToHistory(base + "/ad/next");
		browser.findViewById(1).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		browser.findViewById(2).performClick();
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		browser.findViewById(3).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}
}
