/*
 * Appends one timestamped line per call, with level and thread name, to the file at
 * SDKControl.lOG_FILE_PATH, followed by the stack trace when a throwable is given. The four level
 * methods differ only in the label they pass.
 */
package com.lanvatia.cube.util.logger;

import com.lanvatia.core.SDKControl;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志追加写入 SDKControl.lOG_FILE_PATH; 路径未设置时不写。写日志本身的错误被忽略。
 */
public final class LoggerHelper {

	private LoggerHelper() {
	}

	public static void info(Throwable t, String msg) {
		write("INFO", t, msg);
	}

	public static void debug(Throwable t, String msg) {
		write("DEBUG", t, msg);
	}

	public static void warn(Throwable t, String msg) {
		write("WARN", t, msg);
	}

	public static void error(Throwable t, String msg) {
		write("ERROR", t, msg);
	}

	/**
	 * synchronized keeps lines from concurrent callers from interleaving; the path is read once
	 * per call, so a change applies from the next line.
	 */
	private static synchronized void write(String level, Throwable t, String msg) {
		String path = SDKControl.lOG_FILE_PATH;
		if (path == null) {
			return;
		}
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(path, true));
			out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + level
					+ " [" + Thread.currentThread().getName() + "] " + msg);
			if (t != null) {
				t.printStackTrace(out);
			}
		} catch (IOException e) {
			// 日志写不了时不影响调用方
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
}
