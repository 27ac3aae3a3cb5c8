package com.lanvatia.cube.pattern;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.param.request.CnSentRaw;
import com.lanvatia.cube.param.request.CnSentScore;
import com.lanvatia.cube.param.request.CnSentSynth;
import com.lanvatia.cube.param.request.CnWordRaw;
import com.lanvatia.cube.param.request.CnWordScore;
import com.lanvatia.cube.param.request.EnOseyScore;
import com.lanvatia.cube.param.request.EnPictScore;
import com.lanvatia.cube.param.request.EnPqanScore;
import com.lanvatia.cube.param.request.EnPredScore;
import com.lanvatia.cube.param.request.EnPrtlScore;
import com.lanvatia.cube.param.request.EnQ3a5Score;
import com.lanvatia.cube.param.request.EnScneScore;
import com.lanvatia.cube.param.request.EnSentChild;
import com.lanvatia.cube.param.request.EnSentRec;
import com.lanvatia.cube.param.request.EnSentScore;
import com.lanvatia.cube.param.request.EnSentSynth;
import com.lanvatia.cube.param.request.EnStrnScore;
import com.lanvatia.cube.param.request.EnWordChild;
import com.lanvatia.cube.param.request.EnWordScore;
import com.lanvatia.cube.param.request.ScoreParam;

import org.json.JSONObject;

/**
 * Pairs a core type with the request parameters built for it. toJsonObject writes only the
 * request; neither the core type nor refText is added to it.
 */
public class RequestWrapper {

    private CoreType coreType;
    private ScoreParam request;
    private String refText;

    /**
     * Picks the request class from the numeric value of the core type. A value with no case leaves
     * request null, and appendRequest or toJsonObject then throw NullPointerException.
     */
    public RequestWrapper(CoreType type, String text) {

        this.coreType = type;
        switch (type.getValue()) {
            case 195:
                request = new CnWordScore(text);
                break;
            case 196:
                request = new CnSentScore(text);
                break;
            case 192:
                request = new EnWordScore(text);
                break;
            case 193:
                request = new EnSentScore(text);
                break;
            case 194:
                request = new EnPredScore(text);
                break;
            case 176:
                request = new EnWordChild(text);
                break;
            case 177:
                request = new EnSentChild(text);
                break;
            case 197:
                request = new EnSentRec(text);
                break;
            case 214:
                request = new CnSentSynth(text);
                break;
            case 213:
                request = new EnSentSynth(text);
                break;
            case 216:
                request = new CnSentRaw(text);
                break;
            case 215:
                request = new CnWordRaw(text);
                break;

        }

    }

    /**
     * Works like the text constructor but takes structured reference text and accepts its own set
     * of values; only 192 and 193 appear in both. A value outside this set leaves request null.
     */
    public RequestWrapper(CoreType type, RefText refText) {
        this.coreType = type;
        switch (type.getValue()) {
            case 192:
                request = new EnWordScore(refText);
                break;
            case 193:
                request = new EnSentScore(refText);
                break;
            case 225:
                request = new EnStrnScore(refText);
                break;
            case 226:
                request = new EnScneScore(refText);
                break;
            case 227:
                request = new EnPqanScore(refText);
                break;
            case 228:
                request = new EnQ3a5Score(refText);
                break;
            case 229:
                request = new EnOseyScore(refText);
                break;
            case 230:
                request = new EnPictScore(refText);
                break;
            case 231:
                request = new EnPrtlScore(refText);
                break;
        }
    }

    /**
     * Takes a prebuilt request as is; the core type is not checked against it.
     */
    public RequestWrapper(CoreType coreType, ScoreParam request) {
        this.coreType = coreType;
        this.request = request;

    }

    /**
     * @return the request
     */
    public ScoreParam getRequest() {
        return request;
    }

    /**
     * @param request the request to set
     */
    public void setRequest(ScoreParam request) {
        this.request = request;
    }

    /**
     * Adds a key outside the typed fields of the request; request must not be null.
     */
    public void appendRequest(String key, Object value) {
        this.request.addExtension(key, value);
    }

    /**
     * @return the type
     */
    public CoreType getCoreType() {
        return coreType;
    }

    /**
     * @param type the type to set
     */
    public void setCoreType(CoreType type) {
        // Changing the type does not rebuild the request, so the two can disagree afterwards.
        this.coreType = type;
    }

    /**
     * @param refText the refText to set
     */
    public void setRefText(String refText) {
        // Stored apart from the request; the request built in the constructor is not changed by
        // this.
        this.refText = refText;
    }

    /**
     * @return the refText
     */
    public String getRefText() {
        return refText;
    }

    public JSONObject toJsonObject() {
        return request.toJsonObject();
    }

}
