/*
 * Singleton facade whose three methods pass straight through to the ZSPlugin registry, letting
 * callers query and call plug-ins by name.
 */
package com.solratec.opencore;

import com.solratec.plugin.ZSPlugin;

/**
 * 插件调用入口，交给 ZSPlugin
 */
public class ZSOpenCore {
	private static final ZSOpenCore sInstance = new ZSOpenCore();

	public static ZSOpenCore getInstance() {
		return sInstance;
	}

	public boolean isSupportPlugin(String pluginName) {
		return ZSPlugin.getInstance().isSupportPlugin(pluginName);
	}

	public boolean isSupportPluginFunction(String pluginName, String functionName) {
		return ZSPlugin.getInstance().isSupportPluginFunction(pluginName, functionName);
	}

	/**
	 * Returns null when the function is missing or its call throws.
	 */
	public Object callFunction(String pluginName, String functionName, Object[] args) {
		return ZSPlugin.getInstance().callFunction(pluginName, functionName, args);
	}
}
