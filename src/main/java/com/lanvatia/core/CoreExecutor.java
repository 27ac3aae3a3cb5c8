/*
 * Runs the engine's record, replay and synthesis sessions and prepares the offline resources the
 * engine loads. Each session method takes the assignment at the head of the CoreService queue,
 * starts the native engine through AIEngineProxy with a config JSON, and routes engine output back
 * to that assignment as JsonMessage objects or, for synthesized audio, into a file. Stop methods
 * clear the engine's running flag, and the record path also feeds captured audio buffers into the
 * engine and stops itself when the recorder's file ends. The remaining methods list and download
 * resource archives from a remote directory page, unpack them into the resource directory, and
 * obtain a serial number and provision file from the engine's option call.
 */
package com.lanvatia.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.AIEngine;
import com.lanvatia.AIEngineProxy;
import com.lanvatia.cube.Assignment;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.http.HttpMethod;
import com.lanvatia.cube.output.JsonMessage;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.output.SyntheFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.param.LaunchExtension;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.HtmlParser;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LoggerHelper;
import com.lanvatia.media.IRecorder;
import com.lanvatia.media.OnRecordListener;
import com.lanvatia.media.OnReplayListener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

final class CoreExecutor {

	private final static String TAG = "CoreExecutor";

	/**
	 * Both fields are filled lazily by getConfig and getCoreService on first access and are read
	 * only through those getters.
	 */
	private AIConfig mConfig;
	private CoreService coreService;
	/**
	 * Set by the recorder's error callback for two specific codes and cleared just before each
	 * recorder start; while true, the engine callback in recordStart drops every message it
	 * receives.
	 */
	private boolean isRecordDenied;

	/**
	 * Index into the current thread's stack trace that every method here reads to label its log
	 * lines with class, file, method and line number.
	 */
	private int medStackIndex = 2;

	/**
	 * Returns the cached service, fetching the singleton on the first call.
	 */
	public CoreService getCoreService() {
		return coreService == null ? (coreService = CoreService.getInstance())
				: coreService;
	}

	public AIConfig getConfig() {
		return mConfig == null ? (mConfig = AIConfig.getInstance()) : mConfig;
	}

	/**
	 * start recording
	 */
	protected void recordStart(final Context context, final Engine engine,
			final CoreLaunchParam coreParam,
			final OnLaunchProcessListener onLaunchProcessListener,
			IRecorder recorder,
			LaunchExtension extension) {

		int lineNumber;
		String className, fileName, methodName;
		StringBuilder builder;

		// The same stack frame is read four times to build a "Class.method(File:line) method
		// invokes." entry; the other methods repeat this pattern for their own log lines.
		lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		builder = new StringBuilder();
		builder.append(className + "." + methodName).append(
				"(" + fileName + ":" + lineNumber + ")");
		builder.append(" " + methodName + " invokes.");
		LoggerHelper.info(null, builder.toString());

		// The assignment at the queue head is the one this launch serves; the engine and recorder
		// callbacks below capture it, so messages from this session are offered to this assignment
		// even if the queue head changes later.
		final Assignment assignment = getCoreService().peekAssignment();
		if (getConfig().isAndroidDebug()) {
			Log.i(TAG, "record assignment is " + assignment);
		}

		// Filled by aiengineStart with the session token; the trimmed text later names the default
		// record file and is stored as the last token id.
		final byte[] id = new byte[64];

		String cfgText;
		try {
			// Builds the engine config text from the launch parameters; a JSONException here means
			// no session is started.
			cfgText = coreParam.getCoreLaunchParams();
			if (getConfig().isAndroidDebug()) {
				Log.d(TAG, "cfgText " + cfgText);
			}
		} catch (JSONException e1) {

			builder = new StringBuilder();
			lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
					.getLineNumber();
			builder.append(className + "." + methodName).append(
					"(" + fileName + ":" + lineNumber + ")");
			builder.append(" record assignment cfg text null.");
			LoggerHelper.error(null, builder.toString());

			// The error code depends only on whether the launch was online or offline.
			int code = 0;
			if (coreParam.isOnline()) {
				code = 960011;
			} else {
				code = 961011;
			}

			ErrorCode.ErrorMsg errorMsg = ErrorCode.getErrorMsg(code, 2);
			onLaunchProcessListener.onError(code, errorMsg);

			// The assignment is finished at once because no engine or recorder will ever deliver
			// results for it.
			assignment.finish();
			return;
		}

		// When the extension names an existing audio source file, the recorder is not reset;
		// otherwise it is reset before a fresh capture.
		if (extension == null || extension.getAudioSource() == null) {
			recorder.reset();
		}

		// withRunning(true) marks the engine as running before the native start; recordStop and
		// synthStop clear the flag, and synthStop checks it.
		int rv = AIEngineProxy.aiengineStart(
				engine.withRunning(true),
				cfgText,
				id,
				new AIEngine.aiengine_callback() {
					@Override
					public int run(byte[] id, final int type, final byte[] data,
							final int size) {
						// After the recorder reported one of the denial codes, engine output for
						// this session is ignored.
						if (isRecordDenied) {
							return 0;
						}
						if (assignment != null) {
							JsonMessage message = new JsonMessage(id, data,
									size, assignment);
							// Each result is queued on the assignment with a 1000 ms wait; the
							// callback always returns 0 regardless of the offer.
							assignment.offerMessage(message, 1000,
									TimeUnit.MILLISECONDS);
						}
						return 0;
					}
				}, context);
		if (getConfig().isAndroidDebug()) {
			Log.i(TAG, "engine start rv=" + rv);
		}

		// A return of -1 means the native start failed; the engine is stopped and no recorder is
		// started.
		if (-1 == rv) {
			builder = new StringBuilder();
			lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
					.getLineNumber();
			builder.append(className + "." + methodName).append(
					"(" + fileName + ":" + lineNumber + ")");
			builder.append(" record assignment engine start failed, engine is "
					+ engine);
			LoggerHelper.error(null, builder.toString());
			AIEngineProxy.aiengineStop(engine);

		} else {

			builder = new StringBuilder();
			lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
					.getLineNumber();
			builder.append(className + "." + methodName).append(
					"(" + fileName + ":" + lineNumber + ")");
			builder.append(" record assignment engine started, engine is "
					+ engine);
			LoggerHelper.debug(null, builder.toString());

			File recordFile;
			// An explicit audio source path is used as the record file as given; otherwise
			// determineRecordFile derives a path from the extension's name or the token id.
			if (extension != null && extension.getAudioSource() != null) {
				recordFile = new File(extension.getAudioSource());
			} else {
				recordFile = determineRecordFile(context, id, extension);
			}
			// The assignment keeps the chosen file so later consumers of the session can find the
			// recording.
			assignment.setRecordFile(new RecordFile(recordFile));
			
			// Cleared before starting so a denial from an earlier session does not silence this
			// one.
			isRecordDenied = false;

			int rt = recorder.start(recordFile, new OnRecordListener() {
				@Override
				public void onError(int errorCode, ErrorCode.ErrorMsg errorMessage) {
					StringBuilder builder = new StringBuilder();
					int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
							.getLineNumber();
					builder.append(className + "." + methodName).append(
							"(" + fileName + ":" + lineNumber + ")");
					builder.append(" record assignment recorder error, "
							+ errorMessage.getDescription());
					LoggerHelper.error(null, builder.toString());
					
					// Only these two codes set the denial flag; every error, including these, is
					// still forwarded to the launch listener when one is present.
					switch (errorCode) {
					case 923010:
					case 923011:
						isRecordDenied = true;
						break;
					}
					if (onLaunchProcessListener != null) {
						onLaunchProcessListener.onError(errorCode,
								errorMessage);
					}
				}

				@Override
				public void onRealTimeVolume(double volume) {
					onLaunchProcessListener.onRealTimeVolume(volume);
				}

				@Override
				public void callback(byte[] buffer, int offset, int size) {
					// Every captured buffer is fed straight into the running engine; the offset
					// argument is not passed on.
					int feedRT = AIEngineProxy.aiengineFeed(engine, buffer,
							size);
					Log.d("sdk2_record",
							"recorder callback, engine feed " + feedRT);
				}

				@Override
				public void onRecordFileEnd() {

					// recordStop stops this same recorder, so it runs on a new thread rather than
					// inside the recorder's own callback.
					new Thread(new Runnable() {
						@Override
						public void run() {
							recordStop(engine);
						}
					}).start();

				}
			});
			// If the recorder fails to start, both the engine and the recorder are stopped and the
			// assignment is not counted down.
			if (-1 == rt) {
				AIEngineProxy.aiengineStop(engine);
				recorder.stop();
			} else {

				// Counting down signals that the session is started; the token and parameters are
				// saved on the service so later calls can reuse them.
				assignment.countdown();
				getCoreService().setLastTokenId(id);
				getCoreService().setLastLaunchParam(coreParam);

				StringBuilder builder6 = new StringBuilder();
				lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
						.getLineNumber();
				builder6.append(className + "." + methodName).append(
						"(" + fileName + ":" + lineNumber + ")");
				builder6.append(" record assignment recorder started.");
				LoggerHelper.debug(null, builder6.toString());
			}
		}
	}

