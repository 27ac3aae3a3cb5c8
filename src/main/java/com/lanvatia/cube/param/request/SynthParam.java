/*
 * Builds the synthesis request JSON and adds res only when it is set; any failure is printed and
 * the result becomes null.
 */
package com.lanvatia.cube.param.request;

import org.json.JSONObject;

/**
 * 合成请求的基类: 只发送 coreType、refText 和发音资源(res), 不带分制。
 */
public abstract class SynthParam extends ScoreParam {

	@Override
	public JSONObject toJsonObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			// A null core type throws here, so the method returns null instead of partial JSON.
			json.put("coreType", this.getCoreType().getType());
			json.put("refText", this.getRefText());
			if (this.getRes() != null) {
				json.put("res", this.getRes());
			}
		} catch (Exception e) {
			e.printStackTrace();
			json = null;
		}
		return json;
	}
}
