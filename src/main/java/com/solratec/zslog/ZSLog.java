/*
 * Thin wrappers over android.util.Log.
 */
package com.solratec.zslog;

import android.util.Log;

public class ZSLog {
	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void info(String tag, ZSActionType type, String msg) {
		// For doPay and "x" the message is "[doPay] x".
		Log.i(tag, "[" + type + "] " + msg);
	}

	public static void debug(String tag, ZSActionType type, String msg) {
		Log.d(tag, "[" + type + "] " + msg);
	}
}
