/*
 * Builds an en_sent_syn synthesis request with a fixed voice resource and the configured user id,
 * serialized as JSON holding only coreType, refText and res.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.core.CoreType;

import org.json.JSONObject;

public class EnSentSynth extends SynthParam {

    public EnSentSynth(String refText) {
        this.setCoreType(CoreType.en_sent_syn);
        this.setUserId(getConfig().getUserId());
        this.setRes("syn.ensnt.shirlf");
        this.setRefText(refText);
    }


    @Override
    public JSONObject toJsonObject() {
        JSONObject json = null;

        try {
            json = new JSONObject();
            json.put("coreType", this.getCoreType().getType());
            json.put("refText", this.getRefText());
            if(this.getRes() != null) {
                json.put("res", this.getRes());
            }
        }catch(Exception e) {

            // If a put throws, the object created so far is returned, not null.
            e.printStackTrace();
        }

        return json;
    }
}
