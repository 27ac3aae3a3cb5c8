/*
 * Wraps one JSON text returned by the engine. It classifies the text lazily by type, checks its
 * vad_status, and rewrites it through a chain of PostProcess steps.
 */
package com.lanvatia.cube.output;

import com.lanvatia.cube.policy.PostProcess;
import com.lanvatia.cube.util.JsonUtil;

import org.json.JSONObject;

public class JsonResult extends AbsResource {

    /**
     * Type codes start at 1 because a jsonType of 0 means not yet evaluated.
     */
    public static final int JSON_ERROR = 0x01;
    public static final int JSON_VAD = 0x02;
    public static final int JSON_SOUND = 0x03;
    public static final int JSON_SEGMENT = 0x04;
    public static final int JSON_EVALUATE = 0x05;

    private String jsonText;
    private int jsonType;

    private void setJsonType(int type) {
        jsonType = type;
    }

    public int getJsonType() {
        // Evaluated on the first call and cached; if the evaluator returns 0, it runs again on the
        // next call.
        if (jsonType == 0) {
            setJsonType(JsonUtil.evaluateJsonType(this));
        }
        return jsonType;
    }

    public String getJsonText() {
        return jsonText;
    }

    public void setJsonText(String jsonText) {
        this.jsonText = jsonText;
    }

    public JsonResult(String json) {
        setJsonText(json);
    }

    public boolean isVadStatus2() {
        boolean status = false;
        try {
            JSONObject json = new JSONObject(jsonText);
            // True only when vad_status exists and equals 2; text that is not a JSON object is
            // logged and treated as false.
            if (json.has("vad_status") && (json.getInt("vad_status") == 2)) {
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    public String getProcessResult(PostProcess postProcess[]) {
        // Each step receives the previous step's output and the result replaces jsonText, so
        // calling this twice applies the chain twice.
        for (PostProcess process : postProcess) {
            setJsonText(process.process(getJsonText()));
        }
        return getJsonText();
    }

    @Override
    public String toString() {
        return jsonText;
    }
}
