/*
 * Receives a Chinese text together with its converted phonetic form.
 */
package com.lanvatia.core;

/**
 * 中文转拼音的回调。
 */
public interface PhoneticCallback {
	void callback(String chinese, String phonetic);
}
