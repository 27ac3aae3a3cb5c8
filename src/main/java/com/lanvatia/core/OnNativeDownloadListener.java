package com.lanvatia.core;

/**
 * 本地资源下载的监听, 由 CoreService.getNativeEntity 传给 CoreExecutor。
 */
public interface OnNativeDownloadListener {
}
