/*
 * Open-question request that passes its RefText template to OpenParam under the en_strn_exam core
 * type.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.RefText;

/**
 * 英文语法(模板)题请求。
 */
public class EnStrnScore extends OpenParam {
	public EnStrnScore(RefText refText) {
		this.setCoreType(CoreType.en_strn_exam);
		this.setOpenRefText(refText);
	}
}
