package com.lanvatia.media;

import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * 录音回放的回调。
 */
public interface OnReplayListener {
	/** 开始播放, duration 为录音时长(毫秒) */
	void onBeforeReplay(long duration);

	/** 播放结束或被停止, code 为 0 */
	void onAfterReplay(int code);

	void onError(int errorId, ErrorCode.ErrorMsg errorMsg);
}
