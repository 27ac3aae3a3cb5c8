package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sentence result options. The raw and sym flags live in a SentResultDetails object held here and
 * are written under "details".
 */
public class SentResult {

    static final String TAG = "SentResult";

    /**
     * the parameter for result
     *
     */
    private SentResultDetails _sentResultDetails;
    private boolean useContiSpeech;

    /**
     * Return true if want to return the raw data of current scoring session.
     *
     * @return true if want to return the raw data.
     */
    public boolean isResultDetailsRaw() {

        // Delegates to the details object, which the constructor always creates and which cannot
        // be replaced from outside, so this never sees null.
        return getResultDetailParam().isRaw();
    }

    /**
     * Set to true returning the raw data of current scoring session, while
     * the default value is false.
     *
     * @param resultDetailsRaw true if you want to include the raw data;
     */
    public void setResultDetailsRaw(boolean resultDetailsRaw) {

        getResultDetailParam().setRaw(resultDetailsRaw);
    }

    /**
     * Return true if want to return sym result.
     *
     * @return true if want to return sym result.
     */
    public boolean isResultDetailsSym() {

        return getResultDetailParam().isSym();
    }

    /**
     * Set to true returning the sym result, while the default value is false.
     *
     * @param resultDetailsSym true if want to return the sym result.
     */
    public void setResultDetailsSym(boolean resultDetailsSym) {

        getResultDetailParam().setSym(resultDetailsSym);
    }

    /**
     * Construct method for SentResult, initial variables.
     */
    public SentResult() {
        setUseContiSpeech(false);
        // The details object must exist before any raw or sym accessor runs; this is the only
        // place it is set.
        setResultDetailParam(new SentResultDetails());
    }

    /**
     * @return the resultDetailParam
     */
    private SentResultDetails getResultDetailParam() {
        return _sentResultDetails;
    }

    /**
     * @param resultDetailParam the resultDetailParam to set
     */
    private void setResultDetailParam(SentResultDetails resultDetailParam) {
        this._sentResultDetails = resultDetailParam;
    }

    /**
     * @return the isUseContiSpeech
     */
    public boolean isUseContiSpeech() {
        return useContiSpeech;
    }

    /**
     * @param isUseContiSpeech the isUseContiSpeech to set
     */
    public void setUseContiSpeech(boolean isUseContiSpeech) {
        this.useContiSpeech = isUseContiSpeech;
    }

    /**
     * Return a JsonObject represents SentResult object.
     *
     * @return a JsonObject represents SentResult itself.
     * @throws JSONException
     */
    public JSONObject toJsonObject() throws JSONException {

        JSONObject json = new JSONObject();
        // With the defaults the result is {"use_contispeech":0,"details":{"raw":0,"sym":0}}.
        json.put("use_contispeech", isUseContiSpeech() ? 1 : 0);
        if (null != _sentResultDetails) {
            json.put("details", getResultDetailParam().toJsonObject());
        }

        return json;
    }

}
