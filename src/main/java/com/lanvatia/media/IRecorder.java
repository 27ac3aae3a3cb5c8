package com.lanvatia.media;

import java.io.File;

/**
 * 音频输入: 麦克风(AIRecorder)或音频文件(FileRecorder)。
 */
public interface IRecorder {
	boolean isSynchronizedStop();

	void setSynchronizedStop(boolean synchronizedStop);

	void setOnRecordStateListener(OnRecordStateListener onRecordStateListener);

	boolean isRunning();

	/** 清除上次 stop() 留下的中断状态, 在新的 start() 之前调用 */
	void reset();

	/**
	 * 开始录音, 写入 recordFile, 并把读到的音频交给 onRecordListener。
	 *
	 * @return 0 成功, -1 失败
	 */
	int start(File recordFile, OnRecordListener onRecordListener);

	/** @return 0 成功, -1 失败 */
	int stop();
}
