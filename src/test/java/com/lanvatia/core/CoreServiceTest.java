/*
 * Robolectric tests that drive CoreService through the same calls the app makes, collecting
 * asynchronous callbacks into blocking queues that are polled for at most WAIT seconds. setUp
 * fills the shared AIConfig, points every file path into the sandbox's files directory, feeds a
 * synthetic voice to ShadowAudioRecord and a 300 ms length to ShadowMediaPlayer, and then creates
 * an online engine through create. The helpers create, record, launchParam and result hide the
 * listener plumbing, and Listener keeps sound-intensity callbacks apart from final results and
 * errors. setUp rewrites the paths before every test, and tests that change other settings put
 * them back.
 */
package com.lanvatia.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanvatia.AIConfig;
import com.lanvatia.cube.Assignment;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.crash.IllegalParameterException;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.output.SyntheFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.util.HtmlParser;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.media.AudioFormat;
import com.lanvatia.media.OnReplayListener;
import com.solrodor.ilip.student.AppTestBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The SDK's public calls as the app makes them: create the engine, score a recording from the
 * microphone (fed through ShadowAudioRecord), replay, redo, synthesise, pinyin and version; and
 * the native resources' directory, listing and download.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreServiceTest {
	/** upper bound in seconds for an asynchronous answer (the first test also warms up the sandbox) */
	private static final int WAIT = 30;
	/**
	 * The single instance from getInstance is shared by all tests; peekAssignment shows the work
	 * it currently holds.
	 */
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
		// Every recording in these tests reads this synthetic source unless a test sets its own.
		ShadowAudioRecord.setSource(AppTestBase.voice(6000, new AtomicLong()));
		// Every media file reports a 300 ms duration and no preparation delay, which is why the
		// replay test expects "before 300".
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
		// create answers either an Engine or an Integer error id, so the cast fails the test if
		// creation reported an error.
		engine = (Engine) create(new CoreCreateParam("ws://127.0.0.1/", 20, 60, false));
	}

	@Test
	public void createsEngineOnlineAndOffline() throws Exception {
		assertTrue(engine.isValid());
		assertTrue(engine.isOnline());

		// An offline engine needs an unpacked directory named after the core type under the
		// resource path, holding a conf.xml that names the model file, and that model file.
		File res = new File(app.getFilesDir(), "Resources/en.sent.score");
		res.mkdirs();
		write(new File(res, "conf.xml"), "<conf><bin>eng.snt.bin</bin></conf>");
		write(new File(res, "eng.snt.bin"), "model");
		Engine offline = (Engine) create(new CoreCreateParam(
				Collections.singletonList(new NativeResource(CoreType.en_sent_score)), false));
		assertTrue(offline.isValid());
		assertFalse(offline.isOnline());
		// getCoreTypes lists the core types of the resources that were passed in.
		assertArrayEquals(new CoreType[] { CoreType.en_sent_score }, offline.getCoreTypes());
	}

	@Test
	public void resourcesOfTheResourceDirectory() throws Exception {
		File res = new File(app.getFilesDir(), "Resources/en.q3a5.exam");
		res.mkdirs();
		write(new File(res, "conf.xml"), "<conf><bin>eng.q3a5.bin</bin></conf>");
		// getResName is read from the bin element of that directory's conf.xml.
		assertEquals("eng.q3a5.bin", new NativeResource(CoreType.en_q3a5_exam).getResName());

		// a truncated new archive is kept for the next start
		res = new File(app.getFilesDir(), "Resources/en.sent.score");
		res.mkdirs();
		write(new File(res, "conf.xml"), "<conf><bin>eng.snt.bin</bin></conf>");
		NativeResource resource = new NativeResource(CoreType.en_sent_score);
		// A zip of 4096 random bytes is built, but only its first 1000 bytes are written out, so
		// the archive cannot be fully unpacked.
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
			zip.putNextEntry(new ZipEntry("eng.snt.bin"));
			byte[] model = new byte[4096];
			new Random(1).nextBytes(model);
			zip.write(model);
		}
		File archive = new File(app.getFilesDir(), "Resources/en.sent.score.zip");
		try (FileOutputStream out = new FileOutputStream(archive)) {
			out.write(zipped.toByteArray(), 0, 1000);
		}
		// The outcome of create is not checked here; only that the damaged archive is still on
		// disk afterwards.
		create(new CoreCreateParam(Collections.singletonList(resource), false));
		assertTrue(archive.exists());
	}

	@Test
	public void failedResourceListingAndDownloadThrow() throws Exception {
		// Both the listing and the download must fail with IOException rather than return an empty
		// result.
		try {
			service.getNativeEntityList();
			fail();
		} catch (IOException expected) {
		}
		try {
			service.getNativeEntity(new NativeResource(CoreType.en_word_score, app.getFilesDir().getPath(),
					"eng.wrd.zip", SDKControl.RESOURCE_HOST + "Users/sample.user/eval/bin/eng.wrd.zip", 0), null);
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void sentenceRequestDefaultsAndAbsentCreateParts() throws Exception {
		// getCoreLaunchParams yields JSON with a request object; its precision defaults to 1.0 and
		// its userId comes from AIConfig, set to "student" in setUp.
		JSONObject request = new JSONObject(new CoreLaunchParam(true, CoreType.en_sent_score, "Good morning", false)
				.getCoreLaunchParams()).getJSONObject("request");
		assertEquals(1.0, request.getDouble("precision"), 0);
		assertEquals("student", request.getString("userId"));

		// Setting a cloud server on a param built from a JSON string must not throw.
		new CoreCreateParam("{}").setCloudServer("ws://127.0.0.1/");
		CoreCreateParam offline = new CoreCreateParam(Collections.<NativeResource>emptyList(), false);
		offline.setCloudServer("ws://127.0.0.1/");
		// A param built from native resources ignores a cloud server, so getCloudServer stays
		// null.
		assertNull(offline.getCloudServer());
		assertFalse(new CoreCreateParam("ws://127.0.0.1/", 20, 60, false).isNativeEnable());
	}

	@Test
	public void incompleteCreateConfigReportsError() throws Exception {
		// Without a provision file, create reports 960010 through onError.
		String provision = AIConfig.getInstance().getProvisionFile();
		AIConfig.getInstance().setProvisionFile(null);
		assertEquals(960010, create(new CoreCreateParam("ws://127.0.0.1/", 20, 60, false)));
		// With the provision file restored, the offline create below lacks only the unpacked
		// resource, which is reported as 961010.
		AIConfig.getInstance().setProvisionFile(provision);
		// no resource unpacked for the core type
		assertEquals(961010, create(new CoreCreateParam(
				Collections.singletonList(new NativeResource(CoreType.en_sent_score)), false)));
	}

	@Test
	public void scoresRecordingsOneAfterAnother() throws Exception {
		// record starts, waits for sound, stops and returns {type, result, file}; result pulls out
		// the JSON "result" object.
		Object[] word = record(CoreType.en_word_score, "apple");
		JSONObject result = result(word);
		assertTrue(result.getInt("pron") >= 86);
		assertEquals("apple", result.getJSONArray("details").getJSONObject(0).getString("char"));
		File mp3 = ((RecordFile) word[2]).getRecordFile();
		assertTrue(mp3.getName().endsWith(".mp3"));
		// The mp3 may still be empty when the result arrives, so the test waits up to 100 × 50 ms
		// = 5 s for it to fill.
		for (int i = 0; i < 100 && mp3.length() == 0; i++) {
			Thread.sleep(50);
		}
		byte[] head = Files.readAllBytes(mp3.toPath());
		// An MPEG frame starts with 11 set sync bits: a 0xFF byte, then a byte whose top three
		// bits are set.
		assertTrue("MPEG audio frame", (head[0] & 0xff) == 0xff && (head[1] & 0xe0) == 0xe0);

		result = result(record(CoreType.en_sent_score, "Good morning, teacher."));
		assertEquals(3, result.getJSONArray("details").length());
		JSONObject morning = result.getJSONArray("details").getJSONObject(1);
		// In "Good morning, teacher." the word "morning" covers characters 5 through 11, so
		// endindex is inclusive.
		assertEquals(5, morning.getInt("beginindex"));
		assertEquals(11, morning.getInt("endindex"));
		assertTrue(result.getJSONObject("fluency").getInt("overall") > 0);
		assertTrue(result.getJSONObject("rhythm").getInt("stress") > 0);
		assertTrue(result.getInt("integrity") > 0);

		assertTrue(result(record(CoreType.en_pred_score, "I like apples")).getInt("pron") > 0);
	}

	@Test
	public void silenceScoresZero() throws Exception {
		// The source from voice(0, …) must give zero for every score checked below.
		ShadowAudioRecord.setSource(AppTestBase.voice(0, new AtomicLong()));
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
		// Replay callbacks are turned into strings such as "before 300" so they can be compared in
		// order.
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
		// a record start or redo refused while the replay runs leaves the replay queued
		Assignment playing = service.peekAssignment();
		Listener refused = new Listener();
		service.recordStart(app, engine, -1L, launchParam(CoreType.en_word_score, "apple"), refused);
		// A record start during the replay is refused through onError with 900000.
		assertEquals(900000, refused.results.poll(WAIT, TimeUnit.SECONDS)[0]);
		service.recordRedo(app, engine, refused);
		// The refused redo must not replace the running replay's assignment.
		assertSame(playing, service.peekAssignment());
		String end = null;
		// The end of the replay comes through the main looper, so the test advances Robolectric's
		// main-looper clock 100 ms at a time, up to 10 s, and polls briefly each round.
		for (int i = 0; i < 100 && end == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			end = replay.poll(20, TimeUnit.MILLISECONDS);
		}
		assertEquals("after 0", end);

		Listener redo = new Listener();
		service.recordRedo(app, engine, redo);
		Object[] again = redo.results.poll(WAIT, TimeUnit.SECONDS);
		// The redo answers type 5 with the same result JSON as the first scoring.
		assertEquals(5, again[0]);
		assertEquals(result(scored).toString(), result(again).toString());
	}

	@Test
	public void replayOfMissingFileReportsError() {
		final int[] error = new int[1];
		// The error id is read right after the call, so a missing file must be reported
		// synchronously, with 940013.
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
		// Synthesis answers twice: first type 0 with the wave file, then type 5.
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
		// The file must begin with the RIFF header and be longer than 16000 bytes.
		assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
		assertTrue(bytes.length > 16000);
		assertEquals(5, answers.poll(WAIT, TimeUnit.SECONDS)[0]);
	}

	@Test
	public void pinyinAndVersion() {
		// Syllables come back with tone numbers and are separated by single spaces, and the gap
		// between the two words gets no extra space.
		assertEquals("ni3 hao3 shi4 jie4", service.getChinesePhonetic("你好 世界"));
		// The version must be digits and dots followed by "#1.0.7".
		assertTrue(service.getSdkVersion(), service.getSdkVersion().matches("[0-9.]+#1\\.0\\.7"));
	}

	@Test
	public void engineRefusedByTheEngineFailsAtRecordStart() throws Exception {
		// A "{}" config still gives an Engine, but one that is not valid; using it reports 922014
		// within one second.
		Engine refused = (Engine) create(new CoreCreateParam("{}"));
		assertFalse(refused.isValid());
		Listener listener = new Listener();
		service.recordStart(app, refused, -1L, launchParam(CoreType.en_word_score, "apple"), listener);
		assertEquals(922014, listener.results.poll(1, TimeUnit.SECONDS)[0]);
	}

	@Test
	public void recordStartBeforeEngineIsCreatedThrows() {
		try {
			// A null engine fails synchronously with IllegalParameterException carrying 922011.
			service.recordStart(app, null, -1L, launchParam(CoreType.en_word_score, "apple"), new Listener());
			fail();
		} catch (IllegalParameterException e) {
			assertEquals(922011, e.getErrorMsg().getErrorId());
		}
	}

	@Test
	public void launchConfigErrorReportsAndFreesQueue() throws Exception {
		CoreLaunchParam param = launchParam(CoreType.en_word_score, "apple");
		// A null rank makes the launch report 960011, after which the assignment must be released
		// within about one second.
		param.getRequest().setRank(null);
		Listener listener = new Listener();
		service.recordStart(app, engine, -1L, param, listener);
		assertEquals(960011, listener.results.poll(WAIT, TimeUnit.SECONDS)[0]);
		for (int i = 0; i < 100 && service.peekAssignment() != null; i++) {
			Thread.sleep(10);
		}
		assertNull(service.peekAssignment());
	}

	@Test
	public void expiredCountdownEndsItsTimer() throws Exception {
		// Counts threads named like java.util.Timer's default "Timer-" names; after a 500 ms
		// countdown gives its result, the count must fall back and the assignment must have
		// changed.
		int timers = timerThreads();
		Listener listener = new Listener();
		service.recordStart(app, engine, 500L, launchParam(CoreType.en_word_score, "apple"), listener);
		Assignment expiring = service.peekAssignment();
		assertEquals(5, listener.results.poll(WAIT, TimeUnit.SECONDS)[0]);
		for (int i = 0; i < 100 && timerThreads() > timers; i++) {
			Thread.sleep(20);
		}
		assertTrue(timerThreads() <= timers);
		assertNotSame(expiring, service.peekAssignment());
	}

	@Test
	public void unopenableWaveFileReportsRecorderError() throws Exception {
		// A regular file given as the record directory keeps a wave file from being opened, which
		// reports 923010; the format is set back to mp3 in finally, and setUp resets the path.
		File notDir = new File(app.getFilesDir(), "records.txt");
		write(notDir, "");
		AIConfig.getInstance().setRecordFilePath(notDir.getAbsolutePath());
		AIConfig.getInstance().setAudioFormat(AudioFormat.wav);
		try {
			Listener listener = new Listener();
			service.recordStart(app, engine, -1L, launchParam(CoreType.en_word_score, "apple"), listener);
			assertEquals(923010, listener.results.poll(WAIT, TimeUnit.SECONDS)[0]);
		} finally {
			AIConfig.getInstance().setAudioFormat(AudioFormat.mp3);
		}
	}

	@Test
	public void formatsHtmlFragmentsStrayClosersAndSelfClosingTags() {
		// Balanced input comes back unchanged, a stray closer after a closed html stays, a missing
		// html closer is added before the stray body closer, and a bare br gets its own closing
		// tag while a self-closing br and comments are kept.
		assertEquals("<p>x</p>", HtmlParser.formatHtml("<p>x</p>"));
		assertEquals("<html></html></p>", HtmlParser.formatHtml("<html></html></p>"));
		assertEquals("<html></html></body>", HtmlParser.formatHtml("<html></body>"));
		assertEquals("<html><br/><!-- c --><p>x<br></br></p></html>",
				HtmlParser.formatHtml("<html><br/><!-- c --><p>x<br></p></html>"));
	}

	/** initCore as MobileApplication.initAIEngine calls it; answers the Engine or the error id. */
	private Object create(CoreCreateParam param) throws InterruptedException {
		// onCompletion queues the Engine and onError the Integer id; poll returns null on timeout,
		// which assertNotNull turns into a failure.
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
		// Three sound-intensity callbacks must arrive before recordStop, so the stop happens while
		// recording is under way; recordStop itself must return 0.
		assertTrue("sound intensity while recording", listener.sound.await(WAIT, TimeUnit.SECONDS));
		assertEquals(0, service.recordStop(engine));
		Object[] last = listener.results.poll(WAIT, TimeUnit.SECONDS);
		// The answer returned is the first non-intensity callback, which must have type 5 and a
		// file on disk.
		assertEquals(5, last[0]);
		assertTrue(((RecordFile) last[2]).getRecordFile().exists());
		return last;
	}

	private static CoreLaunchParam launchParam(CoreType coreType, String refText) {
		CoreLaunchParam param = new CoreLaunchParam(true, coreType, refText, false);
		// Sound intensity is enabled because record waits on those callbacks; VAD is turned off.
		param.getRequest().setRank(Rank.rank100);
		param.setVadEnable(false);
		param.setSoundIntensityEnable(true);
		return param;
	}

	private static JSONObject result(Object[] answer) throws Exception {
		// The JsonResult's text is parsed, and its "result" object is what the assertions read.
		return new JSONObject(answer[1].toString()).getJSONObject("result");
	}

	private static int timerThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-")) {
				count++;
			}
		}
		return count;
	}

	private static void write(File file, String text) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes("UTF-8"));
		}
	}

	private static class Listener implements OnLaunchProcessListener {
		/**
		 * record waits for three sound-intensity callbacks on this latch.
		 */
		final CountDownLatch sound = new CountDownLatch(3);
		final BlockingQueue<Object[]> results = new LinkedBlockingQueue<Object[]>();

		@Override
		public void onBeforeLaunch(long duration) {
		}

		@Override
		public void onAfterLaunch(int resultType, JsonResult result, RecordFile recordFile) {
			// Type 3 callbacks only count down the latch; other types and errors are queued,
			// errors as {id, null, null}, so element 0 holds either a result type or an error id,
			// which is why the tests compare it with 5 or with an error code.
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
