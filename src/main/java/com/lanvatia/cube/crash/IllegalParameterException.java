/*
 * Carries an ErrorCode.ErrorMsg next to the message, so a catcher can report the code, reason and
 * suggestion.
 */
package com.lanvatia.cube.crash;

import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * 接口参数非法(为空)。
 */
public class IllegalParameterException extends IllegalArgumentException {
	private final ErrorCode.ErrorMsg errorMsg;

	public IllegalParameterException(String message, ErrorCode.ErrorMsg errorMsg) {
		super(message);
		this.errorMsg = errorMsg;
	}

	public ErrorCode.ErrorMsg getErrorMsg() {
		return errorMsg;
	}
}
