/*
 * Handles sign-out: it logs, clears the cached sign-in, then reports success with an empty
 * message, all synchronously on the caller's thread.
 */
package com.solratec.zsopensdk;

import com.solratec.listener.IZSOpenListenter;
import com.solratec.zscommon.ZSDataCache;
import com.solratec.zslog.ZSActionType;
import com.solratec.zslog.ZSLog;

public class ZSController {
	private static final ZSController sInstance = new ZSController();

	public static ZSController getInstance() {
		return sInstance;
	}

	/**
	 * 清除登录状态
	 */
	public void doLogout(IZSOpenListenter listener) {
		ZSLog.info(ZSController.class.getSimpleName(), ZSActionType.doLogout, "doLogout");
		ZSDataCache.getInstance().clearLogin();
		// From here on, ZSHttpUtil sends no Authorization header.
		listener.onSuccess("");
	}
}
