/*
 * Signs a parameter map with HMAC-SHA256 under a UTF-8 secret and returns the MAC as lowercase
 * hex.
 */
package com.solratec.util;

import com.solratec.zslog.ZSActionType;
import com.solratec.zslog.ZSLog;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSHA256Util {
	/**
	 * 按键排序的 key=value 以 & 连接，HMAC-SHA256 后转十六进制
	 */
	public static String SignDesposit(Map<String, Object> params, String secret, ZSActionType type) {
		StringBuilder sb = new StringBuilder();
		// TreeMap orders keys by String order, so {b=2, a=1} becomes a=1&b=2; values print through
		// append, a null as "null".
		for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
			StringBuilder hex = new StringBuilder();
			for (byte b : mac.doFinal(sb.toString().getBytes(StandardCharsets.UTF_8))) {
				// Two hex digits per byte, so the 32-byte MAC gives 64 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// A failure is logged and returned as an empty string rather than thrown.
			ZSLog.info(HmacSHA256Util.class.getSimpleName(), type, "sign failed: " + e);
			return "";
		}
	}
}
