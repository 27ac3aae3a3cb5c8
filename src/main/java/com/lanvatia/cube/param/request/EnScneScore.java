/*
 * Open-question request that passes its RefText template to OpenParam under the en_scne_exam core
 * type.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

/**
 * 英文情景对话(模板)题请求。
 */
public class EnScneScore extends OpenParam {
	public EnScneScore(RefText refText) {
		this.setCoreType(CoreType.en_scne_exam);
		this.setOpenRefText(refText);
	}
}
