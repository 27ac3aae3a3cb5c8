/*
 * Callbacks that an IRecorder passes to start() receives: audio chunks, loudness, errors and the
 * end of an input file.
 */
package com.lanvatia.media;

import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * 录音数据的回调。
 */
public interface OnRecordListener {
	/** 16 kHz、单声道、16 位小端的 PCM 数据 */
	void callback(byte[] buffer, int offset, int size);

	/**
	 * Reports a recording failure with its code and message.
	 */
	void onError(int errorCode, ErrorCode.ErrorMsg errorMsg);

	/** 实时音量(分贝) */
	void onRealTimeVolume(double volume);

	/** 作为输入的音频文件读完了 */
	void onRecordFileEnd();
}
