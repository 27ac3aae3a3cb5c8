/*
 * Open-question request that passes its RefText template to OpenParam under the en_prtl_exam core
 * type.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

/**
 * 英文部分朗读(模板)题请求。
 */
public class EnPrtlScore extends OpenParam {
	public EnPrtlScore(RefText refText) {
		this.setCoreType(CoreType.en_prtl_exam);
		this.setOpenRefText(refText);
	}
}
