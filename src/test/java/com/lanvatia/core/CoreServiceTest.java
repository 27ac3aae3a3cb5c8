package com.lanvatia.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.crash.IllegalParameterException;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.output.SyntheFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.media.OnReplayListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's public calls as the app makes them: create the engine, score a recording from the
 * microphone (fed through ShadowAudioRecord), replay, redo, synthesise, pinyin and version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreServiceTest {
	/** upper bound in seconds for an asynchronous answer (the first test also warms up the sandbox) */
	private static final int WAIT = 30;
	private final CoreService service = CoreService.getInstance();
	private Application app;
	private Engine engine;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		AIConfig config = AIConfig.getInstance();
		config.setAppKey("app-key");
		config.setSecretKey("secret-key");
		config.setUserId("student");
		config.setProvisionFile(new File(app.getFilesDir(), "aiengine.provision").getAbsolutePath());
		config.setRecordFilePath(new File(app.getFilesDir(), "Records").getAbsolutePath());
		config.setResdirectory(new File(app.getFilesDir(), "Resources").getAbsolutePath());
		ShadowAudioRecord.setSource(tone(6000));
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
		engine = (Engine) create(new CoreCreateParam("ws://127.0.0.1/", 20, 60, false));
	}

	@Test
	public void createsEngineOnlineAndOffline() throws Exception {
		assertTrue(engine.isValid());
		assertTrue(engine.isOnline());

		File res = new File(app.getFilesDir(), "Resources/en.sent.score");
		res.mkdirs();
		write(new File(res, "conf.xml"), "<conf><bin>eng.snt.bin</bin></conf>");
		write(new File(res, "eng.snt.bin"), "model");
		Engine offline = (Engine) create(new CoreCreateParam(
				Collections.singletonList(new NativeResource(CoreType.en_sent_score)), false));
		assertTrue(offline.isValid());
		assertFalse(offline.isOnline());
		assertArrayEquals(new CoreType[] { CoreType.en_sent_score }, offline.getCoreTypes());
	}

	@Test
	public void incompleteCreateConfigReportsError() throws Exception {
		String provision = AIConfig.getInstance().getProvisionFile();
		AIConfig.getInstance().setProvisionFile(null);
		assertEquals(960010, create(new CoreCreateParam("ws://127.0.0.1/", 20, 60, false)));
		AIConfig.getInstance().setProvisionFile(provision);
		// no resource unpacked for the core type
		assertEquals(961010, create(new CoreCreateParam(
				Collections.singletonList(new NativeResource(CoreType.en_sent_score)), false)));
	}

	@Test
	public void scoresRecordingsOneAfterAnother() throws Exception {
		Object[] word = record(CoreType.en_word_score, "apple");
		JSONObject result = result(word);
		assertTrue(result.getInt("pron") >= 86);
		assertEquals("apple", result.getJSONArray("details").getJSONObject(0).getString("char"));
		File mp3 = ((RecordFile) word[2]).getRecordFile();
		assertTrue(mp3.getName().endsWith(".mp3"));
		for (int i = 0; i < 100 && mp3.length() == 0; i++) {
			Thread.sleep(50);
		}
		byte[] head = Files.readAllBytes(mp3.toPath());
		assertTrue("MPEG audio frame", (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0);

		result = result(record(CoreType.en_sent_score, "Good morning, teacher."));
		assertEquals(3, result.getJSONArray("details").length());
		JSONObject morning = result.getJSONArray("details").getJSONObject(1);
		assertEquals(5, morning.getInt("beginindex"));
		assertEquals(11, morning.getInt("endindex"));
		assertTrue(result.getJSONObject("fluency").getInt("overall") > 0);
		assertTrue(result.getJSONObject("rhythm").getInt("stress") > 0);
		assertTrue(result.getInt("integrity") > 0);

		assertTrue(result(record(CoreType.en_pred_score, "I like apples")).getInt("pron") > 0);
	}

	@Test
	public void silenceScoresZero() throws Exception {
		ShadowAudioRecord.setSource(tone(0));
		JSONObject result = result(record(CoreType.en_sent_score, "Good morning"));
		assertEquals(0, result.getInt("pron"));
		assertEquals(0, result.getInt("accuracy"));
		assertEquals(0, result.getInt("integrity"));
		assertEquals(0, result.getJSONObject("fluency").getInt("overall"));
		assertEquals(0, result.getJSONArray("details").getJSONObject(0).getInt("score"));
	}

	@Test
	public void replaysAndRedoesLastRecording() throws Exception {
		Object[] scored = record(CoreType.en_word_score, "apple");
		final BlockingQueue<String> replay = new LinkedBlockingQueue<String>();
		service.replayStart(app, ((RecordFile) scored[2]).getRecordFile(), new OnReplayListener() {
			@Override
			public void onBeforeReplay(long duration) {
				replay.add("before " + duration);
			}

			@Override
			public void onAfterReplay(int code) {
				replay.add("after " + code);
			}

			@Override
			public void onError(int errorId, ErrorCode.ErrorMsg errorMsg) {
				replay.add("error " + errorId);
			}
		});
		assertEquals("before 300", replay.poll(WAIT, TimeUnit.SECONDS));
		String end = null;
		for (int i = 0; i < 100 && end == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			end = replay.poll(20, TimeUnit.MILLISECONDS);
		}
		assertEquals("after 0", end);

		Listener redo = new Listener();
		service.recordRedo(app, engine, redo);
		Object[] again = redo.results.poll(WAIT, TimeUnit.SECONDS);
		assertEquals(5, again[0]);
		assertEquals(result(scored).toString(), result(again).toString());
	}

	@Test
	public void replayOfMissingFileReportsError() {
		final int[] error = new int[1];
		service.replayStart(app, new File(app.getFilesDir(), "none.mp3"), new OnReplayListener() {
			@Override
			public void onBeforeReplay(long duration) {
			}

			@Override
			public void onAfterReplay(int code) {
			}

			@Override
			public void onError(int errorId, ErrorCode.ErrorMsg errorMsg) {
				error[0] = errorId;
			}
		});
		assertEquals(940013, error[0]);
	}

	@Test
	public void synthesisWritesWaveFile() throws Exception {
		final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
		service.synthStart(app, engine, new CoreLaunchParam(true, CoreType.en_sent_syn, "Good morning", false),
				new OnSyntheProcessListener() {
					@Override
					public void onAfterSynthe(int type, JsonResult result, SyntheFile file) {
						answers.add(new Object[] { type, file });
					}

					@Override
					public void onError(int errorId, ErrorCode.ErrorMsg errorMsg) {
						answers.add(new Object[] { errorId, null });
					}
				});
		Object[] written = answers.poll(WAIT, TimeUnit.SECONDS);
		assertEquals(0, written[0]);
		File wav = ((SyntheFile) written[1]).getSyntheFile();
		byte[] bytes = Files.readAllBytes(wav.toPath());
		assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
		assertTrue(bytes.length > 16000);
		assertEquals(5, answers.poll(WAIT, TimeUnit.SECONDS)[0]);
	}

	@Test
	public void pinyinAndVersion() {
		assertEquals("ni3 hao3 shi4 jie4", service.getChinesePhonetic("你好 世界"));
		assertTrue(service.getSdkVersion(), service.getSdkVersion().matches("[0-9.]+#1\\.0\\.7"));
	}

	@Test
	public void engineRefusedByTheEngineFailsAtRecordStart() throws Exception {
		Engine refused = (Engine) create(new CoreCreateParam("{}"));
		assertFalse(refused.isValid());
		Listener listener = new Listener();
		service.recordStart(app, refused, -1L, launchParam(CoreType.en_word_score, "apple"), listener);
		assertEquals(922014, listener.results.poll(1, TimeUnit.SECONDS)[0]);
	}

	@Test
	public void recordStartBeforeEngineIsCreatedThrows() {
		try {
			service.recordStart(app, null, -1L, launchParam(CoreType.en_word_score, "apple"), new Listener());
			fail();
		} catch (IllegalParameterException e) {
			assertEquals(922011, e.getErrorMsg().getErrorId());
		}
	}

	@Test
	public void launchConfigErrorReportsAndFreesQueue() throws Exception {
		CoreLaunchParam param = launchParam(CoreType.en_word_score, "apple");
		param.getRequest().setRank(null);
		Listener listener = new Listener();
		service.recordStart(app, engine, -1L, param, listener);
		assertEquals(960011, listener.results.poll(WAIT, TimeUnit.SECONDS)[0]);
		for (int i = 0; i < 100 && service.peekAssignment() != null; i++) {
			Thread.sleep(10);
		}
		assertNull(service.peekAssignment());
	}

	/** initCore as MobileApplication.initAIEngine calls it; answers the Engine or the error id. */
	private Object create(CoreCreateParam param) throws InterruptedException {
		final BlockingQueue<Object> answer = new LinkedBlockingQueue<Object>();
		service.initCore(app, param, new OnCreateProcessListener() {
			@Override
			public void onCompletion(int status, Engine created) {
				answer.add(created);
			}

			@Override
			public void onError(int errorId, ErrorCode.ErrorMsg errorMsg) {
				answer.add(errorId);
			}
		});
		Object created = answer.poll(WAIT, TimeUnit.SECONDS);
		assertNotNull(created);
		return created;
	}

	/** recordStart and recordStop as the question fragments call them; answers {type, result, file}. */
	private Object[] record(CoreType coreType, String refText) throws Exception {
		Listener listener = new Listener();
		service.recordStart(app, engine, -1L, launchParam(coreType, refText), listener);
		assertTrue("sound intensity while recording", listener.sound.await(WAIT, TimeUnit.SECONDS));
		assertEquals(0, service.recordStop(engine));
		Object[] last = listener.results.poll(WAIT, TimeUnit.SECONDS);
		assertEquals(5, last[0]);
		assertTrue(((RecordFile) last[2]).getRecordFile().exists());
		return last;
	}

	private static CoreLaunchParam launchParam(CoreType coreType, String refText) {
		CoreLaunchParam param = new CoreLaunchParam(true, coreType, refText, false);
		param.getRequest().setRank(Rank.rank100);
		param.setVadEnable(false);
		param.setSoundIntensityEnable(true);
		return param;
	}

	private static JSONObject result(Object[] answer) throws Exception {
		return new JSONObject(answer[1].toString()).getJSONObject("result");
	}

	private static void write(File file, String text) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	/** Microphone input in real time: a 220 Hz tone of the given amplitude (0 is silence). */
	private static ShadowAudioRecord.AudioRecordSource tone(final int amplitude) {
		return new ShadowAudioRecord.AudioRecordSource() {
			private long sample;

			@Override
			public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
				for (int i = 0; i < size; i++) {
					buffer[offset + i] = (short) (amplitude * Math.sin(2 * Math.PI * 220 * sample++ / 16000));
				}
				try {
					Thread.sleep(size / 16);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		};
	}

	private static class Listener implements OnLaunchProcessListener {
		final CountDownLatch sound = new CountDownLatch(3);
		final BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();

		@Override
		public void onBeforeLaunch(long duration) {
		}

		@Override
		public void onAfterLaunch(int resultType, JsonResult result, RecordFile recordFile) {
			if (resultType == 3) {
				sound.countDown();
			} else {
				results.add(new Object[] { resultType, result, recordFile });
			}
		}

		@Override
		public void onError(int errorId, ErrorCode.ErrorMsg errorMsg) {
			results.add(new Object[] { errorId, null, null });
		}

		@Override
		public void onRealTimeVolume(double volume) {
		}
	}
}
