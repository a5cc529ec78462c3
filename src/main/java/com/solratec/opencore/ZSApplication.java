/*
 * Stores the Application instance in a static field during onCreate, so code without a Context can
 * reach it.
 */
package com.solratec.opencore;

import android.app.Application;

/**
 * SDK 的 Application，由宿主按清单创建
 */
public class ZSApplication extends Application {
	private static ZSApplication sInstance;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
	}

	public static ZSApplication getApplication() {
		return sInstance;
	}
}
