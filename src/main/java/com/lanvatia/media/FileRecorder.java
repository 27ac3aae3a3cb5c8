/*
 * Replays an existing file as if it were live recording: a worker thread reads the file in
 * buffer-sized chunks and passes each chunk to the record listener. The state listener gets
 * onStart just before the first chunk is delivered and onStop after the loop ends, whether it
 * ended at end of file or because of stop. In every case the worker finally reports
 * onRecordFileEnd and calls reset, which closes the file and clears the path and listener. start
 * returns only after the worker has set running or after a bounded number of yields, and stop
 * clears running and then joins the worker.
 */
package com.lanvatia.media;

import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.util.constant.ErrorCode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class FileRecorder implements IRecorder {
    private static final String TAG = "FileRecorder";
    /**
     * Volatile because stop writes it on the caller's thread while the worker reads it on every
     * pass of the loop.
     */
    private volatile boolean running;
    private int bufferSize;
    private byte buffer[];
    private Thread thread;
    private OnRecordListener mOnRecordListener;
    private File mRecordFile;
    private boolean synchronizedStop;
    private OnRecordStateListener onRecordStateListener;
    private CountDownLatch countDownLatch = null;
    private RandomAccessFile recorder;
    private AIConfig config;

    public int getBufferSize() {
        return this.bufferSize;
    }

    public void setBufferSize(int bufferSize) {
        // Sizes below 128 are raised to 128, so a request of 64 gives 128.
        this.bufferSize = Math.max(bufferSize, 128);
    }

    public AIConfig getConfig() {
        if (this.config == null) {
            this.config = AIConfig.getInstance();
        }
        return this.config;
    }

    public FileRecorder() {
        this.setBufferSize(1024);
        // The buffer is sized once here from the 1024 set above, and every chunk is read into and
        // delivered from this same array.
        this.buffer = new byte[this.getBufferSize()];
    }

    @Override
    public void setOnRecordStateListener(OnRecordStateListener onRecordStateListener) {
        this.onRecordStateListener = onRecordStateListener;
    }

    @Override
    public boolean isSynchronizedStop() {
        return this.synchronizedStop;
    }

    @Override
    public void setSynchronizedStop(boolean synchronizedStop) {
        this.synchronizedStop = synchronizedStop;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public int start(File file, OnRecordListener onRecordListener) {
        if (this.getConfig().isAndroidDebug()) {
            Log.d(TAG, "FileRecorder start");
        }
        // A start call made while already running does nothing and still returns 0.
        if (!this.isRunning()) {
            this.reset();

            this.mRecordFile = file;
            this.mOnRecordListener = onRecordListener;

            this.thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        running = true;
                        recorder = new RandomAccessFile(mRecordFile, "r");
                        int read;
                        boolean firstChunk = true;
                        while (running) {
                            read = recorder.read(buffer);
                            // read returns -1 only at end of file; a shorter final read is still
                            // delivered with its real length.
                            if (-1 == read) {
                                break;
                            }
                            if (firstChunk) {
                                firstChunk = false;
                                if (null != onRecordStateListener) {
                                    onRecordStateListener.onStart();
                                }
                            }
                            if (getConfig().isAndroidDebug()) {
                                Log.d(TAG, "FileRecorder working " + read);
                            }
                            mOnRecordListener.callback(buffer, 0, read);

                        }
                        if (null != onRecordStateListener) {
                            onRecordStateListener.onStop();
                        }
                    } catch (Exception e) {
                        // FileNotFoundException is tested first because it is also an IOException;
                        // any other exception is only logged.
                        if(e instanceof FileNotFoundException) {
                            mOnRecordListener.onError(924010, ErrorCode.getErrorMsg(924010, 2));
                        }else if(e instanceof IOException) {
                            mOnRecordListener.onError(924011, ErrorCode.getErrorMsg(924011, 2));
                        }
                        if (getConfig().isAndroidDebug()) {
                            Log.e(TAG, "FileRecorder start failed!", e);
                        }
                    } finally {
                        if (null != mOnRecordListener) {
                            mOnRecordListener.onRecordFileEnd();
                        }
                        reset();
                    }
                }

            });

            this.thread.start();

            // Busy-waits because the worker, not this method, sets running; after 32767 yields
            // start returns even if the worker has not yet begun.
            int yield_count = 32767;
            while (!running && (yield_count != 0)) {
                yield_count--;
                Thread.yield();
            }
        }
        return 0;

    }

    @Override
    public int stop() {
        int status_code = 0;
        if (this.isRunning()) {
            try {
                // The latch is created before running is cleared so that it already exists when
                // the wait below begins.
                if (isSynchronizedStop()) {
                    this.countDownLatch = new CountDownLatch(1);
                }
                //开始停止
                running = false;
                // join waits until the worker has finished its finally block, including
                // onRecordFileEnd and reset.
                this.thread.join();
                //等待底层停止
                if (isSynchronizedStop()) {
                    // Waits at most 1000 ms; an interruption here or in join makes stop return -1.
                    this.countDownLatch.await(1000, TimeUnit.MILLISECONDS);
                }
            } catch (Exception e) {
                status_code = -1;
            }
        }
        return status_code;
    }

    @Override
    public void reset() {
        // Clears running; the file is closed only if one is open.
        running = false;
        if (recorder != null) {
            try {
                running = false;
                recorder.close();
                recorder = null;
                mRecordFile = null;
                mOnRecordListener = null;
            } catch (IOException e) {
                running = false;
            }
        }
    }
}
