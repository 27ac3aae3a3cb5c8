/*
 * Base for scoring requests: it holds the fields every request shares, validates precision and
 * text mode in their setters, and turns them into the base JSON that subclass overrides extend. A
 * serialization failure yields null, which subclasses calling super.toJsonObject test for before
 * adding keys. The ForEn bridge methods let code holding a ScoreParam reach subclass settings:
 * each checks the runtime type, and otherwise getters return false, 0 or null and setters do
 * nothing.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Continue;
import com.lanvatia.cube.pattern.Rank;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ScoreParam {
	/**
	 * Fetched lazily from AIConfig.getInstance() on first use and then cached; subclass
	 * constructors call getConfig() to copy the user id.
	 */
	private AIConfig mConfig;
	protected AIConfig getConfig() {
	    if (null == mConfig) {
	        mConfig = AIConfig.getInstance();
	    }
		return mConfig;
	}
	
	private CoreType coreType;
	public CoreType getCoreType() {
		return coreType;
	}

	public void setCoreType(CoreType coreType) {
		this.coreType = coreType;
	}

	/**
	 * Not written by this class's toJsonObject; TextParam adds it as the refText key, and
	 * EnPredScore ignores it in favour of lm.
	 */
	private String refText;
	public String getRefText() {
		return refText;
	}

	public void setRefText(String refText) {
		this.refText = refText;
	}

	private Rank rank;
	public Rank getRank() {
		return rank;
	}

	public void setRank(Rank rank) {
		this.rank = rank;
	}

	private String userId;
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	private String res;
	public String getRes() {
		return res;
	}

	public void setRes(String res) {
		this.res = res;
	}

	private boolean attachAudioUrl;
	public boolean getAttachAudioUrl() {
		return attachAudioUrl;
	}

	public void setAttachAudioUrl(boolean attachAudioUrl) {
		this.attachAudioUrl = attachAudioUrl;
	}

	/**
	 * Defaults to 0.0f, which the setter itself would reject; each subclass constructor here sets
	 * 1.0f.
	 */
	private float precision;
	public float getPrecision() {
		return precision;
	}

	public void setPrecision(float precision) {
		// Exact float comparison: only 0.5f and 1.0f are accepted, so 0.75f throws.
		if (0.5f != precision && 1.0f != precision) {
			throw new IllegalArgumentException("Invalid precision.");
		}
		this.precision = precision;
	}
	
	/**
	 * Created on the first addExtension call; each entry becomes a top-level key of the JSON, and
	 * a repeated name replaces the earlier content.
	 */
	private Map<String,Object> extension;
	public void addExtension(String name, Object content) {
		
		if(this.extension == null) {
			extension = new HashMap<String,Object>();
		}
		
		this.extension.put(name, content);
	}
	
	private int textMode;
	public void setTextMode(int textMode){
		// Values other than 0, 1 and 3 are ignored without an error, so setTextMode(2) leaves the
		// previous value, initially 0.
		if(textMode == 0 || 1 == textMode || 3 == textMode){
			this.textMode = textMode;
		}
	}

	public int getTextMode() {
		return textMode;
	}
	
	public JSONObject toJsonObject() {
		JSONObject json = null;
		try {
			json = new JSONObject();
			// getCoreType() and getRank() must be non-null: a null throws NullPointerException,
			// which is caught below, and the method returns null.
			json.put("coreType", this.getCoreType().getType());
			json.put("precision", this.getPrecision());
			json.put("rank",this.getRank().rank());
			// The boolean is sent as a number: true gives 1, false gives 0.
			json.put("attachAudioUrl", this.getAttachAudioUrl()? 1:0);
			json.put("textMode", this.getTextMode());
			// userId and res are optional keys; a null value leaves them out.
			if(this.getUserId() != null) {
				json.put("userId",this.getUserId());
			}
			if(this.getRes() != null) {
				json.put("res", this.getRes());
			}
			// Extensions are written last, so they replace base keys of the same name;
			// addExtension("rank", 4) sends 4 instead of the Rank value. Keys that subclasses put
			// after calling this method still override extensions.
			if (this.extension != null && !this.extension.isEmpty()) {
				Set<Map.Entry<String, Object>> entries = this.extension.entrySet();
				for(Map.Entry<String, Object> entry : entries){
					json.put(entry.getKey(), entry.getValue());
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}
	
	
	public  int getRelaxationFactorForEnWordScore() {
		int relaxationFactor = 0;
		if(this instanceof EnWordScore){
			relaxationFactor = ((EnWordScore) this).getRelaxationFactor();
		}
		return relaxationFactor;
	}


	/**
	 * The subclass setter still range-checks, so a value outside -10..10 throws
	 * IllegalArgumentException even through this bridge.
	 */
	public  void setRelaxationFactorForEnWordScore(int relaxationFactor) {
		if (this instanceof EnWordScore) {
			((EnWordScore) this).setRelaxationFactor(relaxationFactor);
		}
	}


	public  int getRelaxationFactorForEnSentScore() {
		int relaxationFactor = 0;
		if(this instanceof EnSentScore){
			relaxationFactor = ((EnSentScore) this).getRelaxationFactor();
		}
		return relaxationFactor;
	}


	public  void setRelaxationFactorForEnSentScore(int relaxationFactor) {
		if (this instanceof EnSentScore) {
			((EnSentScore) this).setRelaxationFactor(relaxationFactor);
		}
	}


	/**
	 * Delegates to SentResult; on an EnSentScore built with a null RefText the holder is null and
	 * this throws NullPointerException.
	 */
	public  boolean isResultDetailsRawForEnSentScore() {
		boolean resultDetailsRaw = false;
		if(this instanceof EnSentScore){
			resultDetailsRaw = ((EnSentScore) this).isResultDetailsRaw();
		}
		return resultDetailsRaw;
	}


	public  void setResultDetailsRawForEnSentScore(boolean resultDetailsRaw) {
		if(this instanceof EnSentScore) {
			((EnSentScore) this).setResultDetailsRaw(resultDetailsRaw);
		}
	}


	public  boolean isResultDetailsSymForEnSentScore() {
	
		boolean resultDetailsSym = false;
		if(this instanceof EnSentScore){
			resultDetailsSym = ((EnSentScore) this).isResultDetailsSym();
		}
		return resultDetailsSym;
	}


	public  void setResultDetailsSymForEnSentScore(boolean resultDetailsSym) {
	
		if(this instanceof EnSentScore) {
			((EnSentScore) this).setResultDetailsSym(resultDetailsSym);
		}
	}


	public  boolean isResultUseContiSpeechForEnSentScore() {
		if(this instanceof EnSentScore){
			return ((EnSentScore) this).isResultUseContiSpeech();
		}
		return false;
	}


	public  void setResultUseContiSpeechForEnSentScore(boolean resultUseContiSpeech) {
		if(this instanceof EnSentScore) {
			((EnSentScore) this).setResultUseContiSpeech(resultUseContiSpeech);
		}
	}


	public  boolean isContiSpeechUseOnlyContiForEnSentScore() {
		boolean contiSpeechUseOnlyConti = false;
		if(this instanceof EnSentScore){
			contiSpeechUseOnlyConti = ((EnSentScore) this).isContiSpeechUseOnlyConti();
		}
		return contiSpeechUseOnlyConti;
	}


	public  void setContiSpeechUseOnlyContiForEnSentScore(boolean contiSpeechUseOnlyConti) {
		if(this instanceof EnSentScore){
			((EnSentScore) this).setContiSpeechUseOnlyConti(contiSpeechUseOnlyConti);
		}
	}


	/**
	 * Returns null for any type other than EnSentScore; for an EnSentScore the array comes from
	 * its SentContiSpeech holder.
	 */
	public  Continue[] getContiSpeechConnForEnSentScore() {
		if(this instanceof EnSentScore) {
			return ((EnSentScore) this).getContiSpeechConn();
		}
		return null;
	}


	public  void setContiSpeechConnForEnSentScore(Continue[] contiSpeechConn) {
		if(this instanceof EnSentScore) {
			((EnSentScore) this).setContiSpeechConn(contiSpeechConn);
		}
	}


	public  Continue[] getContiSpeechNoConnForEnSentScore() {
		if(this instanceof EnSentScore){
			return ((EnSentScore) this).getContiSpeechNoConn();
		}
		return null;
	}


	public  void setContiSpeechNoConnForEnSentScore(Continue[] contiSpeechNoConn) {
		if(this instanceof EnSentScore){
			((EnSentScore) this).setContiSpeechNoConn(contiSpeechNoConn);
		}
		
	}

	/**
	 * EnPredScore always creates its holder in its constructor, so these client-params bridges do
	 * not reach a null holder.
	 */
	public  boolean isClientParamsExtSubitemRank4ForEnPredScore() {
		boolean clientParamsExtSubitemRank4 = false;
		if(this instanceof EnPredScore){
			clientParamsExtSubitemRank4 = ((EnPredScore) this).isClientParamsExtSubitemRank4();
		}
		return clientParamsExtSubitemRank4;
	}


	public  void setClientParamsExtSubitemRank4ForEnPredScore(boolean clientParamsExtSubitemRank4) {
		if(this instanceof EnPredScore){
			((EnPredScore) this).setClientParamsExtSubitemRank4(clientParamsExtSubitemRank4);
		}
		
	}


	public  boolean isClientParamsExtWordDetailsForEnPredScore() {
		boolean clientParamsExtWordDetails = false;
		if(this instanceof EnPredScore){
			clientParamsExtWordDetails = ((EnPredScore) this).isClientParamsExtWordDetails();
		}
		return clientParamsExtWordDetails;
	}


	public  void setClientParamsExtWordDetailsForEnPredScore(boolean clientParamsExtWordDetails) {
		if(this instanceof EnPredScore){
			((EnPredScore) this).setClientParamsExtWordDetails(clientParamsExtWordDetails);
		}
		
	}


	public  boolean isClientParamsExtPhnDetailsForEnPredScore() {
		boolean clientParamsExtPhnDetails = false;
		if(this instanceof EnPredScore){
			clientParamsExtPhnDetails = ((EnPredScore) this).isClientParamsExtPhnDetails();
		}
		return clientParamsExtPhnDetails;
	}


	public  void setClientParamsExtPhnDetailsForEnPredScore(boolean clientParamsExtPhnDetails) {
		if(this instanceof EnPredScore){
			((EnPredScore) this).setClientParamsExtPhnDetails(clientParamsExtPhnDetails);
		}
		
	}


	public  boolean isClientParamsExtCurSntForEnPredScore() {
		boolean clientParamsExtCurSnt = false;
		if(this instanceof EnPredScore){
			clientParamsExtCurSnt = ((EnPredScore) this).isClientParamsExtCurSnt();
		}
		return clientParamsExtCurSnt;
	}


	public  void setClientParamsExtCurSntForEnPredScore(boolean clientParamsExtCurSnt) {
		if(this instanceof EnPredScore){
			((EnPredScore) this).setClientParamsExtCurSnt(clientParamsExtCurSnt);
		}
		
	}
	public  String getLmForEnPredScore() {
		String lm = null;
		if(this instanceof EnPredScore){
			lm = ((EnPredScore) this).getLm();
		}
		
		return lm;
	}


	/**
	 * The argument is the lm value; for EnPredScore this is the same field its constructor fills
	 * from its refText argument.
	 */
	public  void setLmForEnPredScore(String refText) {
		if(this instanceof EnPredScore){
			((EnPredScore) this).setLm(refText);
		}
		
	}


	/**
	 * qid defaults to null, which org.json leaves out of the nested refText object.
	 */
	public  String getQidForEnPredScore() {
		String qid = null;
		if(this instanceof EnPredScore){
			qid = ((EnPredScore) this).getQid();
		}
		
		return qid;
	}


	public  void setQidForEnPredScore(String qid) {
		if(this instanceof EnPredScore){
			((EnPredScore) this).setQid(qid);
		}
	}
}
