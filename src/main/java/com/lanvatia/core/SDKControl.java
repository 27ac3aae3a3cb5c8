package com.lanvatia.core;

import com.lanvatia.cube.util.Version;

/**
 * 进程内的SDK开关: 日志文件路径、日志上传(由远程config.xml设置)以及发布/调试版本。
 * 发布版本中 Key、Native、Vad 会拒绝缺失的密钥和资源。
 */
public final class SDKControl {
	/** 日志文件的绝对路径, 由 CoreService.initSDK 设置; 为空时不写日志 */
	public static String lOG_FILE_PATH;
	/** 是否上传日志 */
	public static boolean LOG_UPLOAD_ENABLE;
	/** 上传的日志级别范围: 0未知 1info 2debug 3warn 4error 5fatal */
	public static int LOG_UPLOAD_FROM;
	public static int LOG_UPLOAD_TO;
	/** SDK 的构建版本 */
	public static Version sdkVersion = Version.release;

	private SDKControl() {
	}
}
