/*
 * Holds the settings used to create the engine core and renders them as the creation JSON. Three
 * constructors assemble typed parts (key, provision, cloud or native, vad and prof). The string
 * constructor instead stores a caller-supplied JSON config and switches to manual mode, in which
 * the typed getters return null, false or 0. getCoreCreateParams either returns that stored JSON
 * or builds a fresh object from the parts, and getSupportCoreTypes derives the evaluation types
 * from whether cloud or native resources are configured.
 */
package com.lanvatia.cube.param;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.pattern.Cloud;
import com.lanvatia.cube.pattern.Key;
import com.lanvatia.cube.pattern.Native;
import com.lanvatia.cube.pattern.Prof;
import com.lanvatia.cube.pattern.Protocol;
import com.lanvatia.cube.pattern.Provision;
import com.lanvatia.cube.pattern.Vad;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreCreateParam extends CoreParam {

    static final String TAG = "CoreCreateParam";
    /**
     * Rebuilt from scratch on each getCoreCreateParams call; insertJson writes into it, so it must
     * be assigned before insertJson runs.
     */
    private volatile JSONObject engineParams;
    private Key _key;
    private Provision _provision;
    private Cloud _cloud;
    private Native _native;
    private Vad _vad;
    private Prof _prof;
    /**
     * Set only by the string constructor; when true, the typed parts are never created, and the
     * public getters check this flag before touching them.
     */
    private boolean isManual;

    private Key getKey() {
        return this._key;
    }

    private void setKey(Key keyParam) {
        this._key = keyParam;
    }

    private Provision getProvision1() {
        return this._provision;
    }

    private void setProvision1(Provision provisionParam) {
        this._provision = provisionParam;
    }

    private Cloud getCloud() {
        return this._cloud;
    }

    private void setCloud(Cloud cloudParam) {
        this._cloud = cloudParam;
    }

    private Native getNative() {
        return this._native;
    }

    private void setNative(Native nativeParam) {
        this._native = nativeParam;
    }

    private Vad getVad() {
        return this._vad;
    }

    private void setVad(Vad vadParam) {
        this._vad = vadParam;
    }

    private Prof getProf() {
        return this._prof;
    }

    private void setProf(Prof prof) {
        this._prof = prof;
    }

    /**
     * In manual mode this returns null; otherwise a Key always exists, because every other
     * constructor creates one.
     */
    public String getAppKey() {
        return isManual ? null : getKey().getAppKey();
    }

    public void setAppKey(String appKey) {
        getKey().setAppKey(appKey);
    }

    public String getSecretKey() {
        return isManual ? null : getKey().getSecretKey();
    }

    public void setSecretKey(String secretKey) {
        getKey().setSecretKey(secretKey);
    }

    public String getProvision() {
        return isManual ? null : getProvision1().getProvisionPath();
    }

    public void setProvision(String provisionPath) {
        getProvision1().setProvisionPath(provisionPath);
    }

    public boolean isCloudEnable() {
        // Parsed as (isManual || cloud == null) ? false : enable, so a native-only configuration
        // reports cloud as disabled.
        return isManual || getCloud() == null ? false : getCloud().isEnable();
    }

    public void setCloudEnable(boolean enable) {
        if (!isManual && getCloud() != null) {
            getCloud().setEnable(enable);
        }
    }

    public String getCloudServer() {
        return isManual || getCloud() == null ? null : getCloud().getServer();
    }

    public void setCloudServer(String server) {
        if (!isManual && getCloud() != null) {
            getCloud().setServer(server);
        }
    }

    public Protocol getCloudProtocol() {
        return isManual || getCloud() == null ? null : getCloud().getProtocol();
    }

    public void setCloudProtocol(Protocol protocol) {
        if (!isManual && getCloud() != null) {
            getCloud().setProtocol(protocol);
        }
    }

    public String getCloudServerList() {
        return isManual || getCloud() == null ? null : getCloud().getServerList();
    }

    public void setCloudServerList(String serverList) {
        if (!isManual && getCloud() != null) {
            getCloud().setServerList(serverList);
        }
    }

    /**
     * Returns 0 in manual mode or without a cloud part, which cannot be told apart from a
     * configured timeout of 0.
     */
    public int getCloudConnectTimeout() {
        return isManual || getCloud() == null ? 0 : getCloud().getConnectTimeout();
    }

    public void setCloudConnectTimeout(int timeout) {
        if (!isManual && getCloud() != null) {
            getCloud().setConnectTimeout(timeout);
        }
    }

    public int getCloudServerTimeout() {
        return isManual || getCloud() == null ? 0 : getCloud().getServerTimeout();
    }

    public void setCloudServerTimeout(int timeout) {
        if (!isManual && getCloud() != null) {
            getCloud().setServerTimeout(timeout);
        }
    }

    public boolean isNativeEnable() {
        return isManual || getNative() == null ? false : getNative().isEnable();
    }

    public void setNativeEnable(boolean enable) {
        if (!isManual && getNative() != null) {
            getNative().setEnable(enable);
        }
    }

    public List<NativeResource> getNativeResources() {
        return isManual || getNative() == null ? null : getNative().getNativeResources();
    }

    public void setNativeResources(List<NativeResource> nativeResources) {
        if (!isManual && getNative() != null) {
            getNative().setNativeResources(nativeResources);
        }
    }

    /**
     * Unlike the cloud and native accessors, the vad and prof accessors check only isManual,
     * relying on every non-manual constructor creating a Vad and a Prof.
     */
    public boolean isVadEnable() {
        return isManual ? false : getVad().isVadEnable();
    }

    public void setVadEnable(boolean vad) {
        if (!isManual) {
            getVad().setVadEnable(vad);
        }
    }

    public String getVadResPath() {
        return isManual ? null : getVad().getVadPath();
    }

    public void setVadResPath(String vadResPath) {
        if (!isManual) {
            getVad().setVadPath(vadResPath);
        }
    }

    public int getVadSpeechLowSeek() {
        return isManual ? 0 : getVad().getSpeechLowSeek();
    }

    public void setVadSpeechLowSeek(int speechLowSeek) {
        if (!isManual) {
            getVad().setSpeechLowSeek(speechLowSeek);
        }
    }

    public int getVadSampleRate() {
        return isManual ? 0 : getVad().getSampleRate();
    }

    public void setVadSampleRate(int sampleRate) {
        if (!isManual) {
            getVad().setSampleRate(sampleRate);
        }
    }

    public boolean isVadStrip() {
        return isManual ? false : getVad().getStrip();
    }

    public void setVadStrip(boolean strip) {
        if (!isManual) {
            getVad().setStrip(strip);
        }
    }

    public boolean isProfEnable() {
        return isManual ? false : getProf().isEnable();
    }

    public void setProfEnable(boolean prof) {
        if (!isManual) {
            getProf().setEnable(prof);
        }
    }

    public String getProfOutput() {
        return isManual ? null : getProf().getOutput();
    }

    public void setProfOutput(String output) {
        if (!isManual) {
            getProf().setOutput(output);
        }
    }

    /**
     * Default online setup: cloud at the built-in server address, no native part, and vad off.
     */
    public CoreCreateParam() {
        setNative(null);
        setOnline(true);
        setKey(new Key());
        setProvision1(new Provision());
        setCloud(new Cloud("ws://cloud.speech.example:8080"));
        setVad(new Vad(false));
        setProf(new Prof());
    }

    /**
     * Online setup with a caller-chosen server and timeouts; the vad flag is passed to the Vad
     * part.
     */
    public CoreCreateParam(String serverHost, int connectTimeout, int serverTimeout, boolean vad) {
        setNative(null);
        setOnline(true);
        setKey(new Key());
        setProvision1(new Provision());
        setCloud(new Cloud(serverHost, connectTimeout, serverTimeout));
        setVad(new Vad(vad));
        setProf(new Prof());
    }

    /**
     * Offline setup: cloud is null and native holds the given resources, which drives
     * getSupportCoreTypes and drops the cloud entry from the creation JSON.
     */
    public CoreCreateParam(List<NativeResource> nativeResources, boolean vad) {
        setCloud(null);
        setOnline(false);
        setKey(new Key());
        setNative(new Native(nativeResources));
        setProvision1(new Provision());
        setVad(new Vad(vad));
        setProf(new Prof());
    }

    public CoreCreateParam(String jsonConfig) {
        // Set before anything else, so the typed accessors treat the object as manual even if the
        // JSON below fails to parse.
        isManual = true;
        setJsonConfig(jsonConfig);
        try {
            JSONObject localJSONObject = new JSONObject(jsonConfig);
            // Online exactly when the config has a top-level cloud key; e.g. a config with a cloud
            // object is online, and one with only a native object is offline.
            setOnline(localJSONObject.has("cloud"));
            if (localJSONObject.has("appKey"))
                getConfig().setAppKey(localJSONObject.getString("appKey"));
            if (localJSONObject.has("secretKey"))
                getConfig().setSecretKey(localJSONObject.getString("secretKey"));
            if (localJSONObject.has("userId"))
                getConfig().setUserId(localJSONObject.getString("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies each top-level key of jsonObject into engineParams, overwriting any same-named key
     * already there; a null argument is skipped.
     */
    private void insertJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            Iterator<?> iter = jsonObject.keys();
            while (iter.hasNext()) {
                String key = (String) iter.next();
                engineParams.put(key, jsonObject.get(key));
            }
        }
    }

    @Override
    public String getCoreCreateParams() throws JSONException {
        // A stored JSON config takes precedence and is returned unchanged, so the typed parts are
        // ignored.
        if (this.jsonConfig != null) {
            return this.jsonConfig;
        } else {
            engineParams = new JSONObject();
            if (_key != null) {
                // Key and provision fields are merged flat at the top level, with provision after
                // key so its values win on a name clash. Cloud, native and vad go under their own
                // keys, and prof is not written.
                insertJson(getKey().toJsonObject());
            }
            if (_provision != null) {
                insertJson(getProvision1().toJsonObject());
            }
            if (_cloud != null) {
                engineParams.put("cloud", getCloud().toJsonObject());
            }
            if (_native != null) {
                engineParams.put("native", getNative().toJsonObject());
            }
            if (_vad != null) {
                engineParams.put("vad", getVad().toCreateJsonObject());
            }
            return engineParams.toString();
        }
    }

    @Override
    public String getCoreLaunchParams() throws JSONException {
        // Always throws, so launch parameters can never be obtained from a creation parameter
        // object.
        throw new JSONException("Forbiddened.");
    }

    public CoreType[] getSupportCoreTypes() {
        CoreType[] coreTypes = null;
        // Cloud takes priority: with a cloud part, the fixed list of seven types is returned
        // regardless of any native resources.
        if (this._cloud != null) {
            coreTypes = new CoreType[]{
                    CoreType.en_word_score,//英文单词评测
                    CoreType.en_sent_score,//英文句子评测
                    CoreType.en_pred_score,//英文预测试评测
                    CoreType.en_sent_syn,
                    CoreType.cn_word_score,//中文词语评测
                    CoreType.cn_sent_score,//中文句子评测
                    CoreType.cn_sent_syn,
            };
        } else {
            List<NativeResource> nativeResources;
            // Without cloud, the result has one entry per native resource, placed at the index
            // that indexOf reports; with no native part or an empty list, the method returns null.
            if ((this._native != null)
                    && ((nativeResources = this._native.getNativeResources()) != null)
                    && (!nativeResources.isEmpty())) {
                int size = nativeResources.size();
                coreTypes = new CoreType[size];
                for (NativeResource r : nativeResources) {
                    coreTypes[nativeResources.indexOf(r)] = r.getCoreType();
                }
            }
        }
        return coreTypes;
    }
}
