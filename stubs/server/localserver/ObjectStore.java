package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The object store, as the app's OSS client calls it on an IP endpoint: /BUCKET/KEY, GET (with Range), HEAD, PUT.
 * Request signatures (header or presigned query) are accepted unchecked. Objects are loaded from data/oss (as
 * they are) and data/oss-enc (content media, encrypted); a folder named *.zip becomes one zip object.
 */
final class ObjectStore {

	/** The app's Constants.key; content media are stored as FileUtils.decryption reads them. */
	static final byte[] KEY = "0000000000000000".getBytes(StandardCharsets.US_ASCII);

	private final Map<String, byte[]> objects = new ConcurrentHashMap<>(); // "bucket/key" -> bytes

	ObjectStore() throws Exception {
		for (String tree : new String[] {"oss", "oss-enc"}) {
			File root = new File(LocalServer.data, tree);
			File[] buckets = root.listFiles();
			if (buckets == null) continue;
			for (File bucket : buckets) load(bucket, bucket.getName(), tree.equals("oss-enc"));
		}
	}

	private void load(File f, String name, boolean encrypt) throws Exception {
		if (f.isDirectory() && f.getName().endsWith(".zip")) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				zip(zip, f, "", encrypt);
			}
			objects.put(name, bytes.toByteArray());
		} else if (f.isDirectory()) {
			for (File c : f.listFiles()) load(c, name + "/" + c.getName(), encrypt);
		} else {
			objects.put(name, content(f, encrypt));
		}
	}

	private void zip(ZipOutputStream zip, File dir, String prefix, boolean encrypt) throws Exception {
		File[] files = dir.listFiles();
		Arrays.sort(files);
		for (File c : files) {
			if (c.isDirectory()) {
				zip.putNextEntry(new ZipEntry(prefix + c.getName() + "/"));
				zip(zip, c, prefix + c.getName() + "/", encrypt);
			} else {
				zip.putNextEntry(new ZipEntry(prefix + c.getName()));
				zip.write(content(c, encrypt));
			}
		}
	}

	/** A file's bytes, encrypted when asked unless it is JSON (the app reads meta.json and index.json plainly). */
	private static byte[] content(File f, boolean encrypt) throws Exception {
		byte[] b = Files.readAllBytes(f.toPath());
		if (!encrypt || f.getName().endsWith(".json")) return b;
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return c.doFinal(b);
	}

	void put(String bucket, String key, byte[] content) {
		objects.put(bucket + "/" + key, content);
	}

	byte[] get(String bucket, String key) {
		return objects.get(bucket + "/" + key);
	}

	void handle(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring(1), method = ex.getRequestMethod();
			ex.getResponseHeaders().set("x-oss-request-id", Long.toHexString(System.nanoTime()));
			if (method.equals("PUT")) {
				byte[] body = ex.getRequestBody().readAllBytes();
				objects.put(name, body);
				ex.getResponseHeaders().set("ETag", etag(body));
				LocalServer.send(ex, 200, null, new byte[0]);
				return;
			}
			byte[] o = objects.get(name);
			// Any method other than PUT, GET and HEAD, DELETE included, gets 405 here, or 404 when
			// the key is missing, whereas OSS removes the object on DELETE.
			if (o == null || !(method.equals("GET") || method.equals("HEAD"))) {
				String code = o == null ? "NoSuchKey" : "MethodNotAllowed";
				LocalServer.send(ex, o == null ? 404 : 405, "application/xml", method.equals("HEAD") ? new byte[0]
						: ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + code
						+ "</Message><RequestId>0</RequestId><HostId>127.0.0.1</HostId></Error>").getBytes(StandardCharsets.UTF_8));
				return;
			}
			int from = 0, to = o.length - 1, code = 200;
			Matcher m = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
			if (m.matches() && !(m.group(1) + m.group(2)).isEmpty()) {
				int a = m.group(1).isEmpty() ? o.length - Integer.parseInt(m.group(2)) : Integer.parseInt(m.group(1));
				int b = m.group(1).isEmpty() || m.group(2).isEmpty() ? o.length - 1 : Math.min(Integer.parseInt(m.group(2)), o.length - 1);
				if (a >= 0 && a <= b) { // as OSS does, a range it cannot serve gives the whole object
					from = a;
					to = b;
					code = 206;
					ex.getResponseHeaders().set("Content-Range", "bytes " + a + "-" + b + "/" + o.length);
				}
			}
			// The type is guessed from the key's name on every read, and the Content-Type sent
			// with a PUT is not kept, unlike OSS, which answers with the type stored at upload.
			ex.getResponseHeaders().set("Content-Type", type(name));
			ex.getResponseHeaders().set("ETag", etag(o));
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			if (method.equals("HEAD")) {
				ex.getResponseHeaders().set("Content-Length", String.valueOf(o.length));
				ex.sendResponseHeaders(200, -1);
			} else {
				ex.sendResponseHeaders(code, to - from + 1);
				ex.getResponseBody().write(o, from, to - from + 1);
			}
		} finally {
			ex.close();
		}
	}

	private static String etag(byte[] b) {
		try {
			return "\"" + String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b))) + "\"";
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String type(String name) {
		String t = java.net.URLConnection.guessContentTypeFromName(name);
		return t != null ? t : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
	}
}
