/*
 * Builds and holds the scoring request for one core type, pairing a CoreType with the ScoreParam
 * subclass that matches it. Two constructors choose the subclass by switching on the type's value:
 * one takes plain text and one takes a RefText. A third constructor takes a ready-made request.
 * Callers can then add extensions through appendRequest and get the request's JSON through
 * toJsonObject. The refText string is kept apart from the request and plays no part in the JSON.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.core.CoreType;
import com.lanvatia.core.mini.Core;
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

public class RequestWrapper {

    private CoreType coreType;
    private ScoreParam request;
    /**
     * Only setRefText and getRefText touch this field; changing it does not alter the text already
     * held by request.
     */
    private String refText;

    public RequestWrapper(CoreType type, String text) {

        this.coreType = type;
        // A value that matches no case leaves request null, so setRequest must be called before
        // appendRequest or toJsonObject, both of which dereference it.
        switch (type.getValue()) {
            case Core.CORE_CN_WORD_SCORE:
                request = new CnWordScore(text);
                break;
            case Core.CORE_CN_SENT_SCORE:
                request = new CnSentScore(text);
                break;
            case Core.CORE_EN_WORD_SCORE:
                request = new EnWordScore(text);
                break;
            case Core.CORE_EN_SENT_SCORE:
                request = new EnSentScore(text);
                break;
            case Core.CORE_EN_PRED_SCORE:
                request = new EnPredScore(text);
                break;
            case Core.CORE_EN_WORD_CHILD:
                request = new EnWordChild(text);
                break;
            case Core.CORE_EN_SENT_CHILD:
                request = new EnSentChild(text);
                break;
            case Core.CORE_EN_SENT_REC:
                request = new EnSentRec(text);
                break;
            case Core.CORE_CN_SENT_SYNTH:
                request = new CnSentSynth(text);
                break;
            case Core.CORE_EN_SENT_SYNTH:
                request = new EnSentSynth(text);
                break;
            case Core.CORE_CN_SENT_RAW:
                request = new CnSentRaw(text);
                break;
            case Core.CORE_CN_WORD_RAW:
                request = new CnWordRaw(text);
                break;

        }

    }

    /**
     * Accepts a wider set of types than the text constructor, covering the exam types, but only
     * English ones; word and sentence scoring appear in both constructors, so for those two the
     * argument type alone decides which ScoreParam constructor runs.
     */
    public RequestWrapper(CoreType type, RefText refText) {
        this.coreType = type;
        switch (type.getValue()) {
            case Core.CORE_EN_WORD_SCORE:
                request = new EnWordScore(refText);
                break;
            case Core.CORE_EN_SENT_SCORE:
                request = new EnSentScore(refText);
                break;
            case Core.CORE_EN_STRN_EXAM:
                request = new EnStrnScore(refText);
                break;
            case Core.CORE_EN_SCNE_EXAM:
                request = new EnScneScore(refText);
                break;
            case Core.CORE_EN_PQAN_EXAM:
                request = new EnPqanScore(refText);
                break;
            case Core.CORE_EN_Q3A5_EXAM:
                request = new EnQ3a5Score(refText);
                break;
            case Core.CORE_EN_OESY_EXAM:
                request = new EnOseyScore(refText);
                break;
            case Core.CORE_EN_PICT_EXAM:
                request = new EnPictScore(refText);
                break;
            case Core.CORE_EN_PRTL_EXAM:
                request = new EnPrtlScore(refText);
                break;
        }
    }

    /**
     * No pairing check is made here: coreType and request are stored as given, even if the request
     * class does not match the type.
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
     * Delegates to the current request, so extensions added here are lost if setRequest later
     * replaces it.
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
        this.coreType = type;
    }

    /**
     * @param refText the refText to set
     */
    public void setRefText(String refText) {
        this.refText = refText;
    }

    /**
     * @return the refText
     */
    public String getRefText() {
        return refText;
    }

    /**
     * The JSON comes only from request; coreType and refText are not included.
     */
    public JSONObject toJsonObject() {
        return request.toJsonObject();
    }

}
