/*
 * Unchecked exception with a fixed message, no cause and no error code.
 */
package com.lanvatia.cube.crash;

/**
 * 未配置 userId 且不使用设备ID代替。
 */
public class IllegalUserIdException extends RuntimeException {
	public IllegalUserIdException() {
		super("userId null.");
	}
}
