/*
 * Open-question request that passes its RefText template to OpenParam under the en_q3a5_exam core
 * type.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

/**
 * 英文快速辨识(模板)题请求。
 */
public class EnQ3a5Score extends OpenParam {
	public EnQ3a5Score(RefText refText) {
		this.setCoreType(CoreType.en_q3a5_exam);
		this.setOpenRefText(refText);
	}
}
