/*
 * Wraps the provision file path, read from the shared AIConfig at construction, and writes it as
 * {"provision": path}; toString reuses toJsonObject and falls back to the default Object string on
 * failure.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 授权文件属性封装
 */
public class Provision {
   private String provisionPath;
   private AIConfig mConfig;

   public void setProvisionPath(String provisionPath) { this.provisionPath = provisionPath; }
   public String getProvisionPath() { return provisionPath; }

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

   public Provision() {
       this.setProvisionPath(this.getConfig().getProvisionFile());
   }

   public JSONObject toJsonObject() throws JSONException {
       JSONObject json = new JSONObject();
       // Only null is rejected; an empty path is written unchanged and the file itself is never
       // checked for existence.
       if (this.getProvisionPath() == null) {
           throw new JSONException("provision file not exist!");
       }
       json.put("provision", this.getProvisionPath());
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
