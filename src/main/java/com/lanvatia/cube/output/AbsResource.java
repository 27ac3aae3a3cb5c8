package com.lanvatia.cube.output;

/**
 * SDK 输出资源(JSON 结果、录音文件、合成文件、引擎资源)的基类。
 */
public abstract class AbsResource {
}