	/**
	 * redo recording
	 */
	protected void recordRedo(final Context context, final Engine engine,
			byte[] id, final OnLaunchProcessListener onLaunchProcessListener) {

		// Re-runs the engine on an existing token id; results reach the queue-head assignment the
		// same way as in recordStart, but without the denial check.
		final Assignment assignment = getCoreService().peekAssignment();

		AIEngineProxy.aiengineRedo(engine, id, new AIEngine.aiengine_callback() {
			@Override
			public int run(byte[] id, final int type, final byte[] data,
					final int size) {
				Log.d("AAA", "======aiengine_callback======"
						+ new String(data).trim());
				if (assignment != null) {
					JsonMessage message = new JsonMessage(id, data, size,
							assignment);
					assignment.offerMessage(message, 1000,
							TimeUnit.MILLISECONDS);
				}
				return 0;
			}
		}, context);
	}

	/**
	 * stop recording
	 */
	protected int recordStop(Engine engine) {

		int lineNumber;
		String className, fileName, methodName;
		StringBuilder builder;

		lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		builder = new StringBuilder();
		builder.append(className + "." + methodName).append(
				"(" + fileName + ":" + lineNumber + ")");
		builder.append(" " + methodName + " invokes.");
		LoggerHelper.info(null, builder.toString());

		// The recorder belongs to the queue-head assignment; it is stopped before the engine so no
		// more buffers are fed into a stopping engine.
		Assignment assignment = getCoreService().peekAssignment();
		if (assignment != null) {
			IRecorder recorder = assignment.getRecorder();
			if (recorder != null) {
				recorder.stop();
			}
		}

		// Clears the running flag and returns the native stop result to the caller.
		return AIEngineProxy.aiengineStop(engine.withRunning(false));
	}

