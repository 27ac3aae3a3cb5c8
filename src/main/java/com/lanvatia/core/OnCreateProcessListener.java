/*
 * Listener told either that engine creation finished with an engine, or that it failed with an
 * error code and message.
 */
package com.lanvatia.core;

import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * 引擎创建的回调。
 */
public interface OnCreateProcessListener {
	/** 引擎创建完成, status 为 0 */
	void onCompletion(int status, Engine engine);

	void onError(int errorId, ErrorCode.ErrorMsg errorMsg);
}
