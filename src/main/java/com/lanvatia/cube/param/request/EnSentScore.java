/*
 * Configures an en_sent_score request whose reference is either a plain string or a RefText
 * object, chosen by the constructor through TextParam's text-mode flag. Each constructor also
 * creates the SentResult and SentContiSpeech holders that the public result and contispeech
 * accessors delegate to. toJsonObject takes TextParam's JSON, which already has refText, and adds
 * relaxation_factor plus the two holders' nested objects.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Continue;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.pattern.SentContiSpeech;
import com.lanvatia.cube.pattern.SentResult;

import org.json.JSONObject;

public class EnSentScore extends TextParam{

	/**
	 * Defaults to 0, since neither constructor sets it; the setter accepts -10 to 10 inclusive, so
	 * 10 passes and 11 throws.
	 */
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
	
	private SentResult _sentResult;
	private SentContiSpeech _sentContiSpeech;
	
	private SentResult getSentResult(){
		return _sentResult;
	}
	
	private void setSentResult(SentResult sentResult){
		_sentResult = sentResult;
	}
	
	private SentContiSpeech getSentContiSpeech(){
		
		return _sentContiSpeech;
	}
	
	private void setSentContiSpeech(SentContiSpeech sentContiSpeech){
		_sentContiSpeech = sentContiSpeech;
	}

	public boolean isResultDetailsRaw() {
		return getSentResult().isResultDetailsRaw();
	}

	public void setResultDetailsRaw(boolean resultDetailsRaw) {
		getSentResult().setResultDetailsRaw(resultDetailsRaw);
	}

	public boolean isResultDetailsSym() {
		return getSentResult().isResultDetailsSym();
	}

	public void setResultDetailsSym(boolean resultDetailsSym) {
		getSentResult().setResultDetailsSym(resultDetailsSym);
	}

	public boolean isResultUseContiSpeech() {
		return getSentResult().isUseContiSpeech();
	}

	public void setResultUseContiSpeech(boolean resultUseContiSpeech) {
		getSentResult().setUseContiSpeech(resultUseContiSpeech);
	}

	public boolean isContiSpeechUseOnlyConti() {
		return getSentContiSpeech().isUseOnlyConti();
	}

	public void setContiSpeechUseOnlyConti(boolean contiSpeechUseOnlyConti) {
		getSentContiSpeech().setUseOnlyConti(contiSpeechUseOnlyConti);
	}

	public Continue[] getContiSpeechConn() {
		return getSentContiSpeech().getConn();
	}

	public void setContiSpeechConn(Continue[] contiSpeechConn) {
		getSentContiSpeech().setConn(contiSpeechConn);
	}

	public Continue[] getContiSpeechNoConn() {
		return getSentContiSpeech().getNoconn();
	}

	public void setContiSpeechNoConn(Continue[] contiSpeechNoConn) {
		getSentContiSpeech().setNoconn(contiSpeechNoConn);
	}

	public EnSentScore(String refText) {
		
		// This constructor sets neither res nor attachAudioUrl, so the base JSON omits res and
		// sends attachAudioUrl as 0, whereas EnWordScore sends 1.
		this.setInTextMode(false);

		this.setCoreType(CoreType.en_sent_score);
		
		this.setRefText(refText);
		
		this.setRank(Rank.rank100);
		
		this.setUserId(this.getConfig().getUserId());
		
		this.setPrecision(1.0f);
		
		this.setSentResult(new SentResult());
		this.setSentContiSpeech(new SentContiSpeech());
	}
	
	public EnSentScore(RefText refText) {
		// A null argument sets nothing: coreType stays null, so the base serialization fails and
		// toJsonObject returns null, and the delegating accessors throw NullPointerException.
		if(refText != null){
			this.setInTextMode(true);

			this.setCoreType(CoreType.en_sent_score);
			
			this.setTextModeRefText(refText);
			
			this.setRank(Rank.rank100);
			
			this.setUserId(this.getConfig().getUserId());
			
			this.setPrecision(1.0f);
			
			this.setSentResult(new SentResult());
			this.setSentContiSpeech(new SentContiSpeech());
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
			// The holders are null only after construction with a null RefText, and in that case
			// the earlier null check has already returned.
			if(this._sentResult != null){
				json.put("result", this.getSentResult().toJsonObject());
			}
			if(this._sentContiSpeech != null){
				json.put("contispeech", this.getSentContiSpeech().toJsonObject());
			}

		}catch(Exception e) {

			e.printStackTrace();
		}

		return json;
	}
}
