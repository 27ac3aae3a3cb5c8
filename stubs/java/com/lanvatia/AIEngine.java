package com.lanvatia;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's native speech engine (the JNI library behind AIEngine), written in plain
 * Java so the SDK runs without it. It keeps the native calling convention (handles, an id buffer
 * filled with the token id, results through aiengine_callback) and does this work:
 * - aiengine_new takes the create JSON; it answers handle 0 unless the JSON enables "cloud" or "native".
 * - aiengine_start takes the launch JSON ("request" with coreType, refText, rank; "audio"; and
 *   "soundIntensityEnable"); an unknown handle or a launch JSON without request gives -1.
 * - aiengine_feed measures the 16-bit little-endian PCM in 20 ms frames; with sound intensity on it
 *   answers {"sound_intensity":dB} for every block.
 * - aiengine_stop answers {"tokenId":..,"eof":1,"result":{..}} computed from the reference words and
 *   the audio: each word gets its share of the recording, scored by how much of it is voiced and how
 *   loud the voiced frames are (silence scores 0, speech-level input over the whole text scores high).
 * - synthesis core types (*.syn.*, *.raw) answer a WAV of one tone per word as BIN messages, an
 *   empty BIN message, then the final JSON.
 * - aiengine_opt's serial-number request stands for the vendor's licence server, and that stand-in always
 *   refuses: every request answers {"error":..}, so the SDK gets no serial number and no provision file.
 */
public class AIEngine {
	public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;
	public static final int AIENGINE_MESSAGE_TYPE_BIN = 2;
	public static final int AIENGINE_OPT_GET_VERSION = 1;
	public static final int AIENGINE_OPT_GET_SERIAL_NUMBER = 6;
	static final String VERSION = "1.0.0";

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Pattern WORD = Pattern.compile("\\p{IsHan}|[\\p{L}\\p{N}'&&[^\\p{IsHan}]]+");
	/** a 20 ms frame counts as voiced from this RMS on (about -40 dBFS) */
	private static final double VOICED = 300;
	/** RMS of normal speech (about -24 dBFS) */
	private static final double SPEECH_LEVEL = 2000;
	private static final Map<Long, Instance> engines = new HashMap<Long, Instance>();
	private static long lastHandle = 0x1000;
	private static long lastToken;

	public interface aiengine_callback {
		int run(byte[] id, int type, byte[] data, int size);
	}

	public static synchronized long aiengine_new(String cfg, Context context) {
		try {
			JSONObject json = new JSONObject(cfg);
			JSONObject cloud = json.optJSONObject("cloud");
			JSONObject local = json.optJSONObject("native");
			if ((cloud == null || cloud.optInt("enable") != 1) && (local == null || local.optInt("enable") != 1)) {
				return 0;
			}
		} catch (Exception e) {
			return 0;
		}
		engines.put(++lastHandle, new Instance());
		return lastHandle;
	}

	public static synchronized int aiengine_delete(long engine) {
		return engines.remove(engine) != null ? 0 : -1;
	}

	public static synchronized int aiengine_start(long engine, String param, byte[] id, aiengine_callback callback,
			Context context) {
		Instance instance = engines.get(engine);
		if (instance == null) {
			return -1;
		}
		Session s = new Session();
		try {
			JSONObject cfg = new JSONObject(param);
			JSONObject request = cfg.getJSONObject("request");
			s.coreType = request.getString("coreType");
			Object refText = request.opt("refText");
			s.refText = refText instanceof JSONObject ? ((JSONObject) refText).optString("lm",
					((JSONObject) refText).optString("text", "")) : refText == null ? "" : refText.toString();
			s.rank = request.optInt("rank", 100);
			s.soundIntensity = cfg.optInt("soundIntensityEnable") == 1;
			JSONObject audio = cfg.optJSONObject("audio");
			s.frameSize = (audio == null ? 16000 : audio.optInt("sampleRate", 16000)) / 50;
		} catch (Exception e) {
			return -1;
		}
		byte[] token = (Long.toHexString(System.currentTimeMillis()) + String.format("%04d", ++lastToken % 10000))
				.getBytes(UTF8);
		Arrays.fill(id, (byte) 0);
		System.arraycopy(token, 0, id, 0, Math.min(token.length, id.length - 1));
		s.id = id.clone();
		s.callback = callback;
		if (s.coreType.contains(".syn.") || s.coreType.endsWith(".raw")) {
			synthesize(s);
		} else {
			instance.session = s;
		}
		return 0;
	}

