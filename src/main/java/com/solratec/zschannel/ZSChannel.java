/*
 * Base class for a payment channel. The game calls init first, then login, logout, switchAccount,
 * exit or pay; each public call stores its listener in a field and then calls the subclass's doX,
 * which reports through that field. init also loads the settings into ZSDataCache and hands the
 * Activity to ZSPay.
 */
package com.solratec.zschannel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.solratec.listener.IZSListener;
import com.solratec.listener.IZSOpenListenter;
import com.solratec.opencore.ZSPayInfo;
import com.solratec.zscommon.ZSDataCache;
import com.solratec.zslog.ZSActionType;
import com.solratec.zslog.ZSLog;
import com.solratec.zsopensdk.ZSPay;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 渠道插件基类：游戏调用公开方法，渠道实现 doX
 */
public abstract class ZSChannel {
	/**
	 * The channel name, used as log tag; the test reads the init line under tag official.
	 */
	protected final String TAG;
	protected Activity m_activity;
	protected IZSListener mInitCallbackListener;
	protected IZSOpenListenter m_loginCallBackListener;
	protected IZSOpenListenter m_logoutCallBackLister;
	protected IZSOpenListenter m_switchCallBackListener;
	protected IZSOpenListenter m_exitCallBackLister;
	protected IZSOpenListenter m_payCallBackListener;

	public ZSChannel(String channelName) {
		TAG = channelName;
	}

	/**
	 * Called last in init, after the settings and the Activity are in place.
	 */
	protected abstract void setBusiness();

	public abstract boolean initApplication(Application app, JSONObject data);

	protected abstract void doLogin(Bundle obj);

	protected abstract void doLogout();

	protected abstract void doSwitchAccount();

	protected abstract void doExit();

	protected abstract void doPay(ZSPayInfo payInfo);

	protected abstract String getVersion();

	protected void LOGI(String msg, ZSActionType type) {
		ZSLog.info(TAG, type, msg);
	}

	/**
	 * 保存游戏的 Activity 与初始化参数
	 */
	public boolean init(Activity context, HashMap<String, Object> initMap, IZSListener initCallbackListener) {
		ZSLog.info(TAG, "init, channel version " + getVersion());
		m_activity = context;
		// Stored here, not called.
		mInitCallbackListener = initCallbackListener;
		// Settings go in before ZSPay.initActivity and setBusiness, so both can read them.
		ZSDataCache.getInstance().setInitMap(initMap);
		ZSPay.initActivity(context);
		setBusiness();
		return true;
	}

	public void login(Bundle obj, IZSOpenListenter listener) {
		// Set before doLogin so that a result reported during that call finds it; a second login
		// replaces the first listener.
		m_loginCallBackListener = listener;
		doLogin(obj);
	}

	public void logout(IZSOpenListenter listener) {
		m_logoutCallBackLister = listener;
		doLogout();
	}

	public void switchAccount(IZSOpenListenter listener) {
		m_switchCallBackListener = listener;
		doSwitchAccount();
	}

	public void exit(IZSOpenListenter listener) {
		m_exitCallBackLister = listener;
		doExit();
	}

	public void pay(ZSPayInfo payInfo, IZSOpenListenter listener) {
		m_payCallBackListener = listener;
		doPay(payInfo);
	}
}
