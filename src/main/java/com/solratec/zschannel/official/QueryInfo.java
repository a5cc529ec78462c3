/*
 * Polls one order on the thread that built it: 50 ms after construction, then every 3 seconds
 * while checkOrder returns true, it queries the order, for at most three runs.
 */
package com.solratec.zschannel.official;

import android.os.Handler;

import com.solratec.plugin.ZSActionMgr;
import com.solratec.zslog.ZSLog;

public class QueryInfo {
	
	public QueryInfo(String orderId) {
		ZSLog.info("QueryInfo", "orderId = " + orderId);
		sdkOrderNo = orderId;
		count = 0;
		// Field initializers run before this body, so mHandler and runnable already exist when the
		// first run is posted.
		mHandler.postDelayed(runnable, 50);
	}
	
	private String sdkOrderNo;
	private int count;
	private Handler mHandler = new Handler();
	
	/**
	 * 查询订单
	 */
	private Runnable runnable = new Runnable() {
        public void run() {
            if (count < 3) {
            	count++;
            	if(ZSActionMgr.getInstance().checkOrder(sdkOrderNo)) {
            		
            		ZSActionMgr.getInstance().queryOrder(sdkOrderNo);
    				mHandler.postDelayed(this, 1000 * 3);
    			}
            }
        }
    };
}
