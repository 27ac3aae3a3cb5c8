/*
 * Writes recorded audio to a file on its own Looper thread, and frames it as a PCM WAV file when
 * the config asks for WAV. The constructor opens the file and, in that case, writes a 44-byte
 * header with both size fields set to zero. Callers queue copies of audio buffers with addTask,
 * and each periodic AudioRecord notification writes the oldest queued block. After start,
 * getHandler blocks until run has created the handler. Sending PROCESS_STOP to that handler writes
 * every remaining block, patches the header sizes, closes the file and ends the loop.
 */
package com.lanvatia.media;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvatia.AIConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public final class AudioThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener {
	public static final int PROCESS_STOP = 1;
	private RandomAccessFile randomAccessFile;
	/**
	 * Released by run once wavHandler exists, so getHandler does not return before the Looper
	 * thread has built the handler.
	 */
	private CountDownLatch handlerLatch = new CountDownLatch(1);
	private WavHandler wavHandler;
	/**
	 * Synchronized because addTask adds blocks on its caller's thread while save removes them on
	 * the notification and handler threads.
	 */
	private List<Block> blocks = Collections.synchronizedList(new ArrayList<Block>());

	public AudioThread(File wavFile, int channel, int bits, int frequence)
			throws IOException {
		if (null != wavFile) {
			File recordDir = wavFile.getParentFile();
			if (!recordDir.exists()) {
				if (!recordDir.mkdirs()) {
					throw new FileNotFoundException();
				}
			}
			try {
				randomAccessFile = fopen(wavFile, channel, bits, frequence);
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * RandomAccessFile writes integers big-endian, so each numeric field is byte-reversed into the
	 * little-endian order WAV uses.
	 */
	private RandomAccessFile fopen(File f, int channel, int bits, int frequence)
			throws IOException {
		RandomAccessFile raf = new RandomAccessFile(f, "rw");
		if (AIConfig.getInstance().isAudioFormatWav()) { // WAVE head
			raf.writeBytes("RIFF");
			raf.writeInt(0); // Final file length not known yet, write 0
			raf.writeBytes("WAVE");
			raf.writeBytes("fmt ");
			raf.writeInt(Integer.reverseBytes(16)); // Sub-chunk size, 16 for
													// PCM
			raf.writeShort(Short.reverseBytes((short) 1)); // AudioFormat, 1 for
															// PCM
			raf.writeShort(Short.reverseBytes((short) channel));// Number of
																// channels, 1
																// for mono, 2
																// for stereo
			raf.writeInt(Integer.reverseBytes(frequence)); // Sample rate
			// Example: 1 channel, 16 bits and 16000 Hz give 1*16000*16/8 = 32000 bytes per second
			// and a block align of 1*16/8 = 2.
			raf.writeInt(Integer.reverseBytes(channel * frequence * bits / 8)); // Byte
																				// rate,
																				// SampleRate*NumberOfChannels*BitsPerSample/8
			raf.writeShort(Short.reverseBytes((short) (channel * bits / 8)));// Block
																				// align,
																				// NumberOfChannels*BitsPerSample/8
			raf.writeShort(Short.reverseBytes((short) bits));// Bits
																			// per
																			// sample
			raf.writeBytes("data");
			raf.writeInt(0); // Data chunk size not known yet, write 0
		}
		return raf;
	}

	private void fclose(RandomAccessFile raf) throws IOException {
		try {
			// Offset 4 holds the RIFF size, which is the file length minus 8, and offset 40 holds
			// the data size, which is the length minus the 44-byte header; a 32044-byte file gives
			// 32036 and 32000.
			raf.seek(4); // Write size to RIFF header
			raf.writeInt(Integer.reverseBytes((int) (raf.length() - 8)));
			raf.seek(40); // Write size to Subchunk2Size field
			raf.writeInt(Integer.reverseBytes((int) (raf.length() - 44)));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			raf.close();
		}
	}

	public Handler getHandler() {
		try {
			handlerLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return wavHandler;
	}

	@Override
	public void run() {
		// The Looper must be prepared before the handler is created, and the latch is released
		// before loop(), which blocks until quit.
		Looper.prepare();
		wavHandler = new WavHandler(this);
		handlerLatch.countDown();
		Looper.loop();
	}

	public void addTask(byte[] buffer, int size) {
		blocks.add(new Block(buffer, size));
	}

	static class WavHandler extends Handler {
		SoftReference<AudioThread> audioThread = null;

		public WavHandler(AudioThread audioThread) {
			this.audioThread = new SoftReference<AudioThread>(audioThread);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROCESS_STOP:
				AudioThread audioThreadObject = audioThread.get();
				// save returns the number of blocks left after writing one, so with three queued
				// it returns 2, 1 and then 0, and the loop stops with the queue empty.
				while (audioThreadObject.save() > 0)
					;// clear process
				// Drops messages still pending so that nothing further runs once the file is
				// closed.
				this.removeCallbacksAndMessages(null);
				audioThreadObject.flushAndRelease();
				getLooper().quit();
				break;
			}
			super.handleMessage(msg);
		}

	}

	public void onMarkerReached(AudioRecord recorder) {
	}

	public void onPeriodicNotification(AudioRecord recorder) {
		save();
	}

	private int save() {
		if (blocks.size() > 0) {
			Block block = blocks.remove(0); // remove the first object
			byte[] buffer = block.getData();
			int size = block.getSize();
			try {
				randomAccessFile.write(buffer, 0, size);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return blocks.size();
		}
		return 0;

	}

	private void flushAndRelease() {
		// Only WAV output has a header to patch; plain PCM output is closed directly below.
		if (AIConfig.getInstance().isAudioFormatWav()) {
			try {
				fclose(randomAccessFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			randomAccessFile.close();
			randomAccessFile = null;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
					randomAccessFile = null;
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	private class Block {

		private byte[] buffer;
		private int size;

		public Block(byte[] buffer, int size) {
			// The copy lets the caller reuse its buffer as soon as addTask returns; only the first
			// size bytes are written later.
			this.buffer = buffer.clone();
			this.size = size;
		}

		public byte[] getData() {
			return buffer;
		}

		public int getSize() {
			return size;
		}

	}
}