	/**
	 * replay
	 */
	protected void replayStart(final Context context, File audioFile,
			final OnReplayListener onReplayListener) {

		int lineNumber;
		String className, fileName, methodName;
		StringBuilder builder;

		lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		builder = new StringBuilder();
		builder.append(className + "." + methodName).append(
				"(" + fileName + ":" + lineNumber + ")");
		builder.append(" " + methodName + " invokes.");
		LoggerHelper.info(null, builder.toString());

		// The media player and the replay-finished state are kept on the queue-head assignment.
		final Assignment assignment = getCoreService().peekAssignment();
		MediaPlayer mp = null;

		try {// success
			Uri uri = Uri.parse(audioFile.getAbsolutePath());
			mp = MediaPlayer.create(context, uri);
			// The duration, in milliseconds as MediaPlayer reports it, is passed to onBeforeReplay
			// before playback begins.
			int duration = mp.getDuration();

			assignment.setMediaPlayer(mp);
			onReplayListener.onBeforeReplay(duration);
		} catch (Exception e) {// error

			lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
					.getLineNumber();
			StringBuilder builder3 = new StringBuilder();
			builder3.append(className + "." + methodName).append(
					"(" + fileName + ":" + lineNumber + ")");
			builder3.append(" media player cannot prepare.");
			LoggerHelper.error(e, builder3.toString());

			// Any failure while creating the player or reading its duration is reported with one
			// fixed code, and the replay is finished right away.
			onReplayListener.onError(940014,
					ErrorCode.getErrorMsg(940014, 2));
			assignment.finishReplay();
			return;
		}
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
						.getLineNumber();
				StringBuilder builder = new StringBuilder();
				builder.append(className + "." + methodName).append(
						"(" + fileName + ":" + lineNumber + ")");
				builder.append(" media player complete.");
				LoggerHelper.debug(null, builder.toString());

				// Natural end of playback finishes the replay on the assignment, the same state
				// change replayStop makes on request.
				assignment.finishReplay();
			}
		});
		// A start failure is only logged; the listener hears nothing and the replay is not
		// finished here.
		try {
			mp.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();

			StringBuilder builder3 = new StringBuilder();
			lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
					.getLineNumber();
			builder3.append(className + "." + methodName).append(
					"(" + fileName + ":" + lineNumber + ")");
			builder3.append(" media player start failed.");
			LoggerHelper.error(e, builder3.toString());
		}
	}

	/**
	 * stop replay
	 */
	protected int replayStop() {

		int lineNumber;
		String className, fileName, methodName;
		StringBuilder builder;

		lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		builder = new StringBuilder();
		builder.append(className + "." + methodName).append(
				"(" + fileName + ":" + lineNumber + ")");
		builder.append(" " + methodName + " invokes.");
		LoggerHelper.info(null, builder.toString());

		// Only the assignment's replay state is changed; the method returns 0 in every case.
		Assignment assignment = getCoreService().peekAssignment();
		if (assignment != null) {
			assignment.finishReplay();
		}
		return 0;
	}

	/**
	 * synthe start
	 */
	protected void synthStart(final Context context, final Engine engine,
			final CoreLaunchParam coreParam,
			final OnSyntheProcessListener onSyntheProcessListener,
			final LaunchExtension extension) {

		int lineNumber;
		String className, fileName, methodName;
		StringBuilder builder;

		lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		builder = new StringBuilder();
		builder.append(className + "." + methodName).append(
				"(" + fileName + ":" + lineNumber + ")");
		builder.append(" " + methodName + " invokes.");
		LoggerHelper.info(null, builder.toString());

		final Assignment assignment = getCoreService().peekAssignment();
		Log.d(TAG, "synthe assignment is " + assignment);

		// Token buffer filled by the native start; its trimmed text names the default synthesis
		// file.
		final byte[] id = new byte[64];

		String cfgText;
		try {
			cfgText = coreParam.getCoreLaunchParams();
			if (getConfig().isAndroidDebug()) {
				Log.d(TAG, "syn cfgText is " + cfgText);
			}
		} catch (JSONException e) {
			if (getConfig().isAndroidDebug()) {
				Log.e(TAG, "syn cfgText error", e);
			}

			builder = new StringBuilder();
			lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
					.getLineNumber();
			builder.append(className + "." + methodName).append(
					"(" + fileName + ":" + lineNumber + ")");
			builder.append(" syn assignment cfg text null.");
			LoggerHelper.error(null, builder.toString());

			// Same online/offline choice of error code as in recordStart.
			int code = 0;
			if (coreParam.isOnline()) {
				code = 960011;
			} else {
				code = 961011;
			}
			ErrorCode.ErrorMsg errorMsg = ErrorCode.getErrorMsg(code, 2);
			onSyntheProcessListener.onError(code, errorMsg);

			assignment.finish();
			return;
		}

		// The shared buffer is created once and emptied at each start, so audio from a previous
		// synthesis never leaks into this one.
		if (byteArrayOutputStream == null) {
			byteArrayOutputStream = new ByteArrayOutputStream();
		} else {
			byteArrayOutputStream.reset();
		}

		int rv = AIEngineProxy.aiengineStart(engine.withRunning(true), cfgText,
				id, new AIEngine.aiengine_callback() {
					@Override
					public int run(byte[] id, int type, byte[] data, int size) {
						// Binary messages carry synthesized audio; any other type is a JSON result
						// forwarded to the assignment.
						if (type == AIEngineProxy.AIENGINE_MESSAGE_TYPE_BIN) {
							if (getConfig().isAndroidDebug()) {
								Log.d(TAG, "syn receive audio with id "
										+ new String(id) + " " + size);
							}
							// A zero-size binary message marks the end of the audio: the buffered
							// bytes are written to the synthesis file in one go, so the file
							// appears only when synthesis is complete.
							if (size == 0) {

								// determine file by param
								File synFile = determineSyntheFile(context, id,
										extension);
								assignment.setSyntheFile(new SyntheFile(synFile));

								byte[] bs = byteArrayOutputStream.toByteArray();
								int bsLen = byteArrayOutputStream.size();

								FileOutputStream f;
								try {
									f = new FileOutputStream(synFile);
									f.write(bs, 0, bsLen);
									f.flush();
									f.close();
									
									// The listener's onAfterSynthe is called with the same
									// arguments whether the write succeeded or failed.
									onSyntheProcessListener.onAfterSynthe(0, null, assignment.getSyntheFile());
								} catch (Exception e) {
									if (getConfig().isAndroidDebug()) {
										Log.e(TAG, "syn audio write error ", e);
									}
									onSyntheProcessListener.onAfterSynthe(0, null, assignment.getSyntheFile());
								}

							} else {
								// Non-empty chunks are appended in arrival order; nothing is
								// written to disk until the zero-size end message.
								byteArrayOutputStream.write(data, 0, size);
							}
						} else {
							JsonMessage message = new JsonMessage(id, data,
									size, assignment);
							assignment.offerMessage(message, 1000,
									TimeUnit.MILLISECONDS);
						}
						return 0;
					}
				}, context);

		// On a failed native start the engine is stopped and the assignment is neither counted
		// down nor finished.
		if (-1 == rv) {
			if (getConfig().isAndroidDebug()) {
				Log.e(TAG, "engine start failed");
			}
			builder = new StringBuilder();
			lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
					.getLineNumber();
			builder.append(className + "." + methodName).append(
					"(" + fileName + ":" + lineNumber + ")");
			builder.append(" syn assignment engine start failed.");
			LoggerHelper.error(null, builder.toString());

			AIEngineProxy.aiengineStop(engine);
		} else {
			// Counting down marks the synthesis session as started.
			assignment.countdown();

			builder = new StringBuilder();
			lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
					.getLineNumber();
			builder.append(className + "." + methodName).append(
					"(" + fileName + ":" + lineNumber + ")");
			builder.append(" syn assignment engine started.");
			LoggerHelper.debug(null, builder.toString());
			if (getConfig().isAndroidDebug()) {
				Log.i(TAG, "engine start rv->" + rv);
			}
		}
	}

	/**
	 * stop synthe
	 */
	protected int synthStop(Engine engine) {
		int rt = 0;

		int lineNumber;
		String className, fileName, methodName;
		StringBuilder builder;

		lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		builder = new StringBuilder();
		builder.append(className + "." + methodName).append(
				"(" + fileName + ":" + lineNumber + ")");
		builder.append(" " + methodName + " invokes.");
		LoggerHelper.info(null, builder.toString());

		// Stopping is skipped when the engine is not marked running, which makes a second
		// synthStop call a no-op that returns 0.
		if (engine.isRunning()) {
			Assignment assignment = getCoreService().peekAssignment();

			// The running flag is cleared and the assignment finished after the native stop, whose
			// result is returned.
			rt = AIEngineProxy.aiengineStop(engine.withRunning(false));

			assignment.finish();
		}
		return rt;
	}

	protected List<NativeResource> getNativeEntityList() throws Exception {
		int lineNumber;
		String className, fileName, methodName;
		StringBuilder builder;

		lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		builder = new StringBuilder();
		builder.append(className + "." + methodName).append(
				"(" + fileName + ":" + lineNumber + ")");
		builder.append(" " + methodName + " invokes.");
		LoggerHelper.info(null, builder.toString());

		List<NativeResource> nativeResources = new ArrayList<NativeResource>();
		String htmlResponse = null;
		URL url = null;
		try {
			// The listing page of downloadable resource archives; its URL also becomes the base
			// for each archive's download URL.
			url = new URL(SDKControl.RESOURCE_HOST + "Users/sample.user/eval/bin/");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod(HttpMethod.GET.toString());
			// Connect waits up to 10 s and each read up to 5 s.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(5000);
			conn.connect();
			InputStream in = conn.getInputStream();
			InputStreamReader input = new InputStreamReader(in, "utf8");
			BufferedReader reader = new BufferedReader(input);
			String line;
			StringBuilder mBuilder = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				mBuilder.append(line);
			}

			reader.close();
			input.close();
			in.close();
			conn.disconnect();
			// The raw page is joined without line breaks and passed through HtmlParser.formatHtml
			// so the XML parser below can read it as a document.
			htmlResponse = HtmlParser.formatHtml(mBuilder.toString());
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		Document dom = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			// External general and parameter entities are turned off; parsers that reject these
			// features still parse, without the setting.
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
				// parser does not support these features
			}
			DocumentBuilder documentBuilder = factory.newDocumentBuilder();

			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					htmlResponse.getBytes());
			dom = documentBuilder.parse(inputStream);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Only the first table on the page is read.
		NodeList nodeList = dom.getElementsByTagName("table");

		NodeList tableChildNodes = nodeList.item(0).getChildNodes();

		if (tableChildNodes != null) {
			int tableChildNodesLength = tableChildNodes.getLength();
			// The first two children of the table and the last one are skipped. With 6 children,
			// only indexes 2, 3 and 4 are read as rows.
			for (int i = 0; i < (tableChildNodesLength - 1); i++) {
				if (i < 2) {
					continue;
				}
				NodeList trChildNodes = tableChildNodes.item(i)
						.getChildNodes();

				// In each row, the child at index 1 holds the archive name and the child at index
				// 3 holds its size text.
				Node tdNode1 = trChildNodes.item(1);
				Node tdNode3 = trChildNodes.item(3);

				String urlParentPath = url.getProtocol() + "://"
						+ url.getHost() + url.getPath();

				String textContent = tdNode1.getTextContent();
				// Only names ending in ".zip" become resources; other rows are ignored.
				if (textContent != null && textContent.endsWith(".zip")) {
					CoreType coreType = null;
					// The core type comes from the name: prefix "eng" or "chn" picks the language
					// and "wrd" or "snt" picks word or sentence; any other name keeps a null core
					// type.
					if (textContent.startsWith("eng")) {
						if (textContent.contains("wrd")) {
							coreType = CoreType.en_word_score;
						} else if (textContent.contains("snt")) {
							coreType = CoreType.en_sent_score;
						}

					} else if (textContent.startsWith("chn")) {
						if (textContent.contains("wrd")) {
							coreType = CoreType.cn_word_score;
						} else if (textContent.contains("snt")) {
							coreType = CoreType.cn_sent_score;
						}
					}

					String resDir = getConfig().getDownloadFilePath();
					String size = tdNode3.getTextContent().trim();
					long fileSize;
					// Letters are stripped and the number scaled by its unit letter. For example
					// "1.5M" becomes 1.5 × 1024 × 1024 = 1572864 bytes, and "300" stays 300.
					if (size.endsWith("G")) {
						fileSize = (long) (Double.parseDouble(size.replaceAll("[a-zA-Z]",
								"")) * 1024 * 1024 * 1024);
					} else if (size.endsWith("M")) {
						fileSize = (long) (Double.parseDouble(size.replaceAll("[a-zA-Z]",
								"")) * 1024 * 1024);
					} else if (size.endsWith("K")) {
						fileSize = (long) (Double.parseDouble(size.replaceAll("[a-zA-Z]",
								"")) * 1024);
					} else {
						fileSize = (long) Double
								.parseDouble(size.replaceAll("[a-zA-Z]", ""));
					}
					// A leading slash is removed so joining it to the page path yields a single
					// path, and the stored resource name is relative.
					if (textContent.startsWith("/")) {
						textContent = textContent.substring(1);
					}
					String resUrl = urlParentPath + textContent;
					NativeResource nativeResource = new NativeResource(
							coreType, resDir, textContent, resUrl,
							fileSize);

					nativeResources.add(nativeResource);
				}
			}
		}

		return nativeResources;
	}

	protected NativeResource getNativeEntity(NativeResource nativeResource,
			OnNativeDownloadListener listener) throws Exception {
		int lineNumber;
		String className, fileName, methodName;
		StringBuilder builder;

		lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		builder = new StringBuilder();
		builder.append(className + "." + methodName).append(
				"(" + fileName + ":" + lineNumber + ")");
		builder.append(" " + methodName + " invokes.");
		LoggerHelper.info(null, builder.toString());

		try {
			// The target is checked against the download directory before any connection is
			// opened, so a name containing ".." or an absolute path fails with an IOException
			// instead of writing elsewhere.
			File targetFile = new File(nativeResource.getResDir(),
					nativeResource.getResName());
			if (!isWithinDirectory(nativeResource.getResDir(), targetFile)) {
				throw new IOException("resource name outside download directory: "
						+ nativeResource.getResName());
			}
			URL url = new URL(nativeResource.getUrl());
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setRequestMethod(HttpMethod.GET.toString());
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(5000);
			conn.connect();

			// The download directory is created when it does not exist; the archive is then
			// streamed to disk in 512-byte chunks.
			File file = new File(nativeResource.getResDir());
			if (file != null && !file.exists()) {
				file.mkdirs();
			}

			OutputStream out = new FileOutputStream(targetFile);
			InputStream in = conn.getInputStream();
			byte[] b = new byte[512];
			int len = 0;
			while ((len = in.read(b, 0, 512)) != -1) {
				out.write(b, 0, len);
			}
			in.close();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
			// Errors are printed and rethrown unchanged; on success the same resource object
			// passed in is returned.
			throw e;
		}

		return nativeResource;
	}

	private static boolean isWithinDirectory(String dir, File file)
			throws IOException {
		// Both sides are canonicalized, and a separator is appended to the base so that
		// "/data/res" does not match "/data/resX/a.zip"; "/data/res/a.zip" starts with
		// "/data/res/" and passes.
		String base = new File(dir, ".").getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	protected void accessActivation(final Context context,
			final ActivationCallback callback) {
		String data, deviceId, result;
		String serialNumber = null;
		String provision;
		File provisionFile = null;
		// Without a user id only the app key and secret key are sent; with one, the user id and
		// the engine's device id are added.
		if (getConfig().getUserId() == null) {
			data = String.format(
					"{\"appKey\":\"%s\",\"secretKey\":\"%s\"}", getConfig()
							.getAppKey(), getConfig().getSecretKey());
		} else {
			deviceId = getDeviceId(context);
			data = String
					.format("{\"appKey\":\"%s\",\"secretKey\":\"%s\", \"userId\":\"%s\", \"deviceId\":\"%s\"}",
							getConfig().getAppKey(), getConfig()
									.getSecretKey(), getConfig().getUserId(),
							deviceId);
		}
		// The request JSON is copied into a 512-byte zero-padded buffer, and longer text is cut at
		// 512 bytes; the native call writes its reply into the same buffer.
		byte[] b = Arrays.copyOf(data.getBytes(), 512);
		// option 6 obtains the serial number
		int ret = AIEngineProxy.aiengineOpt(null, 6, b, 512);
		// A positive return is the reply's length in bytes; zero or less leaves both outputs null.
		if (ret > 0) {
			result = new String(b, 0, ret);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if (jsonObject.has("serialNumber")) {
					serialNumber = jsonObject.getString("serialNumber");
					// The serial number is saved as text in the app files directory; a write
					// failure is printed and the value is still passed to the callback.
					File file = new File(FileHelper.getFilesDir(context),
							"serial_number");
					try {
						FileHelper.writeFileAsString(file, serialNumber);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (jsonObject.has("provision")) {
					provision = jsonObject.getString("provision");
					Log.d("AAA", "provision received, length=" + provision.length());
					// The provision arrives base64-encoded and is stored as raw bytes in a file
					// named after the app key.
					provisionFile = new File(FileHelper.getFilesDir(context),
							String.format(Locale.getDefault(),
									"aiengine.%s.provision", getConfig()
											.getAppKey()));
					try {
						FileHelper.writeFileAsBytes(provisionFile,
								Base64.decode(provision, Base64.DEFAULT));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The callback always runs; either argument is null when the reply lacked that field or
		// could not be parsed.
		callback.onActivation(serialNumber, provisionFile);
	}

	/**
	 * Sends the same request as accessActivation but only returns the serial number, writing no
	 * files; null means no reply, a parse failure or an "error" field in the reply.
	 */
	protected String registerSerialNumber(final Context context) {

		int lineNumber;
		String className, fileName, methodName;
		StringBuilder builder;

		lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		builder = new StringBuilder();
		builder.append(className + "." + methodName).append(
				"(" + fileName + ":" + lineNumber + ")");
		builder.append(" " + methodName + " invokes.");
		LoggerHelper.info(null, builder.toString());

		String data, deviceId, result;
		if (getConfig().getUserId() == null) {
			data = String.format(
					"{\"appKey\":\"%s\",\"secretKey\":\"%s\"}", getConfig()
							.getAppKey(), getConfig().getSecretKey());
		} else {
			deviceId = getDeviceId(context);
			data = String
					.format("{\"appKey\":\"%s\",\"secretKey\":\"%s\", \"userId\":\"%s\", \"deviceId\":\"%s\"}",
							getConfig().getAppKey(), getConfig()
									.getSecretKey(), getConfig().getUserId(),
							deviceId);
		}
		byte[] b = Arrays.copyOf(data.getBytes(), 512);
		// option 6 obtains the serial number
		int ret = AIEngineProxy.aiengineOpt(null, 6, b, 512);
		if (ret > 0) {
			result = new String(b, 0, ret);
			JSONObject json;
			try {
				json = new JSONObject(result);
				if (json.has("serialNumber")) {
					return json.getString("serialNumber");
				} else if (json.has("error")) {
					Log.e(TAG,
							"serialNumber error " + json.getString("error"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	protected String getDeviceId(Context context) {
		int lineNumber;
		String className, fileName, methodName;
		StringBuilder builder;

		lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
				.getLineNumber();
		className = Thread.currentThread().getStackTrace()[medStackIndex]
				.getClassName();
		fileName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getFileName();
		methodName = Thread.currentThread().getStackTrace()[medStackIndex]
				.getMethodName();
		builder = new StringBuilder();
		builder.append(className + "." + methodName).append(
				"(" + fileName + ":" + lineNumber + ")");
		builder.append(" " + methodName + " invokes.");
		LoggerHelper.info(null, builder.toString());

		byte[] buf = new byte[1024];
		AIEngineProxy.aiengineGetDeviceId(buf, context);
		// The native call fills a 1024-byte buffer; trim removes the unused zero bytes at the end,
		// since trim strips every character up to U+0020.
		return new String(buf).trim();
	}

	/**
	 * determine file for recording
	 */
	protected File determineRecordFile(Context context, byte[] id,
			LaunchExtension extension) {
		File recordFile;
		String recordPath, recordName;
		String suffix = getConfig().getAudioSuffix();
		// With no extension, or an empty audio name, the file is the config's record path plus the
		// token id and the configured suffix.
		if (extension == null) {
			recordPath = getConfig().getRecordFilePath();
			recordName = new String(id).trim() + suffix;
		} else {
			String audioName = extension.getAudioName();
			if (audioName == null || "".equals(audioName)) {
				recordPath = getConfig().getRecordFilePath();
				recordName = new String(id).trim() + suffix;
			} else {
				// A name containing a separator is split into its own directory and file name; a
				// bare name goes into the configured record path.
				if (audioName.contains(File.separator)) {
					File file = new File(audioName);
					recordPath = file.getParent();
					recordName = file.getName();
				} else {
					recordPath = getConfig().getRecordFilePath();
					recordName = audioName;
				}
				// The suffix check ignores case. With suffix ".wav", "take1" becomes "take1.wav"
				// while "take1.WAV" is kept as it is.
				if (!recordName.toLowerCase().endsWith(suffix)) {
					recordName = String.format(Locale.getDefault(), "%s%s",
							recordName, suffix);
				}
			}
		}
		try {
			// A missing record path falls back to a "record" directory inside the app files
			// directory.
			if (recordPath == null) {
				recordPath = FileHelper.getFilesDir(context) + File.separator
						+ "record";
			}
			recordFile = new File(recordPath, recordName);
		} catch (Exception e) {
			// If building the path throws, the file is placed directly in the app files directory.
			recordFile = new File(FileHelper.getFilesDir(context), recordName);
		}
		// The parent directory is created when absent; a failure is only logged and the file is
		// still returned.
		File parentFile = recordFile.getParentFile();
		if (!parentFile.exists()) {
			if (!parentFile.mkdirs()) {
				Log.e(TAG, "audio path not exists!");
			}
		}
		return recordFile;
	}

	/**
	 * determine file for synthesizing
	 */
	protected File determineSyntheFile(Context context, byte[] id,
			LaunchExtension extension) {
		File syntheFile;
		String syntePath, synteName;
		// Same naming rules as determineRecordFile, but with a fixed ".wav" suffix and the
		// config's synthesis path; a missing path also falls back to the "record" directory.
		String suffix = ".wav";
		if (extension == null) {
			syntePath = getConfig().getSyntheFilePath();
			synteName = new String(id).trim() + suffix;
		} else {
			String audioName = extension.getAudioName();
			if (audioName == null || "".equals(audioName)) {
				syntePath = getConfig().getSyntheFilePath();
				synteName = new String(id).trim() + suffix;
			} else {
				if (audioName.contains(File.separator)) {
					File file = new File(audioName);
					syntePath = file.getParent();
					synteName = file.getName();
				} else {
					syntePath = getConfig().getSyntheFilePath();
					synteName = audioName;
				}
				if (!synteName.toLowerCase().endsWith(suffix)) {
					synteName = String.format(Locale.getDefault(), "%s%s",
							synteName, suffix);
				}
			}
		}
		try {
			if (syntePath == null) {
				syntePath = FileHelper.getFilesDir(context) + File.separator
						+ "record";
			}
			syntheFile = new File(syntePath, synteName);
		} catch (Exception e) {
			syntheFile = new File(FileHelper.getFilesDir(context), synteName);
		}
		File parentFile = syntheFile.getParentFile();
		if (!parentFile.exists()) {
			if (!parentFile.mkdirs()) {
				Log.e(TAG, "audio path not exists!");
			}
		}
		return syntheFile;
	}

	protected void initRes(final Context context,
			final CoreCreateParam coreCreateParam) {

		// Offline, the resources listed in the create parameters are unpacked synchronously before
		// this method returns.
		if (!coreCreateParam.isOnline()) {
			List<NativeResource> nativeResources = coreCreateParam
					.getNativeResources();
			initRes(nativeResources);
		}
		
		// The rest of the known core types are unpacked on a background thread, so their archives
		// may still be extracting after this method returns.
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<NativeResource> nativeResources = null;
				if (!coreCreateParam.isOnline()) {
					nativeResources = coreCreateParam.getNativeResources();
				}
				nativeResources = unInitedRes(nativeResources);
				initRes(nativeResources);
			}
		}).start();
	}

	/**
	 * Returns a placeholder resource for each of 13 known core types not already in the given
	 * list, or null when all of them are covered; a null result sends initRes to its default
	 * branch, which processes the full built-in name list.
	 */
	private List<NativeResource> unInitedRes(List<NativeResource> nativeResources) {
		List<CoreType> coreTypes = new ArrayList<CoreType>();
		coreTypes.add(CoreType.en_word_score);
		coreTypes.add(CoreType.en_sent_score);
		coreTypes.add(CoreType.en_pred_score);
		coreTypes.add(CoreType.cn_word_score);
		coreTypes.add(CoreType.cn_sent_score);
		coreTypes.add(CoreType.en_sent_syn);
		coreTypes.add(CoreType.cn_sent_syn);
		coreTypes.add(CoreType.en_strn_exam);
		coreTypes.add(CoreType.en_scne_exam);
		coreTypes.add(CoreType.en_pqan_exam);
		coreTypes.add(CoreType.en_q3a5_exam);
		coreTypes.add(CoreType.en_pict_exam);
		coreTypes.add(CoreType.en_prtl_exam);
		
		if (nativeResources != null && !nativeResources.isEmpty()) {
			for (NativeResource resource : nativeResources) {
				// Removal uses the core type's equality and drops one entry per listed resource; a
				// resource whose type is not among the 13 removes nothing.
				coreTypes.remove(resource.getCoreType());
			}
		}
		
		if (!coreTypes.isEmpty()) {
			nativeResources = new ArrayList<NativeResource>();
			for (CoreType coreType : coreTypes) {
				nativeResources.add(new NativeResource(coreType));
			}
		} else {
			nativeResources = null;
		}
		
		return nativeResources;
	}

	/**
	 * For each archive name, a ".zip" present in the resource directory replaces the extracted
	 * directory of the same base name; otherwise any "db" folder inside the extracted directory is
	 * merged into the shared db directory.
	 */
	private void initRes(List<NativeResource> nativeResources) {

		List<String> resNames = new ArrayList<String>();
		// A null list stands for the default set of 15 archive names.
		if (nativeResources == null) {// default build-in
			resNames.add("en.word.score.zip");
			resNames.add("en.sent.score.zip");
			resNames.add("en.sent.rec.zip");
			resNames.add("en.pred.exam.zip");
			resNames.add("cn.word.score.zip");
			resNames.add("cn.sent.score.zip");
			resNames.add("en.sent.syn.zip");
			resNames.add("cn.sent.syn.zip");
			
			resNames.add("en.strn.exam.zip");
			resNames.add("en.scne.exam.zip");
			resNames.add("en.pqan.exam.zip");
			resNames.add("en.q3a5.exam.zip");
			resNames.add("en.oesy.exam.zip");
			resNames.add("en.pict.exam.zip");
			resNames.add("en.prtl.exam.zip");
		} else {

			for (NativeResource resource : nativeResources) {
				// Names come from the core type's type string, so a resource with type
				// "en.word.score" maps to "en.word.score.zip".
				String resName = String.format("%s.zip",
						resource.getCoreType().getType());
				resNames.add(resName);
			}
		}

		if (!resNames.isEmpty()) {
			// Nothing is unpacked when no resource directory is configured.
			String resDir = getConfig().getResDirectory();
			if (resDir != null) {
				File resFileDir = new File(resDir);
				// A shared "db" directory directly under the resource directory collects db files
				// from every extracted archive.
				File dbFile = new File(resDir, "db");
				if (!dbFile.exists()) {
					if (!dbFile.mkdirs()) {
					}
				}
				for (String resName : resNames) {
					File resZipFile = new File(resFileDir, resName);
					// Removes only the last extension: "en.word.score.zip" becomes
					// "en.word.score", the directory the archive is unpacked into.
					String pureName = resName.replaceAll("\\.[^.]*$", "");
					File targetFile = new File(resFileDir, pureName);

					if (resZipFile.exists()) {// has new version score
						if (targetFile.exists()) {
							// delete old version score
							FileHelper.deldir(targetFile);
						}
						// unzip to directory
						try {
							// The old directory is deleted before unzipping; the archive is
							// deleted only after a successful unzip, so a failed unzip leaves the
							// zip for the next run.
							FileHelper.unzip(new FileInputStream(resZipFile),
									targetFile);
							// delete zip file
							resZipFile.delete();
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						File[] scoreFiles = targetFile.listFiles();
						if (scoreFiles != null && scoreFiles.length > 0) {
							for (File scoreFile : scoreFiles) {
								// Only the first "db" subdirectory is handled: its plain files are
								// moved into the shared db directory, its subdirectories are left
								// to the deletion that follows.
								if (scoreFile.isDirectory()
										&& "db".equals(scoreFile.getName())) {
									File[] tempFiles = scoreFile.listFiles();
									for (File file : tempFiles) {
										if (file.isFile()) {
											File newPath = new File(dbFile,
													file.getName());
											file.renameTo(newPath);
										}
									}
									FileHelper.deldir(scoreFile);
									break;
								}
							}
						}
					}
				}
				Log.d(TAG,
						"============== native resource ready! ==============");
			}
		}
	}

	/**
	 * For each of six fixed element names, the first matching element becomes a Resource whose
	 * version, url and md5 come from its child elements, matched case-insensitively; every "vad"
	 * element then adds one more Resource named "vad".
	 */
	private List<Resource> xml2Resources(InputStream inputStream) {
		List<Resource> resources = new ArrayList<Resource>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException ignored) {
				// parser does not support these features
			}
			DocumentBuilder documentBuilder = factory.newDocumentBuilder();
			// External entities are disabled on the factory before parsing, as in
			// getNativeEntityList.
			Document dom = documentBuilder.parse(inputStream);

			NodeList nodeList;

			nodeList = dom.getElementsByTagName("en.word.score");
			if (nodeList != null && nodeList.getLength() > 0) {
				Node enWrdNode = nodeList.item(0);

				String name = enWrdNode.getNodeName();
				Resource resource = new Resource();
				resource.setName(name);
				NodeList enWrdNodeList = enWrdNode.getChildNodes();
				for (int i = 0; i < enWrdNodeList.getLength(); i++) {
					Node enWrdChdNode = enWrdNodeList.item(i);

					String enWrdChdNodeName = enWrdChdNode.getNodeName();
					String enWrdChdNodeText = enWrdChdNode.getTextContent();

					if ("version".equalsIgnoreCase(enWrdChdNodeName)) {
						resource.setVersion(enWrdChdNodeText);
					}
					if ("url".equalsIgnoreCase(enWrdChdNodeName)) {
						resource.setUrl(enWrdChdNodeText);
					}
					if ("md5".equalsIgnoreCase(enWrdChdNodeName)) {
						resource.setMd5(enWrdChdNodeText);
					}
				}
				resources.add(resource);
			}

			nodeList = dom.getElementsByTagName("en.sent.score");
			if (nodeList != null && nodeList.getLength() > 0) {
				Node enSntNode = nodeList.item(0);

				String name = enSntNode.getNodeName();
				Resource resource = new Resource();
				resource.setName(name);
				NodeList enSntNodeList = enSntNode.getChildNodes();
				for (int i = 0; i < enSntNodeList.getLength(); i++) {
					Node enSntChdNode = enSntNodeList.item(i);
					String enSntChdNodeName = enSntChdNode.getNodeName();
					String enSntChdNodeText = enSntChdNode.getTextContent();
					if ("version".equalsIgnoreCase(enSntChdNodeName)) {
						resource.setVersion(enSntChdNodeText);
					}
					if ("url".equalsIgnoreCase(enSntChdNodeName)) {
						resource.setUrl(enSntChdNodeText);
					}
					if ("md5".equalsIgnoreCase(enSntChdNodeName)) {
						resource.setMd5(enSntChdNodeText);
					}
				}
				resources.add(resource);
			}

			nodeList = dom.getElementsByTagName("en.pred.score");
			if (nodeList != null && nodeList.getLength() > 0) {
				Node enPrdNode = nodeList.item(0);

				String name = enPrdNode.getNodeName();
				Resource resource = new Resource();
				resource.setName(name);
				NodeList enPrdNodeList = enPrdNode.getChildNodes();
				for (int i = 0; i < enPrdNodeList.getLength(); i++) {
					Node enPrdChdNode = enPrdNodeList.item(i);
					String enPrdChdNodeName = enPrdChdNode.getNodeName();
					String enPrdChdNodeText = enPrdChdNode.getTextContent();
					if ("version".equalsIgnoreCase(enPrdChdNodeName)) {
						resource.setVersion(enPrdChdNodeText);
					}
					if ("url".equalsIgnoreCase(enPrdChdNodeName)) {
						resource.setUrl(enPrdChdNodeText);
					}
					if ("md5".equalsIgnoreCase(enPrdChdNodeName)) {
						resource.setMd5(enPrdChdNodeText);
					}
				}
				resources.add(resource);
			}

			nodeList = dom.getElementsByTagName("cn.word.score");
			if (nodeList != null && nodeList.getLength() > 0) {
				Node cnWrdNode = nodeList.item(0);

				String name = cnWrdNode.getNodeName();
				Resource resource = new Resource();
				resource.setName(name);

				NodeList cnWrdNodeList = cnWrdNode.getChildNodes();
				for (int i = 0; i < cnWrdNodeList.getLength(); i++) {
					Node cnWrdChdNode = cnWrdNodeList.item(i);
					String cnWrdChdNodeName = cnWrdChdNode.getNodeName();
					String cnWrdChdNodeText = cnWrdChdNode.getTextContent();
					if ("version".equalsIgnoreCase(cnWrdChdNodeName)) {
						resource.setVersion(cnWrdChdNodeText);
					}
					if ("url".equalsIgnoreCase(cnWrdChdNodeName)) {
						resource.setUrl(cnWrdChdNodeText);
					}
					if ("md5".equalsIgnoreCase(cnWrdChdNodeName)) {
						resource.setMd5(cnWrdChdNodeText);
					}
				}
				resources.add(resource);
			}

			nodeList = dom.getElementsByTagName("cn.sent.score");
			if (nodeList != null && nodeList.getLength() > 0) {
				Node cnSntNode = nodeList.item(0);
				String name = cnSntNode.getNodeName();
				Resource resource = new Resource();
				resource.setName(name);

				NodeList cnSntNodeList = cnSntNode.getChildNodes();
				for (int i = 0; i < cnSntNodeList.getLength(); i++) {
					Node cnSntChdNode = cnSntNodeList.item(i);
					String cnSntChdNodeName = cnSntChdNode.getNodeName();
					String cnSntChdNodeText = cnSntChdNode.getTextContent();
					if ("version".equalsIgnoreCase(cnSntChdNodeName)) {
						resource.setVersion(cnSntChdNodeText);
					}
					if ("url".equalsIgnoreCase(cnSntChdNodeName)) {
						resource.setUrl(cnSntChdNodeText);
					}
					if ("md5".equalsIgnoreCase(cnSntChdNodeName)) {
						resource.setMd5(cnSntChdNodeText);
					}
				}

				resources.add(resource);
			}

			nodeList = dom.getElementsByTagName("en.sent.syn");
			if (nodeList != null && nodeList.getLength() > 0) {
				Node enSntNode = nodeList.item(0);

				String name = enSntNode.getNodeName();
				Resource resource = new Resource();
				resource.setName(name);
				NodeList enSntNodeList = enSntNode.getChildNodes();
				for (int i = 0; i < enSntNodeList.getLength(); i++) {
					Node enSntChdNode = enSntNodeList.item(i);

					String enSntChdNodeName = enSntChdNode.getNodeName();
					String enSntChdNodeText = enSntChdNode.getTextContent();
					if ("version".equalsIgnoreCase(enSntChdNodeName)) {
						resource.setVersion(enSntChdNodeText);
					}
					if ("url".equalsIgnoreCase(enSntChdNodeName)) {
						resource.setUrl(enSntChdNodeText);
					}
					if ("md5".equalsIgnoreCase(enSntChdNodeName)) {
						resource.setMd5(enSntChdNodeText);
					}
				}

				resources.add(resource);
			}

			nodeList = dom.getElementsByTagName("cn.sent.syn");
			if (nodeList != null && nodeList.getLength() > 0) {
				Node cnSntNode = nodeList.item(0);
				String name = cnSntNode.getNodeName();
				Resource resource = new Resource();
				resource.setName(name);
				NodeList cnSntNodeList = cnSntNode.getChildNodes();
				for (int i = 0; i < cnSntNodeList.getLength(); i++) {
					Node cnSntChdNode = cnSntNodeList.item(i);

					String cnSntChdNodeName = cnSntChdNode.getNodeName();
					String cnSntChdNodeText = cnSntChdNode.getTextContent();

					if ("version".equalsIgnoreCase(cnSntChdNodeName)) {
						resource.setVersion(cnSntChdNodeText);
					}
					if ("url".equalsIgnoreCase(cnSntChdNodeName)) {
						resource.setUrl(cnSntChdNodeText);
					}
					if ("md5".equalsIgnoreCase(cnSntChdNodeName)) {
						resource.setMd5(cnSntChdNodeText);
					}
				}
				resources.add(resource);
			}

			nodeList = dom.getElementsByTagName("vad");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Resource resource = new Resource();
				resource.setName("vad");
				Node vadItemNode = nodeList.item(i);
				String vadItemName = vadItemNode.getNodeName();
				String vadItemText = vadItemNode.getTextContent();

				if ("version".equalsIgnoreCase(vadItemName)) {
					resource.setVersion(vadItemText);
				} else if ("url".equalsIgnoreCase(vadItemName)) {
					resource.setUrl(vadItemText);
				} else if ("md5".equalsIgnoreCase(vadItemName)) {
					resource.setMd5(vadItemText);
				}
				resources.add(resource);
			}

		} catch (Exception e) {
			// Any failure is printed and the resources collected before it are still returned.
			e.printStackTrace();
		}

		return resources;
	}

	/**
	 * Plain holder for one resource entry's name, version, download URL and checksum as read from
	 * the XML.
	 */
	private class Resource {
		private String name;
		private String version;
		private String url;
		private String md5;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getMd5() {
			return md5;
		}

		public void setMd5(String md5) {
			this.md5 = md5;
		}

		/**
		 * Multi-line text form for logging, one field per line.
		 */
		@Override
		public String toString() {
			return "{\n\tname:" + name + "\n\tversion:" + version + "\n\turl:"
					+ url + "\n\tmd5:" + md5 + "\n\n}";
		}
	}

	/**
	 * Collects synthesized audio chunks between synthStart and the zero-size end message; created
	 * on the first synthesis and reset on each later one, so only one synthesis at a time can use
	 * it.
	 */
	private ByteArrayOutputStream byteArrayOutputStream;

}
