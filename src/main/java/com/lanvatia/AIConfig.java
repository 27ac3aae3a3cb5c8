/*
 * Holds one process-wide set of engine settings: credentials, file paths, debug flags, scoring
 * options, a translation timeout and the recording audio format. The single instance is built when
 * the class loads and is reached only through getInstance, and the private constructor fills in
 * defaults before any caller sees it. Setters and the chaining with* methods all change that same
 * object, so a value set anywhere is seen everywhere. Copies are refused, because clone and the
 * serialization hooks throw instead of producing a second instance.
 */
package com.lanvatia;

import com.lanvatia.media.AudioFormat;

import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class AIConfig {

    static final String TAG = AIConfig.class.getSimpleName();

    /**
     * Created during class initialization, so getInstance never returns null and needs no locking
     * to build it.
     */
    private static AIConfig instance = new AIConfig();

    private String appKey;
    private String secretKey;
    private String provisionFile;
    private String userId;
    private String logPath;
    private String downloadFilePath;
    private String recordFilePath;
    private String syntheFilePath;
    private boolean isDebugEnable;
    private boolean improveScore;

    private boolean isReviseScore;
    private boolean isAndroidDebug;
    //评测放宽
    private float relaxationFactor;
    //翻译超时
    private int translateTimeout;
    private String vadRes;
    // 录音文件格式，默认为mp3格式
    private AudioFormat audioFormat;
    /**
     * 资源目录
     */
    private String resDirectory;

    public int getTranslateTimeout() {
        return translateTimeout;
    }

    /**
     * Stored without any range check; the constructor default is 5 * 1000 = 5000.
     */
    public void setTranslateTimeout(int translateTimeout) {
        this.translateTimeout = translateTimeout;
    }

    /**
     * Clamps into [0.5, 2] before storing: 0.3 becomes 0.5, 3 becomes 2, and 1.2 is kept as is.
     */
    public void setRelaxationFactor(float relaxationFactor) {
        if (relaxationFactor < 0.5f) {//最小值
            relaxationFactor = 0.5f;
        }
        if (relaxationFactor > 2f) {//最大值
            relaxationFactor = 2f;
        }
        this.relaxationFactor = relaxationFactor;
    }

    public float getRelaxationFactor() {
        return relaxationFactor;
    }

    public boolean isReviseScore() {
        return isReviseScore;
    }

    public void setReviseScore(boolean reviseScore) {
        isReviseScore = reviseScore;
    }

    public boolean isAndroidDebug() {
        return isAndroidDebug;
    }

    public void setAndroidDebug(boolean androidDebug) {
        isAndroidDebug = androidDebug;
    }

    /**
     * Sets defaults once: revise and improve score on, Android debug off, relaxation factor 1,
     * translate timeout 5000 and mp3 audio. Because these go through the setters, the relaxation
     * clamp also applies to the default. Fields not set here keep Java defaults, so strings are
     * null and isDebugEnable is false.
     */
    private AIConfig() {
        setReviseScore(true);
        setImproveScore(true);
        setAndroidDebug(false);
        setRelaxationFactor(1f);
        setTranslateTimeout(5 * 1000);
        setAudioFormat(AudioFormat.mp3);
    }

    public static AIConfig getInstance() {
        return instance;
    }

    public boolean isDebugEnable() {
        return isDebugEnable;
    }

    public void setDebugEnable(boolean debugEnable) {
        isDebugEnable = debugEnable;
    }

    /**
     * Each with* variant calls the matching setter and returns this, so settings chain, e.g.
     * getInstance().withAppKey(k).withUserId(u).
     */
    public AIConfig withDebugEnable(boolean debugEnable) {
        setDebugEnable(debugEnable);
        return this;
    }

    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public AIConfig withLogPath(String logPath) {
        setLogPath(logPath);
        return this;
    }

    public String getVadRes() {
        return vadRes;
    }

    public void setVadRes(String vadRes) {
        this.vadRes = vadRes;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public AIConfig withAppKey(String appKey) {
        setAppKey(appKey);
        return this;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public AIConfig withSecretKey(String secretKey) {
        setSecretKey(secretKey);
        return this;
    }

    public String getProvisionFile() {
        return provisionFile;
    }

    public void setProvisionFile(String provisionFile) {
        this.provisionFile = provisionFile;
    }

    public AIConfig withProvisionFile(String provisionFile) {
        setProvisionFile(provisionFile);
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public AIConfig withUserId(String userId) {
        setUserId(userId);
        return this;
    }

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public void setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
    }

    public AIConfig withRecordFilePath(String recordFilePath) {
        setRecordFilePath(recordFilePath);
        return this;
    }

    public String getSyntheFilePath() {
        return syntheFilePath;
    }

    public void setSyntheFilePath(String syntheFilePath) {
        this.syntheFilePath = syntheFilePath;
    }

    public AIConfig withSyntheFilePath(String syntheFilePath) {
        setSyntheFilePath(syntheFilePath);
        return this;
    }

    /**
     * Both checks read through getAudioFormat, so an unset format counts as mp3.
     */
    public boolean isAudioFormatMp3() {
        return AudioFormat.mp3 == this.getAudioFormat();
    }

    public boolean isAudioFormatWav() {
        return AudioFormat.wav == this.getAudioFormat();
    }

    /**
     * mp3 gives ".mp3" and wav gives ".wav"; any other AudioFormat constant falls through to
     * ".pcm".
     */
    public String getAudioSuffix() {
        return this.getAudioFormat() == AudioFormat.mp3 ? ".mp3" : this.getAudioFormat() == AudioFormat.wav ? ".wav" : ".pcm";
    }

    public AudioFormat getAudioFormat() {
        // Never returns null, because a null field reads as mp3.
        return audioFormat == null ? AudioFormat.mp3 : audioFormat;
    }

    /**
     * A null argument is ignored and the current format is kept. Since the constructor sets mp3,
     * the field cannot become null afterwards, and withAudioFormat(null) is a no-op that still
     * returns this.
     */
    public void setAudioFormat(AudioFormat format) {
        if (format != null) {
            this.audioFormat = format;
        }
    }

    public AIConfig withAudioFormat(AudioFormat format) {
        this.setAudioFormat(format);
        return this;
    }

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public AIConfig withDownloadFilePath(String downloadFilePath) {
        setDownloadFilePath(downloadFilePath);
        return this;
    }

    public void setResdirectory(String resDirectory) {
        this.resDirectory = resDirectory;
    }

    public String getResDirectory() {
        return resDirectory;
    }

    public AIConfig withResDirectory() {
        setResdirectory(resDirectory);
        return this;
    }

    public void setImproveScore(boolean isImprove) {
        this.improveScore = isImprove;
    }

    public boolean getImproveScroe() {
        return improveScore;
    }

    public AIConfig withImproveScroe(boolean isImprove) {
        setImproveScore(isImprove);
        return this;
    }


    /**
     * Always throws, so no second instance can come from cloning.
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Both serialization hooks throw NotSerializableException unconditionally, so object streams
     * fail rather than write or rebuild these settings.
     */
    private void writeObject(ObjectOutputStream stream) throws NotSerializableException {
        throw new NotSerializableException("This object cannot be serialized");
    }

    private void readObject(ObjectInputStream stream) throws NotSerializableException {
        throw new NotSerializableException("This object cannot be deserialized");
    }

    @Override
    public String toString() {
        // The output depends on isAndroidDebug. When it is false this is Object's default
        // class-and-hash form; when it is true it is a brace-wrapped listing with one quoted name
        // and value per line.
        return isAndroidDebug() ? "{\n" +
                "\"appKey\":\"" + appKey + "\"\n" +
                "\"secretKey\":\"" + secretKey + "\"\n" +
                "\"userId\":\"" + userId + "\"\n" +
                "\"isDebugEnable\":\"" + isDebugEnable + "\"\n" +
                "\"logPath\":\"" + logPath + "\"\n" +
                "\"provisionFile\":\"" + provisionFile + "\"\n" +
                "\"downloadFilePath\":\"" + downloadFilePath + "\"\n" +
                "\"recordFilePath\":\"" + recordFilePath + "\"\n" +
                "}" : super.toString();
    }
}
