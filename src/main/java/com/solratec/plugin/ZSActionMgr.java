/*
 * Tracks orders awaiting payment by order number and asks the server about one of them. A query
 * whose answer shows payment removes the order, after which checkOrder returns false for it. Query
 * answers arrive on ZSHttpUtil's worker thread, hence the concurrent map.
 */
package com.solratec.plugin;

import com.solratec.listener.IZSHttpListenter;
import com.solratec.model.ZSPayInfoV;
import com.solratec.network.ZSHttpUtil;
import com.solratec.util.URLUtil;
import com.solratec.zslog.ZSActionType;
import com.solratec.zslog.ZSLog;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待支付订单，按订单号
 */
public class ZSActionMgr {
	private static final String TAG = ZSActionMgr.class.getSimpleName();
	private static final ZSActionMgr sInstance = new ZSActionMgr();
	/**
	 * A later addOrder with the same number replaces the earlier request.
	 */
	private final ConcurrentHashMap<String, ZSPayInfoV> mOrders = new ConcurrentHashMap<String, ZSPayInfoV>();

	public static ZSActionMgr getInstance() {
		return sInstance;
	}

	public void addOrder(String orderNO, ZSPayInfoV payInfo) {
		mOrders.put(orderNO, payInfo);
	}

	/**
	 * 订单仍待支付时为 true
	 */
	public boolean checkOrder(String orderNO) {
		return mOrders.containsKey(orderNO);
	}

	/**
	 * 向服务器查询订单；已支付（status 1）的订单移出待支付列表
	 */
	public void queryOrder(final String orderNO) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("orderNO", orderNO);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Five-second timeout; the wrapped callback is null, so onFailed is overridden below to
		// log rather than forward.
		ZSHttpUtil.post(URLUtil.getUrlQueryOrder(), obj.toString(), new IZSHttpListenter(5, null) {
			@Override
			public void onSuccess(String msg) {
				ZSLog.info(TAG, ZSActionType.doPay, "查询结果：" + msg);
				try {
					JSONObject result = new JSONObject(msg);
					// Both must hold: {"code":0,"status":0} keeps the order pending, while
					// {"code":0,"status":1} removes it.
					if (result.optInt("code") == 0 && result.optInt("status") == 1) {
						mOrders.remove(orderNO);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(int code) {
				ZSLog.info(TAG, ZSActionType.doPay, "查询失败：" + code);
			}
		}, ZSActionType.doPay);
	}
}
