/*
 * Plain abstract class, not a BroadcastReceiver; each subclass implements both methods.
 */
package com.solrodor.ilip.student.refreshreceiver;

/**
 * 音频播放回调：oncallback 在播放完成时调用（AudioPlayer），stopcallbck 在停止时调用。
 */
public abstract class UpdateVedioReceiver {

	public abstract void oncallback();

	public abstract void stopcallbck();
}
