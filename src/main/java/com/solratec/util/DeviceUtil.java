/*
 * Reads the host app's label and version code through the Application kept by ZSApplication; the
 * action type serves only to tag the failure log.
 */
package com.solratec.util;

import android.content.Context;

import com.solratec.opencore.ZSApplication;
import com.solratec.zslog.ZSActionType;
import com.solratec.zslog.ZSLog;

public class DeviceUtil {
	private static final String TAG = DeviceUtil.class.getSimpleName();

	public static String getAppName(ZSActionType type) {
		Context context = ZSApplication.getApplication();
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * Returns 0 when the package lookup throws.
	 */
	public static int getAppVersionCode(ZSActionType type) {
		Context context = ZSApplication.getApplication();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			ZSLog.info(TAG, type, "getAppVersionCode: " + e);
			return 0;
		}
	}
}
