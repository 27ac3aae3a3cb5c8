/*
 * Callback that receives the serial number and provision file once activation ends.
 */
package com.lanvatia.core;

import java.io.File;

/**
 * 激活结果的回调; 没有取得时参数为空。
 */
public interface ActivationCallback {
	void onActivation(String serialNumber, File provisionFile);
}
