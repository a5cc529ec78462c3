package com.solratec.util;

public class OaidUtil {
	/**
	 * 设备 OAID；本版本未接入 OAID 提供方，故为空
	 */
	public static String getOaid() {
		return "";
	}
}
