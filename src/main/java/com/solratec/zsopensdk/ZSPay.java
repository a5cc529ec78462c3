/*
 * Builds, signs and sends order requests, and fetches the payment ways the server offers. pay
 * checks login and that initActivity has stored an activity, then fills the ZSPayInfoV with open
 * id, ext info, app version, channel sub-code, component codes and app id, and signs 18 of its
 * fields with HMAC-SHA256. payV then posts the JSON and, on code 0, records the order in
 * ZSActionMgr. pay wraps the caller's listener so that its results are posted to the main looper.
 * getComponentTypeCodes lists the installed payment plugins for both the order and the pay-way
 * requests.
 */
package com.solratec.zsopensdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.solratec.common.ZSVersions;
import com.solratec.listener.IZSHttpListenter;
import com.solratec.listener.IZSOpenListenter;
import com.solratec.model.ZSPayInfoV;
import com.solratec.network.ZSHttpUtil;
import com.solratec.opencore.ZSApplication;
import com.solratec.opencore.ZSOpenCore;
import com.solratec.opencore.ZSPayInfo;
import com.solratec.plugin.ZSActionMgr;
import com.solratec.util.DeviceUtil;
import com.solratec.util.HmacSHA256Util;
import com.solratec.util.OaidUtil;
import com.solratec.util.URLUtil;
import com.solratec.zscommon.ZSDataCache;
import com.solratec.zslog.ZSActionType;
import com.solratec.zslog.ZSLog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZSPay {
	private static String TAG = ZSPay.class.getSimpleName();
	/**
	 * Set by initActivity and only null-checked here: while it is null, pay fails with 2010001.
	 */
	private static Activity sActivity;
	/**
	 * Bound to the main looper, so pay's results reach the caller on the main thread whatever
	 * thread reports them.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Copies the shared fields and fixes platformType to 0; isPloy, appId and the signing fields
	 * are left for the caller and pay.
	 */
	public static ZSPayInfoV transformationPayinfo(ZSPayInfo payInfo){
		ZSPayInfoV pv = new ZSPayInfoV();
		pv.setAmount(payInfo.getAmount());
		pv.setDesc(payInfo.getDesc());
		pv.setExtData(payInfo.getExtData());
		pv.setName(payInfo.getName());
		pv.setNotifyUrl(payInfo.getNotifyUrl());
		pv.setOrderNO(payInfo.getOrderNO());
		pv.setProductId(payInfo.getProductId());
		pv.setQuantity(payInfo.getQuantity());
		pv.setTypeCode(payInfo.getTypeCode());
		pv.setPlatformType(0);
		return pv;
	}
	/**
	 * With typeCode "none", pay's app-id branch leaves the empty appId as it is.
	 */
	public static ZSPayInfoV transformationChannelPayinfo(ZSPayInfo payInfo){
		ZSPayInfoV pv = transformationPayinfo(payInfo);
		pv.setAppId("");
		pv.setIsPloy(0);
		pv.setTypeCode("none");
		return pv;
	}
	
	public static void initActivity(Activity activity) {
		sActivity = activity;
	}
	
	/**
	 * 渠道支付
	 * @param payInfo
	 * @param scallback
	 */
	public static void pay(final ZSPayInfoV payInfo, final IZSOpenListenter scallback) {
		// Both paths post to the main thread; with a null scallback the result is dropped.
		IZSOpenListenter callback = new IZSOpenListenter() {
			
			@Override
			public void onSuccess(final String msg) {
				mainHandler.post(new Runnable() {

					@Override
					public void run() {
						if(scallback != null) {
							scallback.onSuccess(msg);
						}
					}
				});
			}
			
			@Override
			public void onFailed(final int code) {
				mainHandler.post(new Runnable() {
	
					@Override
					public void run() {
						if(scallback != null) {
							scallback.onFailed(code);
						}
					}
				});
			}
		};
		
		// Login is checked before the activity, so a logged-out call fails with 2050020 even when
		// no activity is set.
		if(!ZSDataCache.getInstance().isLoginStatus()){
			callback.onFailed(2050020);
		}else if(sActivity == null) {
			callback.onFailed(2010001);
		}else{
			try {
				int isPloy = payInfo.getIsPloy();
				int platformType = payInfo.getPlatformType();
				String orderNO = payInfo.getOrderNO();
				BigDecimal amount = payInfo.getAmount();
				String productId = payInfo.getProductId();
				int quantity = payInfo.getQuantity();
				String name = payInfo.getName();
				String desc = payInfo.getDesc();
				String extData = payInfo.getExtData();
				int device = payInfo.getDevice();
				String typeCode = payInfo.getTypeCode();
				String openId = ZSDataCache.getInstance().getLoginOpenId();
				// Written back into payInfo so that the open id is both signed and serialized in
				// the request body.
				payInfo.setOpenId(openId);
				String notifyUrl =  payInfo.getNotifyUrl();

				String extInfo = payInfo.getExtInfo();
				// Built only when the caller supplied none, as a JSON string with appType
				// "AND_SDK", the app name and the package name.
				if(TextUtils.isEmpty(extInfo)){
					JSONObject extInfoJson = new JSONObject();
					extInfoJson.put("appType", "AND_SDK");
					extInfoJson.put("appName", DeviceUtil.getAppName(ZSActionType.doPay));
					extInfoJson.put("appIdentity", ZSApplication.getApplication().getPackageName());
					extInfo = extInfoJson.toString();
					payInfo.setExtInfo(extInfo);
				}

				String appVersion = DeviceUtil.getAppVersionCode(ZSActionType.doPay) + "";
				payInfo.setAppVersion(appVersion);
				String channelSubCode = ZSDataCache.getInstance().getPackageCode();
				payInfo.setChannelSubCode(channelSubCode);
				payInfo.setComponentTypeCodes(getComponentTypeCodes());
				// A null typeCode skips the first test, then throws on typeCode.equals, and the
				// catch below reports 2050017.
				if ("wechat".equals(typeCode)) {
					payInfo.setAppId(ZSDataCache.getInstance().getWxAppId());
				} else if ("alipay".equals(typeCode)) {
					payInfo.setAppId(ZSDataCache.getInstance().getAlipayAppId());
				} else if (typeCode.equals("qqwallet")) {

				} else if (typeCode.equals("union")) {
					
				} else {

				}
				
				// Read after the branch, so for other type codes it is whatever the caller set,
				// such as "" from transformationChannelPayinfo.
				String appId = payInfo.getAppId();

				// All 18 values are read from the same payInfo that payV serializes, so the
				// signature covers those body fields; sign, signType and version are set
				// afterwards and are not signed.
				Map<String,Object> signParams = new HashMap<String,Object>();
				signParams.put("amount", amount);
				signParams.put("appId", appId);
				signParams.put("appVersion", appVersion);
				signParams.put("channelSubCode", channelSubCode);
				signParams.put("componentTypeCodes", payInfo.getComponentTypeCodes());
				signParams.put("desc", desc);
				signParams.put("device", device);
				signParams.put("extData", extData);
				signParams.put("extInfo", extInfo);
				signParams.put("isPloy", isPloy);
				signParams.put("name", name);
				signParams.put("notifyUrl", notifyUrl);
				signParams.put("openId", openId);
				signParams.put("orderNO", orderNO);
				signParams.put("platformType", platformType);
				signParams.put("productId", productId);
				signParams.put("quantity", quantity);
				signParams.put("typeCode", typeCode);

				String token = ZSDataCache.getInstance().getAccessToken();
				String tokenType = ZSDataCache.getInstance().getTokenType();
				String tokenHeader = tokenType + " " + token;
				// The HMAC key is the app key followed by the auth header: key K, type "Bearer"
				// and token T give "KBearer T".
				String secret = ZSDataCache.getInstance().getAppKey() + tokenHeader;
				String sign = HmacSHA256Util.SignDesposit(signParams,secret, ZSActionType.doPay);
				String signType = "HMACSHA256";
				ZSLog.info(TAG, ZSActionType.doPay, "sign=" + sign);

				String version = ZSVersions.getInstance().getSdkVersion();// 查询SDK版本
				payInfo.setSign(sign);
				payInfo.setSignType(signType);
				payInfo.setVersion(version);

				payV(payInfo, callback);
			} catch (Exception e) {
				e.printStackTrace();
				callback.onFailed(2050017);
			}
		}
	}
	
	/**
	 * Replaced by every payV call, so onActivityResult always reports to the most recent order's
	 * callback.
	 */
	private static IZSOpenListenter mPayCallBack;
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// 10701 is the request code ZSChannelOfficial uses for ZSPayWebActivity; resultCode and
		// data are ignored and the return always counts as failure 2050023.
		if (requestCode == 10701) {
			if (mPayCallBack != null) {
				ZSLog.info(TAG, ZSActionType.doPay, "ZSPayWebActivity回传");
				mPayCallBack.onFailed(2050023);
			}
		}
	}
	
	/**
	 * 发起下单请求
	 * @param payInfo
	 * @param callback
	 */
	private static void payV(final ZSPayInfoV payInfo, final IZSOpenListenter callback) {
		mPayCallBack = callback;
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		String params = gson.toJson(payInfo);
		ZSLog.info(TAG, ZSActionType.doPay, "下单请求参数：" + params);
		IZSHttpListenter httpListener = new IZSHttpListenter(5, callback) {
			@Override
			public void onSuccess(final String msg) {
				ZSLog.debug(TAG,ZSActionType.doPay ,"下单请求結果：" + msg);
				try {
					JSONObject obj = new JSONObject(msg);
					int code = obj.optInt("code");
					// On code 0 the order is stored under the server's orderNO, the same number
					// the channel later passes to QueryInfo, and the whole reply is passed on.
					if (code == 0) {
						String orderNO = obj.optString("orderNO");
						ZSActionMgr.getInstance().addOrder(orderNO, payInfo);
						
						ZSLog.debug(TAG,ZSActionType.doPay,"pay onSuccess");
						mCallBack.onSuccess(msg);
					} else {
						// A nonzero server code is passed on as the error code.
						mCallBack.onFailed(code);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that is not JSON fails with 2050019.
					mCallBack.onFailed(2050019);
				}
			}

			@Override
			public void onFailed(int code) {
				mCallBack.onFailed(code);
			}
		};

		ZSHttpUtil.post(URLUtil.getUrlRecharge(), params, httpListener,ZSActionType.doPay);
	}

	/**
	 * Builds a comma list of installed payment plugins: aliPay and unionpay alone give
	 * "alipay,yunshanfu", and none gives "".
	 */
	private static String getComponentTypeCodes() {
		StringBuilder sb = new StringBuilder();
		if (ZSOpenCore.getInstance().isSupportPlugin("aliPay")) {
			sb.append("alipay");
			sb.append(",");
		}

		if (ZSOpenCore.getInstance().isSupportPlugin("wechat")) {
			boolean st = ZSOpenCore.getInstance().isSupportPluginFunction("wechat",
					"isSupportRecharge");
			// WeChatPay is listed when the plugin lacks isSupportRecharge; when it has it, only a
			// true result adds it.
			if (st) {
				try {
					Object ob = ZSOpenCore.getInstance().callFunction("wechat", "isSupportRecharge",
							new Object[] {});
					// A null or non-Boolean result throws here and is caught, so WeChatPay is left
					// out.
					boolean isSr = (Boolean) ob;
					if (isSr) {
						sb.append("WeChatPay");
						sb.append(",");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				sb.append("WeChatPay");
				sb.append(",");
			}
		}

		if (ZSOpenCore.getInstance().isSupportPlugin("unionpay")) {
			sb.append("yunshanfu");
			sb.append(",");
		}

		if (ZSOpenCore.getInstance().isSupportPlugin("qmfpay")) {
			sb.append("chinaums");
			sb.append(",");
		}

		if (ZSOpenCore.getInstance().isSupportPlugin("jdpay")) {
			sb.append("jdpay");
			sb.append(",");
		}
		
		if (ZSOpenCore.getInstance().isSupportPlugin("douyinpay")) {
			sb.append("douyinpay");
			sb.append(",");
		}

		// Drops the trailing comma that every appended entry leaves.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}

		return sb.toString();
	}

	/**
	 * 获取可用的支付方式
	 * @param amount
	 * @param callback
	 */
	public static void getPayWay(BigDecimal amount, IZSOpenListenter callback) {
		if(!ZSDataCache.getInstance().isLoginStatus()){
			// Unlike pay, this failure is given to the callback directly, not posted to the main
			// thread.
			callback.onFailed(2050020);
		}else{
			ZSLog.info(TAG, ZSActionType.getPayWay, "getPayWay");
			JSONObject obj = new JSONObject();
			// A failed put is only logged; the request is still sent with the fields added so far,
			// and device is always 1.
			try {
				obj.put("channelSubCode", ZSDataCache.getInstance().getPackageCode());
				obj.put("device", 1);
				obj.put("amount", amount);
				obj.put("componentTypeCodes", getComponentTypeCodes());
				obj.put("OAID", OaidUtil.getOaid());
			} catch (Exception e) {
				e.printStackTrace();
			}

			String params = obj.toString();
			IZSHttpListenter httpListener = new IZSHttpListenter(15, callback) {
				@Override
				public void onSuccess(final String msg) {
					try {
						JSONObject obj = new JSONObject(msg);
						int code = obj.optInt("code");
						if (code == 0) {
							// Only the data field goes to the caller, as a string; optString gives
							// "" when it is missing.
							mCallBack.onSuccess(obj.optString("data"));
						} else {
							mCallBack.onFailed(code);
						}
					} catch (JSONException e) {
						mCallBack.onFailed(2050019);
					}
				}
			};

			ZSHttpUtil.post(URLUtil.getUrlRechargeWay(), params, httpListener,
					ZSActionType.getPayWay);
		}
	}
}
