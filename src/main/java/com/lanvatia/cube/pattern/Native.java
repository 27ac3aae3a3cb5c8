/*
 * Describes local engine resources: the constructor stores the list and enables the engine, and
 * toJsonObject emits the enable flag plus one entry per resource keyed by its core type, holding
 * the absolute resource path and an optional language-model resource. In release builds a missing
 * core type or a resource file that does not exist stops serialisation with a JSONException.
 */
package com.lanvatia.cube.pattern;

import android.util.Log;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.util.CommonUtil;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地引擎属性封装
 */
public class Native {

    static final String TAG = "Native";

    private boolean enable;
    private List<NativeResource> nativeResources;
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public List<NativeResource> getNativeResources() { return nativeResources; }
    public void setNativeResources(List<NativeResource> nativeResources) { this.nativeResources = nativeResources; }
    
    public Native(List<NativeResource> nativeResources) {
        Log.d(TAG, "nativeResources->" + nativeResources);
        this.setEnable(true);
        this.setNativeResources(nativeResources);
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("enable", this.isEnable() ? 1 : 0);
        // A null or empty list yields only the enable flag.
        if(this.nativeResources != null && !this.nativeResources.isEmpty()) {
            for(NativeResource nr : this.nativeResources) {
                CoreType coreType = nr.getCoreType();
                String resDir = nr.getResDir();
                String resName = nr.getResName();
                String lmResDir = nr.getLmResDir();
                String lmResName = nr.getLmResName();
                if (CommonUtil.isRelease() && coreType == null) {
                    throw new JSONException("CoreType undefined.");
                }
                File resource;
                // A null resName makes the File constructor throw, which is reported as a
                // JSONException naming the core type.
                try {
                    resource = new File(resDir, resName);
                } catch (Exception e) {
                    throw new JSONException(coreType + " resource not exist!");
                }
                // The existence check runs only in release builds; otherwise the absolute path is
                // written whether or not the file exists.
                if (CommonUtil.isRelease() && !resource.exists()) {
                    throw new JSONException("native resource of " + coreType + " not exist!");
                }
                Log.d("Native", "coreType->" + coreType);
                JSONObject jo = new JSONObject();
                // 本地离线资源文件路径
                jo.put("resDirPath", resource.getAbsolutePath());
                // 语言模型资源
                if (lmResDir != null && lmResName != null) {
                    // The language-model entry is added only when both lmResDir and lmResName are
                    // non-null.
                    File lmResource = new File(lmResDir, lmResName);
                    jo.put("reslm", lmResource.getAbsoluteFile());
                }
                // Each core type is one key, so two resources with the same core type leave only
                // the later one in the output.
                json.put(coreType.toString(), jo);
            }
        }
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
