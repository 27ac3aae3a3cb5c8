/*
 * Holds voice-activity-detection settings and writes them as two JSON objects. One is a short
 * launch object with the enable flag and reference duration; the other is a create object with
 * resource path, threshold, sample rate and strip flag. The constructor fills the defaults and
 * resolves the resource path once from the shared AIConfig instance. Setters can change any value
 * before either JSON method is called.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.util.CommonUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class Vad {

    private AIConfig mConfig;
    public Vad(boolean vadEnable) {

        // Defaults: strip off, refDuration 0, speechLowSeek 60 and sampleRate 16000; only
        // vadEnable comes from the caller.
        setStrip(false);
        setRefDuration(0);
        setVadEnable(vadEnable);
        setSpeechLowSeek(60);
        setSampleRate(16000);

        // If the config gives no resource directory, vadPath stays null, which the create JSON
        // handles below.
        String vadAssetDir = getConfig().getVadRes();
        if (null != vadAssetDir) {
            File absoluteDir = new File(vadAssetDir);
            // A relative directory is resolved against the process working directory by
            // File.getAbsolutePath.
            setVadPath(absoluteDir.getAbsolutePath());
        }

    }

    /**
     * Fetches AIConfig.getInstance() lazily on first use and caches it in mConfig for later calls.
     */
    private AIConfig getConfig() {
        if(mConfig == null){
            mConfig = AIConfig.getInstance();
        }
        return mConfig;
    }

    private boolean vadEnable;
    private String vadPath;
    private int speechLowSeek;
    private int sampleRate;
    private boolean strip;

    private long refDuration;

    /**
     * @return the vadEnable
     */
    public boolean isVadEnable() {
        return vadEnable;
    }

    /**
     * @param vadEnable the vadEnable to set
     */
    public void setVadEnable(boolean vadEnable) {
        this.vadEnable = vadEnable;
    }

    /**
     * @return the vadPath
     */
    public String getVadPath() {
        return vadPath;
    }

    /**
     * @param vadPath the vadPath to set
     */
    public void setVadPath(String vadPath) {
        this.vadPath = vadPath;
    }

    /**
     * @return the speechLowSeek
     */
    public int getSpeechLowSeek() {
        return speechLowSeek;
    }

    /**
     * @param speechLowSeek the speechLowSeek to set
     */
    public void setSpeechLowSeek(int speechLowSeek) {
        this.speechLowSeek = speechLowSeek;
    }

    /**
     * @return the sampleRate
     */
    public int getSampleRate() {
        return sampleRate;
    }

    /**
     *
     * @param sampleRate the sampleRate to set
     */
    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * @return the strip
     */
    public boolean getStrip() {
        return strip;
    }

    /**
     * @param strip the strip to set
     */
    public void setStrip(boolean strip) {
        this.strip = strip;
    }

    /**
     * @return the refDuration
     */
    public long getRefDuration() {
        return refDuration;
    }

    /**
     * @param refDuration the refDuration to set
     */
    public void setRefDuration(long refDuration) {
        this.refDuration = refDuration;
    }

    /**
     * Carries only the enable flag as 0/1 and refDuration; path, seek, rate and strip are left out
     * of this form.
     */
    public JSONObject toLaunchJsonObject() throws JSONException {
        JSONObject vad = new JSONObject();
        vad.put("vadEnable", isVadEnable() ? 1 : 0);
        vad.put("refDuration", getRefDuration());
        return vad;
    }

    public JSONObject toCreateJsonObject() throws JSONException {
        JSONObject vad = new JSONObject();

        vad.put("enable", isVadEnable() ? 1 : 0);
        // When CommonUtil.isRelease() is true, enabling VAD with no resource path fails here
        // instead of building the object.
        if(CommonUtil.isRelease() && isVadEnable() && getVadPath() == null){
            throw new JSONException("vad not exist!");
        }
        // With org.json, putting a null value removes the key, so a null vadPath leaves res out
        // rather than writing null.
        vad.put("res",getVadPath());
        vad.put("speechLowSeek", getSpeechLowSeek());
        vad.put("sampleRate", getSampleRate());
        vad.put("strip", getStrip() ? 1 : 0);
        return vad;
    }
}
