/*
 * Extracts a zip archive on its own thread and reports start, percentage progress and the outcome
 * to a ZipProgressUtil.ZipListener on the main thread. run reads the entry list twice: once to sum
 * the uncompressed sizes, then to write each entry under outPathString while counting bytes. Every
 * report goes through post, which queues on one main-looper Handler, so the listener receives
 * events in the order they were sent.
 */
package com.solrodor.ilip.student.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 在子线程中把 zip 解压到指定目录，进度按已解压的字节数计算（0-100）。
 * 回调都在主线程中执行。
 */
public class UnZipMainThread extends Thread {

	private String zipFileString;
	private String outPathString;
	private ZipProgressUtil.ZipListener listener;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public UnZipMainThread(String zipFileString, String outPathString, ZipProgressUtil.ZipListener listener) {
		this.zipFileString = zipFileString;
		this.outPathString = outPathString;
		this.listener = listener;
	}

	@Override
	public void run() {
		post(0, 0);
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipFileString);
			long total = 0;
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				// getSize returns -1 when an entry's size is unknown; clamping it to 0 keeps the
				// total from shrinking.
				total += Math.max(0, entries.nextElement().getSize());
			}
			long done = 0;
			int lastProgress = 0;
			byte[] buffer = new byte[8192];
			entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(outPathString, entry.getName());
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parent folders are created for every file, because an archive need not list
				// directory entries before the files inside them.
				file.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(file);
				try {
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
						done += len;
						// For example, total 2000 and done 500 give 25. The total > 0 guard avoids
						// dividing by zero when every size is unknown or empty.
						int progress = total > 0 ? (int) (done * 100 / total) : 0;
						// Only increases are reported, so at most about one update per percent
						// reaches the main thread.
						if (progress > lastProgress) {
							lastProgress = progress;
							post(1, progress);
						}
					}
				} finally {
					in.close();
					out.close();
				}
			}
			post(2, 100);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including an unreadable archive, ends extraction and reports failure.
			// Files already written are left in place.
			post(3, 0);
		} finally {
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 0 开始，1 进度，2 成功，3 失败
	 */
	private void post(final int what, final int progress) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				switch (what) {
				case 0:
					listener.zipStart();
					break;
				case 1:
					listener.zipProgress(progress);
					break;
				case 2:
					listener.zipSuccess();
					break;
				default:
					listener.zipFail();
					break;
				}
			}
		});
	}
}
