/*
 * Tests the ad SDK against a local AdServer that Host.prepare returns and that records each
 * request; the https base comes from the adsdk.server system property. Opening HomeActivity puts
 * an AdView into adview1. Its engine asks the server for the ad and loads the page from a worker
 * thread, so awaitUrl polls the shadow's last loaded url while running the main looper. Utils'
 * static framework state is reset first, so in each test the server's framework counts as newer.
 * The tests cover the request, framework updates, closing a banner mid-request, the page's SDK
 * bridge, and AdActivity's browser with its three buttons.
 */
package com.prilalor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import adserver.AdServer;
import chance.llk.HomeActivity;
import chance.llk.R;
import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
	private final String base = "https://" + System.getProperty("adsdk.server");
	private AdServer server;
	private ActivityController<HomeActivity> home;

	@Before
	public void setUp() throws Exception {
		server = Host.prepare();
		server.requests.clear();
		// These statics would otherwise carry over from the previous test. Version "0" makes the
		// server's framework count as newer.
		Utils.dir = null;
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
		// Fails after 100 rounds of 50 ms, about five seconds, and names the last url seen.
		throw new AssertionError("no url " + prefix + "… but " + shadowOf(view).getLastLoadedUrl());
	}

	/** Opens the home screen and waits for its banner to load its ad page. */
	private AdView openBanner() throws InterruptedException {
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		// The banner is the first child of the adview1 container.
		AdView banner = (AdView) ((ViewGroup) home.get().findViewById(R.id.adview1)).getChildAt(0);
		awaitUrl(banner, base + "/ad/");
		return banner;
	}

	@Test
	public void bannerShowsTheServersAdPageAndTakesTheNewerFramework() throws Exception {
		// A wifi info without a MAC makes the request carry wma with no value, which is checked as
		// "wma=&" below.
		WifiInfo noMac = ShadowWifiInfo.newInstance();
		shadowOf(noMac).setMacAddress(null);
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(noMac);
		AdView banner = openBanner();
		String ask = server.requests.get(0);
		// The first recorded request is the /c/ call with the app id. Each listed parameter must
		// follow an ampersand, and jsn=0 echoes the version reset in setUp.
		assertTrue(ask, ask.startsWith("/c/YOUR_APP_ID?os=android&pos=YOUR_POS_ID&"));
		for (String param : new String[] { "uid", "wma=&", "ov", "network", "ua", "v", "jsn=0", "w=320", "h=470",
				"d", "cpu", "mem", "lang", "tz", "ts", "test=1" })
			assertTrue(param, ask.contains("&" + param));
		// The ad page itself is loaded from /ad/ with the position id.
		assertTrue(shadowOf(banner).getLastLoadedUrl().startsWith(base + "/ad/YOUR_POS_ID?os=android&pos=YOUR_POS_ID&"));
		assertEquals(AdServer.FRAMEWORK_VERSION, Utils.curJsFrameWorkVer);
		assertEquals(AdServer.FRAMEWORK_JS, Utils.curFrameWorkJs);

		// Calling onPageFinished by hand makes the banner run the framework script as a
		// javascript: url.
		shadowOf(banner).getWebViewClient().onPageFinished(banner, shadowOf(banner).getLastLoadedUrl());
		assertEquals("javascript:" + AdServer.FRAMEWORK_JS, shadowOf(banner).getLastLoadedUrl());

		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("x;".getBytes());
			exchange.close();
		});
		plain.start();
		// Builds an update that offers version 3 from a plain http server. parseUpdate is private,
		// so it is invoked on the engine by reflection.
		JSONObject update = new JSONObject().put("update", new JSONObject().put("newsn", "3")
				.put("updateurl", "http://127.0.0.1:" + plain.getAddress().getPort() + "/fw.js"));
		ReflectionHelpers.callInstanceMethod(AdSDK.engines.get("YOUR_POS_ID"), "parseUpdate",
				ReflectionHelpers.ClassParameter.from(JSONObject.class, update));
		plain.stop(0);
		// The version stays at the server's, so the script from the http url was not taken.
		assertEquals("no script over cleartext", AdServer.FRAMEWORK_VERSION, Utils.curJsFrameWorkVer);

		home.pause();
		// Pausing the home screen removes the banner from its container.
		assertEquals(0, ((ViewGroup) home.get().findViewById(R.id.adview1)).getChildCount());

		File kept = new File(home.get().getFilesDir(), "fwjs");
		// The framework was saved as fwjs in the app's files dir. Init, run with the version
		// reset, reads it back.
		assertEquals(AdServer.FRAMEWORK_JS, new String(Files.readAllBytes(kept.toPath()), "utf-8"));
		Utils.curJsFrameWorkVer = "0";
		AdSDK.Init("YOUR_APP_ID", true, null);
		assertEquals(AdServer.FRAMEWORK_VERSION, Utils.curJsFrameWorkVer);
	}

	@Test
	public void aBannerClosedWhileItAsksAsksNoMore() throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		AdEngine engine = AdSDK.engines.get("YOUR_POS_ID");
		home.pause();
		Thread.sleep(2000);
		// Pausing right after setup, while the ad request may still be running, must leave no
		// retry timer on the engine two seconds later.
		assertNull(ReflectionHelpers.getField(engine, "retryTimer"));
	}

	@Test
	public void thePagesBridgeOpensShowsAndFetches() throws Exception {
		AdView banner = openBanner();
		JsSdk sdk = (JsSdk) shadowOf(banner).getJavascriptInterface("SDK");
		// onPageStarted records the page url in the bridge. The bridge acts only while that page
		// is the ad server's, as the AdActivity test shows.
		shadowOf(banner).getWebViewClient().onPageStarted(banner, shadowOf(banner).getLastLoadedUrl(), null);

		// webView opens the url in AdActivity, browser hands it to a view intent, and setVisible
		// sets the banner's visibility.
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

		// httpGet fetches off the UI thread and answers by loading javascript:cb(url, status,
		// body), with quotes and newlines escaped. The sleep shows that no answer lands before the
		// looper runs.
		sdk.httpGet(base + "/fw.js", "cb");
		Thread.sleep(1000);
		assertTrue("the answer waits for the UI thread", shadowOf(banner).getLastLoadedUrl().startsWith(base + "/ad/"));
		assertEquals("javascript:cb('" + base + "/fw.js',200,'"
				+ AdServer.FRAMEWORK_JS.replace("'", "\\'").replace("\n", "\\n") + "')", awaitUrl(banner, "javascript:cb("));
		// A request that cannot connect answers with status 0 and an empty body.
		sdk.httpGet("http://127.0.0.1:1/", "cb2");
		assertEquals("javascript:cb2('http://127.0.0.1:1/',0,'')", awaitUrl(banner, "javascript:cb2("));
	}

	@Test
	public void adBrowserLoadsTheUrlAndItsButtonsAct() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
				.putExtra("url", base + "/ad/landing");
		AdActivity browser = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
		// AdActivity builds its layout in code: the web view is the first child of the root, and
		// the buttons have ids 1 to 3.
		ViewGroup content = (ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
		WebView web = (WebView) content.getChildAt(0);
		assertEquals(base + "/ad/landing", shadowOf(web).getLastLoadedUrl());
		// A page started on another host leaves the bridge inert, so webView starts nothing.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:1/elsewhere", null);
		((JsSdk) shadowOf(web).getJavascriptInterface("SDK")).webView(base + "/ad/landing");
		assertNull("another site's page has no bridge", shadowOf(browser).getNextStartedActivity());
		// Each button image from Res decodes to a bitmap 80 pixels wide.
		for (int id = 1; id <= 3; id++)
			assertEquals(80, ((BitmapDrawable) ((ImageView) browser.findViewById(id)).getDrawable()).getBitmap().getWidth());

		shadowOf(web).pushEntryToHistory(base + "/ad/landing");
		shadowOf(web).pushEntryToHistory(base + "/ad/next");
		// Buttons 1, 2 and 3 go back, go forward and reload.
		browser.findViewById(1).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		browser.findViewById(2).performClick();
		assertEquals(1, shadowOf(web).getGoForwardInvocations());
		browser.findViewById(3).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}
}
