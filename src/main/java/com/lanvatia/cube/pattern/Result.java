package com.lanvatia.cube.pattern;

import org.json.JSONObject;

public class Result {
    /**
     * the parameter for result
     *
     * use_details	0 is notuse the details	0
     项目	中文	英文	描述	类型	默认值
     use_details	是否使用详细结果	n/a	0: 不用详细的评测结果
     1：使用详细的评测结果	整型	0
     *
     */
    private boolean useDetails;

    /**
     * @return the isUseDetails
     */
    public boolean isUseDetails() {
        return useDetails;
    }

    /**
     * @param isUseDetails the isUseDetails to set
     */
    public void setUseDetails(boolean isUseDetails) {
        this.useDetails = isUseDetails;
    }

    public Result() {
        setUseDetails(false);
    }

    public JSONObject toJsonObject() {
        JSONObject json = null;
        try {

            json = new JSONObject();
            // Sent as the integer 1 or 0, not a boolean; the default false gives
            // {"use_details":0}.
            json.put("use_details",isUseDetails()?1:0);

        } catch (Exception ex) {
            // On failure the trace is printed and the object built so far is returned.
            ex.printStackTrace();
        }
        return json;
    }

}
