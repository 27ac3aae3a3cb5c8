package com.lanvatia.cube.crash;

/**
 * 激活所需的 appKey 或 secretKey 缺失。
 */
public class ActivationException extends RuntimeException {
	public ActivationException(String message) {
		super(message);
	}
}
