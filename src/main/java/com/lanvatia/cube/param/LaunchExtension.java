/*
 * Immutable pair of an input audio path and an output file name, both optional and set only in the
 * constructor.
 */
package com.lanvatia.cube.param;

/**
 * 启动的扩展: 以音频文件代替麦克风输入, 或指定录音/合成文件的名称(可带路径)。
 */
public class LaunchExtension {
	private final String audioSource;
	private final String audioName;

	public LaunchExtension(String audioSource, String audioName) {
		this.audioSource = audioSource;
		this.audioName = audioName;
	}

	/** 作为输入的音频文件路径, 为空时使用麦克风 */
	public String getAudioSource() {
		return audioSource;
	}

	/** 录音或合成文件的名称或路径, 为空时以 tokenId 命名 */
	public String getAudioName() {
		return audioName;
	}
}
