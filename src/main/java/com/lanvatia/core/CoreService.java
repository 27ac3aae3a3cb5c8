/*
 * Acts as the single entry point that starts the speech SDK and then runs recording, redo, replay
 * and synthesis jobs one at a time, handing the real work to a CoreExecutor on a cached thread
 * pool. Each job is wrapped in an Assignment and must first win the one slot in blockQueue; the
 * job's runnable frees that slot through its poll override, and stop calls go straight to the
 * executor. initCore must run first: it stores the Application, sets up networking state and
 * logging, starts config download and loads the engine that later calls need. Besides jobs, it
 * caches a serial number and device id, converts Chinese text to pinyin through an HTTP service
 * with a local fallback, and remembers the last token, launch parameter and audio file for redo
 * and replay.
 */
package com.lanvatia.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.AIEngineProxy;
import com.lanvatia.core.mini.Core;
import com.lanvatia.core.mini.CoreImpl;
import com.lanvatia.cube.AssignType;
import com.lanvatia.cube.Assignment;
import com.lanvatia.cube.AssignmentRunnable;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.android.NetworkReceiver;
import com.lanvatia.cube.crash.ActivationException;
import com.lanvatia.cube.crash.IllegalParameterException;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.param.LaunchExtension;
import com.lanvatia.cube.util.CommonUtil;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LoggerHelper;
import com.lanvatia.media.AIRecorder;
import com.lanvatia.media.FileRecorder;
import com.lanvatia.media.IRecorder;
import com.lanvatia.media.OnRecordStateListener;
import com.lanvatia.media.OnReplayListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Exactly one instance exists, created by the Holder class; every method reads and writes the
 * shared fields below, so callers on different threads share one recorder, one job slot and one
 * cached serial number.
 */
public final class CoreService {
	/**
	 * Request code passed to requestPermissions when only RECORD_AUDIO is asked for (online
	 * engines); the caller's permission result callback receives it.
	 */
	static final int PERMISSION_RECORD_REQUESTCODE = 0;
	/**
	 * Request code used when the offline branch asks for RECORD_AUDIO and READ_PHONE_STATE
	 * together.
	 */
	static final int PERMISSION_PHONE_STATE_REQUESTCODE = 1;
	private static final String TAG = "CoreService";
	private static final int SUCCESS = 0;
	/**
	 * Volatile so a value written by getSerialNumber on one thread is seen by others; once
	 * non-null it is returned without touching the file or the executor again.
	 */
	private volatile String serialNumber;
	private AIConfig mConfig;
	/**
	 * Capacity 1 means at most one assignment is queued at a time: offer returns false while
	 * another assignment sits here, and each job's poll override removes it to let the next one
	 * in.
	 */
	private LinkedBlockingQueue<Assignment> blockQueue = new LinkedBlockingQueue<Assignment>(1);
	/**
	 * Created lazily by getSerialNumber; recordStart waits on it for an offline engine that has no
	 * serial number yet.
	 */
	private LinkedBlockingQueue<String> snQueue;
	/**
	 * A cached pool creates threads on demand, so the pinyin lookup that blocks on a nested task
	 * of this same pool still finds a free thread.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();
	/**
	 * isRegisted lets registerReceiver run once; isSynchronizedStop is copied into the chosen
	 * recorder at every recordStart.
	 */
	private boolean isRegisted, isSynchronizedStop;
	private Application application;
	private IRecorder mRecorder;
	/**
	 * Null until initNet or getNetState fills it; the network receiver's listener overwrites it on
	 * each change.
	 */
	private NetworkReceiver.NetState mNetState;
	/**
	 * Typed Object because the v1 pinyin lookup stores the returned cn String while the v2 lookup
	 * stores the parsed origin JSONObject.
	 */
	private Object lastCnWord;
	/**
	 * recordRedo does nothing while this is null.
	 */
	private byte[] lastTokenId;
	private CoreLaunchParam lastLaunchParam;
	/**
	 * Set after each record job from its RecordFile; replayStart without a file argument plays it.
	 */
	private File lastAudioFile;
	private Context context;
	private NetworkReceiver mReceiver;
	/**
	 * Index into Thread.getStackTrace() used by every logging block to choose which frame's class,
	 * method, file and line number appear in the log text.
	 */
	private int medStackIndex = 2;
	/**
	 * recordStart uses this recorder when no audio source is given in the LaunchExtension, and
	 * mFileRecorder otherwise.
	 */
	private AIRecorder mAIRecorder;
	private FileRecorder mFileRecorder;
	/**
	 * Private so the only instance is the one built by Holder; both recorders, the engine loader
	 * and the executor are created once here and reused by every call.
	 */
	private CoreService() {
		this.mAIRecorder = new AIRecorder();
		this.mFileRecorder = new FileRecorder();

		this.mCoreImpl = new CoreImpl();
		this.coreExecutor = new CoreExecutor();
	}


	/**
	 * Loads the engine asynchronously inside initCore.
	 */
	private CoreImpl mCoreImpl;

	/**
	 * Performs the actual record, redo, replay, synthesis, activation, resource and serial number
	 * work for the public methods.
	 */
	private CoreExecutor coreExecutor;
	/**
	 * getDeviceId returns this value when it is non-null instead of asking coreExecutor.
	 */
	private String deviceId;

		public boolean isSynchronizedStop() {
			return isSynchronizedStop;
		}

	/**
	 * Takes effect at the next recordStart, which copies the flag into the recorder of that
	 * assignment.
	 */
	public void setSynchronizedStop(boolean synchronizedStop) {
		isSynchronizedStop = synchronizedStop;
	}

