/*
 * Records 16 kHz mono 16-bit PCM from the microphone on a worker thread and sends each chunk it
 * reads to two places: an encoder thread that writes recordFile (LameThread when the config asks
 * for MP3, otherwise AudioThread) and the caller's OnRecordListener, which gets the bytes plus a
 * volume figure. start() builds the AudioRecord through initRecorder, launches the worker, then
 * spins until the worker reports recording or gives up. stop() clears the volatile running flag,
 * joins the worker and can also wait on the encoder and a CountDownLatch. stop() sets
 * isInterrupted and only reset() clears it, so a start() after stop() without reset() releases any
 * recorder and returns -1.
 */
package com.lanvatia.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.util.NumberUtil;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LoggerHelper;
import com.lanvatia.lame.LameProxy;
import com.lanvatia.lame.LameThread;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class AIRecorder implements IRecorder {

	private static final String TAG = "AIRecorder";

	private final int audioSource = MediaRecorder.AudioSource.DEFAULT;

	/**
	 * With 16-bit mono samples this rate gives 16000 * 16 = 256000 bits per second, which
	 * initRecorder uses to size the buffer.
	 */
	private final int sampleRateInHz = 16000;

	private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;

	private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * lameQuality, lameChannel and lameOutBitrate are used only as arguments to LameProxy.init on
	 * the MP3 path.
	 */
	private final int lameQuality = 5;

	private final int lameChannel = 1;

	private final int lameOutBitrate = 32;

	/**
	 * initRecorder creates only one of lameThread and audioThread, chosen by isAudioFormatMp3().
	 * start() picks which handler to message with the same flag, so the config must not change
	 * while a recording is open.
	 */
	private LameThread lameThread;

	private AudioThread audioThread;

	/**
	 * Volatile because stop() writes it on the caller's thread while the worker loop reads it to
	 * decide when to end.
	 */
	private volatile boolean running;

	private AudioRecord recorder;

	private Thread thread;

	/**
	 * The worker reuses this one array for every read, so each chunk is copied out before it is
	 * handed on.
	 */
	private short buffer[];

	/**
	 * Target length of audio per buffer, in milliseconds; initRecorder turns it into a byte count.
	 */
	private int interval = 50;

	private boolean synchronizedStop;

	private OnRecordStateListener onRecordStateListener;

	/**
	 * Set by stop() and cleared only by reset(). It is checked both at the top of start() and
	 * again inside the worker.
	 */
	private boolean isInterrupted;

	/**
	 * Created by stop() only when synchronizedStop is on. The worker counts it down once its read
	 * loop ends.
	 */
	private CountDownLatch countDownLatch;

	/**
	 * Index of the stack frame whose class, method, file and line number prefix each LoggerHelper
	 * message.
	 */
	private int medStackIndex = 2;

	@Override
	public boolean isSynchronizedStop() {
		return synchronizedStop;
	}

	@Override
	public void setSynchronizedStop(boolean synchronizedStop) {
		this.synchronizedStop = synchronizedStop;
	}

	@Override
	public void setOnRecordStateListener(
			OnRecordStateListener onRecordStateListener) {
		this.onRecordStateListener = onRecordStateListener;
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	/**
	 * Sets the recorder field, and the buffer and encoder thread for recordFile. It leaves
	 * recorder null on IOException, which start()'s retry loop checks for.
	 */
	private void initRecorder(File recordFile) {
		Log.i(TAG,"initRecorder");
		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
		stringBuilder.append(" " + methodName + " invokes.");
		LoggerHelper.info(null,stringBuilder.toString());

		try {
			// Cleared so start()'s wait loop cannot treat a fresh recorder as already running.
			running = false;
			int frame_size = 160;
			int bitsPerSecond = sampleRateInHz * 16 * 1;
			// With the defaults this is 256000 * 50 / 1000 / 8 = 1600 bytes, which is 50 ms of
			// audio.
			int bufferSize = bitsPerSecond * interval / 1000 / 8;//bufferSize大小要合适不要太大也不要太小
			final int minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
			// The platform minimum wins if it is larger than the 50 ms size.
			bufferSize = Math.max(minBufferSize, bufferSize);
			Log.d("sdk2_record","minBufferSize=" + minBufferSize);
			final int bytesPerFrame = 16 / 8;
			final int framesPerBuffer = bufferSize / bytesPerFrame;
			// round the buffer up to a whole number of notification periods
			if (framesPerBuffer % frame_size != 0) {
				// Example: a 1700-byte buffer is 850 frames, the remainder is 50, so the buffer
				// grows to 960 frames = 1920 bytes. The default 1600 bytes = 800 frames is already
				// a multiple of 160 and stays unchanged.
				final int remain = framesPerBuffer % frame_size;
				final int newFramesPerBuffer = framesPerBuffer + (frame_size - remain);
				bufferSize = newFramesPerBuffer * bytesPerFrame;
			}
			recorder = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, bufferSize);
			// The array has bufferSize shorts, and every read in the worker asks for buffer.length
			// shorts.
			buffer = new short[bufferSize];
			Log.d("sdk2_record","recorder=" + recorder + " bufferSize=" + bufferSize);
			if (AIConfig.getInstance().isAudioFormatMp3()) {
				lameThread = new LameThread(recordFile, bufferSize);
				lameThread.start();
				// AudioRecord's position callbacks are delivered on the encoder thread's own
				// handler, not on the caller's thread.
				recorder.setRecordPositionUpdateListener(lameThread, lameThread.getHandler());
				// 160 frames at 16 kHz is one notification every 10 ms.
				recorder.setPositionNotificationPeriod(frame_size);
				try {
					// An UnsatisfiedLinkError from the native encoder is only printed, so the
					// recorder and lameThread still exist after it.
					LameProxy.init(sampleRateInHz, lameChannel, sampleRateInHz, lameOutBitrate, lameQuality);
				} catch (UnsatisfiedLinkError uE) {
					uE.printStackTrace();
				}
			} else {
				audioThread = new AudioThread(recordFile, 1, 16, sampleRateInHz);
				audioThread.start();
				recorder.setRecordPositionUpdateListener(audioThread, audioThread.getHandler());
				recorder.setPositionNotificationPeriod(frame_size);
			}
		} catch (IOException e) {
			// Releasing and nulling the recorder makes start() call initRecorder again, up to its
			// retry limit.
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
			e.printStackTrace();
			StringBuilder stringNotExistBuilder = new StringBuilder();
			lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			stringNotExistBuilder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ") ");
			stringNotExistBuilder.append(methodName).append(" record file not exist,please check!");
			LoggerHelper.error(e,stringNotExistBuilder.toString());
		}
	}

	@Override
	public void reset() {

		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
		stringBuilder.append(" " + methodName + " invokes.");
		LoggerHelper.info(null,stringBuilder.toString());
		// Clearing isInterrupted is the only way to let start() record again after a stop().
		isInterrupted = false;
	}

	@Override
	public int start(final File recordFile, final OnRecordListener onRecordListener) {
		Log.d(TAG, "recorder start");
		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(className+"."+methodName).append("("+fileName+":"+lineNumber+")");
		stringBuilder.append(" "+methodName+" invokes.");
		LoggerHelper.info(null,stringBuilder.toString());

		if (isInterrupted) {

			// Sends PROCESS_STOP so the encoder thread finishes before the recorder it listens to
			// is released.
			if (recorder != null) {
				recorder.setRecordPositionUpdateListener(null, null);
				if (AIConfig.getInstance().isAudioFormatMp3()) {
					Message.obtain(lameThread.getHandler(), LameThread.PROCESS_STOP).sendToTarget();
				} else {
					Message.obtain(audioThread.getHandler(), AudioThread.PROCESS_STOP).sendToTarget();
				}
				recorder.release();
				recorder = null;
			}
			Log.d(TAG, "recorder start isInterrupted " + isInterrupted);
			StringBuilder sbBreak = new StringBuilder();
			lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			sbBreak.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
			sbBreak.append(" record start, but interripted, maybe an error arrived!");
			LoggerHelper.warn(null,sbBreak.toString());

		} else {

			// A second start() while running skips all setup and returns 0 at the end.
			if(!running) {
				if (onRecordStateListener != null) {
					onRecordStateListener.onStart();
				}
				// initRecorder runs at most three times. The loop also ends as soon as the
				// recorder reports STATE_INITIALIZED.
				int init_record_count = 3;
				while (recorder == null || recorder.getState() != AudioRecord.STATE_INITIALIZED) {
					initRecorder(recordFile);
					init_record_count--;
					if(init_record_count == 0){
						break;
					}
				}
				Log.d("sdk2_record","recorder inited "+recorder);
				if (recorder != null && recorder.getState() == AudioRecord.STATE_INITIALIZED) {

					// The worker owns the recorder from here on: it starts it, reads it, stops it,
					// and releases it in its finally block.
					thread = new Thread(new Runnable() {
						public void run() {

							StringBuilder sbStart = new StringBuilder();
							int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
							sbStart.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
							sbStart.append(" record thread works.");
							LoggerHelper.debug(null,sbStart.toString());

							// stop() may run between thread.start() and this check. In that case
							// the worker tears down without recording and deletes the partial
							// file.
							if (isInterrupted) {
								if (recorder != null) {
									recorder.setRecordPositionUpdateListener(null, null);
									if (AIConfig.getInstance().isAudioFormatMp3()) {
										Message.obtain(lameThread.getHandler(), LameThread.PROCESS_STOP).sendToTarget();
									} else {
										Message.obtain(audioThread.getHandler(), AudioThread.PROCESS_STOP).sendToTarget();
									}
									recorder.release();
									recorder = null;
								}
								if (AIConfig.getInstance().isAndroidDebug()) {
									Log.e(TAG, "recorder run interrupt and delete recordfile");
								}
								StringBuilder sbBreak = new StringBuilder();
								lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
								sbBreak.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
								sbBreak.append(" record thread works, but interruptted, maybe an error arrived!");
								LoggerHelper.warn(null,sbBreak.toString());
								//断开的不能要
								recordFile.delete();

							} else {

								if (recorder != null) {
									// Urgent-audio priority keeps the blocking reads from falling
									// behind the microphone.
									Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
									try {
										// running is set before startRecording so that the wait
										// loop in start() and stop() both treat the worker as
										// live. start() clears it when it returns -1.
										running = true;
										int start_record_count = 3;
										// startRecording is tried at most three times. An
										// IllegalStateException is logged and counts as one
										// attempt.
										while (recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
											try{
												Log.d("sdk2_record","recorder startRecording-"+start_record_count
														+" before start="+recorder.getRecordingState());
												recorder.startRecording();
												Log.d("sdk2_record","recorder startRecording-"+start_record_count
														+" end start="+recorder.getRecordingState());
											}catch (IllegalStateException e) {
												Log.e("sdk2_record","recorder startRecording-"+start_record_count+" start excpt",e);
												StringBuilder record_failed_builder = new StringBuilder();
												lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
												record_failed_builder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
												record_failed_builder.append(" recorder starts failed, recorder's state illegal.");
												LoggerHelper.error(e,record_failed_builder.toString());
											}
											start_record_count--;
											if(start_record_count == 0){
												Log.d("sdk2_record","recorder startRecording start_record_count=0 break");
												break;
											}
										}
										// The recorder never left the stopped state, so error
										// 923011 is reported and the finally block releases it.
										// start()'s wait loop then returns -1.
										if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
											StringBuilder record_failed_builder = new StringBuilder();
											lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
											record_failed_builder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
											record_failed_builder.append(" recorder's state illegal, record cannot continue.");
											LoggerHelper.warn(null,record_failed_builder.toString());
											onRecordListener.onError(923011,
													ErrorCode.getErrorMsg(923011, 2));

										} else {
											StringBuilder record_builder = new StringBuilder();
											lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
											record_builder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
											record_builder.append(" recorder start.");
											LoggerHelper.warn(null,record_builder.toString());

											Log.d("sdk2_record","recorder running "+running);
											int running_idx = 0;
											// Runs until stop() clears running. Each pass blocks
											// in read for up to one buffer of audio.
											while (running) {
												running_idx++;
												Log.d("sdk2_record","recorder running ==="+running_idx);
												if(running_idx%500==0) {
													if(AIConfig.getInstance().isAndroidDebug()) {
														Log.i(TAG, "recorder reading pcm...");
													}
												}
												int n = recorder.read(buffer, 0, buffer.length);
												Log.d("sdk2_record","recorder read "+n);
												// Zero or negative read results are skipped and the
												// loop simply reads again.
												if (n > 0) {
													//write
													if (AIConfig.getInstance().isAudioFormatMp3()) {
														// The MP3 encoder gets the shared short array with
														// the valid count n. The other path and the listener
														// get a copy trimmed to n samples and converted to
														// bytes.
														lameThread.addTask(buffer, n);
													}
													final short[] shorts = new short[n];
													System.arraycopy(buffer, 0, shorts, 0, n);
													final byte[] bytes = NumberUtil.shorts2bytes(shorts);
													if (!AIConfig.getInstance().isAudioFormatMp3()) {
														audioThread.addTask(bytes, bytes.length);
													}
													//callback
													onRecordListener.callback(bytes, 0, bytes.length);
													//volume
													int sum = 0;
													// Sum of squares of the signed bytes. For example,
													// bytes {10, -10} give 200 and 10 * log10(200) is
													// about 23.0. An all-zero chunk gives log10(0),
													// which is negative infinity.
													for (int i = 0; i < bytes.length; i++) {
														sum += bytes[i] * bytes[i];
													}
													double decibel = 10 * Math.log10(sum);
													onRecordListener.onRealTimeVolume(decibel);
												}
											}

											//isSynchronizedStop
											if (isSynchronizedStop() && countDownLatch != null) {
												// Counted down before the recorder is stopped and
												// released, so stop()'s await can return during that
												// cleanup.
												countDownLatch.countDown();
											}
											if (recorder != null) {
												if (recorder.getRecordingState() != AudioRecord.RECORDSTATE_STOPPED) {
													Log.d(TAG, "recorder stopped");
													recorder.stop();
													StringBuilder stopped_builder = new StringBuilder();
													lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
													stopped_builder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
													stopped_builder.append(" recorder stopped.");
													LoggerHelper.warn(null,stopped_builder.toString());
												}
											}

											if (recorder != null) {
												// The position listener is detached before
												// PROCESS_STOP is sent, so the encoder gets no more
												// callbacks after its stop message.
												recorder.setRecordPositionUpdateListener(null, null);
											}
											if (AIConfig.getInstance().isAudioFormatMp3()) {
												Message.obtain(lameThread.getHandler(), LameThread.PROCESS_STOP).sendToTarget();
											} else {
												Message.obtain(audioThread.getHandler(), AudioThread.PROCESS_STOP).sendToTarget();
											}
										}
									}catch (IllegalStateException e){
										Log.e(TAG, "error",e);
										StringBuilder record_failed_builder = new StringBuilder();
										lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
										record_failed_builder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
										record_failed_builder.append(" recorder stop failed, recorder state illegal.");
										LoggerHelper.warn(null,record_failed_builder.toString());
										e.printStackTrace();
									}finally {
										Log.d(TAG, "recorder release");
										StringBuilder releaseBuilder = new StringBuilder();
										lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
										releaseBuilder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
										releaseBuilder.append(" recorder release.");
										LoggerHelper.warn(null,releaseBuilder.toString());
										// Always runs, so every path through the worker that got
										// this far ends with recorder null.
										if (recorder != null) {
											recorder.release();
											recorder = null;
										}
									}
								} else {
									onRecordListener.onError(923010,
											ErrorCode.getErrorMsg(923010, 2));
								}

							}
						}
					});
					thread.start();
					// Busy-waits for up to Short.MAX_VALUE (32767) yields while the worker calls
					// startRecording.
					int yield_count = Short.MAX_VALUE;
					while(true) {
						// Recording has begun. A null recorder with running set means the worker
						// already finished and released it.
						if(running && (recorder == null || recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)){
							break;
						}
						Log.d("sdk2_record","recorder thread yield!!! yield-"+yield_count);
						// stop() ran meanwhile, so there is no point in waiting longer.
						if(isInterrupted){
							break;
						}
						if(yield_count == 0){
							break;
						}
						Thread.yield();
						yield_count--;
					}
					// Returns 0 only while the recorder is recording. It returns -1 if the worker
					// already released the recorder (set it to null) or it never left the stopped
					// state, and then clears running.
					int rt = -1;
					if(recorder != null) {
						if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
							rt = 0;
						}
						Log.d(TAG, "recorder start return " + rt);
					}
					if (rt == -1) {
						running = false;
					}
					return rt;

				}else{
					StringBuilder record_failed_builder = new StringBuilder();
					lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
					record_failed_builder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
					record_failed_builder.append(" recorder state not initialized, record cannot continue.");
					LoggerHelper.warn(null,record_failed_builder.toString());
					onRecordListener.onError(923010,
							ErrorCode.getErrorMsg(923010, 2));
				}
			}else{
				return 0;
			}
		}
		// Reached by the interrupted branch and by an initialisation failure.
		return -1;
	}

	@Override
	public int stop() {
		int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
		stringBuilder.append(" " + methodName + " invokes.");
		LoggerHelper.info(null,stringBuilder.toString());

		// onStop fires on every call, even when nothing is recording.
		if (onRecordStateListener != null) {
			// onstop
			onRecordStateListener.onStop();
		}
		// Set even when not running, so any later start() needs reset() first.
		isInterrupted = true;
		int rt = 0;
		if (isRunning()) {
			try {
				if (isSynchronizedStop()) {
					// The latch is created before running is cleared, so the worker's check after
					// its loop finds it.
					countDownLatch = new CountDownLatch(1);
				}
				running = false;
				// Waits until the worker has stopped and released the recorder and sent
				// PROCESS_STOP to the encoder.
				thread.join();
				if (lameThread != null) {
					lameThread.join(3000);// 等 mp3 写完并关闭，评测结果（及其后的上传）才拿到完整录音
				}
				if (synchronizedStop) {
					// The worker has counted down before join returns, so this await normally
					// returns at once. Its 1000 ms bound limits how long it can block.
					countDownLatch.await(1000, TimeUnit.MILLISECONDS);
				}
			} catch (Exception e) {
				// Any failure here, including an InterruptedException from the waits, is reported
				// only as -1.
				rt = -1;
			}
		}
		return rt;
	}

	@Override
	protected final Object clone() throws CloneNotSupportedException {
		throw new CloneNotSupportedException();
	}

}
