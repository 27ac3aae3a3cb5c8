/*
 * Open-question request that passes its RefText template to OpenParam under the en_pqan_exam core
 * type.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

/**
 * 英文语音问答(模板)题请求。
 */
public class EnPqanScore extends OpenParam {
	public EnPqanScore(RefText refText) {
		this.setCoreType(CoreType.en_pqan_exam);
		this.setOpenRefText(refText);
	}
}
