package com.lanvatia;

import android.content.Context;

import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;

/**
 * SDK 访问引擎(AIEngine)的唯一入口: 把 Engine 对象换成引擎句柄后调用引擎。
 */
public final class AIEngineProxy {
	/** aiengineOpt: 取版本, 结果为 {"version":".."} */
	public static final int AIENGINE_OPT_GET_VERSION = AIEngine.AIENGINE_OPT_GET_VERSION;
	/** 回调中二进制(合成音频)消息的类型; 其余类型为 JSON */
	public static final int AIENGINE_MESSAGE_TYPE_BIN = AIEngine.AIENGINE_MESSAGE_TYPE_BIN;

	private AIEngineProxy() {
	}

	/**
	 * 创建引擎。总是返回 Engine; 创建失败时它的句柄为 0, isValid() 为 false。
	 */
	public static Engine aiengineNew(String cfg, Context context, boolean isOnline, boolean vadEnable, CoreType[] coreTypes) {
		return new Engine(AIEngine.aiengine_new(cfg, context), isOnline, vadEnable, coreTypes);
	}

	/**
	 * 开始一次评测或合成; 引擎把 tokenId 写入 id, 结果经 callback 返回。
	 *
	 * @return -1 失败
	 */
	public static int aiengineStart(Engine engine, String cfg, byte[] id, AIEngine.aiengine_callback callback, Context context) {
		return AIEngine.aiengine_start(engine.getPointer(), cfg, id, callback, context);
	}

	public static int aiengineFeed(Engine engine, byte[] data, int size) {
		return AIEngine.aiengine_feed(engine.getPointer(), data, size);
	}

	/** 结束输入, 引擎随后经回调返回最终结果 */
	public static int aiengineStop(Engine engine) {
		return AIEngine.aiengine_stop(engine.getPointer());
	}

	/** 再次取得 id 那次评测的结果 */
	public static int aiengineRedo(Engine engine, byte[] id, AIEngine.aiengine_callback callback, Context context) {
		return AIEngine.aiengine_redo(engine.getPointer(), id, callback, context);
	}

	/** @return 0 已删除 */
	public static int aiengineDelete(Engine engine) {
		return AIEngine.aiengine_delete(engine.getPointer());
	}

	/**
	 * 引擎选项; engine 可为空。data 中为请求, 结果写回 data。
	 *
	 * @return 写入的字节数, 小于等于 0 表示失败
	 */
	public static int aiengineOpt(Engine engine, int opt, byte[] data, int size) {
		return AIEngine.aiengine_opt(engine == null ? 0 : engine.getPointer(), opt, data, size);
	}

	/** 把设备ID写入 deviceId */
	public static int aiengineGetDeviceId(byte[] deviceId, Context context) {
		return AIEngine.aiengine_get_device_id(deviceId, context);
	}
}