	public static synchronized int aiengine_feed(long engine, byte[] data, int size) {
		Instance instance = engines.get(engine);
		Session s = instance == null ? null : instance.session;
		if (s == null) {
			return -1;
		}
		double blockSum = 0;
		int samples = size / 2;
		for (int i = 0; i < samples; i++) {
			double v = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
			blockSum += v * v;
			s.frameSum += v * v;
			if (++s.frameCount == s.frameSize) {
				s.frames.add(Math.sqrt(s.frameSum / s.frameCount));
				s.frameSum = 0;
				s.frameCount = 0;
			}
		}
		if (s.soundIntensity && samples > 0) {
			double rms = Math.sqrt(blockSum / samples);
			send(s, "{\"sound_intensity\":" + (rms < 1 ? 0 : Math.round(200 * Math.log10(rms)) / 10.0) + "}");
		}
		return 0;
	}

	public static synchronized int aiengine_stop(long engine) {
		Instance instance = engines.get(engine);
		Session s = instance == null ? null : instance.session;
		if (s == null) {
			return -1;
		}
		instance.session = null;
		try {
			instance.lastToken = new String(s.id, UTF8).trim();
			instance.lastResult = score(s);
		} catch (JSONException e) {
			instance.lastResult = error(s, 60001, "result error: " + e.getMessage());
		}
		send(s, instance.lastResult);
		return 0;
	}

	/** Answers the last session's result again when id names it. */
	public static synchronized int aiengine_redo(long engine, byte[] id, aiengine_callback callback, Context context) {
		Instance instance = engines.get(engine);
		if (instance == null) {
			return -1;
		}
		Session s = new Session();
		s.id = id;
		s.callback = callback;
		boolean known = new String(id, UTF8).trim().equals(instance.lastToken);
		send(s, known ? instance.lastResult : error(s, 60002, "no result for this token"));
		return known ? 0 : -1;
	}

	/**
	 * AIENGINE_OPT_GET_VERSION writes {"version":..}; AIENGINE_OPT_GET_SERIAL_NUMBER always writes
	 * {"error":..}: it is the licence server's refusal, so no serial number or provision is ever issued.
	 * Returns the length written, -1 for an unknown option.
	 */
	public static synchronized int aiengine_opt(long engine, int opt, byte[] data, int size) {
		String out;
		if (opt == AIENGINE_OPT_GET_VERSION) {
			out = "{\"version\":\"" + VERSION + "\"}";
		} else if (opt == AIENGINE_OPT_GET_SERIAL_NUMBER) {
			out = "{\"error\":\"licence server refused: no serial number is issued\"}";
		} else {
			return -1;
		}
		return copy(out.getBytes(UTF8), data, size);
	}

