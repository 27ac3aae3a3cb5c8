/*
 * Runs an mp3 encoder on its own Looper thread, fed by a shared task list. addTask copies PCM
 * blocks into the list; each periodic recorder notification encodes the oldest block, and a
 * PROCESS_STOP message drains the rest, writes the final encoder bytes and closes the file.
 * getHandler blocks until run has created the handler, so start must be called before it.
 */
package com.lanvatia.lame;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * AudioThread 的 mp3 版: 在自己的 Looper 线程上用 LameProxy 把录到的 PCM 编码成 mp3 并写入文件。
 * 调用方用 addTask 排入数据块, 向 handler 发送 PROCESS_STOP 则编码完剩余数据块、写出尾部并关闭文件。
 */
public final class LameThread extends Thread implements AudioRecord.OnRecordPositionUpdateListener {
	public static final int PROCESS_STOP = 1;
	private FileOutputStream os;
	private byte[] mp3Buffer;
	private CountDownLatch handlerLatch = new CountDownLatch(1);
	private LameHandler lameHandler;
	/**
	 * Synchronized so that single add and remove calls from different threads do not corrupt the
	 * list.
	 */
	private List<Task> tasks = Collections.synchronizedList(new ArrayList<Task>());

	public LameThread(File mp3File, int bufferSize) throws FileNotFoundException {
		File recordDir = mp3File.getParentFile();
		if (!recordDir.exists() && !recordDir.mkdirs()) {
			throw new FileNotFoundException();
		}
		// The file is created or truncated here; e.g. bufferSize 2048 then gives a 9760-byte
		// buffer.
		os = new FileOutputStream(mp3File);
		// LAME 所需的最大输出: 1.25 倍样本数 + 7200 字节
		mp3Buffer = new byte[(int) (7200 + bufferSize * 1.25)];
	}

	/**
	 * 等待 run() 建好 handler 后返回它。
	 */
	public Handler getHandler() {
		try {
			handlerLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return lameHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		lameHandler = new LameHandler(this);
		handlerLatch.countDown();
		Looper.loop();
	}

	/** 数据会被复制, 调用方可以复用 data */
	public void addTask(short[] data, int samples) {
		tasks.add(new Task(data, samples));
	}

	static class LameHandler extends Handler {
		SoftReference<LameThread> lameThread;

		LameHandler(LameThread lameThread) {
			this.lameThread = new SoftReference<LameThread>(lameThread);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROCESS_STOP:
				LameThread lameThreadObject = lameThread.get();
				// encode returns how many blocks are still queued, so three queued blocks return
				// 2, 1, 0 and all of them get encoded.
				while (lameThreadObject.encode() > 0)
					;// 编码剩余的数据块
				// Drops pending messages so that nothing queued runs after the file is closed.
				this.removeCallbacksAndMessages(null);
				lameThreadObject.flushAndRelease();
				getLooper().quit();
				break;
			}
			super.handleMessage(msg);
		}
	}

	public void onMarkerReached(AudioRecord recorder) {
	}

	public void onPeriodicNotification(AudioRecord recorder) {
		encode();
	}

	/**
	 * 编码并写出最早的一个数据块, 返回剩余的块数。
	 */
	private int encode() {
		if (tasks.size() > 0) {
			Task task = tasks.remove(0);
			// Passes the block's array twice with its sample count and the shared output buffer;
			// the return value is the number of bytes to write.
			int encoded = LameProxy.encode(task.data, task.data, task.samples, mp3Buffer);
			write(encoded);
			return tasks.size();
		}
		return 0;
	}

	private void flushAndRelease() {
		// flush puts the encoder's remaining bytes into the same buffer; they are written before
		// the stream closes.
		write(LameProxy.flush(mp3Buffer));
		try {
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LameProxy.close();
	}

	private void write(int size) {
		// Counts of zero or less write nothing, so calls that produced no output are skipped.
		if (size > 0) {
			try {
				os.write(mp3Buffer, 0, size);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static class Task {
		private final short[] data;
		private final int samples;

		Task(short[] data, int samples) {
			// Copying only samples values sizes each block exactly, e.g. 160 samples taken from a
			// 1024-length array keep 160 shorts.
			this.data = new short[samples];
			System.arraycopy(data, 0, this.data, 0, samples);
			this.samples = samples;
		}
	}
}
