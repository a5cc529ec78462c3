/*
 * Walks through the game's payment steps against a server whose address comes from the system
 * property server, printing each step's result instead of asserting: pay ways, web pay with its
 * return and later queries, a pay with no plug-in, and logout.
 */
package com.solratec.zschannel.official;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solratec.listener.IZSOpenListenter;
import com.solratec.opencore.ZSApplication;
import com.solratec.opencore.ZSPayInfo;
import com.solratec.opencore.ZSPayWebActivity;
import com.solratec.zscommon.ZSDataCache;
import com.solratec.zsopensdk.ZSPay;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's part, against the payment server stand-in (README):
 * mvn -B test -Dtest=PayExample -Dserver=http://127.0.0.1:PORT
 */
@RunWith(RobolectricTestRunner.class)
public class PayExample {
	/**
	 * Volatile because HTTP callbacks write it on a worker thread while the test thread polls it.
	 */
	private volatile String result;

	private IZSOpenListenter print(final String step) {
		// Cleared here so await waits for this step's result rather than the last one.
		result = null;
		return new IZSOpenListenter() {
			public void onSuccess(String msg) { result = step + ": success " + msg; }
			public void onFailed(int code) { result = step + ": failed " + code; }
		};
	}

	private void await() throws InterruptedException {
		// Up to 500 rounds of 10 ms; idling the main looper runs callbacks posted to it. Prints
		// null if nothing arrived.
		for (int i = 0; i < 500 && result == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		System.out.println(result);
	}

	private void poll() throws InterruptedException {
		for (int i = 0; i < 4; i++) {
			// Four rounds of 3 s fake looper time, 12 s in all, with real pauses for HTTP threads,
			// enough for queries scheduled 3 s apart.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Thread.sleep(300);
		}
	}

	private static ZSPayInfo gems(String typeCode) {
		ZSPayInfo info = new ZSPayInfo();
		info.setAmount(new BigDecimal("6.00"));
		info.setName("60 gems");
		info.setDesc("60 gems for 6.00");
		info.setProductId("gem60");
		info.setQuantity(1);
		info.setOrderNO("GAME-" + System.currentTimeMillis());
		info.setTypeCode(typeCode);
		return info;
	}

	@Test
	public void run() throws Exception {
		System.out.println("application: " + ZSApplication.getApplication().getClass().getName());
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ZSChannelOfficial channel = new ZSChannelOfficial("official");
		HashMap<String, Object> settings = new HashMap<String, Object>();
		settings.put("serverUrl", System.getProperty("server"));
		settings.put("appKey", "demo-key");
		settings.put("packageCode", "official01");
		channel.init(activity, settings, () -> System.out.println("init: success"));
		// Faked sign-in, so pay passes its sign-in check and requests carry the bearer header.
		ZSDataCache.getInstance().setLogin("player1", "token1", "Bearer");

		ZSPay.getPayWay(new BigDecimal("6.00"), print("pay ways"));
		await();

		channel.pay(gems("web"), print("web pay"));
		Intent page = null;
		// The page's intent appears only after the order answer arrives on a worker thread.
		for (int i = 0; i < 500 && page == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			page = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(10);
		}
		// Robolectric records the intent without starting it, so the page is built from it here.
		Activity web = Robolectric.buildActivity(ZSPayWebActivity.class, page).setup().get();
		WebView webView = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		System.out.println("web page opened: " + shadowOf(webView).getLastLoadedUrl());
		web.finish();
		// Mimics the page closing: request code 10701 with RESULT_CANCELED, as the unit test also
		// sends.
		ZSPay.onActivityResult(activity, 10701, Activity.RESULT_CANCELED, null);
		await();
		poll();

		channel.pay(gems("alipay"), print("alipay pay without its plug-in"));
		await();
		poll();

		channel.logout(print("logout"));
		await();
	}
}
