/*
 * Channel whose init reports success at once, whose login and account switch always fail with
 * fixed codes, and whose payment goes through ZSPay. doPay sets isPloy to 1 on the converted pay
 * info and hands a myZSOpenCoreRechargeCallback to ZSPay.pay. When the order is created, that
 * callback parses the server reply and either opens a payment web page or calls a payment plugin
 * chosen by gateway and method. Results are reported through one selfPayCallBackListener per
 * payment, which holds the order number, reports to m_payCallBackListener and, on failure, starts
 * a QueryInfo poll for a known order.
 */
package com.solratec.zschannel.official;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.solratec.listener.IZSListener;
import com.solratec.listener.IZSOpenListenter;
import com.solratec.model.ZSPayInfoV;
import com.solratec.opencore.ZSOpenCore;
import com.solratec.opencore.ZSPayInfo;
import com.solratec.plugin.ZSPlugin;
import com.solratec.zschannel.ZSChannel;
import com.solratec.zslog.ZSActionType;
import com.solratec.zslog.ZSLog;
import com.solratec.zsopensdk.ZSController;
import com.solratec.zsopensdk.ZSPay;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ZSChannelOfficial extends ZSChannel {
	
	public ZSChannelOfficial(String channelName) {
		super(channelName);
	}

	@Override
	protected void setBusiness() {
	}

	@Override
	public boolean initApplication(Application app, JSONObject data) {
		return true;
	}

	/**
	 * 初始化主入口
	 * @param context
	 * @param initMap
	 * @param initCallbackListener
	 * @return
	 */
	@Override
	public boolean init(Activity context, HashMap<String, Object> initMap,IZSListener initCallbackListener) {
		// Initialization is handed to ZSChannel first, then success is reported through the
		// base-class listener.
		super.init(context,initMap,initCallbackListener);
		mInitCallbackListener.onSuccess();
		return true;
	}
	
	/**
	 * 登录
	 * @param obj
	 */
	@Override
	public void doLogin(Bundle obj) {
		// Login always fails here with code 2050017.
		m_loginCallBackListener.onFailed(2050017);
	}
	
	/**
	 * 登出
	 */
	@Override
	public void doLogout() {
		LOGI("doLogout", ZSActionType.doLogout);
		
		// A taptap logout, when that plugin exposes one, is called with no arguments before the
		// controller logout, which runs in every case.
		if (ZSOpenCore.getInstance().isSupportPluginFunction("taptap", "logout")) {
			Object[] oArray = new Object[] {};
			ZSOpenCore.getInstance().callFunction("taptap", "logout", oArray);
		}
		ZSController.getInstance().doLogout(m_logoutCallBackLister);
	}
	
	/**
	 * 切换帐号
	 */
	@Override
	public void doSwitchAccount() {
		LOGI("doSwitchAccount", ZSActionType.doSwitchAccount);
		// Switching accounts always fails with code 2050015.
		m_switchCallBackListener.onFailed(2050015);
	}
	
	/**
	 * 退出游戏
	 */
	@Override
	public void doExit() {
		// Exit succeeds at once with an empty message.
		m_exitCallBackLister.onSuccess("");
	}
	
	/**
	 * 真实付款函数
	 * @param payInfo
	 */
	@Override
	public void doPay(ZSPayInfo payInfo) {
		LOGI("doPay", ZSActionType.doPay);
		// The conversion fixes platformType to 0; ZSPay.pay then signs and sends the order and
		// posts its result to the main thread.
		ZSPayInfoV pv = ZSPay.transformationPayinfo(payInfo);
		pv.setIsPloy(1);
		ZSPay.pay(pv, new myZSOpenCoreRechargeCallback(payInfo));
	}

	// ----------------------------------------------以下为监听回调----------------------------------------//
	private class selfPayCallBackListener implements IZSOpenListenter {
		ZSPayInfo mpayInfo;
		private selfPayCallBackListener(ZSPayInfo payInfo) {
			mpayInfo = payInfo;
		}
		
		/**
		 * Set by myZSOpenCoreRechargeCallback from the reply's orderNO before any routing; stays
		 * unset when the order request itself fails.
		 */
		private String sdkOrderId;

		@Override
		public void onSuccess(String msg) {
			// Success reports the order number rather than the plugin's message.
			m_payCallBackListener.onSuccess(sdkOrderId);
		}

		@Override
		public void onFailed(int code) {
			ZSLog.info("QueryInfo1", "selfPayCallBackListener = " + code);
			// A known order number means an order exists, so it is polled before the failure is
			// passed on; failures with no order number skip polling.
			if(!TextUtils.isEmpty(sdkOrderId)) {
				// The instance is not kept; the Handler queue holds its runnable, and with it the
				// object, while posts are pending.
				new QueryInfo(sdkOrderId);
			}
			
			m_payCallBackListener.onFailed(code);
		}
	}
	
	private class myZSOpenCoreRechargeCallback implements IZSOpenListenter {
		
		ZSPayInfo mpayInfo;
		/**
		 * One listener per payment, shared by every branch below, so each branch's result reaches
		 * the same sdkOrderId.
		 */
		selfPayCallBackListener _selfPayCallBackListener;
		private myZSOpenCoreRechargeCallback(ZSPayInfo payInfo) {
			mpayInfo = payInfo;
			_selfPayCallBackListener = new selfPayCallBackListener(payInfo);
		}

		@Override
		public void onSuccess(final String msg) {
			// msg is the raw order reply from ZSPay.payV, with code 0 and the created order
			// number.
			LOGI("下单成功: " + msg, ZSActionType.doPay);

			try {
				JSONObject obj = new JSONObject(msg);
				String orderNO = obj.optString("orderNO");
				// Stored before routing so that any later failure, including a JSON error in the
				// gateway data, can poll this order.
				_selfPayCallBackListener.sdkOrderId = orderNO;
				// optInt gives 0 for a missing key, so a reply without behavior takes the gateway
				// branch.
				int behavior = obj.optInt("behavior");
				String data = obj.optString("data");

				// 网页支付行为，用内置网页打开，失败时交给浏览器
				if (behavior == 1) {
					// behavior 1: data is a URL shown in ZSPayWebActivity with request code 10701;
					// when ZSPay.onActivityResult sees that code it reports 2050023, which comes
					// back through onFailed below.
					try {
						Intent intent2 = new Intent();
						intent2.setClassName(m_activity.getPackageName(),
								"com.solratec.opencore.ZSPayWebActivity");
						intent2.putExtra("url", data);
						ZSLog.debug(TAG, ZSActionType.doPay,"now time ：" + System.currentTimeMillis());
						m_activity.startActivityForResult(intent2, 10701);
					} catch (Exception e) {
						// If the web activity cannot start, the URL goes to an external viewer and
						// the payment is reported failed with 2050023, which starts polling
						// because the order number is already set.
						ZSLog.debug(TAG, ZSActionType.doPay,"Exception ：" + e.getMessage());
						Uri uri = Uri.parse(data);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						m_activity.startActivity(intent);
						_selfPayCallBackListener.onFailed(2050023);
					}
				} else {
					// method is used only by gateways 360, 556 and 528, which need the value 15,
					// and is passed on to qmfpay.
					int gateway = obj.optInt("gateway");
					int method = obj.optInt("method");
					ZSLog.info(TAG, ZSActionType.doPay, "orderNO：" + orderNO);
					ZSLog.info(TAG, ZSActionType.doPay, "gateway：" + gateway);

					// Each gateway follows one pattern: if the plugin exposes the function, it
					// gets data and the listener and reports later; otherwise the payment fails at
					// once with 2050014.
					if (gateway == 200) {// 支付宝sdk支付
						if (ZSPlugin.getInstance().isSupportPluginFunction("aliPay", "pay")) {
							Object[] oArray = new Object[] { data,_selfPayCallBackListener };
							ZSPlugin.getInstance().callFunction("aliPay", "pay", oArray);
						} else {
							_selfPayCallBackListener.onFailed(2050014);
						}
					} else if (gateway == 201) {// 微信sdk支付
						if (ZSPlugin.getInstance().isSupportPluginFunction("wechat", "recharge")) {
							Object[] oArray = new Object[] { data,_selfPayCallBackListener };
							ZSPlugin.getInstance().callFunction("wechat", "recharge", oArray);
						} else {
							_selfPayCallBackListener.onFailed(2050014);
						}

					} else if (gateway == 323) {// google支付sdk支付
						ZSLog.info(TAG, ZSActionType.doPay, "google play ");
						if (ZSPlugin.getInstance().isSupportPluginFunction("googleplay", "pay")) {
							// Google Play is given the order number and the product id instead of
							// data.
							Object[] oArray = new Object[] { orderNO,mpayInfo.getProductId(), _selfPayCallBackListener };
							ZSPlugin.getInstance().callFunction("googleplay","pay", oArray);
						} else {
							_selfPayCallBackListener.onFailed(2050014);
						}
						
					} else if (gateway == 366) {// wechat applet
						if (ZSPlugin.getInstance().isSupportPluginFunction("wechat", "sendReqMiniProgram")) {
							// Here data is itself JSON holding appId and payUrl; if it is
							// malformed, the JSONException below reports 2050019 and, since the
							// order number is set, polling starts.
							JSONObject payobj = new JSONObject(data);
							String appId = payobj.optString("appId");
							String payUrl = payobj.optString("payUrl");
							
							Object[] oArray = new Object[] { appId,payUrl, _selfPayCallBackListener };
							ZSPlugin.getInstance().callFunction("wechat", "sendReqMiniProgram", oArray);
						} else {
							_selfPayCallBackListener.onFailed(2050014);
						}

					} else if (gateway == 360 || gateway == 556) {// 云闪付
						// Only method 15 is routed to the unionpay plugin; any other method fails
						// with 2050023.
						if (method == 15) {
							if (ZSPlugin.getInstance().isSupportPluginFunction("unionpay", "pay")) {
								Object[] oArray = new Object[] { data,_selfPayCallBackListener };
								ZSPlugin.getInstance().callFunction("unionpay", "pay", oArray);
							} else {
								_selfPayCallBackListener.onFailed(2050014);
							}
						} else {
							_selfPayCallBackListener.onFailed(2050023);
						}
					} else if (gateway == 340) {// 银联商务
						if (ZSPlugin.getInstance().isSupportPluginFunction("qmfpay", "pay")) {
							// method goes first, autoboxed to Integer.
							Object[] oArray = new Object[] { method, data, _selfPayCallBackListener };
							ZSPlugin.getInstance().callFunction("qmfpay", "pay",oArray);
						} else {
							_selfPayCallBackListener.onFailed(2050014);
						}

					} else if (gateway == 554) {// jdpay
						if (ZSPlugin.getInstance().isSupportPluginFunction("jdpay", "pay")) {
							Object[] oArray = new Object[] { data,_selfPayCallBackListener };
							ZSPlugin.getInstance().callFunction("jdpay", "pay", oArray);
						} else {
							_selfPayCallBackListener.onFailed(2050014);
						}
					} else if (gateway == 557) {// 抖音支付
						if (ZSPlugin.getInstance().isSupportPluginFunction("douyinpay", "pay")) {
							Object[] oArray = new Object[] { data, _selfPayCallBackListener };
							ZSPlugin.getInstance().callFunction("douyinpay",
									"pay", oArray);
						} else {
							_selfPayCallBackListener.onFailed(2050014);
						}
					} else if (gateway == 528) {// unionpay
						if (method == 15) {
							if (ZSPlugin.getInstance().isSupportPluginFunction(
									"unionpay", "pay")) {
								Object[] oArray = new Object[] { data,
										_selfPayCallBackListener };
								ZSPlugin.getInstance().callFunction("unionpay",
										"pay", oArray);
							} else {
								_selfPayCallBackListener.onFailed(2050014);
							}
						} else {
							_selfPayCallBackListener.onFailed(2050023);
						}
					} else if (gateway == 341 || gateway == 343) {
						// Gateways 341 and 343 are always rejected with 2050023.
						_selfPayCallBackListener.onFailed(2050023);
					} else {
						// Any other gateway counts as paid at once, and the order number is
						// reported as the result.
						_selfPayCallBackListener.onSuccess(msg);
					}
				}

			} catch (JSONException e2) {
				e2.printStackTrace();
				// If the reply itself cannot be parsed, orderNO is never set, so this failure does
				// not start polling.
				_selfPayCallBackListener.onFailed(2050019);
			}
		}

		@Override
		public void onFailed(int code) {
			// Order-request failures arrive before sdkOrderId is set and are passed on without
			// polling; the web-page return (2050023) arrives after it is set and does poll.
			_selfPayCallBackListener.onFailed(code);
		}
    }
	
	/**
	 * 获取渠道插件的版本号
	 * @return
	 */
	@Override
	protected String getVersion() {
		return "2.03.74";
	}
}