	/**
	 * Computes the state lazily from ConnectivityManager; UNKNOWN is returned without being cached
	 * when no Application is stored yet or no network is active, so a later call tries again.
	 */
	public NetworkReceiver.NetState getNetState() {
		if (mNetState == null) {
			if(application==null)return NetworkReceiver.NetState.UNKNOWN;
			ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null) {
				return NetworkReceiver.NetState.UNKNOWN;
			}
			// Only Wi-Fi and mobile are cached; any other network type leaves mNetState null and
			// null is returned.
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				mNetState = NetworkReceiver.NetState.WIFI;
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				mNetState = NetworkReceiver.NetState.MOBILE;
			}

		}
		return mNetState;
	}

	/**
	 * Written from initNet and from the NetworkReceiver listener, so the latest broadcast wins.
	 */
	private void setNetState(NetworkReceiver.NetState netState) {
		mNetState = netState;
	}

	/**
	 * Fetches the AIConfig singleton on first use and keeps the reference.
	 */
	public AIConfig getConfig() {
		if (mConfig == null) {
			mConfig = AIConfig.getInstance();
		}
		return mConfig;
	}

	/**
	 * Returns whichever recorder the latest recordStart chose; null before the first recordStart.
	 */
	public IRecorder getRecorder() {
		return mRecorder;
	}

	public void setRecorder(IRecorder recorder) {
		mRecorder = recorder;
	}

	/**
	 * The JVM initialises this nested class on the first getInstance call, so the instance is
	 * created lazily and exactly once without explicit locking.
	 */
	private static class Holder {
		private static CoreService instance = new CoreService();
	}

	public static CoreService getInstance() {
		return Holder.instance;
	}

	public void setImproveScore(boolean improve) {
		getConfig().setImproveScore(improve);
	}

	/**
	 * Attaches the listener to the recorder mRecorder refers to at this moment and does nothing
	 * while it is null.
	 */
	public void setOnRecordStateListener(OnRecordStateListener onRecordStateListener) {
		if(mRecorder!= null) mRecorder.setOnRecordStateListener(onRecordStateListener);
	}

	public Object getLastCnWord() {
		return lastCnWord;
	}

	public void setLastCnWord(Object lastCnWord) {
		this.lastCnWord = lastCnWord;
	}

	public byte[] getLastTokenId() {
		return lastTokenId;
	}

	public void setLastTokenId(byte[] lastTokenId) {
		this.lastTokenId = lastTokenId;
	}

	public CoreLaunchParam getLastLaunchParam() {
		return lastLaunchParam;
	}

	public void setLastLaunchParam(CoreLaunchParam lastLaunchParam) {
		this.lastLaunchParam = lastLaunchParam;
	}

	/**
	 * Logs the calling frame and the assignment, then offers without blocking; false means another
	 * assignment still holds the single slot and the caller must reject the new job.
	 */
	private boolean offerAssignment(Assignment assignment) {
		// Each getStackTrace call builds a fresh trace of the current thread, and the frame at
		// medStackIndex supplies the logged location.
		int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String clazz = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String file = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String method = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder logSB = new StringBuilder();
		logSB.append(clazz + "." + method).append("(" + file + ":" + line + ")");
		logSB.append(" " + assignment + " offered.");
		LoggerHelper.debug(null, logSB.toString());
		return blockQueue.offer(assignment);
	}

	/**
	 * Removes the head of the queue, which is null when the queue is already empty, and logs what
	 * was removed; called from each job runnable's poll override.
	 */
	private void pollAssignment() {
		Assignment last = blockQueue.poll();
		int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		String clazz = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		String file = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		String method = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder logSB = new StringBuilder();
		logSB.append(clazz + "." + method).append("(" + file + ":" + line + ")");
		logSB.append(" " + last + " polled.");
		LoggerHelper.debug(null, logSB.toString());
	}

	/**
	 * Returns the assignment currently holding the slot without removing it, or null when no job
	 * is active.
	 */
	public Assignment peekAssignment() {
		return blockQueue.peek();
	}

	/**
	 * Seeds mNetState from the active network at init time; unlike getNetState it stores UNKNOWN
	 * when no network is active.
	 */
	private void initNet(final Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				setNetState(NetworkReceiver.NetState.WIFI);
			} else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				setNetState(NetworkReceiver.NetState.MOBILE);
			}
		} else {
			setNetState(NetworkReceiver.NetState.UNKNOWN);
		}

	}

	/**
	 * Stores the Application and context, points the log file path at the app's log file, then
	 * starts two background threads, one for the device id and one for the remote config, without
	 * waiting for either.
	 */
	private void initSDK(final Context context, final boolean registeSerial) {


			int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			String clazz = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
			String file = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
			String method = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
			StringBuilder logSB = new StringBuilder();
			logSB.append(clazz + "." + method).append("(" + file + ":" + line + ")");
			logSB.append(" " + method + " invokes.");
			LoggerHelper.info(null, logSB.toString());

		// The application context is kept rather than the caller's context, so the stored
		// reference serves registerReceiver, ConfigThread and getSerialNumber after an Activity is
		// gone.
		application = (Application) context.getApplicationContext();
		this.context = context;
		//初始化日志路径
		SDKControl.lOG_FILE_PATH = FileHelper.getLogFile(application).getAbsolutePath();


		// The device id lookup runs off the caller's thread so initCore is not held up by it.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (registeSerial) {
				}
				getDeviceId(application);
			}
		});
		thread.start();

		// ConfigThread downloads and parses the remote log settings while initRes and the engine
		// load continue.
		ConfigThread configThread = new ConfigThread();
		configThread.start();
	}

	/**
	 * Runs synchronously on the caller's thread, before the engine load task is submitted.
	 */
	private void initRes(final Context context, final CoreCreateParam coreCreateParam) {
		coreExecutor.initRes(context, coreCreateParam);
	}

	/**
	 * Only on API 23 and later; an online engine needs RECORD_AUDIO, an offline one also
	 * READ_PHONE_STATE. Permissions are requested only when the context is an Activity and the
	 * method does not wait for the answer, so initialisation continues either way.
	 */
	private void checkPermission(final Context context, final CoreCreateParam coreCreateParam) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (coreCreateParam.isOnline()) {
				if (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)) {

				} else {
					if (context instanceof Activity) {
						((Activity) context).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_RECORD_REQUESTCODE);
					}
				}
			} else {
				// Missing permissions are gathered so one request shows them all; when both are
				// granted nothing is requested.
				List<String> deniedPermission = new ArrayList<>();
				if (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)) {

				} else {
					deniedPermission.add(Manifest.permission.RECORD_AUDIO);
				}
				if (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {

				} else {
					deniedPermission.add(Manifest.permission.READ_PHONE_STATE);
				}

				if (!deniedPermission.isEmpty()) {
					if (context instanceof Activity) {
						((Activity) context).requestPermissions(deniedPermission.toArray(new String[deniedPermission.size()]), PERMISSION_PHONE_STATE_REQUESTCODE);
					}
				}
			}
		}
	}

	/**
	 * Validates the three arguments, runs permission check, network state, SDK setup and resources
	 * in that order on the caller's thread, then loads the engine on the pool. The listener
	 * receives onCompletion with the Engine, or onError with an ErrorMsg, on whatever thread
	 * CoreImpl uses for its callback.
	 */
	public void initCore(final Context context, final CoreCreateParam coreCreateParam, final OnCreateProcessListener onCreateProcessListener) {
		final int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		final String clazz = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		final String file = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		final String method = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder logSB = new StringBuilder();
		logSB.append(clazz + "." + method).append("(" + file + ":" + line + ")");
		logSB.append(" " + method + " invokes.");
		LoggerHelper.info(null, logSB.toString());

			// Each check throws IllegalParameterException before any state is changed, so a null
			// argument leaves the service untouched.
			assertEmptyParameters(context, ErrorCode.getErrorMsg(912010, 2));
			assertEmptyParameters(coreCreateParam, ErrorCode.getErrorMsg(912011, 2));
			assertEmptyParameters(onCreateProcessListener, ErrorCode.getErrorMsg(912012, 2));

			checkPermission(context, coreCreateParam);
			initNet(context);
			// The flag is true for an offline engine.
			initSDK(context, !coreCreateParam.isOnline());
			initRes(context, coreCreateParam);

		StringBuilder logSB1 = new StringBuilder();
		final int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		logSB1.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
		logSB1.append(" load engine task submitted.");
		LoggerHelper.debug(null, logSB1.toString());

		// The load runs on the pool so initCore returns before the engine is ready; callers must
		// wait for onCompletion before starting a job.
		executorService.submit(new Runnable() {

			@Override
			public void run() {
				mCoreImpl.load(context, coreCreateParam, new Core.Callback() {

					@Override
					public void callback(int status, Object... extras) {
						StringBuilder logSB = new StringBuilder();
						if (status == SUCCESS) {
							// A successful load clears any assignment left in the slot, so the
							// first job on the new engine can be offered.
							blockQueue.clear();
							// On success extras[0] holds the Engine; on failure it holds an
							// ErrorMsg, as the other branch casts it.
							Engine engine = (Engine) extras[0];
							onCreateProcessListener.onCompletion(status, engine);
							int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
							StringBuilder logSB2 = new StringBuilder();
							logSB2.append(clazz + "." + method).append("(" + file + ":" + line + ")");
							logSB2.append(" load engine successed, engine pointer is " + engine.getPointer());
							LoggerHelper.debug(null, logSB2.toString());
						} else {
							ErrorCode.ErrorMsg errorMsg = (ErrorCode.ErrorMsg) extras[0];
							onCreateProcessListener.onError(status, errorMsg);
							int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
							StringBuilder logSB3 = new StringBuilder();
							logSB3.append(clazz + "." + method).append("(" + file + ":" + line + ")");
							logSB3.append(" load engine failed");
							LoggerHelper.error(null, logSB3.toString());
						}
					}
				});
			}
		});
	}

	/**
	 * Delegating overloads: a duration of 0 means derive it from the reference text, and a null
	 * LaunchExtension means record from the microphone recorder.
	 */
	public void recordStart(Context context, Engine engine, CoreLaunchParam coreParam, OnLaunchProcessListener onLaunchProcessListener) {
		recordStart(context, engine, 0, coreParam, onLaunchProcessListener, null, null);
	}

	public void recordStart(Context context,
							Engine engine,
							CoreLaunchParam coreParam,
							OnLaunchProcessListener onLaunchProcessListener, LaunchExtension launchExtension) {
		recordStart(context, engine, 0, coreParam, onLaunchProcessListener, null, launchExtension);
	}

	public void recordStart(Context context, Engine engine, CoreLaunchParam coreParam, OnLaunchProcessListener onLaunchProcessListener, OnRecordStateListener onRecordStateListener) {
		recordStart(context, engine, 0, coreParam, onLaunchProcessListener, onRecordStateListener, null);
	}

	public void recordStart(Context context, Engine engine, long duration, CoreLaunchParam coreParam, OnLaunchProcessListener onLaunchProcessListener) {
		recordStart(context, engine, duration, coreParam, onLaunchProcessListener, null, null);
	}

	public void recordStart(Context context, Engine engine, long duration, CoreLaunchParam coreParam, OnLaunchProcessListener onLaunchProcessListener, LaunchExtension launchExtension) {
		recordStart(context, engine, duration, coreParam, onLaunchProcessListener, null, launchExtension);
	}

	public void recordStart(Context context, Engine engine, long duration, CoreLaunchParam coreParam, OnLaunchProcessListener onLaunchProcessListener, OnRecordStateListener onRecordStateListener) {
		recordStart(context, engine, duration, coreParam, onLaunchProcessListener, onRecordStateListener, null);
	}

	/**
	 * Validates the arguments, resolves duration and recorder, then queues a score assignment; if
	 * the slot is taken the listener receives error 900000 and nothing is recorded. The recording
	 * itself runs on the pool, and its audio file becomes lastAudioFile afterwards.
	 */
	public void recordStart(final Context context,
							final Engine engine,
							long recordDuration,
							final CoreLaunchParam coreParam,
							final OnLaunchProcessListener onLaunchProcessListener,
							OnRecordStateListener onRecordStateListener, final LaunchExtension launchExtension) {
		final int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		final String clazz = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		final String file = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		final String method = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder logSB = new StringBuilder();
		logSB.append(clazz + "." + method).append("(" + file + ":" + line + ")");
		logSB.append(" " + method + " invokes.");
		LoggerHelper.info(null, logSB.toString());


			assertEmptyParameters(context, ErrorCode.getErrorMsg(922010, 2));
			assertEmptyParameters(engine, ErrorCode.getErrorMsg(922011, 2));
			assertEmptyParameters(coreParam, ErrorCode.getErrorMsg(922012, 2));
			assertEmptyParameters(onLaunchProcessListener, ErrorCode.getErrorMsg(922013, 2));

			// Runs before mRecorder is reassigned below, so the listener goes to the recorder
			// chosen by the previous call.
			this.setOnRecordStateListener(onRecordStateListener);
			// For an offline engine with no serial number, the caller waits up to 15 s for an
			// entry in snQueue, which getSerialNumber fills after a registration attempt; the
			// polled value itself is not used.
			if (!engine.isOnline() && getSerialNumber(context) == null && snQueue != null) {
				try {
					snQueue.poll(15000, TimeUnit.MILLISECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// An invalid engine is rejected with error 922014 before the queue is touched, so no
			// slot is taken.
			if (!engine.isValid()) {
				StringBuilder logSB2 = new StringBuilder();
				final int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
				logSB2.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
				logSB2.append(" engine invalid, record cannot start.");
				LoggerHelper.debug(null, logSB2.toString());
				onLaunchProcessListener.onError(922014, ErrorCode.getErrorMsg(922014, 2));
				return;
			}
			long duration = recordDuration;
			// With no external audio source, an explicit non-zero duration is kept; 0 with no
			// reference text becomes Long.MAX_VALUE. Otherwise it is 2000 ms plus 600 ms per word:
			// when getWordCount returns 3, duration is 2000 + 1800 = 3800 ms.
			if (launchExtension == null || launchExtension.getAudioSource() == null) {
				String refText = coreParam.getRefText();
				if (duration == 0) {
					if (refText == null) {
						duration = Long.MAX_VALUE;
					} else {
						duration = 2000L + 600L * CommonUtil.getWordCount(refText);
					}
				}
				// The listener learns the duration before the assignment is offered, so this
				// callback also fires when the offer then fails.
				onLaunchProcessListener.onBeforeLaunch(duration);
				if(getConfig().isAndroidDebug()) {
					Log.d(TAG, "record duration callback " + duration + "ms");
				}
				mRecorder = mAIRecorder;
			} else {
				// With an audio source in the extension the FileRecorder is used and the duration
				// is unbounded.
				duration = Long.MAX_VALUE;
				mRecorder = mFileRecorder;
			}

			// 评测模式
			Assignment assignment = new Assignment(AssignType.score, engine, coreParam, new Date(), duration);

			assignment.setOnLaunchProcessListener(onLaunchProcessListener);
			// The current synchronized-stop flag is copied for this assignment only; changing it
			// later affects the next recordStart.
			mRecorder.setSynchronizedStop(isSynchronizedStop);
			assignment.setRecorder(mRecorder);

			Log.d(TAG, "create assignment " + assignment);

			// The offer fails while an earlier assignment still holds the slot; that path reports
			// 900000 instead of waiting.
			if (offerAssignment(assignment)) {
				if(AIConfig.getInstance().isAndroidDebug()) {
					Log.d(TAG, "submit score assignment " + assignment);
				}
				// prepare runs on the caller's thread before the task is submitted.
				assignment.prepare();
				StringBuilder logSB2 = new StringBuilder();
				final int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
				logSB2.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
				logSB2.append("record assignment task submitted, assignment is "+ assignment);
				LoggerHelper.debug(null, logSB2.toString());
				// The runnable carries the assignment and engine; run performs the recording and
				// the poll override frees the slot for the next job.
				executorService.submit(new AssignmentRunnable(assignment, engine) {

					@Override
					public void run() {
						StringBuilder logSB3 = new StringBuilder();
						final int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
						logSB3.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
						logSB3.append(" record assignment runnable runing, assignment is "+ getAssignment());
						LoggerHelper.debug(null, logSB3.toString());
						// Runs on a pool thread with the engine held by the runnable and the
						// recorder picked above.
						coreExecutor.recordStart(context, getEngine(), coreParam, onLaunchProcessListener, mRecorder, launchExtension);

						// After the executor call returns, the assignment's record file, if any,
						// becomes the default for replayStart without a file argument.
						if (getAssignment() != null) {
							RecordFile recordFile = getAssignment().getRecordFile();
							if (recordFile != null) {
								lastAudioFile = recordFile.getRecordFile();
							}
						}
					}

					// Releases the single queue slot so the next offer can succeed.
					@Override
					public void poll() {
						if(AIConfig.getInstance().isAndroidDebug()) {
							Log.d(TAG, "finish assignment " + peekAssignment());
						}
						pollAssignment();
						StringBuilder logSB3 = new StringBuilder();
						final int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
						logSB3.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
						logSB3.append(" record assignment polled, assignment is "+ getAssignment());
						LoggerHelper.debug(null, logSB3.toString());
					}
				});
			}else {
				// mRecorder was assigned above in this call, so it is non-null in this log line.
				if(AIConfig.getInstance().isAndroidDebug()) {
					Log.e(TAG, "record assignment offer failed! assignment in " + peekAssignment() + " engine " + engine.isRunning() + " recorder " + mRecorder.isRunning());
				}
				StringBuilder logSB2 = new StringBuilder();
				final int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
				logSB2.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
				logSB2.append(" assignment offer failed, record cannot start.");
				LoggerHelper.warn(null, logSB2.toString());
				onLaunchProcessListener.onError(900000, ErrorCode.getErrorMsg(900000, 2));
				// The rejected assignment never reached the executor, yet finish is still called
				// on it.
				assignment.finish();
			}

	}

	/**
	 * Re-runs the last recording from its saved token id with the last launch parameter; with no
	 * token it returns at once without calling the listener, and a failed offer only logs and
	 * finishes the assignment.
	 */
	public void recordRedo(final Context context, final Engine engine, final OnLaunchProcessListener onLaunchProcessListener) {
		if (getLastTokenId() != null) {
			final Assignment assignment = new Assignment(AssignType.redo, engine, getLastLaunchParam());
			assignment.setOnLaunchProcessListener(onLaunchProcessListener);
			if (offerAssignment(assignment)) {
				if(AIConfig.getInstance().isAndroidDebug()) {
					Log.d(TAG, "submit redo assignment " + assignment);
				}
				executorService.submit(new AssignmentRunnable(assignment, engine) {

					@Override
					public void run() {
						// The token id is read when the job runs, not when it is queued.
						coreExecutor.recordRedo(context, engine, getLastTokenId(), onLaunchProcessListener);
					}

					@Override
					public void poll() {
						if(AIConfig.getInstance().isAndroidDebug()) {
							Log.d(TAG, "finish redo assignment " + peekAssignment());
						}
						pollAssignment();
					}
				});
			} else {
				if(AIConfig.getInstance().isAndroidDebug()) {
					Log.e(TAG, "redo assignment offer failed! assignment in " + peekAssignment() + " engine " + engine.isRunning() + " recorder " + mRecorder.isRunning());
				}
				assignment.finish();
			}
		}
	}

	/**
	 * Bypasses the queue so it can stop the job currently holding the slot; -1 from the executor
	 * is logged and passed back unchanged.
	 */
	public int recordStop(Engine engine) {
		final int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		final String clazz = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		final String file = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		final String method = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder logSB = new StringBuilder();
		logSB.append(clazz + "." + method).append("(" + file + ":" + line + ")");
		logSB.append(" " + method + " invokes.");
		LoggerHelper.info(null, logSB.toString());


		int rt = coreExecutor.recordStop(engine);
		if (-1 == rt) {
			int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			StringBuilder logSB2 = new StringBuilder();
			logSB2.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
			logSB2.append(" record stop failed, engine is " + engine);
			LoggerHelper.warn(null, logSB2.toString());
			Log.e(TAG, "record stop failed");
		}
		return rt;
	}

	/**
	 * Replays the file from the latest record job; if none has finished yet lastAudioFile is null
	 * and the validation below throws.
	 */
	public void replayStart(final Context context, final OnReplayListener onReplayListener) {
		replayStart(context, lastAudioFile, onReplayListener);
	}

	/**
	 * Looks for the id plus ".mp3" in the configured record directory, or in the files directory's
	 * record subfolder when none is configured; id "abc" gives record/abc.mp3. An empty id or
	 * missing directory returns silently without calling the listener.
	 */
	public void replayStart(final Context context, final String id, final OnReplayListener onReplayListener) {
		if (id == null || "".equals(id))
			return;
		String filePath = getConfig().getRecordFilePath();
		final String fileName = id + ".mp3";
		if (filePath == null) {
			filePath = FileHelper.getFilesDir(context) + File.separator + "record";
		}
		if (filePath == null || "".equals(filePath)) {
			return;
		}
		File recordDir = new File(filePath);
		if (recordDir == null || !recordDir.exists())
			return;
		File audioFile = new File(recordDir, fileName);
		replayStart(context, audioFile, onReplayListener);
	}

	/**
	 * Validates the arguments, reports 940013 when the file is missing, otherwise queues a play
	 * assignment with unbounded duration; a taken slot yields 900000 and finishReplay on the
	 * rejected assignment.
	 */
	public void replayStart(final Context context, final File audioFile, final OnReplayListener onReplayListener) {
		final int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		final String clazz = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		final String file = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		final String method = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder logSB = new StringBuilder();
		logSB.append(clazz + "." + method).append("(" + file + ":" + line + ")");
		logSB.append(" " + method + " invokes.");
		LoggerHelper.info(null, logSB.toString());


			assertEmptyParameters(context, ErrorCode.getErrorMsg(940010, 2));
			assertEmptyParameters(audioFile, ErrorCode.getErrorMsg(940011, 2));
			assertEmptyParameters(onReplayListener, ErrorCode.getErrorMsg(940012, 2));


			if (!audioFile.exists()) {
				StringBuilder logSB2 = new StringBuilder();
				int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();

				logSB2.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
				logSB2.append(" replay assignment audio file not exist! replay cannot start.");
				LoggerHelper.warn(null, logSB2.toString());
				onReplayListener.onError(940013, ErrorCode.getErrorMsg(940013, 2));
			} else {

				// Replay assignments carry no engine or launch parameter.
				final Assignment assignment = new Assignment(AssignType.play, new Date(), Long.MAX_VALUE);
				assignment.setOnReplayListener(onReplayListener);
				if(AIConfig.getInstance().isAndroidDebug()) {
					Log.d(TAG, "create replay assignment " + assignment);
				}
				if (offerAssignment(assignment)) {
					StringBuilder logSB2 = new StringBuilder();
					int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
					logSB2.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
					logSB2.append(" replay assignment task submitted.");
					LoggerHelper.debug(null, logSB2.toString());
					executorService.submit(new AssignmentRunnable(assignment) {

						@Override
						public void run() {
							if(AIConfig.getInstance().isAndroidDebug()) {
								Log.i(TAG, "replay assignment runnable run");
							}
							StringBuilder logSB3 = new StringBuilder();
							int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
							logSB3.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
							logSB3.append(" replay assignment runnable runing, assignment is "+ getAssignment());
							LoggerHelper.debug(null, logSB3.toString());
							// Playback runs on a pool thread; the slot stays taken until the poll
							// override below removes it.
							coreExecutor.replayStart(context, audioFile, onReplayListener);
						}

						@Override
						public void poll() {
							if(AIConfig.getInstance().isAndroidDebug()) {
								Log.i(TAG, "replay assignment runnable poll " + peekAssignment());
							}
							StringBuilder logSB3 = new StringBuilder();
							int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
							logSB3.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
							logSB3.append(" replay assignment polled, assignment is "+ getAssignment());
							LoggerHelper.warn(null, logSB3.toString());
							pollAssignment();
						}
					});
				} else {
					if(AIConfig.getInstance().isAndroidDebug()) {
						Log.e(TAG, "replay assignment offer failed! assignment in " + peekAssignment());
					}
					StringBuilder logSB2 = new StringBuilder();
					int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
					logSB2.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
					logSB2.append(" replay assignment offer failed, replay cannot start.");
					LoggerHelper.error(null, logSB2.toString());
					onReplayListener.onError(900000, ErrorCode.getErrorMsg(900000, 2));
					assignment.finishReplay();
				}
			}

	}

	/**
	 * Like recordStop, goes straight to the executor; -1 is logged as a failure and returned.
	 */
	public int replayStop() {
		final int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		final String clazz = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		final String file = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		final String method = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder logSB = new StringBuilder();
		logSB.append(clazz + "." + method).append("(" + file + ":" + line + ")");
		logSB.append(" " + method + " invokes.");
		LoggerHelper.info(null, logSB.toString());


		int rt = coreExecutor.replayStop();
		if (-1 == rt) {
			StringBuilder logSB2 = new StringBuilder();
			int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			logSB2.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
			logSB2.append(" replay stop failed.");
			LoggerHelper.warn(null, logSB2.toString());
		}
		return rt;
	}

	/**
	 * The default duration here is -1, passed into the Assignment unchanged; unlike recording no
	 * duration is derived.
	 */
	public void synthStart(final Context context,
						   final Engine engine,
						   final CoreLaunchParam coreParam,
						   final OnSyntheProcessListener onSyntheProcessListener) {
		synthStart(context, engine, -1L, coreParam, onSyntheProcessListener);
	}

	public void synthStart(final Context context, final Engine engine,
						   final long duration, final CoreLaunchParam coreParam,
						   final OnSyntheProcessListener onSyntheProcessListener) {
		synthStart(context, engine, duration, coreParam, onSyntheProcessListener, null);
	}

	/**
	 * Same pattern as recordStart: validate, reject an invalid engine with 932014, otherwise queue
	 * a syn assignment and run synthesis on the pool, reporting 900000 when the slot is taken.
	 */
	public void synthStart(final Context context,
						   final Engine engine,
						   final long duration,
						   final CoreLaunchParam coreParam,
						   final OnSyntheProcessListener onSyntheProcessListener, final LaunchExtension launchExtension) {
		final int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		final String clazz = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		final String file = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		final String method = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder logSB = new StringBuilder();
		logSB.append(clazz + "." + method).append("(" + file + ":" + line + ")");
		logSB.append(" " + method + " invokes.");
		LoggerHelper.info(null, logSB.toString());


			assertEmptyParameters(context, ErrorCode.getErrorMsg(932010, 2));
			assertEmptyParameters(engine, ErrorCode.getErrorMsg(932011, 2));
			assertEmptyParameters(coreParam, ErrorCode.getErrorMsg(932012, 2));
			assertEmptyParameters(onSyntheProcessListener, ErrorCode.getErrorMsg(932013, 2));


			if (!engine.isValid()) {
				int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
				StringBuilder logSB2 = new StringBuilder();
				logSB2.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
				logSB2.append("  engine invalid, syn cannot start.");
				LoggerHelper.error(null, logSB2.toString());
				onSyntheProcessListener.onError(932014, ErrorCode.getErrorMsg(932014, 2));
			} else {
				// 合成模式
				final Assignment assignment = new Assignment(AssignType.syn, engine, coreParam, new Date(), duration);
				assignment.setOnSyntheProcessListener(onSyntheProcessListener);
				Log.d(TAG, "create synth assignment " + assignment);
				if (offerAssignment(assignment)) {
					if(AIConfig.getInstance().isAndroidDebug()) {
						Log.d(TAG, "submit syn assignment " + assignment);
					}
					assignment.prepare();
					StringBuilder logSB2 = new StringBuilder();
					int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
					logSB2.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
					logSB2.append("  syn assignment task submitted.");
					LoggerHelper.debug(null, logSB2.toString());
					executorService.submit(new AssignmentRunnable(assignment) {

						@Override
						public void run() {
							Log.i(TAG, "synth assignment runnable run");
							StringBuilder logSB3 = new StringBuilder();
							int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
							logSB3.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
							logSB3.append("  syn assignment runnable running, assignment is "+ getAssignment());
							LoggerHelper.debug(null, logSB3.toString());
							coreExecutor.synthStart(context, engine, coreParam, onSyntheProcessListener, launchExtension);
						}

						@Override
						public void poll() {
							Log.i(TAG, "synth assignment runnable poll " + peekAssignment());
							StringBuilder logSB3 = new StringBuilder();
							int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
							logSB3.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
							logSB3.append("  syn assignment polled, assignment is "+ getAssignment());
							LoggerHelper.warn(null, logSB3.toString());
							pollAssignment();
						}
					});
				} else {
					Log.e(TAG, "synth assignment offer failed");
					StringBuilder logSB2 = new StringBuilder();
					int line1 = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
					logSB2.append(clazz + "." + method).append("(" + file + ":" + line1 + ")");
					logSB2.append("  synth assignment offer failed, syn cannot start.");
					LoggerHelper.error(null, logSB2.toString());
					onSyntheProcessListener.onError(900000, ErrorCode.getErrorMsg(900000, 2));
					assignment.finish();
				}
			}

	}

	/**
	 * Direct call to the executor, outside the queue, so it can stop a running synthesis.
	 */
	public int synthStop(Engine engine) {
		final int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		final String clazz = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		final String file = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		final String method = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder logSB = new StringBuilder();
		logSB.append(clazz + "." + method).append("(" + file + ":" + line + ")");
		logSB.append(" " + method + " invokes.");
		LoggerHelper.info(null, logSB.toString());
		return coreExecutor.synthStop(engine);
	}

	/**
	 * Exceptions from the executor propagate to the caller.
	 */
	public List<NativeResource> getNativeEntityList() throws Exception {
		final int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		final String clazz = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		final String file = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		final String method = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder logSB = new StringBuilder();
		logSB.append(clazz + "." + method).append("(" + file + ":" + line + ")");
		logSB.append(" " + method + " invokes.");
		LoggerHelper.info(null, logSB.toString());
		return coreExecutor.getNativeEntityList();
	}

	/**
	 * Forwards the entity and download listener; exceptions propagate.
	 */
	public NativeResource getNativeEntity(NativeResource entity, OnNativeDownloadListener onNativeDownloadListener) throws Exception {
		final int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		final String clazz = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		final String file = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		final String method = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder logSB = new StringBuilder();
		logSB.append(clazz + "." + method).append("(" + file + ":" + line + ")");
		logSB.append(" " + method + " invokes.");
		LoggerHelper.info(null, logSB.toString());
		return coreExecutor.getNativeEntity(entity, onNativeDownloadListener);
	}

	/**
	 * @return 返回sdk版本信息
	 */
	public String getSdkVersion() {
		final int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		final String clazz = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		final String file = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		final String method = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder logSB = new StringBuilder();
		logSB.append(clazz + "." + method).append("(" + file + ":" + line + ")");
		logSB.append(" " + method + " invokes.");
		LoggerHelper.info(null, logSB.toString());
		// Combines the native version with a fixed suffix: a native version "2.1" yields
		// "2.1#1.0.7"; when the native lookup fails v is null and String.format prints
		// "null#1.0.7".
		String v = getCommonSDKVersion();
		return String.format("%s#%s.%s", v, "1.0", "7");
	}

	/**
	 * 获取激活状态
	 *
	 */
	public synchronized void accessActivation(final Context context, final ActivationCallback activationCallback) {

			// Checks run on the caller's thread and throw there; only the activation call itself
			// runs on the pool, reporting through the callback.
			if (context == null || activationCallback == null) {
				throw new IllegalParameterException("Context or ActivationCallback null.", null);
			}


			// Both keys must be configured before activation is attempted.
			if (getConfig().getAppKey() == null) {
				throw new ActivationException("ak is null.");
			}
			if (getConfig().getSecretKey() == null) {
				throw new ActivationException("sk is null.");
			}

		executorService.submit(new Runnable() {
			@Override
			public void run() {
				coreExecutor.accessActivation(context, activationCallback);
			}
		});
	}

	/**
	 * Lookup order: the in-memory value, then a serial_number file in the files directory, then
	 * registration through the executor. Synchronized so concurrent callers do not register twice.
	 * A null context falls back to the stored Application.
	 */
	public synchronized String getSerialNumber(Context context) {

		final int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
		final String clazz = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
		final String file = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
		final String method = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
		StringBuilder logSB = new StringBuilder();
		logSB.append(clazz + "." + method).append("(" + file + ":" + line + ")");
		logSB.append(" " + method + " invokes.");
		LoggerHelper.info(null, logSB.toString());


		if (context == null) {
			context = application;
		}
		if (serialNumber != null) {
			return serialNumber;
		}
		File file1 = null;
		try {
			// The file is only a path here; a null context with no stored Application makes this
			// throw, and then file1 stays null.
			file1 = new File(FileHelper.getFilesDir(context), "serial_number");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		if (file1 != null && file1.exists()) {
			try {
				// A read failure is ignored, so serialNumber stays null and the next call tries
				// again.
				serialNumber = FileHelper.readFileAsString(file1);
			} catch (IOException e) {
			}
		} else {
			if (snQueue == null) {
				snQueue = new LinkedBlockingQueue<>(1);
			}
			// Cleared first so the one-slot queue holds only the result of this registration
			// attempt.
			snQueue.clear();
			serialNumber = registerSerialNumber(context);
			try {
				// LinkedBlockingQueue rejects null elements, so a failed registration is signalled
				// with an empty string; either way a waiting recordStart is released. The offer
				// itself waits at most 1 s for space.
				snQueue.offer(serialNumber == null ? "" : serialNumber, 1000, TimeUnit.MILLISECONDS);
				// Only a non-null number is written to disk, so a failed registration is retried
				// on the next call.
				if (serialNumber != null) {
					FileHelper.writeFileAsString(file1, serialNumber);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return serialNumber;
	}

	/**
	 * Runs the blocking lookup on the pool and hands the callback both the input text and the
	 * pinyin; with a null callback the lookup result is discarded.
	 */
	public void getChinesePhonetic(final String chinese, final PhoneticCallback callback) {
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				if (callback != null)
					callback.callback(chinese, getChinesePhonetic(chinese));
			}
		});
	}

	/**
	 * Every public pinyin lookup goes through the v2 endpoint.
	 */
	public String getChinesePhonetic(String word) {
		return getChinesePhonetic_V2(word);
	}

	/**
	 * Posts the Base64-encoded text to the v1 endpoint and returns data.pinyin when error.errno is
	 * 0, saving data.cn as lastCnWord; every other outcome converts locally.
	 */
	@SuppressWarnings("unused")
	private String getChinesePhonetic_V1(String word) {
		final String chinese = word;
		String phonetic = null;
		// Null or empty text returns null without any network call.
		if (chinese == null || "".equals(chinese)) {
			return phonetic;
		}
		// The HTTP work runs on the pool while the caller waits on future.get without a timeout;
		// the connect and read timeouts from the config bound that wait.
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() throws Exception {
				String pinyinStr = chinese;
				String formatChinese = chinese;
				HttpURLConnection connection = null;
				try {
					// Whitespace is stripped before encoding, so "ni hao" text with spaces is sent
					// as one run of characters.
					formatChinese = formatChinese.replaceAll("\\s", "");
					URL postUrl = new URL(SDKControl.PHONETIC_HOST + "v1/cnword2pinyin");
					connection = (HttpURLConnection) postUrl.openConnection();
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestMethod("POST");
					connection.setConnectTimeout(getConfig().getTranslateTimeout());
					connection.setReadTimeout(getConfig().getTranslateTimeout());
					// getBytes uses the platform default charset, UTF-8 on Android, which matches
					// the encode=utf-8 field in the form body.
					String encodeCN = Base64.encodeToString(formatChinese.getBytes(), Base64.NO_WRAP);
					String param = String.format("word=%s&encode=utf-8", encodeCN);
					DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
					dos.writeBytes(param);
					dos.flush();
					dos.close();

					BufferedReader bufferedReader;
					bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						sb.append(line);
					}

					JSONObject jsonObject = new JSONObject(sb.toString());
					// A usable answer needs an error object whose errno is 0; anything else,
					// including a non-object error value, drops to local conversion.
					if (jsonObject.has("error")) {
						try {
							Object object = jsonObject.get("error");
							if (object instanceof JSONObject) {
								int errno = ((JSONObject) object).getInt("errno");
								if (errno == 0) {
									String cn = jsonObject.getJSONObject("data").getString("cn");
									if (cn != null && !"".equals(cn)) {
										setLastCnWord(cn);
									}
									pinyinStr = jsonObject.getJSONObject("data").getString("pinyin");
									return pinyinStr;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// server gave no usable result, convert locally
					pinyinStr = pinyinStr.replaceAll("\\s", "");
					// Local conversion with jpinyin writes tone numbers and separates syllables
					// with spaces, so "你好" becomes "ni3 hao3".
					pinyinStr = PinyinHelper.convertToPinyinString(pinyinStr, " ", PinyinFormat.WITH_TONE_NUMBER);
					return pinyinStr;
				} catch (Exception e) {
					// Network, HTTP or JSON failures also convert locally; if that conversion
					// throws too, the whitespace-stripped input text is returned as is.
					try {
						pinyinStr = pinyinStr.replaceAll("\\s", "");
						pinyinStr = PinyinHelper.convertToPinyinString(pinyinStr, " ", PinyinFormat.WITH_TONE_NUMBER);
						return pinyinStr;
					} catch (PinyinException e1) {
						e1.printStackTrace();
					}
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				return pinyinStr;
			}
		});
		try {
			// A failed or interrupted future is handled on the caller's thread by converting
			// locally; if that fails as well the result is null.
			phonetic = future.get();
		} catch (Exception e) {
			word = chinese;
			try {
				word = word.replaceAll("\\s", "");
				phonetic = PinyinHelper.convertToPinyinString(word, " ", PinyinFormat.WITH_TONE_NUMBER);
			} catch (PinyinException e1) {
				e1.printStackTrace();
			}
		}

		return phonetic;
	}

	/**
	 * Posts to the v2 endpoint; on errno 0 the data.origin field holds a JSON string that is
	 * parsed again, stored whole as lastCnWord, and its pinyin array is flattened into a
	 * space-separated string.
	 */
	private String getChinesePhonetic_V2(String word) {
		final String chinese = word;
		String phonetic = null;
		// Null or empty text returns null without any network call.
		if (chinese == null || "".equals(chinese)) {
			return phonetic;
		}
		Future<String> future = executorService.submit(new Callable<String>() {
			@Override
			public String call() throws Exception {
				String pinyinStr = chinese;
				String formatChinese = chinese;
				HttpURLConnection connection = null;
				try {
					formatChinese = formatChinese.replaceAll("\\s", "");
					URL postUrl = new URL(SDKControl.PHONETIC_HOST + "v2/cnword2pinyin");
					connection = (HttpURLConnection) postUrl.openConnection();
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestMethod("POST");
					connection.setConnectTimeout(getConfig().getTranslateTimeout());
					connection.setReadTimeout(getConfig().getTranslateTimeout());
					String encodeCN = Base64.encodeToString(formatChinese.getBytes(), Base64.NO_WRAP);
					String param = String.format("word=%s&encode=utf-8", encodeCN);
					DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
					dos.writeBytes(param);
					dos.flush();
					dos.close();


					BufferedReader bufferedReader;
					bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line;
					while ((line = bufferedReader.readLine()) != null) {
						sb.append(line);
					}

					JSONObject jsonObject = new JSONObject(sb.toString());
					if (jsonObject.has("error")) {
						try {
							Object object = jsonObject.get("error");
							if (object instanceof JSONObject) {
								int errno = ((JSONObject) object).getInt("errno");
								// A missing data or origin field, or an origin without pinyin,
								// falls through to local conversion after the JSON checks.
								if (errno == 0 && jsonObject.has("data")) {
									JSONObject dataJsonObject = jsonObject.getJSONObject("data");
									if (dataJsonObject.has("origin")) {
										JSONObject originJsonObject = new JSONObject(dataJsonObject.getString("origin"));
										// The origin object is stored even when it has no pinyin
										// array and the result comes from local conversion.
										setLastCnWord(originJsonObject);
										if (originJsonObject.has("pinyin")) {
											JSONArray pinyinArray = originJsonObject.getJSONArray("pinyin");
											StringBuilder pinyinSb = new StringBuilder();
											// Each array element is an object whose values are
											// trimmed and joined by spaces, and elements are
											// joined by spaces too: [{"a":"ni3"},{"b":"hao3 "}]
											// gives "ni3 hao3".
											for (int i = 0; i < pinyinArray.length(); i++) {
												JSONObject pinyinJsonObject = pinyinArray.getJSONObject(i);
												JSONArray nameArray = pinyinJsonObject.names();
												for (int j = 0; j < nameArray.length(); j++) {
													String name = nameArray.getString(j);
													String pinyin = pinyinJsonObject.getString(name);
													pinyinSb.append(pinyin.trim());
													if (j < nameArray.length() - 1) {
														pinyinSb.append(" ");
													}
												}
												if (i < pinyinArray.length() - 1) {
													pinyinSb.append(" ");
												}
											}
											// An empty pinyin array yields an empty string, which
											// is returned instead of falling back.
											pinyinStr = pinyinSb.toString().trim();
											return pinyinStr;
										}
									}
								}
							}
						} catch (Exception e) {
							// A malformed response inside the error branch is logged and then
							// converted locally.
							e.printStackTrace();
						}
					}
					// server gave no usable result, convert locally
					pinyinStr = pinyinStr.replaceAll("\\s", "");
					pinyinStr = PinyinHelper.convertToPinyinString(pinyinStr, " ", PinyinFormat.WITH_TONE_NUMBER);
					return pinyinStr;
				} catch (Exception e) {
					try {
						pinyinStr = pinyinStr.replaceAll("\\s", "");
						pinyinStr = PinyinHelper.convertToPinyinString(pinyinStr, " ", PinyinFormat.WITH_TONE_NUMBER);
						return pinyinStr;
					} catch (PinyinException e1) {
						e1.printStackTrace();
					}
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				return pinyinStr;
			}
		});
		try {
			phonetic = future.get();
		} catch (Exception e) {
			word = chinese;
			try {
				word = word.replaceAll("\\s", "");
				phonetic = PinyinHelper.convertToPinyinString(word, " ", PinyinFormat.WITH_TONE_NUMBER);
			} catch (PinyinException e1) {
				e1.printStackTrace();
			}
		}

		return phonetic;
	}

	@Deprecated
	String checkAndUpdate() {
		return null;
	}

	/**
	 * Delegates registration to the executor; getSerialNumber persists and publishes the result.
	 */
	private String registerSerialNumber(Context context) {
		return coreExecutor.registerSerialNumber(context);
	}

	/**
	 * Registers once for connectivity broadcasts on the stored Application; before initSDK stores
	 * it, the call does nothing and isRegisted stays false so a later call can still register.
	 */
	private void registerReceiver(Context context) {
		if (isRegisted) return;
		if (application == null) return;
		mReceiver = new NetworkReceiver();
		mReceiver.setOnNetworkChangeListener(new NetworkReceiver.OnNetworkChangeListener() {
			@Override
			public void onNetwork(NetworkReceiver.NetState netState) {
				setNetState(netState);
			}
		});
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		application.registerReceiver(mReceiver, filter);
		isRegisted = true;
	}

	/**
	 * Called from finalize; skipped when no Application was ever stored.
	 */
	private void unregisterReceiver() {
		if(application != null) {
			application.unregisterReceiver(mReceiver);
			mReceiver.abortBroadcast();
		}
	}

	/**
	 * Downloads the remote config XML into a per-app-key file, then reads the log element: enable
	 * switches log upload, and level/from and level/to set the upload level range through
	 * getLevel.
	 */
	private class ConfigThread extends Thread {

		/**
		 * Case-insensitive mapping: info 1, debug 2, warn 3, error 4, fatal 5; null or any other
		 * text gives 0.
		 */
		public int getLevel(String level) {
			if ("info".equalsIgnoreCase(level)) {
				return 1;
			} else if ("debug".equalsIgnoreCase(level)) {
				return 2;
			} else if ("warn".equalsIgnoreCase(level)) {
				return 3;
			} else if ("error".equalsIgnoreCase(level)) {
				return 4;
			} else if ("fatal".equalsIgnoreCase(level)) {
				return 5;
			} else {
				return 0;
			}
		}
		@Override
		public void run() {
			// The target file depends on the app key, so each key keeps its own cached config.
			File configFile = FileHelper.getConfigFile(application, getConfig().getAppKey());
			try {
				String urlGet = SDKControl.CONFIG_HOST + "conf/APP_ID_PLACEHOLDER/config.xml";
				URL url = new URL(urlGet);
				/* 利用HttpURLConnection对象从网络中获取网页数据 */
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(10 * 1000);
				conn.setRequestMethod("GET");
				InputStream inStream = conn.getInputStream();
				FileHelper.copyInputStreamToFile(inStream, configFile);
			} catch (Exception e) {
			}
			if (configFile.exists()) {
				try {
					DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
					try {
						// Forbids DOCTYPE declarations; parsers that do not know this feature
						// throw, which is ignored so parsing still goes ahead.
						factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (Exception ignored) {
					}
					factory.setExpandEntityReferences(false);
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document dom; //得到文档DOM对象
					dom = builder.parse(new FileInputStream(configFile));
					// With no log element item(0) is null, and the outer catch swallows the
					// resulting exception, leaving the upload settings unchanged.
					NodeList logLevels = dom.getElementsByTagName("log");
					Node logLevelNode = logLevels.item(0); //item(0)表示第一个log对象
					NodeList logChildNodes = logLevelNode.getChildNodes();
					Log.d(TAG, "logChildNodes->" + logChildNodes.getLength());
					// Child nodes include whitespace text nodes, whose names match none of the
					// checks and are skipped.
					for (int i = 0; i < logChildNodes.getLength(); i++) {
						Node node = logChildNodes.item(i);
						String name = node.getNodeName();
						String textContent = node.getTextContent();
						Log.i(TAG, "name->" + name + " textContent->" + textContent);
						if ("enable".equalsIgnoreCase(name)) {
							SDKControl.LOG_UPLOAD_ENABLE = "true".equalsIgnoreCase(textContent);
						} else if ("level".equalsIgnoreCase(name)) {
							NodeList levelChildNodes = node.getChildNodes();
							for (int j = 0; j < levelChildNodes.getLength(); j++) {
								node = levelChildNodes.item(j);
								name = node.getNodeName();
								textContent = node.getTextContent();
								if ("from".equalsIgnoreCase(name)) {
									// Example: <level><from>debug</from><to>error</to></level>
									// sets the range to 2 through 4.
									SDKControl.LOG_UPLOAD_FROM = getLevel(textContent);
								} else if ("to".equalsIgnoreCase(name)) {
									SDKControl.LOG_UPLOAD_TO = getLevel(textContent);
								}
							}

						}
					}
				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * Walks the log directory, whose entries are named by day as yyyyMMdd: entries 7 or more days
	 * old are deleted, entries more than 1 day old are uploaded by HTTP PUT when upload is enabled
	 * and then deleted, and newer ones stay.
	 */
	private class LogUploadThread extends Thread {

		@Override
		public void run() {
			File parent = FileHelper.getLogFileDir(application);
			String[] filenames = parent.list();
			// 86400000 ms is one day; 7 days is 604800000, still within int range before widening
			// to long.
			long day7 = 86400000 * 7;
			long day1 = 86400000 * 1;
			if (filenames != null) {
				for (int i = 0; i < filenames.length; i++) {
					// parse reads the leading yyyyMMdd and throws ParseException for names that do
					// not start with a date, which skips that entry.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
					try {
						long time = dateFormat.parse(filenames[i]).getTime();
						long currentTime = System.currentTimeMillis();
						// The parsed date is local midnight of that day, so a directory dated 3
						// days ago gives about 3 days of difference and is uploaded, while one
						// dated 8 days ago is deleted.
						long diff = currentTime - time;
						if (diff >= day7) {
							File logDir = new File(parent, filenames[i]);
							if (logDir.isDirectory()) {
								for (File file : logDir.listFiles()) {
									file.delete();
								}
							}
							logDir.delete();
						} else if (diff > day1) {
							Log.d(TAG, "隔天的日志文件：" + filenames[i]);
							if (SDKControl.LOG_UPLOAD_ENABLE) {
								try {
									File logDir = new File(parent, filenames[i]);
									InputStream inputStream = null;
									File logFile = null;
									if (logDir != null && logDir.isDirectory()) {
										// The expected log file is named after its directory with
										// a .log suffix.
										logFile = new File(logDir, (filenames[i] + ".log"));
									}
									if (logFile != null) {
										inputStream = new FileInputStream(logFile);
										Log.d(TAG, "日志文件：" + logFile.getAbsolutePath() + " " + inputStream.available());
									} else {
										logDir.delete();
									}
									String domain = SDKControl.CONFIG_HOST;
									String bucket = "sdk-log/";
									String filename = filenames[i];
									String appKey = getConfig().getAppKey();
									String deviceId = getDeviceId(application);
									String platform = "android";
									// The remote name joins app key, day, platform and device id,
									// stored under sdk-log/<app key>/<day>/.
									String newFileName = appKey + "-" + filename + "-" + platform + "-" + deviceId + ".log";
									String uploadUrl = domain + bucket + appKey + "/" + filename + "/" + newFileName;
									URL url = new URL(uploadUrl);
									HttpURLConnection conn = (HttpURLConnection) url.openConnection();
									conn.setRequestMethod("PUT");
									conn.setRequestProperty("Content-Type", "text/plain");
									conn.setDoOutput(true);
									OutputStream os = conn.getOutputStream();
									byte[] bytes = new byte[1024];
									int len;
									while ((-1) != (len = inputStream.read(bytes))) {
										os.write(bytes, 0, len);
										os.flush();
									}
									// The local directory is removed once the body is written,
									// before the server response is read; any earlier exception
									// leaves it for the next run.
									for (File file : logDir.listFiles()) {
										file.delete();
									}
									logDir.delete();
									// The response body is read and discarded; any failure in this
									// block is swallowed.
									InputStreamReader inputStreamReader = new InputStreamReader(conn.getInputStream(), "UTF8");
									BufferedReader br = new BufferedReader(inputStreamReader);
									String line;
									StringBuilder builder = new StringBuilder();
									while ((line = br.readLine()) != null) {
										builder.append(line);
									}
									os.close();
									conn.disconnect();
								} catch (Exception e) {
								}
							}
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Prefers the cached field, otherwise asks the executor; any Throwable is caught and null
	 * returned.
	 */
	public String getDeviceId(Context context) {
		String deviceId = null;
		try {
			deviceId = this.deviceId != null ? this.deviceId : coreExecutor.getDeviceId(context);
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return deviceId;
	}

	private String getCommonSDKVersion() {
		String v = null;
		// The native option call fills this 512-byte buffer with a JSON text.
		byte[] value = new byte[512];
		int size = value.length;
		AIEngineProxy.aiengineOpt(null, AIEngineProxy.AIENGINE_OPT_GET_VERSION, value, size);
		// trim also strips the trailing zero bytes of the unused buffer, since they are below
		// U+0020.
		String version = new String(value).trim();
		try {
			JSONObject jsonObject = new JSONObject(version);
			// Missing or malformed JSON leaves v null.
			v = jsonObject.getString("version");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

	/**
	 * Rejects null and the empty String (only a String can equal ""); other empty values such as
	 * empty collections pass. The failure is logged with the error description, then an
	 * IllegalParameterException is thrown.
	 */
	private void assertEmptyParameters(Object obj, ErrorCode.ErrorMsg errorMsg) throws IllegalArgumentException {
		if (obj == null || "".equals(obj)) {
			IllegalArgumentException e = new IllegalParameterException(errorMsg.toString(), errorMsg);
			int line = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
			String clazz = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
			String file = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
			String method = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
			StringBuilder logSB = new StringBuilder();
			logSB.append(clazz + "." + method).append("(" + file + ":" + line + ")");
			logSB.append(" " + errorMsg.getDescription());
			LoggerHelper.error(null, logSB.toString());
			throw e;
		}
	}

	// 禁止克隆
	@Override
	protected final Object clone() throws CloneNotSupportedException {
		// Any clone attempt is logged and refused, keeping the single instance unique.
		CloneNotSupportedException e = new CloneNotSupportedException();
		LoggerHelper.error(e, e.getMessage() + "");
		throw e;
	}

	// 禁止反序列化对象
	private final void readObject(ObjectInputStream in) throws NotSerializableException {
		// Java serialization calls this private hook, so reading a CoreService from a stream
		// always throws.
		throw new NotSerializableException("This object cannot be deserialized");
	}

	// 禁止序列化对象
	private final void writeObject(ObjectOutputStream out) throws NotSerializableException {
		// Likewise, writing a CoreService to an object stream always throws.
		throw new NotSerializableException("This object cannot be serialized");
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Drops the connectivity receiver if an Application was stored.
		unregisterReceiver();
	}

}
