package com.lanvatia.lame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/**
 * Stand-in for the SDK's native MP3 encoder library (LAME behind JNI). Like the native library it
 * holds one encoder for the process; the encoding is handed on to jump3r (pure-Java LAME).
 * A new init waits (at most 2 s) until the previous recording's encoder has been closed.
 */
public class LameProxy {
	private static LameEncoder encoder;
	private static int channels;

	public static synchronized void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality) {
		long end = System.currentTimeMillis() + 2000;
		while (encoder != null && System.currentTimeMillis() < end) {
			try {
				LameProxy.class.wait(100);
			} catch (InterruptedException e) {
				break;
			}
		}
		channels = outChannel;
		AudioFormat pcm = new AudioFormat(inSampleRate, 16, outChannel, true, false);
		encoder = new LameEncoder(pcm, outBitrate,
				outChannel == 1 ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO, quality, false);
	}

	/** Encodes samples (16-bit; right is used for stereo only) into mp3buf; returns the bytes written. */
	public static synchronized int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
		if (encoder == null) {
			return 0;
		}
		byte[] pcm = new byte[samples * 2 * channels];
		for (int i = 0, p = 0; i < samples; i++) {
			for (int c = 0; c < channels; c++) {
				short s = c == 0 ? left[i] : right[i];
				pcm[p++] = (byte) s;
				pcm[p++] = (byte) (s >> 8);
			}
		}
		return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
	}

	/** Writes the last frames into mp3buf; returns the bytes written. */
	public static synchronized int flush(byte[] mp3buf) {
		return encoder == null ? 0 : encoder.encodeFinish(mp3buf);
	}

	public static synchronized void close() {
		if (encoder != null) {
			encoder.close();
			encoder = null;
		}
		LameProxy.class.notifyAll();
	}
}
