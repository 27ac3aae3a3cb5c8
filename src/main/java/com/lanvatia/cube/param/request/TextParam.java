/*
 * Adds the refText key to the base JSON, either as a plain string or, in text mode, as the nested
 * object from the RefText.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.cube.pattern.RefText;

import org.json.JSONException;
import org.json.JSONObject;

public class TextParam extends ScoreParam{
	
	private boolean isInTextMode;
	
	public boolean isInTextMode(){
		return isInTextMode;
	}
	
	public void setInTextMode(boolean isTextMode){
		this.isInTextMode = isTextMode;
	}
	
	private RefText textModeRefText;
	public RefText getTextModeRefText(){
		return textModeRefText;
	}
	
	public void setTextModeRefText(RefText textModeRefText){
		this.textModeRefText = textModeRefText;
	}
	
	
	@Override
	public JSONObject toJsonObject(){
		JSONObject json = super.toJsonObject();
		if(json == null) {
			return null;
		}
		try {
			if(this.isInTextMode()){
				json.put("refText", this.getTextModeRefText().toJsonObject());
			}else{
				json.put("refText", this.getRefText());
			}
		} catch (JSONException e) {
			json = null;
		}
		return json;
	}

}
