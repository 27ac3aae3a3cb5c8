package com.solrodor.ilip.student.Listener;

/**
 * 下载监听器
 */
public interface OnProgressListener {
    // 下载进度更新
    void updateProgress(int max, int progress, Object fileInfo);
    // 下载失败
    void downloadFail();
}
