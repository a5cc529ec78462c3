/*
 * Singleton reporting the fixed SDK version string that channel init logs and direct orders carry.
 */
package com.solratec.common;

public class ZSVersions {
	private static final ZSVersions sInstance = new ZSVersions();

	public static ZSVersions getInstance() {
		return sInstance;
	}

	public String getSdkVersion() {
		return "2.03.74";
	}
}
