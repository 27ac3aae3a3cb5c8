/*
 * getValue returns the lowercase wire string, e.g. WEBSOCKET gives websocket.
 */
package com.lanvatia.cube.pattern;

/**
 * 云引擎的接入协议, getValue() 写入 cloud.protocol。
 */
public enum Protocol {
	WEBSOCKET("websocket");

	private final String value;

	Protocol(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
