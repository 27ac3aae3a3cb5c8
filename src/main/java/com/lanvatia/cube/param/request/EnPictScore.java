/*
 * Open-question request that passes its RefText template to OpenParam under the en_pict_exam core
 * type.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

/**
 * 英文看图说话(模板)题请求。
 */
public class EnPictScore extends OpenParam {
	public EnPictScore(RefText refText) {
		this.setCoreType(CoreType.en_pict_exam);
		this.setOpenRefText(refText);
	}
}
