/*
 * Manages the app's on-disk book and temporary folders and turns encrypted content files into
 * readable cached copies. The path helpers derive folder and archive names from OSS keys, and
 * deleteDir removes a tree bottom-up. InputStream2String reads a whole stream as UTF-8 text.
 * decryption writes a plaintext copy under the cache directory and reuses it while it is not older
 * than its source.
 */
package com.solrodor.ilip.student.utils;

import android.content.Context;

import com.solrodor.ilip.student.constants.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地文件：书籍目录、临时（作业）目录、文件名，以及内容文件的解密。
 *
 * 书籍目录 = Constants.SD_ILIP_PATH + Constants.BOOK_PATH，书的 zip 解压到这里，
 * 解压出的 &lt;getFileName(key)&gt;/ 下有 meta.json、img/、audio/、video/；
 * 临时目录 = Constants.SD_ILIP_PATH + Constants.TMP_PATH，作业包解压到 &lt;getFileName(key)&gt;/，
 * 其下有 index.json、img/、audio/。
 * json 文件是明文；img/audio/video 下的内容文件以 AES/ECB/PKCS5Padding 加密，密钥为 Constants.key。
 */
public class FileUtils {

	private static final String CIPHER = "AES/ECB/PKCS5Padding";

	/**
	 * 建立书籍目录和临时目录（临时目录在程序转入后台时被删除，下载作业前需重新建立）
	 */
	public FileUtils(Context context) {
		mkdirs(getBookFilePath());
		mkdirs(getTmpFilePath());
	}

	public static String getBookFilePath() {
		return Constants.SD_ILIP_PATH + Constants.BOOK_PATH;
	}

	public static String getTmpFilePath() {
		return Constants.SD_ILIP_PATH + Constants.TMP_PATH;
	}

	public static void mkdirs(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			// mkdirs creates missing parents too, so the book and tmp paths can be built in one
			// step under an empty SD folder.
			dir.mkdirs();
		}
	}

	/**
	 * 删除目录（含其中所有文件）或文件
	 */
	public static void deleteDir(String path) {
		deleteFile(new File(path));
	}

	private static void deleteFile(File file) {
		// listFiles returns null for a plain file or an unreadable folder, which ends the
		// recursion. Children are removed first because File.delete only removes empty
		// directories.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	/**
	 * 路径（OSS key）中的文件名，带扩展名，如 "books/abc.zip" 得 "abc.zip"：下载的压缩包存为此名
	 */
	public static String getFileNameFroPath(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 路径（OSS key）中不带扩展名的文件名，如 "books/abc.zip" 得 "abc"：压缩包解压出的目录名
	 */
	public static String getFileName(String path) {
		String name = getFileNameFroPath(path);
		int dot = name.lastIndexOf('.');
		// Because of dot > 0, a name that only starts with a dot stays whole: ".nomedia" stays
		// ".nomedia", while "a.b.zip" gives "a.b".
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/**
	 * 以 UTF-8 读出全部文本并关闭流；流为 null 时返回 ""
	 */
	public static String InputStream2String(InputStream in) {
		StringBuilder sb = new StringBuilder();
		if (in == null) {
			return "";
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			char[] buf = new char[4096];
			int len;
			while ((len = reader.read(buf)) != -1) {
				sb.append(buf, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 解密一个本地内容文件，明文副本写入缓存目录，返回副本路径。
	 * 网络地址或不存在的文件原样返回；解密失败时也返回原路径。
	 */
	public static String decryption(Context context, String path) {
		if (path == null || path.startsWith("http://") || path.startsWith("https://")) {
			return path;
		}
		File src = new File(path);
		if (!src.isFile()) {
			return path;
		}
		File dir = new File(context.getCacheDir(), "decrypt");
		dir.mkdirs();
		// 以完整路径区分同名文件，保留原文件名（含扩展名）
		File plain = new File(dir, Integer.toHexString(path.hashCode()) + "_" + src.getName());
		// The cached copy is reused only while it is at least as new as the encrypted source, so a
		// re-downloaded file is decrypted again.
		if (plain.exists() && plain.lastModified() >= src.lastModified()) {
			return plain.getPath();
		}
		// The copy is written to a per-thread .part file and then renamed. Other threads therefore
		// never read a half-written copy, and two threads decrypting the same file never share a
		// temp file.
		File part = new File(dir, plain.getName() + "." + Thread.currentThread().getId() + ".part");
		InputStream in = null;
		OutputStream out = null;
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			// The UTF-8 bytes of the key must be 16, 24 or 32 long for AES. Otherwise init throws
			// and the original path is returned.
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Constants.key.getBytes("UTF-8"), "AES"));
			in = new CipherInputStream(new FileInputStream(src), cipher);
			out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.close();
			out = null;
			// If the rename fails, control falls through: the finally block deletes the temp file
			// and the original path is returned.
			if (part.renameTo(plain)) {
				return plain.getPath();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// After a successful rename the .part file no longer exists, so this delete only
			// removes leftovers from failed runs.
			part.delete();
		}
		return path;
	}
}
