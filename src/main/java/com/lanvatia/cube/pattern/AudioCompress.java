/*
 * Only one constant exists, so every compression setting resolves to speex.
 */
package com.lanvatia.cube.pattern;

/**
 * 上传音频的压缩格式。
 */
public enum AudioCompress {
	speex
}
