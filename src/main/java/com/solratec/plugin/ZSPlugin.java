/*
 * Registry of plug-in objects keyed by name and called by reflection; a call is matched by method
 * name and argument count only, never by argument types.
 */
package com.solratec.plugin;

import com.solratec.zslog.ZSLog;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 宿主加入的插件（支付、登录），按名称以反射调用
 */
public class ZSPlugin {
	private static final String TAG = ZSPlugin.class.getSimpleName();
	private static final ZSPlugin sInstance = new ZSPlugin();
	/**
	 * Adding under an existing name replaces the previous plug-in.
	 */
	private final ConcurrentHashMap<String, Object> mPlugins = new ConcurrentHashMap<String, Object>();

	public static ZSPlugin getInstance() {
		return sInstance;
	}

	public void addPlugin(String pluginName, Object plugin) {
		mPlugins.put(pluginName, plugin);
	}

	public boolean isSupportPlugin(String pluginName) {
		return mPlugins.containsKey(pluginName);
	}

	public boolean isSupportPluginFunction(String pluginName, String functionName) {
		// A count of -1 matches any number of parameters.
		return findMethod(pluginName, functionName, -1) != null;
	}

	/**
	 * 调用插件函数，失败时返回 null
	 */
	public Object callFunction(String pluginName, String functionName, Object[] args) {
		Method method = findMethod(pluginName, functionName, args.length);
		if (method == null) {
			ZSLog.info(TAG, "no function " + pluginName + "." + functionName);
			return null;
		}
		try {
			// An exception thrown inside the plug-in arrives wrapped, is logged, and gives the
			// same null as a missing method.
			return method.invoke(mPlugins.get(pluginName), args);
		} catch (Exception e) {
			ZSLog.info(TAG, pluginName + "." + functionName + " failed: " + e);
			return null;
		}
	}

	private Method findMethod(String pluginName, String functionName, int argCount) {
		Object plugin = mPlugins.get(pluginName);
		if (plugin != null) {
			// getMethods lists public methods, inherited ones included, in no set order, so when
			// two same-named methods share a parameter count either may be chosen.
			for (Method method : plugin.getClass().getMethods()) {
				if (method.getName().equals(functionName)
						&& (argCount < 0 || method.getParameterTypes().length == argCount)) {
					return method;
				}
			}
		}
		return null;
	}
}
