/*
 * Builds the user section of request parameters: the constructor picks a user id from the shared
 * AIConfig, falling back to the device id or failing, and setUserId normalises it before
 * toJsonObject writes it as {"userId": ...}, which toString reuses.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;
import com.lanvatia.cube.crash.IllegalUserIdException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用属性封装
 */
public class App {

    private String userId;
    private AIConfig mConfig;

    /**
     * Looks up the AIConfig singleton on the first call and caches it, so later calls reuse the
     * same instance.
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

    public App(boolean isSetUserId) {
        AIConfig config = getConfig();
        // 获取userId
        String userId = config.getUserId();
        // With isSetUserId true a configured id wins and the device id is the fallback; with false
        // an id must already be configured.
        if (isSetUserId) {
            // 是否有传userid，若无则使用设备ID
            if (userId != null && !"".equals(userId)) {
                this.setUserId(userId);
            } else {
                String deviceId = CoreService.getInstance().getDeviceId(
                        null);
                this.setUserId(deviceId);
            }
        } else {
            if (userId == null ||"".equals(userId)) {
                // Thrown when a configured id is required but the config holds null or an empty
                // string.
                throw new IllegalUserIdException();
            }
            this.setUserId(userId);
        }
    }
    public String getUserId() { return userId; }
    public void setUserId(String userId) {
        // Null or empty input, including a null device id, is stored as "android_sdk", so
        // getUserId never returns null or empty.
        if (userId == null || "".equals(userId)) {
            this.userId = "android_sdk";
            return;
        }
        this.userId = userId;
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("userId", this.getUserId());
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
