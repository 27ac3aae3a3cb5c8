/*
 * Holds four client-side switches for prediction results, all off by default, and writes each as 1
 * or 0 under a snake_case key in toJsonObject.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONObject;

public class PredClientParams {

    private boolean extSubitemRank4;
    private boolean extWordDetails;
    private boolean extPhnDetails;
    private boolean extCurSnt;

    /**
     * Every flag starts false, so a new instance serialises as four zeros.
     */
    public PredClientParams() {
        setExtSubitemRank4(false);
        setExtWordDetails(false);
        setExtPhnDetails(false);
        setExtCurSnt(false);
    }

    public boolean isExtSubitemRank4() {
        return extSubitemRank4;
    }

    public void setExtSubitemRank4(boolean extSubitemRank4) {
        this.extSubitemRank4 = extSubitemRank4;
    }

    public boolean isExtWordDetails() {
        return extWordDetails;
    }

    public void setExtWordDetails(boolean extWordDetails) {
        this.extWordDetails = extWordDetails;
    }

    public boolean isExtPhnDetails() {
        return extPhnDetails;
    }

    public void setExtPhnDetails(boolean extPhnDetails) {
        this.extPhnDetails = extPhnDetails;
    }

    public boolean isExtCurSnt() {
        return extCurSnt;
    }

    public void setExtCurSnt(boolean extCurSnt) {
        this.extCurSnt = extCurSnt;
    }

    /**
     * Builds a fresh object on each call; if a put fails, the stack trace is printed and the
     * object is returned with only the keys written so far.
     */
    public JSONObject toJsonObject() {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("ext_subitem_rank4", this.isExtSubitemRank4() ? 1 : 0);
            object.put("ext_word_details", this.isExtWordDetails() ? 1 : 0);
            object.put("ext_phn_details", this.isExtPhnDetails() ? 1 : 0);
            object.put("ext_cur_snt", this.isExtCurSnt() ? 1 : 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }
}
