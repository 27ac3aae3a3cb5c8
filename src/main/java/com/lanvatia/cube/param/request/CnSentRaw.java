/*
 * Synthesis request for a Chinese sentence, with userId taken from the shared config.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;

/**
 * 中文合成行音请求。
 */
public class CnSentRaw extends SynthParam {
	public CnSentRaw(String refText) {
		this.setCoreType(CoreType.cn_sent_raw);
		this.setUserId(getConfig().getUserId());
		this.setRefText(refText);
	}
}
