/*
 * Sends a JSON body by HTTP POST on a new thread and reports either the response text or
 * NETWORK_ERROR to an IZSHttpListenter, on that same thread. The Authorization header reflects
 * ZSDataCache's sign-in state at the moment of sending.
 */
package com.solratec.network;

import com.solratec.listener.IZSHttpListenter;
import com.solratec.zscommon.ZSDataCache;
import com.solratec.zslog.ZSActionType;
import com.solratec.zslog.ZSLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ZSHttpUtil {
	private static final String TAG = ZSHttpUtil.class.getSimpleName();
	/** 网络请求失败 */
	public static final int NETWORK_ERROR = 2050018;

	/**
	 * 在子线程发出 JSON POST；结果在该线程回调
	 */
	public static void post(final String url, final String params, final IZSHttpListenter listener,
			final ZSActionType type) {
		// Callbacks run on this worker thread, not the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// mTimeout is in seconds: a listener built with 5 gets 5000 ms each for
					// connecting and reading.
					conn.setConnectTimeout(listener.mTimeout * 1000);
					conn.setReadTimeout(listener.mTimeout * 1000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					ZSDataCache cache = ZSDataCache.getInstance();
					if (cache.isLoginStatus()) {
						// Sent only while signed in, as tokenType, a space, then accessToken;
						// "Bearer t" in the tests.
						conn.setRequestProperty("Authorization", cache.getTokenType() + " " + cache.getAccessToken());
					}
					OutputStream out = conn.getOutputStream();
					out.write(params.getBytes(StandardCharsets.UTF_8));
					out.close();
					// Any status other than 200, other 2xx codes included, counts as failure and
					// the body is not read.
					if (conn.getResponseCode() != 200) {
						ZSLog.info(TAG, type, url + " -> " + conn.getResponseCode());
						listener.onFailed(NETWORK_ERROR);
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					for (int n; (n = in.read(buffer)) > 0;) {
						body.write(buffer, 0, n);
					}
					in.close();
					result = body.toString("UTF-8");
				} catch (Exception e) {
					ZSLog.info(TAG, type, url + " -> " + e);
					listener.onFailed(NETWORK_ERROR);
					return;
				}
				// Called outside the try, so an exception thrown by onSuccess is not turned into
				// onFailed.
				listener.onSuccess(result);
			}
		}).start();
	}
}
