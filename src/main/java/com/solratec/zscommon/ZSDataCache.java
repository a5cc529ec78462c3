/*
 * Holds the init settings and the sign-in state. Missing settings read as empty strings, and the
 * sign-in fields feed the Authorization header that ZSHttpUtil sends.
 */
package com.solratec.zscommon;

import java.util.HashMap;
import java.util.Map;

/**
 * 初始化参数（appKey、packageCode、wxAppId、alipayAppId、serverUrl）与登录状态
 */
public class ZSDataCache {
	private static final ZSDataCache sInstance = new ZSDataCache();
	private Map<String, Object> mInitMap = new HashMap<String, Object>();
	private volatile boolean mLoginStatus;
	private String mLoginOpenId;
	private String mAccessToken;
	private String mTokenType;

	public static ZSDataCache getInstance() {
		return sInstance;
	}

	public void setInitMap(Map<String, Object> initMap) {
		// Copied, so later changes to the caller's map have no effect here.
		mInitMap = new HashMap<String, Object>(initMap);
	}

	private String getSetting(String key) {
		Object value = mInitMap.get(key);
		// Non-string values such as numbers come back through toString.
		return value == null ? "" : value.toString();
	}

	public String getAppKey() { return getSetting("appKey"); }
	public String getPackageCode() { return getSetting("packageCode"); }
	public String getWxAppId() { return getSetting("wxAppId"); }
	public String getAlipayAppId() { return getSetting("alipayAppId"); }
	public String getServerUrl() { return getSetting("serverUrl"); }

	/**
	 * 登录成功后由登录流程设置
	 */
	public void setLogin(String openId, String accessToken, String tokenType) {
		mLoginOpenId = openId;
		mAccessToken = accessToken;
		mTokenType = tokenType;
		// The flag is volatile and written last, so a thread that reads true also sees the three
		// fields set above.
		mLoginStatus = true;
	}

	public void clearLogin() {
		mLoginStatus = false;
		mLoginOpenId = null;
		mAccessToken = null;
		mTokenType = null;
	}

	public boolean isLoginStatus() { return mLoginStatus; }
	public String getLoginOpenId() { return mLoginOpenId; }
	public String getAccessToken() { return mAccessToken; }
	public String getTokenType() { return mTokenType; }
}
