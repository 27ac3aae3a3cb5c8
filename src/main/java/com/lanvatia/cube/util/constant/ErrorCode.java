/*
 * Holds a fixed table of error codes with reason, description and suggestion in Chinese, and
 * builds an ErrorMsg for a code by looking it up. Each table entry is one string of four fields
 * split by |. Lookup is a linear scan, and an unknown code gets a generic fallback message rather
 * than an exception.
 */
package com.lanvatia.cube.util.constant;

/**
 * SDK 错误码。9 开头六位: 第2位为模块(1创建 2评测 3合成 4回放 6云端引擎 61本地引擎), 末两位为序号。
 */
public final class ErrorCode {
	/** 错误码|原因|描述|建议 */
	private static final String[] MESSAGES = {
			"900000|任务繁忙|上一个任务尚未结束, 新任务不能加入队列|请等上一个任务结束(收到结果或停止)后再开始",
			"912010|参数为空|initCore 的 Context 为空|请传入有效的 Context",
			"912011|参数为空|initCore 的 CoreCreateParam 为空|请传入引擎创建参数",
			"912012|参数为空|initCore 的 OnCreateProcessListener 为空|请传入创建回调",
			"922010|参数为空|recordStart 的 Context 为空|请传入有效的 Context",
			"922011|参数为空|recordStart 的 Engine 为空|请在引擎创建完成(onCompletion)后再开始评测",
			"922012|参数为空|recordStart 的 CoreLaunchParam 为空|请传入评测参数",
			"922013|参数为空|recordStart 的 OnLaunchProcessListener 为空|请传入评测回调",
			"922014|引擎无效|引擎没有创建成功, 不能开始评测|请检查引擎创建参数后重新创建引擎",
			"923010|录音机初始化失败|无法初始化录音机|请检查录音权限(RECORD_AUDIO), 以及麦克风是否被其他应用占用",
			"923011|录音启动失败|录音机无法开始录音|请检查录音权限(RECORD_AUDIO), 以及麦克风是否被其他应用占用",
			"924010|音频文件不存在|作为输入的音频文件不存在|请检查 LaunchExtension 中的音频文件路径",
			"924011|音频文件读取失败|读取作为输入的音频文件时出错|请检查音频文件是否完整可读",
			"932010|参数为空|synthStart 的 Context 为空|请传入有效的 Context",
			"932011|参数为空|synthStart 的 Engine 为空|请在引擎创建完成(onCompletion)后再开始合成",
			"932012|参数为空|synthStart 的 CoreLaunchParam 为空|请传入合成参数",
			"932013|参数为空|synthStart 的 OnSyntheProcessListener 为空|请传入合成回调",
			"932014|引擎无效|引擎没有创建成功, 不能开始合成|请检查引擎创建参数后重新创建引擎",
			"940010|参数为空|replayStart 的 Context 为空|请传入有效的 Context",
			"940011|参数为空|replayStart 的录音文件为空|请先完成一次评测再回放",
			"940012|参数为空|replayStart 的 OnReplayListener 为空|请传入回放回调",
			"940013|录音文件不存在|要回放的录音文件不存在|请确认录音文件没有被删除",
			"940014|播放器无法准备|无法播放录音文件|请确认录音文件完整且格式正确",
			"960010|创建配置错误|云端引擎的创建配置为空或不完整|请检查 appKey、secretKey、授权文件路径和服务地址",
			"960011|启动配置错误|无法生成云端评测的启动配置|请检查核心类型、参考文本和分制",
			"961010|创建配置错误|本地引擎的创建配置为空或不完整|请检查 appKey、secretKey、授权文件路径和本地资源",
			"961011|启动配置错误|无法生成本地评测的启动配置|请检查核心类型、参考文本和分制"};

	private ErrorCode() {
	}

	/**
	 * @param errorId 错误码
	 * @param lang    信息的语言, 2 为简体中文(目前只有中文信息)
	 */
	public static ErrorMsg getErrorMsg(int errorId, int lang) {
		// Appending | makes the prefix test exact: key 92201| cannot match the entry for 922010.
		// lang is not read, so the Chinese text is always returned.
		String key = errorId + "|";
		for (String message : MESSAGES) {
			if (message.startsWith(key)) {
				// Entries must keep exactly four fields; e.g. the 940013 entry splits into code,
				// reason, description and suggestion at indexes 0 to 3.
				String[] parts = message.split("\\|");
				return new ErrorMsg(errorId, parts[1], parts[2], parts[3]);
			}
		}
		// An unknown code still gets a message whose description ends with the code, e.g. 123
		// gives one ending in 123.
		return new ErrorMsg(errorId, "未知错误", "未定义的错误码 " + errorId, "请联系技术支持");
	}

	/**
	 * Immutable value passed to listeners; its constructor is package-private, so instances are
	 * built only inside this package.
	 */
	public static class ErrorMsg {
		private final int errorId;
		private final String reason;
		private final String description;
		private final String suggest;

		ErrorMsg(int errorId, String reason, String description, String suggest) {
			this.errorId = errorId;
			this.reason = reason;
			this.description = description;
			this.suggest = suggest;
		}

		public int getErrorId() {
			return errorId;
		}

		public String getReason() {
			return reason;
		}

		public String getDescription() {
			return description;
		}

		public String getSuggest() {
			return suggest;
		}

		@Override
		public String toString() {
			// Example layout: the code, a space, the reason, a colon, the description and the
			// suggestion in parentheses.
			return errorId + " " + reason + ": " + description + " (" + suggest + ")";
		}
	}
}
