package com.lanvatia.core;

import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.SyntheFile;
import com.lanvatia.cube.util.constant.ErrorCode;

/**
 * 合成过程的回调。
 */
public interface OnSyntheProcessListener {
	/** 合成音频写入文件后 type 为 0 且 result 为空; 其后引擎的 JSON 消息以其类型回调 */
	void onAfterSynthe(int type, JsonResult result, SyntheFile file);

	void onError(int errorId, ErrorCode.ErrorMsg errorMsg);
}
