package com.lanvatia.core;

import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * 评测过程的回调。
 */
public interface OnLaunchProcessListener {
	/** 录音开始前, duration 为录音时长(毫秒), -1 表示不限时 */
	void onBeforeLaunch(long duration);

	/**
	 * 引擎返回结果。resultType: 1错误 2vad 3音强 4中间结果 5最终结果;
	 * recordFile 只在评测任务的最终结果中给出。
	 */
	void onAfterLaunch(int resultType, JsonResult result, RecordFile recordFile);

	void onError(int errorId, ErrorCode.ErrorMsg errorMsg);

	/** 实时音量(分贝) */
	void onRealTimeVolume(double volume);
}
