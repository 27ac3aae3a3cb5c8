package com.lanvatia.media;

/**
 * 录音文件的格式: mp3(默认), wav, 或不带文件头的 pcm。
 */
public enum AudioFormat {
	mp3, wav, pcm
}