	public static int aiengine_get_device_id(byte[] deviceId, Context context) {
		String seed = Build.FINGERPRINT;
		if (context != null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId != null) {
				seed = androidId;
			}
		}
		String id = UUID.nameUUIDFromBytes(String.valueOf(seed).getBytes(UTF8)).toString().replace("-", "");
		return copy(id.getBytes(UTF8), deviceId, deviceId.length);
	}

	private static int copy(byte[] out, byte[] data, int size) {
		if (out.length > size) {
			return -1;
		}
		Arrays.fill(data, 0, size, (byte) 0);
		System.arraycopy(out, 0, data, 0, out.length);
		return out.length;
	}

	private static String score(Session s) throws JSONException {
		List<String> words = new ArrayList<String>();
		List<int[]> places = new ArrayList<int[]>();
		Matcher m = WORD.matcher(s.refText);
		while (m.find()) {
			words.add(m.group());
			places.add(new int[] { m.start(), m.end() - 1 });
		}
		int frames = s.frames.size(), voiced = 0, first = -1, last = -1;
		double level = 0;
		for (int i = 0; i < frames; i++) {
			if (s.frames.get(i) >= VOICED) {
				voiced++;
				level += s.frames.get(i);
				last = i;
				if (first < 0) {
					first = i;
				}
			}
		}
		double gain = voiced == 0 ? 0 : Math.min(1, level / voiced / SPEECH_LEVEL);
		// each reference word gets an equal share of the recording (one share when there are no words)
		int n = Math.max(1, words.size()), complete = 0, stressed = 0;
		int[] scores = new int[n];
		double[] loudness = new double[n];
		double sum = 0, maxLoudness = 0;
		for (int k = 0; k < n; k++) {
			int from = k * frames / n, to = (k + 1) * frames / n, v = 0;
			for (int i = from; i < to; i++) {
				if (s.frames.get(i) >= VOICED) {
					v++;
					loudness[k] += s.frames.get(i);
				}
			}
			loudness[k] = v == 0 ? 0 : loudness[k] / v;
			maxLoudness = Math.max(maxLoudness, loudness[k]);
			double share = to > from ? (double) v / (to - from) : 0;
			scores[k] = (int) Math.round(100 * Math.min(1, share * 1.5) * (0.5 + 0.5 * gain));
			sum += scores[k];
			if (scores[k] >= 30) {
				complete++;
			}
		}
		double mean = sum / n, variance = 0;
		for (int k = 0; k < n; k++) {
			variance += (scores[k] - mean) * (scores[k] - mean) / n;
			if (loudness[k] > 0 && loudness[k] >= maxLoudness / 2) {
				stressed++;
			}
		}
		int pron = s.scale(Math.round(mean));
		JSONArray details = new JSONArray();
		for (int k = 0; k < words.size(); k++) {
			details.put(new JSONObject().put("char", words.get(k)).put("score", s.scale(scores[k]))
					.put("beginindex", places.get(k)[0]).put("endindex", places.get(k)[1]));
		}
		JSONObject result = new JSONObject().put("overall", pron).put("pron", pron).put("accuracy", pron)
				.put("integrity", s.scale(100.0 * complete / n)).put("rank", s.rank)
				.put("fluency", new JSONObject().put("overall", s.scale(voiced == 0 ? 0 : 100.0 * voiced / (last - first + 1))))
				.put("rhythm", new JSONObject().put("overall", s.scale(voiced == 0 ? 0 : Math.max(0, 100 - Math.sqrt(variance))))
						.put("stress", s.scale(100.0 * stressed / n)))
				.put("details", details);
		return new JSONObject().put("tokenId", new String(s.id, UTF8).trim()).put("eof", 1).put("result", result).toString();
	}

	private static void synthesize(Session s) {
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		Matcher m = WORD.matcher(s.refText);
		while (m.find()) {
			String word = m.group();
			int samples = 16 * Math.min(600, 150 + 60 * word.length());
			double hz = 180 + Math.abs(word.hashCode() % 160);
			for (int i = 0; i < samples + 16 * 80; i++) {
				double envelope = i < samples ? Math.sin(Math.PI * i / samples) : 0;
				short v = (short) (8000 * envelope * Math.sin(2 * Math.PI * hz * i / 16000));
				pcm.write(v);
				pcm.write(v >> 8);
			}
		}
		ByteBuffer wav = ByteBuffer.allocate(44 + pcm.size()).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes(UTF8)).putInt(36 + pcm.size()).put("WAVEfmt ".getBytes(UTF8)).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2)
				.putShort((short) 16).put("data".getBytes(UTF8)).putInt(pcm.size()).put(pcm.toByteArray());
		byte[] bytes = wav.array();
		for (int offset = 0; offset < bytes.length; offset += 4096) {
			int size = Math.min(4096, bytes.length - offset);
			s.callback.run(s.id, AIENGINE_MESSAGE_TYPE_BIN, Arrays.copyOfRange(bytes, offset, offset + size), size);
		}
		s.callback.run(s.id, AIENGINE_MESSAGE_TYPE_BIN, new byte[0], 0);
		send(s, "{\"tokenId\":\"" + new String(s.id, UTF8).trim() + "\",\"eof\":1,\"result\":{\"duration\":"
				+ pcm.size() / 32 + "}}");
	}

	private static String error(Session s, int errId, String message) {
		return "{\"tokenId\":\"" + new String(s.id, UTF8).trim() + "\",\"eof\":1,\"errId\":" + errId + ",\"error\":\""
				+ message.replace("\"", "'") + "\"}";
	}

	private static void send(Session s, String json) {
		byte[] data = json.getBytes(UTF8);
		s.callback.run(s.id, AIENGINE_MESSAGE_TYPE_JSON, data, data.length);
	}

	private static class Instance {
		Session session;
		String lastToken;
		String lastResult;
	}

	private static class Session {
		byte[] id;
		aiengine_callback callback;
		String coreType;
		String refText;
		int rank;
		boolean soundIntensity;
		int frameSize;
		List<Double> frames = new ArrayList<Double>();
		double frameSum;
		int frameCount;

		int scale(double score) {
			return (int) Math.round(score * rank / 100);
		}
	}
}
