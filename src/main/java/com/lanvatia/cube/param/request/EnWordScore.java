/*
 * Configures an en_word_score request with a string or RefText reference handled by TextParam, and
 * adds a relaxation_factor, bounded to -10 through 10, on top of TextParam's JSON.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;

import org.json.JSONObject;

public class EnWordScore extends TextParam{

	private int relaxationFactor;
	public int getRelaxationFactor() {
		return relaxationFactor;
	}

	public void setRelaxationFactor(int relaxationFactor) {
		if (relaxationFactor < -10 || relaxationFactor > 10) {
			throw new IllegalArgumentException("Invalid relaxationFactor.");
		}
		this.relaxationFactor = relaxationFactor;
	}

	public EnWordScore(String refText) {
		
		this.setInTextMode(false);
		this.setCoreType(CoreType.en_word_score);
		this.setRank(Rank.rank100);
		this.setUserId(this.getConfig().getUserId());
		this.setPrecision(1.0f);
		this.setRes(null);
		this.setAttachAudioUrl(true);
		// Goes through the range-checked setter; 0 lies within -10..10, so this call cannot throw.
		this.setRelaxationFactor(0);
		
		// TextParam serializes this string only while the object is not in text mode, which this
		// constructor has just ensured.
		this.setRefText(refText);
	}
	
	public EnWordScore(RefText refText) {
		
		// With a null RefText nothing is set, so coreType stays null and toJsonObject returns null
		// from the base serialization.
		if(refText != null){
			this.setInTextMode(true);
			
			this.setTextModeRefText(refText);
			
			this.setCoreType(CoreType.en_word_score);
			this.setRank(Rank.rank100);
			this.setUserId(this.getConfig().getUserId());
			this.setPrecision(1.0f);
			this.setRes(null);
			this.setAttachAudioUrl(true);
			this.setRelaxationFactor(0);
		}
	}

	@Override
	public JSONObject toJsonObject() {

		JSONObject json = super.toJsonObject();

		if(json == null) {
			return null;
		}

		try {
			json.put("relaxation_factor", this.getRelaxationFactor());
		}catch(Exception e) {

			e.printStackTrace();
		}

		return json;
	}
}
