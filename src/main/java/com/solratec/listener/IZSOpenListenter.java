/*
 * Result callback for SDK operations: a message on success, an integer code on failure.
 */
package com.solratec.listener;

public interface IZSOpenListenter {
	void onSuccess(String msg);

	void onFailed(int code);
}
