/*
 * Configures an en_pred_score scoring request whose reference is sent as a nested object of lm and
 * qid, plus a client_params block. The constructor fills the ScoreParam defaults and creates the
 * PredClientParams holder, which the public isClientParams and setClientParams methods read and
 * write. toJsonObject extends the base JSON from ScoreParam with these two entries.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.PredClientParams;
import com.lanvatia.cube.pattern.Rank;

import org.json.JSONObject;

public class EnPredScore extends ScoreParam{

	private String lm;
	private String qid;
	public String getLm() {
		return lm;
	}

	public void setLm(String lm) {
		this.lm = lm;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}
	
	/**
	 * Created in the constructor and set nowhere else, so the delegating accessors below can
	 * dereference it without a null check.
	 */
	private PredClientParams _predClientParams;
	private PredClientParams getPredClientParams() {
    	return _predClientParams;
    }

    private void setPredClientParams(PredClientParams predClientParams) {
    	_predClientParams = predClientParams;
    }

	public boolean isClientParamsExtSubitemRank4() {
		return getPredClientParams().isExtSubitemRank4();
	}


	public void setClientParamsExtSubitemRank4(
			boolean clientParamsExtSubitemRank4) {
		getPredClientParams().setExtSubitemRank4(clientParamsExtSubitemRank4);
	}


	public boolean isClientParamsExtWordDetails() {
		return getPredClientParams().isExtWordDetails();
	}


	public void setClientParamsExtWordDetails(boolean clientParamsExtWordDetails) {
		getPredClientParams().setExtWordDetails(clientParamsExtWordDetails);
	}


	public boolean isClientParamsExtPhnDetails() {
		return getPredClientParams().isExtPhnDetails();
	}


	public void setClientParamsExtPhnDetails(boolean clientParamsExtPhnDetails) {
		getPredClientParams().setExtPhnDetails(clientParamsExtPhnDetails);
	}


	public boolean isClientParamsExtCurSnt() {
		return getPredClientParams().isExtCurSnt();
	}


	public void setClientParamsExtCurSnt(boolean clientParamsExtCurSnt) {
		getPredClientParams().setExtCurSnt(clientParamsExtCurSnt);
	}
	
	

	public EnPredScore(String refText) {

		this.setCoreType(CoreType.en_pred_score);
		
		this.setPrecision(1.0f);
		
		// The constructor argument goes into lm, not the inherited refText, which stays null; the
		// base JSON therefore carries no refText, and the nested object built in toJsonObject
		// supplies it.
		this.setLm(refText);
		this.setQid(null);
		
		this.setRank(Rank.rank100);

		this.setUserId(this.getConfig().getUserId());

		this.setRes(null);
		
		this.setAttachAudioUrl(true);
		
		this.setPredClientParams(new PredClientParams());
	}

	@Override
	public JSONObject toJsonObject() {

		JSONObject json = super.toJsonObject();

		if(json == null) {
			return null;
		}

		try {

            JSONObject refText = new JSONObject();
            // org.json removes a key whose value is null, so with the default null qid the nested
            // object holds only lm.
            refText.put("qid", this.getQid());
            refText.put("lm", this.getLm());
            
            json.put("refText", refText);
            if(this.getPredClientParams() != null){
            	json.put("client_params", this.getPredClientParams().toJsonObject());
           }

        }catch(Exception e) {

			e.printStackTrace();
		}

		return json;
	}
}
