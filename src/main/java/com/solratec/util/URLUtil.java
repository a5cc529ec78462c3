/*
 * Builds each payment endpoint by appending a fixed path to serverUrl. The setting is read afresh
 * on every call, so before init the result is just the path.
 */
package com.solratec.util;

import com.solratec.zscommon.ZSDataCache;

/**
 * 服务器地址（初始化参数 serverUrl）加固定路径
 */
public class URLUtil {
	public static String getUrlRecharge() {
		return ZSDataCache.getInstance().getServerUrl() + "/pay/order";
	}

	public static String getUrlRechargeWay() {
		return ZSDataCache.getInstance().getServerUrl() + "/pay/ways";
	}

	public static String getUrlQueryOrder() {
		return ZSDataCache.getInstance().getServerUrl() + "/pay/query";
	}
}
