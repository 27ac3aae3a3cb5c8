/*
 * Carries the app key and secret key, copied from the shared AIConfig when the object is built,
 * and writes them under appKey and secretKey in toJsonObject, which toString reuses.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.util.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主密钥属性封装
 */
public class Key {

    static final String TAG = "Key";

    private String appKey;
    private String secretKey;
    private AIConfig mConfig;

    /**
     * Caches the AIConfig singleton on first use, so both constructor lookups read the same
     * instance.
     */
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
    
    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getSecretKey() { return secretKey; }
    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }

    public Key() {
        // 初始化appKey
        this.setAppKey(this.getConfig().getAppKey());
        // 初始化secretKey
        this.setSecretKey(this.getConfig().getSecretKey());
    }
    
    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        // These null checks run only when CommonUtil.isRelease() is true; in other builds a null
        // key reaches put unchecked.
        if (CommonUtil.isRelease() && this.getAppKey() == null) {
            throw new JSONException("appkey null.");
        }
        json.put("appKey", this.getAppKey());
        if (CommonUtil.isRelease() && this.getSecretKey() == null) {
            throw new JSONException("secretKey null.");
        }
        json.put("secretKey", this.getSecretKey());
        return json;
    }
    
    @Override
    public String toString() {
        try {
            return this.toJsonObject().toString();
        } catch (Exception e) {}

        return super.toString();
    }
}
