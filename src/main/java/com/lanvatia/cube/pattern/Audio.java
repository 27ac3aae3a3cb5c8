/*
 * Holds the recording format sent with a request: the constructor sets mono, 2-byte, 16 kHz wav
 * audio compressed as speex, setters may override any field, and toJsonObject writes all five
 * fields into one JSON object that toString reuses.
 */
package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录音属性封装
 */
public class Audio {
    
    private AudioType audioType;
    private int channel;
    private int sampleBytes;
    private AudioCompress compress;
    private int sampleRate;
    public AudioType getAudioType() { return audioType; }
    public void setAudioType(AudioType audioType) { this.audioType = audioType; }
    public int getChannel() { return channel; }
    public void setChannel(int channel) { this.channel = channel; }
    public int getSampleBytes() { return sampleBytes; }
    public void setSampleBytes(int sampleBytes) { this.sampleBytes = sampleBytes; }
    public AudioCompress getCompress() { return compress; }
    public void setCompress(AudioCompress compress) { this.compress = compress; }
    public int getSampleRate() { return sampleRate; }
    public void setSampleRate(int sampleRate) { this.sampleRate = sampleRate; }

    public Audio() {
        this.setAudioType(AudioType.wav);
        // 录音声道1，即单声道
        this.setChannel(1);
        // 采样字节位数
        this.setSampleBytes(2);
        // 采样率，默认16khz
        this.setSampleRate(16000);
        // 上传的录音压缩格式
        this.setCompress(AudioCompress.speex);
    }

    public JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        // The audio type enum is put as is, while compress below is written through toString, so
        // compress must be non-null or this method fails with a NullPointerException.
        json.put("audioType", this.getAudioType());
        json.put("channel", this.getChannel());
        json.put("sampleBytes", this.getSampleBytes());
        json.put("sampleRate", this.getSampleRate());
        json.put("compress", this.getCompress().toString());
        return json;
    }
    
    @Override
    public String toString() {
        // Any serialising failure, including a null compress, falls back to the default Object
        // string.
        try {
            return this.toJsonObject().toString();
        } catch (Exception e) {}
        return super.toString();
    }
}
