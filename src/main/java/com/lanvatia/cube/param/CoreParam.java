/*
 * Base for engine parameters, holding the online flag and an optional raw JSON config; subclasses
 * build the creation and launch JSON, and getConfig returns the shared AIConfig instance.
 */
package com.lanvatia.cube.param;

import com.lanvatia.AIConfig;

import org.json.JSONException;

/**
 * 引擎参数的基类: 创建参数(CoreCreateParam)与启动参数(CoreLaunchParam)。
 */
public abstract class CoreParam {
	/**
	 * Defaults to false; CoreLaunchParam then sends native as the provider type.
	 */
	private boolean isOnline;
	/** 直接给出的 JSON 配置, 不为空时代替由各属性生成的配置 */
	protected String jsonConfig;

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public void setJsonConfig(String jsonConfig) {
		this.jsonConfig = jsonConfig;
	}

	public AIConfig getConfig() {
		return AIConfig.getInstance();
	}

	/** 创建引擎用的 JSON 配置 */
	public abstract String getCoreCreateParams() throws JSONException;

	/** 启动一次评测或合成用的 JSON 配置 */
	public abstract String getCoreLaunchParams() throws JSONException;
}
