/*
 * Only one constant exists, so audio given to the engine is always wav.
 */
package com.lanvatia.cube.pattern;

/**
 * 送给引擎的音频类型。
 */
public enum AudioType {
	wav
}
