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
	/** 云端配置与日志上传的地址 (设置, 指向本机) */
	public static String CONFIG_HOST = "http://127.0.0.1:8088/";
	/** 云端评测资源列表的地址 (设置, 指向本机) */
	public static String RESOURCE_HOST = "http://127.0.0.1:8088/";
	/** 汉字转拼音服务的地址 (设置, 指向本机) */
	public static String PHONETIC_HOST = "http://127.0.0.1:8088/";
	/** SDK 的构建版本 */
	public static Version sdkVersion = Version.release;

	private SDKControl() {
	}
}
