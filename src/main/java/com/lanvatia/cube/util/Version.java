package com.lanvatia.cube.util;

/**
 * SDK 的构建版本。
 */
public enum Version {
	release, debug
}
