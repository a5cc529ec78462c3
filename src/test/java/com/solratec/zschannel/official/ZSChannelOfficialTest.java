/*
 * Unit tests for ZSChannelOfficial and ZSPay against a local HTTP server whose answer per path
 * each test sets, with a recording plug-in registered under various names. Each test gets a fresh
 * server, an empty plug-in registry, an initialized channel and a fake sign-in; results from
 * worker threads are queued and read while the main looper is idled.
 */
package com.solratec.zschannel.official;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solratec.listener.IZSOpenListenter;
import com.solratec.opencore.ZSPayInfo;
import com.solratec.opencore.ZSPayWebActivity;
import com.solratec.plugin.ZSActionMgr;
import com.solratec.plugin.ZSPlugin;
import com.solratec.zscommon.ZSDataCache;
import com.solratec.zsopensdk.ZSPay;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ZSChannelOfficialTest {
	/** A plug-in as the host adds it: records its arguments and reports success. */
	public static class Plugin {
		/**
		 * Arguments in call order; every method here ends in pay(Object, listener), which adds one
		 * entry and reports "plugin".
		 */
		final List<String> calls = new ArrayList<String>();
		public void logout() { calls.add("logout"); }
		public void pay(Object data, IZSOpenListenter l) { calls.add("" + data); l.onSuccess("plugin"); }
		/**
		 * Two arguments are joined with a bar, so ("N1", "gem60") records "N1|gem60".
		 */
		public void pay(Object a, Object b, IZSOpenListenter l) { pay(a + "|" + b, l); }
		public void recharge(Object data, IZSOpenListenter l) { pay(data, l); }
		/**
		 * Routes through the two-argument pay, so "wx1" and "/p" record "wx1|/p".
		 */
		public void sendReqMiniProgram(Object a, Object b, IZSOpenListenter l) { pay(a, b, l); }
	}

	public static class NoRecharge {
		/**
		 * Registered as wechat in the pay-ways test, whose expected codes leave wechat out.
		 */
		public boolean isSupportRecharge() { return false; }
	}

	private HttpServer server;
	private String serverUrl;
	/**
	 * Answer body per request path; a missing or empty entry makes the server reply 500 with no
	 * body.
	 */
	private final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	/**
	 * Each request as path, Authorization value and body, in arrival order.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
	private final Plugin plugin = new Plugin();
	private Activity activity;
	private ZSChannelOfficial channel;
	private int inits;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free loopback port; serverUrl reads back the real one.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path + " " + exchange.getRequestHeaders().getFirst("Authorization") + " "
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			byte[] answer = answers.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(answer.length == 0 ? 500 : 200, answer.length == 0 ? -1 : answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
		serverUrl = "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
		// Default query answer with status 0, so queried orders stay pending unless a test
		// overrides it.
		answers.put("/pay/query", "{\"code\":0,\"status\":0}");
		// The registry belongs to a singleton shared across tests in the process, so it is emptied
		// by reflection before each test.
		Field plugins = ZSPlugin.class.getDeclaredField("mPlugins");
		plugins.setAccessible(true);
		((Map<?, ?>) plugins.get(ZSPlugin.getInstance())).clear();

		activity = Robolectric.buildActivity(Activity.class).setup().get();
		channel = new ZSChannelOfficial("official");
		HashMap<String, Object> initMap = new HashMap<String, Object>();
		initMap.put("serverUrl", serverUrl);
		initMap.put("appKey", "k");
		initMap.put("packageCode", "p1");
		assertTrue(channel.init(activity, initMap, () -> inits++));
		// With this sign-in every request carries "Bearer t".
		ZSDataCache.getInstance().setLogin("o1", "t", "Bearer");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private IZSOpenListenter listener() {
		return new IZSOpenListenter() {
			public void onSuccess(String msg) { results.add("ok:" + msg); }
			public void onFailed(int code) { results.add("fail:" + code); }
		};
	}

	private String result() throws InterruptedException {
		// Up to 500 rounds of 10 ms; returns "none" on timeout so the failing assertion shows that
		// nothing came.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			String result = results.poll();
			if (result != null) {
				return result;
			}
			Thread.sleep(10);
		}
		return "none";
	}

	private void advance(long millis) {
		// Moves the looper's fake clock, running delayed tasks such as scheduled order queries;
		// HTTP still runs in real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private void awaitRequests(int count) throws InterruptedException {
		for (int i = 0; i < 500 && requests.size() < count; i++) {
			Thread.sleep(10);
		}
		// Exact count, so extra requests also fail the test.
		assertEquals(count, requests.size());
	}

	private static ZSPayInfo info(String typeCode) {
		ZSPayInfo info = new ZSPayInfo();
		info.setAmount(new BigDecimal("6.00"));
		info.setDesc("60 gems");
		info.setExtData("x");
		info.setName("gems");
		info.setNotifyUrl("https://game.example/notify");
		info.setOrderNO("G1");
		info.setProductId("gem60");
		info.setQuantity(1);
		info.setTypeCode(typeCode);
		return info;
	}

	private String channelPay(String answer) throws InterruptedException {
		answers.put("/pay/order", answer);
		// Pays through the channel with type alipay and returns the first listener result.
		channel.pay(info("alipay"), listener());
		return result();
	}

	@Test
	public void initReportsSuccessAndLogsTheChannelVersion() {
		assertTrue(channel.initApplication(activity.getApplication(), null));
		assertEquals(1, inits);
		// The first log line under tag official is init's version line.
		assertTrue(ShadowLog.getLogsForTag("official").get(0).msg.contains("2.03.74"));
	}

	@Test
	public void loginSwitchAndExitAnswerAsWritten() throws Exception {
		channel.login(null, listener());
		// Login, switch and exit answer at once with these fixed results.
		assertEquals("fail:2050017", result());
		channel.switchAccount(listener());
		assertEquals("fail:2050015", result());
		channel.exit(listener());
		assertEquals("ok:", result());
	}

	@Test
	public void logoutCallsTaptapAndClearsTheSignIn() throws Exception {
		// Logout calls logout() on the plug-in named taptap and clears the cached sign-in.
		ZSPlugin.getInstance().addPlugin("taptap", plugin);
		channel.logout(listener());
		assertEquals("ok:", result());
		assertEquals("[logout]", plugin.calls.toString());
		assertFalse(ZSDataCache.getInstance().isLoginStatus());
	}

	@Test
	public void channelPayHandsTheOrderToItsPluginAndReportsTheOrderNumber() throws Exception {
		ZSPlugin.getInstance().addPlugin("googleplay", plugin);
		// Gateway 323 reaches the plug-in named googleplay with order number and product ID, and
		// the listener gets the server's order number.
		assertEquals("ok:N1", channelPay("{\"code\":0,\"orderNO\":\"N1\",\"gateway\":323}"));
		assertEquals("[N1|gem60]", plugin.calls.toString());
		assertTrue(requests.get(0).contains("\"isPloy\":1"));
	}

	@Test
	public void gatewaysReachTheirPlugins() throws Exception {
		// Each row gives a plug-in name, then gateway, method and the argument it should record;
		// qmfpay with gateway 340 and method 7 records "7|d", while unionpay with method 15
		// records only "d".
		String[][] cases = { { "aliPay", "200,0,d" }, { "wechat", "201,0,d" }, { "unionpay", "360,15,d" },
				{ "unionpay", "528,15,d" }, { "qmfpay", "340,7,7|d" }, { "jdpay", "554,0,d" },
				{ "douyinpay", "557,0,d" }, { "wechat", "366,0,wx1|/p" } };
		for (String[] c : cases) {
			ZSPlugin.getInstance().addPlugin(c[0], plugin);
			String[] v = c[1].split(",");
			// For 366 the data is JSON text escaped inside the JSON string, whose appId and payUrl
			// reach the plug-in.
			String data = v[0].equals("366") ? "{\\\"appId\\\":\\\"wx1\\\",\\\"payUrl\\\":\\\"/p\\\"}" : "d";
			assertEquals("ok:N" + v[0], channelPay("{\"code\":0,\"orderNO\":\"N" + v[0] + "\",\"gateway\":" + v[0]
					+ ",\"method\":" + v[1] + ",\"data\":\"" + data + "\"}"));
			// Removing the entry leaves the list empty for the next row.
			assertEquals(v[2], plugin.calls.remove(0));
		}
	}

	@Test
	public void gatewaysWithoutAPluginCall() throws Exception {
		// With no plug-in registered, gateway 341 and gateway 528 with method 1 fail with 2050023,
		// while gateway 999 still succeeds with its order number.
		assertEquals("fail:2050023", channelPay("{\"code\":0,\"orderNO\":\"A1\",\"gateway\":341}"));
		assertEquals("fail:2050023", channelPay("{\"code\":0,\"orderNO\":\"A2\",\"gateway\":528,\"method\":1}"));
		assertEquals("ok:A3", channelPay("{\"code\":0,\"orderNO\":\"A3\",\"gateway\":999}"));
	}

	@Test
	public void serverRefusalsReachTheListener() throws Exception {
		// A 500 reply gives NETWORK_ERROR, a nonzero code is passed through, and an unparsable
		// body gives 2050019.
		assertEquals("fail:2050018", channelPay(""));
		assertEquals("fail:7", channelPay("{\"code\":7}"));
		assertEquals("fail:2050019", channelPay("not json"));
	}

	@Test
	public void webPayOpensThePageAndItsReturnStartsThreeQueries() throws Exception {
		// behavior 1 with a URL in data opens the web page instead of a plug-in.
		answers.put("/pay/order", "{\"code\":0,\"orderNO\":\"W1\",\"behavior\":1,\"data\":\"" + serverUrl + "/page\"}");
		channel.pay(info("none"), listener());
		awaitRequests(1);
		Intent intent = null;
		for (int i = 0; i < 500 && intent == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			intent = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(10);
		}
		assertEquals(ZSPayWebActivity.class.getName(), intent.getComponent().getClassName());
		ZSPayWebActivity page = Robolectric.buildActivity(ZSPayWebActivity.class, intent).setup().get();
		WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(serverUrl + "/page", shadowOf(webView).getLastLoadedUrl());

		// The page's return fails the listener with 2050023 and starts the order queries.
		ZSPay.onActivityResult(activity, 10701, Activity.RESULT_CANCELED, null);
		assertEquals("fail:2050023", result());
		for (int query = 1; query <= 3; query++) {
			// Each query follows 3000 ms of fake time after the last one, signed in and naming
			// order W1.
			advance(3000);
			awaitRequests(1 + query);
			assertTrue(requests.get(query).startsWith("/pay/query Bearer t {\"orderNO\":\"W1\"}"));
		}
		// A further 10 s brings no fourth query: one order request plus three queries.
		advance(10000);
		Thread.sleep(200);
		assertEquals(4, requests.size());
	}

	@Test
	public void missingPluginFailsAndPollingStopsAtAPaidAnswer() throws Exception {
		answers.put("/pay/query", "{\"code\":0,\"status\":1}");
		// Gateway 200 without an aliPay plug-in fails with 2050014 yet still queues the order for
		// querying.
		assertEquals("fail:2050014", channelPay("{\"code\":0,\"orderNO\":\"M1\",\"gateway\":200}"));
		advance(50);
		awaitRequests(2);
		// The paid answer removes M1 from the pending orders, and no query follows in the next 10
		// s.
		for (int i = 0; i < 500 && ZSActionMgr.getInstance().checkOrder("M1"); i++) {
			Thread.sleep(10);
		}
		advance(10000);
		Thread.sleep(200);
		assertEquals(2, requests.size());
	}

	@Test
	public void directPaySendsTheWholeSignedOrder() throws Exception {
		answers.put("/pay/order", "{\"code\":0,\"orderNO\":\"D1\",\"gateway\":999}");
		// ZSPay.pay hands the listener the server's whole answer, not just the order number.
		ZSPay.pay(ZSPay.transformationChannelPayinfo(info("alipay")), listener());
		assertEquals("ok:{\"code\":0,\"orderNO\":\"D1\",\"gateway\":999}", result());
		// HMAC-SHA256 of the sorted key=value pairs under "kBearer t", computed once outside the code
		assertTrue(requests.get(0).startsWith("/pay/order Bearer t {\"amount\":6.00,\"appId\":\"\","));
		assertTrue(requests.get(0).endsWith(",\"typeCode\":\"none\",\"sign\":\"5945730a2b2d89224c44fc3d4cd476469348c2eb"
				+ "65d594f1160b96caff61f3b9\",\"signType\":\"HMACSHA256\",\"version\":\"2.03.74\"}"));
	}

	@Test
	public void payNeedsASignInThenAnActivity() throws Exception {
		// Without sign-in the pay fails with 2050020, and with sign-in but no Activity with
		// 2010001; neither sends a request.
		ZSDataCache.getInstance().clearLogin();
		ZSPay.pay(ZSPay.transformationChannelPayinfo(info("none")), listener());
		assertEquals("fail:2050020", result());
		ZSDataCache.getInstance().setLogin("o1", "t", "Bearer");
		ZSPay.initActivity(null);
		ZSPay.pay(ZSPay.transformationChannelPayinfo(info("none")), listener());
		assertEquals("fail:2010001", result());
		assertEquals(0, requests.size());
	}

	@Test
	public void payWaysListThePluginsAndHandOnTheData() throws Exception {
		for (String name : new String[] { "aliPay", "unionpay", "qmfpay", "jdpay", "douyinpay" }) {
			ZSPlugin.getInstance().addPlugin(name, plugin);
		}
		ZSPlugin.getInstance().addPlugin("wechat", new NoRecharge());
		answers.put("/pay/ways", "{\"code\":0,\"data\":[{\"typeCode\":\"alipay\"}]}");
		// The listener receives the server's data array as text.
		ZSPay.getPayWay(new BigDecimal("6"), listener());
		assertEquals("ok:[{\"typeCode\":\"alipay\"}]", result());
		// The request lists the registered plug-ins' codes in this order, with wechat, registered
		// as NoRecharge, left out.
		assertTrue(requests.get(0).contains("\"componentTypeCodes\":\"alipay,yunshanfu,chinaums,jdpay,douyinpay\""));
	}
}
