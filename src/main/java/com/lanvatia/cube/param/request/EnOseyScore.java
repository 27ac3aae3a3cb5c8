/*
 * Open-question request that passes its RefText template to OpenParam under the en_oesy_exam core
 * type.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

/**
 * 英文口头作文(模板)题请求。
 */
public class EnOseyScore extends OpenParam {
	public EnOseyScore(RefText refText) {
		this.setCoreType(CoreType.en_oesy_exam);
		this.setOpenRefText(refText);
	}
}
