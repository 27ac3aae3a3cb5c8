/*
 * Synthesis request for a Chinese word, with userId taken from the shared config.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;

/**
 * 中文合成字音请求。
 */
public class CnWordRaw extends SynthParam {
	public CnWordRaw(String refText) {
		this.setCoreType(CoreType.cn_word_raw);
		this.setUserId(getConfig().getUserId());
		this.setRefText(refText);
	}
}
