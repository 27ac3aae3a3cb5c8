/*
 * Static file helpers rooted at the app's private files directory: log, config and asset paths,
 * stream copying, text I/O, zip extraction, recursive deletion and SHA-1 hex. The extract methods
 * copy or unzip an asset only when the target does not yet exist and remove a partial result on
 * IOException, so a failed first run is tried again on the next call. copyInputStreamToFile and
 * unzip close the stream passed in.
 */
package com.lanvatia.cube.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 名称: FileHelper / SDK 的文件工具类
 */
public final class FileHelper {

	private FileHelper() {
	}

	/** 应用的私有文件目录 */
	public static File getFilesDir(Context context) {
		return context.getFilesDir();
	}

	/** 日志目录, 其下每天一个 yyyyMMdd 目录 */
	public static File getLogFileDir(Context context) {
		File dir = new File(getFilesDir(context), "aiengine_log");
		dir.mkdirs();
		return dir;
	}

	/** 当天的日志文件: <日志目录>/yyyyMMdd/yyyyMMdd.log */
	public static File getLogFile(Context context) {
		// Formats the current day in the default time zone, so a new file and directory start at
		// local midnight.
		String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(new Date());
		File dir = new File(getLogFileDir(context), day);
		dir.mkdirs();
		return new File(dir, day + ".log");
	}

	/** 远程配置 config.xml 的本地缓存 */
	public static File getConfigFile(Context context, String appKey) {
		// One cache file per appKey, e.g. appKey k1 gives aiengine.k1.config.xml.
		return new File(getFilesDir(context), "aiengine." + appKey + ".config.xml");
	}

	public static void copyInputStreamToFile(InputStream in, File file) throws IOException {
		File parent = file.getParentFile();
		// getParentFile is null for a bare relative name, and then no directory is made.
		if (parent != null) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			copy(in, out);
		} finally {
			out.close();
			in.close();
		}
	}

	public static String readFileAsString(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	public static void writeFileAsString(File file, String text) throws IOException {
		writeFileAsBytes(file, text.getBytes("UTF-8"));
	}

	public static void writeFileAsBytes(File file, byte[] bytes) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	/** 把 zip 流解压到目录 targetDir; 指向目录之外的条目被拒绝 */
	public static void unzip(InputStream in, File targetDir) throws IOException {
		// The trailing separator keeps a sibling such as <target>2 from passing the prefix test
		// against <target>.
		String base = targetDir.getCanonicalPath() + File.separator;
		ZipInputStream zin = new ZipInputStream(in);
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File file = new File(targetDir, entry.getName());
				if (!file.getCanonicalPath().startsWith(base)) {
					throw new IOException("zip entry outside target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					// Entries may come without their directory entries, so the parents of each
					// file are created.
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					try {
						// copy reads zin only to the end of the current entry, after which the
						// loop moves on to the next one.
						copy(zin, out);
					} finally {
						out.close();
					}
				}
			}
		} finally {
			zin.close();
		}
	}

	/** 删除文件或整个目录 */
	public static boolean deldir(File file) {
		// listFiles returns null for a plain file, which ends the recursion; a child that fails to
		// delete makes this delete return false.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deldir(child);
			}
		}
		return file.delete();
	}

	/** 十六进制的 SHA-1 摘要 */
	public static String sha1(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes as two hex digits, e.g. byte -1 becomes
				// ff, for 40 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 第一次调用时把 assets 中的授权文件复制到 <filesDir>/fileName; 返回该文件(assets 中没有时它不存在) */
	public static File extractProvisionOnce(Context context, String fileName) {
		File target = new File(getFilesDir(context), fileName);
		if (!target.exists()) {
			try {
				copyInputStreamToFile(context.getAssets().open(fileName), target);
			} catch (IOException e) {
				// Removes a partial copy so the exists check does not accept it next time; a
				// missing asset throws at open, before any file is made.
				target.delete();
			}
		}
		return target;
	}

	/** 第一次调用时把 assets 中的 zip 资源解压到 <filesDir>/<去掉 .zip 的名称>; 返回该目录 */
	public static File extractResourceOnce(Context context, String assetName) {
		// Only a trailing .zip is removed, e.g. res.zip becomes res while res.zip.bak stays as it
		// is.
		File target = new File(getFilesDir(context), assetName.replaceAll("\\.zip$", ""));
		if (!target.exists()) {
			try {
				unzip(context.getAssets().open(assetName), target);
			} catch (IOException e) {
				// Also clears a directory left by an entry rejected as outside the target.
				deldir(target);
			}
		}
		return target;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}
}
