/*
 * Formats byte counts for display in steps of 1024, with one decimal place.
 */
package com.solrodor.ilip.student.utils;

import java.text.DecimalFormat;

public class FormatUtil {

	/**
	 * 字节数转为可读大小，如 1536 得 "1.5KB"，5242880 得 "5.0MB"
	 */
	public static String sizeFormatNum2String(long size) {
		// DecimalFormat uses the default locale's symbols, so the separator may be a comma.
		// Thresholds compare the raw count, so 1048575 bytes shows as "1024.0KB".
		DecimalFormat df = new DecimalFormat("0.0");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
