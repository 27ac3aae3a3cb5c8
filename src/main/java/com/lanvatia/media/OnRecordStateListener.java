/*
 * An IRecorder calls this listener, set through setOnRecordStateListener, when recording starts
 * and stops.
 */
package com.lanvatia.media;

/**
 * 录音开始与停止的通知。
 */
public interface OnRecordStateListener {
	void onStart();

	void onStop();
}
