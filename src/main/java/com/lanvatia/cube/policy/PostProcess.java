/*
 * Post-processes result JSON text; subclasses implement the one-argument form and may override the
 * four-argument form when they need context.
 */
package com.lanvatia.cube.policy;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

/**
 * 引擎结果(JSON 文本)的后处理。
 */
public abstract class PostProcess {

	public abstract String process(String jsonText);

	/** 需要核心类型、分制或在线状态的处理覆盖此方法; 默认只做单参数的处理 */
	public String process(String jsonText, CoreType coreType, Rank rank, boolean isOnline) {
		return process(jsonText);
	}
}
