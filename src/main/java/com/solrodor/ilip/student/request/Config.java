package com.solrodor.ilip.student.request;

/**
 * Settings: the speech SDK's keys (read by MobileApplication) and the server addresses. Both addresses point at
 * the local server on this machine (stubs/server); a test may change them before the app starts.
 */
public class Config {

	// 语音评测SDK
	public static String appKey = "YOUR_APP_KEY";
	public static String secertKey = "YOUR_SECRET_KEY";
	public static String userId = "ilip-student";
	public static String provisionFilename = "aiengine.provision";
	public static String serverUrl = "ws://127.0.0.1:8088";

	// 服务器地址
	public static String baseUrl = "http://127.0.0.1:8088"; // 后台接口
	public static String ossEndpoint = "http://127.0.0.1:8088"; // OSS（IP地址，按路径访问 /bucket/key）
}
