/*
 * Argument-free success callback; ZSChannel keeps one as its initialization callback.
 */
package com.solratec.listener;

public interface IZSListener {
	void onSuccess();
}
