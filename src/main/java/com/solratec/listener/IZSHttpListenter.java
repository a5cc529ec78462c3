/*
 * Callback base for one HTTP request: it carries the timeout in seconds and, unless overridden,
 * forwards failures to the wrapped open listener.
 */
package com.solratec.listener;

/**
 * 网络请求回调
 */
public abstract class IZSHttpListenter {
	/** 请求超时（秒） */
	public final int mTimeout;
	protected final IZSOpenListenter mCallBack;

	public IZSHttpListenter(int timeout, IZSOpenListenter callBack) {
		mTimeout = timeout;
		mCallBack = callBack;
	}

	public abstract void onSuccess(String msg);

	public void onFailed(int code) {
		mCallBack.onFailed(code);
	}
}
