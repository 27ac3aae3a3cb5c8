/*
 * Launch parameters for one scoring or synthesis run, built from the online flag, core type and
 * reference text. The RequestWrapper is made once in the constructor and holds the request object,
 * so changes made through getRequest reach the JSON built later. getCoreLaunchParams combines new
 * App, Audio and Vad objects with that request; getCoreCreateParams always throws.
 */
package com.lanvatia.cube.param;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.param.request.ScoreParam;
import com.lanvatia.cube.pattern.App;
import com.lanvatia.cube.pattern.Audio;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RequestWrapper;
import com.lanvatia.cube.pattern.Vad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次评测或合成的启动参数。getCoreLaunchParams 生成交给引擎的配置:
 * {"coreProvideType":"cloud|native","soundIntensityEnable":0|1,"app":{..},"audio":{..},"vad":{..},"request":{..}}
 */
public class CoreLaunchParam extends CoreParam {
	private final CoreType coreType;
	private final String refText;
	private final RequestWrapper requestWrapper;
	private boolean vadEnable;
	private boolean soundIntensityEnable;

	public CoreLaunchParam(boolean isOnline, CoreType coreType, String refText, boolean vadEnable) {
		setOnline(isOnline);
		this.coreType = coreType;
		this.refText = refText;
		// The wrapper builds the request for this coreType and refText; coreType is also used in
		// the error text if that request cannot be turned into JSON.
		this.requestWrapper = new RequestWrapper(coreType, refText);
		this.vadEnable = vadEnable;
	}

	/** 本次的请求参数, 修改它即修改发给引擎的 request */
	public ScoreParam getRequest() {
		return requestWrapper.getRequest();
	}

	public CoreType getCoreType() {
		return coreType;
	}

	public String getRefText() {
		return refText;
	}

	/** 请求中的分制 */
	public Rank getRank() {
		return getRequest().getRank();
	}

	public void setVadEnable(boolean vadEnable) {
		this.vadEnable = vadEnable;
	}

	/** 打开后引擎在录音过程中返回音强(sound_intensity) */
	public void setSoundIntensityEnable(boolean soundIntensityEnable) {
		this.soundIntensityEnable = soundIntensityEnable;
	}

	@Override
	public String getCoreCreateParams() throws JSONException {
		// Launch parameters cannot create an engine, so every call fails with a JSONException.
		throw new JSONException("Forbiddened.");
	}

	@Override
	public String getCoreLaunchParams() throws JSONException {
		JSONObject request = requestWrapper.toJsonObject();
		// Null means the request could not produce JSON, e.g. SynthParam returns null when any put
		// fails.
		if (request == null) {
			throw new JSONException("request of " + coreType + " null.");
		}
		JSONObject json = new JSONObject();
		json.put("coreProvideType", isOnline() ? "cloud" : "native");
		// Sent as the integer 1 or 0, not as a JSON boolean.
		json.put("soundIntensityEnable", soundIntensityEnable ? 1 : 0);
		json.put("app", new App(true).toJsonObject());
		json.put("audio", new Audio().toJsonObject());
		// vadEnable starts with the constructor value and can be changed with setVadEnable before
		// this call.
		json.put("vad", new Vad(vadEnable).toLaunchJsonObject());
		json.put("request", request);
		return json.toString();
	}
}
