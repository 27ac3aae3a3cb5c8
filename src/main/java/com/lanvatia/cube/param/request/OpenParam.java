/*
 * Holds a scoring request whose reference is a RefText object; the constructor fills the
 * ScoreParam defaults but no core type, so setCoreType must be called before toJsonObject or it
 * returns null.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;

import org.json.JSONObject;

public class OpenParam extends ScoreParam{

	private RefText openRefText;
	public RefText getOpenRefText() {
		return openRefText;
	}

	public void setOpenRefText(RefText openRefText) {
		this.openRefText = openRefText;
	}
	
	public OpenParam() {
		
		this.setRank(Rank.rank100);
		this.setUserId(this.getConfig().getUserId());
		this.setRes(null);
		this.setAttachAudioUrl(true);
		this.setPrecision(1.0f);
	}
	@Override
	public JSONObject toJsonObject() {

		JSONObject json = super.toJsonObject();

		if(json == null) {
			return null;
		}

		try {
			if(this.getOpenRefText() != null){
				json.put("refText",this.getOpenRefText().toJsonObject());
			}
		}catch(Exception e) {

			// A failure here discards the whole JSON, unlike EnPredScore and the sent and word
			// scorers, which keep it.
			json = null;
			e.printStackTrace();
		}

		return json;
	}
}
