/*
 * Carries debug output settings read from the shared AIConfig: enable comes from the debug flag
 * and output from the log path, and toJsonObject writes the flag as 1 or 0, adding the output path
 * only when enabled.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调试属性封装
 */
public class Prof {

    private boolean enable;
    private String output;
    private AIConfig mConfig;

    private AIConfig getConfig() {
        AIConfig config;
        if (mConfig == null) {
            config = AIConfig.getInstance();
            mConfig = config;
        } else {
            config = mConfig;
        }
        return config;
    }
    
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public String getOutput() { return output; }
    public void setOutput(String output) { this.output = output; }

    public Prof() {
        this.setEnable(this.getConfig().isDebugEnable());
        this.setOutput(this.getConfig().getLogPath());
    }
    
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("enable", this.isEnable() ? 1 : 0);
        if (this.isEnable()) {
            // An enabled profile with no log path cannot be serialised and throws; a disabled one
            // ignores the path.
            if (this.getOutput() == null) {
                throw new JSONException("log path not exist!");
            }
            json.put("output", this.getOutput());
        }
        return json;
    }
}
